/*
 * Groups a string's battery configuration, the string itself and its alert limits into one
 * serializable object. It extends SystemObjectSo but sets no object type of its own, so objectType
 * stays 0 unless a setter changes it. Each accessor stores and returns the given reference as is,
 * so callers share the BatteryConfigSo, StringSo and list instances. Which parts appear in JSON
 * depends on the active view: batteryConfig under BatteryConfigView or BatteryView, the other two
 * under StringView.
 */
package com.jalmera.esp.v9.persistence.so.hierarchy;

import com.jalmera.esp.v9.persistence.so.battery.BatteryConfigSo;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;
import com.jalmera.esp.v9.persistence.so.measurement.AlertLimitSo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class StringConfigSo extends SystemObjectSo implements Serializable {
	private static final long serialVersionUID = -1299115284991680196L;

    @JsonView({ServiceObjectView.BatteryConfigView.class , ServiceObjectView.BatteryView.class})
	private BatteryConfigSo batteryConfig;
    @JsonView({ServiceObjectView.StringView.class, ServiceObjectView.StringView.class})
	private StringSo string;
    @JsonView({ServiceObjectView.StringView.class, ServiceObjectView.StringView.class})
	private List<AlertLimitSo> alertLimitList;
    

	/**
	 * @return the batteryConfig
	 */
	public BatteryConfigSo getBatteryConfigSo() {
		return batteryConfig;
	}

	/**
	 * @param batteryConfigSo the batteryConfig to set
	 */
	public void setBatteryConfigSo(BatteryConfigSo batteryConfigSo) {
		this.batteryConfig = batteryConfigSo;
	}

	/**
	 * @return the string
	 */
	public StringSo getStringSo() {
		return string;
	}

	/**
	 * @param stringSo the string to set
	 */
	public void setStringSo(StringSo stringSo) {
		this.string = stringSo;
	}

	/**
	 * @return the alertLimitList
	 */
	public List<AlertLimitSo> getAlertLimitList() {
		return alertLimitList;
	}

	/**
	 * @param alertLimitList the alertLimitList to set
	 */
	public void setAlertLimitList(List<AlertLimitSo> alertLimitList) {
		this.alertLimitList = alertLimitList;
	}
    
}
