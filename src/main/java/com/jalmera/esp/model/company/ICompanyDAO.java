/*
 * Contract for filling a caller's list with company records.
 */
package com.jalmera.esp.model.company;

import java.util.ArrayList;

public interface ICompanyDAO
{
	public void GetCompanyList(ArrayList list) throws Exception;
}
