/*
 * Holds one SQL statement's identifier and text, set only by the constructor and exposed through
 * getters.
 */
package com.jalmera.esp.model.ti;

public class SynchronizeSql {

	private String sqlID = "";
	private String sqlText = "";

	public SynchronizeSql(String ID,String Text)
	{
		this.sqlID = ID;
		this.sqlText = Text;
	}

	public String getSqlID() {
		return sqlID;
	}
	
	public String getSqlText() {
		return sqlText;
	}
}
