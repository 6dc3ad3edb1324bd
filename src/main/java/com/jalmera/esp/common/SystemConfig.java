/*
 * Hard-coded settings: database type MSSQL, JNDI names for the main and master data sources,
 * report type pdf.
 */
package com.jalmera.esp.common;

public class SystemConfig {
	public static final String getDbType() {
		return "MSSQL";
	}
	
	public static final String getDbConntionString(){
		return "java:comp/env/jdbc/SqlServer2000";
	}
	
	public static final String getMasterDbConntionString(){
		return "java:comp/env/jdbc/master";
	}
	
	public static final String getReportType(){
		return "pdf";
	}
}
