/*
 * Loads every row of the company table into a list the caller supplies, as CompanyBean objects,
 * with a placeholder entry put first. Each call opens its own connection through ConnectionFactory
 * and closes it before returning.
 */
package com.jalmera.esp.model.company;

import com.jalmera.esp.common.ConnectionFactory;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class CompanyDAOMssql implements ICompanyDAO, Serializable
{
	private static final long serialVersionUID = -8099363983640804235L;
	private final String LIST_COMPANY = "select * from company";

	public CompanyDAOMssql()
	{
	}

	public void GetCompanyList(ArrayList list) throws Exception 
	{
		list.clear();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		CompanyBean company = null;

		// add the dummy node
		company = new CompanyBean();
		// The placeholder has id 0 and an empty name, so index 0 is never a real row. The list
		// still holds it when the table is empty or the query throws.
		company.setId(0);
		company.setName("");
					
		list.add(company);

		try
		{
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_COMPANY);
			rs = stmt.executeQuery();
				
			while (rs.next())
			{
				company = new CompanyBean(); 
				// getInt yields 0 for a SQL NULL, so a missing payment or status id arrives as 0,
				// not null.
				company.setId(rs.getInt("id"));
				company.setName(rs.getString("name"));
				company.setPaymentTypeId(rs.getInt("payment_type_id"));
				company.setStatusId(rs.getInt("status_id"));
				company.setCelltraqUrl(rs.getString("celltraq_url"));
				company.setEmailSent(rs.getString("email_sent"));

				list.add(company);
			}

			rs.close();			
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}	
	}
}
