package com.jalmera.esp.common;

/**
 * Fixed configuration values. Changing them requires a rebuild.
 */
public class SystemConfig {
	public static final String getDbType() {
		String dbType = "MSSQL";
		return dbType;
	}
	
	public static final String getDbConntionString(){
		// The JNDI name under java:comp/env must match a data source resource declared in the
		// container.
		String cs = "java:comp/env/jdbc/SqlServer2000";
		return cs;
	}
	
	public static final String getMasterDbConntionString(){
		// Used only by createMasterConnection.
		String cs = "java:comp/env/jdbc/master";
		return cs;
	}
	
	public static final String getReportType(){
		String rpType = "pdf";
		return rpType;
	}
}
