/*
 * Holder of public, mutable String fields, all null at first, that CommonService passes to the DAO
 * in UpdateDataSource and in GetDataSource.
 */
package com.jalmera.esp.model.common;

public class DataSource {

	//data source table information
	public String macAddress = null;
	public String siteSerialNumber = null;
	public String ipAddress = null;
	public String defaultGateway = null;
	public String subnetMask = null;
	public String emailServer = null;
	public String portNumber = null;
	public String stringSystemName = null;
	
	
	//two internal fields
	public String vtcInterval = null;
	public String vtInterval = null;
	
	//G[mean]
	public String gInterval = null;
	
	//Rf information
	public String panID = null;
	public String rfChannel = null;
	
	public String dst = null;
	
	
}
