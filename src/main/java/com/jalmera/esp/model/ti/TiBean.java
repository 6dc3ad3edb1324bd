/*
 * Static entry points that each create a new TiDAO and forward a single call to it: filling a
 * caller-supplied list, updating by an SQL ID, or running a given SQL string. Any exception is
 * printed and then rethrown unchanged.
 */
package com.jalmera.esp.model.ti;

import java.util.ArrayList;

public class TiBean {

	public static void GetSynchronizeSql(ArrayList list) throws Exception
	{
		try {
			TiDAO ti = new TiDAO();						
			ti.GetSynchronizeSql(list);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public static void UpdateSynchronizeSql(String sqlID) throws Exception
	{
		try {
			TiDAO ti = new TiDAO();						
			ti.UpdateSynchronizeSql(sqlID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public static void ExecSynchronizeSql(String sql) throws Exception
	{
		try {
			TiDAO ti = new TiDAO();						
			ti.ExecSynchronizeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
