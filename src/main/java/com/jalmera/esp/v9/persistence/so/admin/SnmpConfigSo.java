/*
 * Holds SNMP settings as plain strings plus a list of trap entries, all tagged for
 * ServiceObjectView.SnmpConfigView, with no conversion to or from another model here.
 */
package com.jalmera.esp.v9.persistence.so.admin;

import com.jalmera.esp.v9.persistence.so.common.GenericObjectSo;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class SnmpConfigSo {

	@JsonView( ServiceObjectView.SnmpConfigView.class )
	private String snmpNms 		  = "";
	@JsonView( ServiceObjectView.SnmpConfigView.class )
	private String snmpAgent 	  = "";
	/**
	 * The port is kept as a string, so no number or range check happens in this class.
	 */
	@JsonView( ServiceObjectView.SnmpConfigView.class )
	private String snmpPort       = "";
	@JsonView( ServiceObjectView.SnmpConfigView.class )
	private String snmpCommunity  = "";
	/**
	 * Starts as an empty list, so a fresh instance serializes its traps as an empty array rather
	 * than null.
	 */
	@JsonView( ServiceObjectView.SnmpConfigView.class )
	private List<GenericObjectSo> traps = new ArrayList<GenericObjectSo>();

	public String getSnmpNms() {
		return snmpNms;
	}
	public void setSnmpNms( String snmpNms ) {
		this.snmpNms = snmpNms;
	}
	public String getSnmpAgent() {
		return snmpAgent;
	}
	public void setSnmpAgent( String snmpAgent ) {
		this.snmpAgent = snmpAgent;
	}
	public String getSnmpPort() {
		return snmpPort;
	}
	public void setSnmpPort( String snmpPort ) {
		this.snmpPort = snmpPort;
	}
	public String getSnmpCommunity() {
		return snmpCommunity;
	}
	public void setSnmpCommunity( String snmpCommunity ) {
		this.snmpCommunity = snmpCommunity;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this object. setTraps likewise keeps
	 * the caller's list as given, null included.
	 */
	public List<GenericObjectSo> getTraps() {
		return traps;
	}
	public void setTraps( List<GenericObjectSo> traps ) {
		this.traps = traps;
	}


}
