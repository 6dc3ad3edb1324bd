/*
 * Holds five independent permission flags, all false until set: read, configure, measure, alarm
 * setting and alarm acknowledge. They are converted to and from one int using the flag constants
 * in Constant. IntegerToBoolean unpacks an int into an existing object, BooleanToInteger packs one
 * back into an int, and getAccessRightString renders the flags as a five-letter code.
 */
package com.jalmera.esp.model.accesscontrol;

import java.io.Serializable;
import com.jalmera.esp.common.Constant;

// 权限设置
public class AccessRight implements Serializable{

	private static final long serialVersionUID = -7210283376355153511L;
	
	// 读取
	private boolean read = false;
	
	// 配置
	private boolean configure = false;
	
	// 测量
	private boolean measure = false;

	// 警报设置
	private boolean alarmSetting = false;

	// 警报应答
	private boolean alarmAcknowledge = false;

	public AccessRight() {
		
	}
	
	public AccessRight(boolean read, boolean configure, boolean measure, boolean alarmSetting, boolean alarmAcknowledge) {
		this.read = read;
		this.configure = configure;
		this.measure = measure;
		this.alarmSetting = alarmSetting;
		this.alarmAcknowledge = alarmAcknowledge;	
	}
	
	/**
	 * Overwrites all five fields of ac. Each field becomes true exactly when its flag bit is set
	 * in rights, and any other bits are ignored.
	 */
	public static void IntegerToBoolean(int rights, AccessRight ac) {
	
		ac.setRead((rights & Constant.accessRightReadFlag) != 0);
		ac.setConfigure((rights & Constant.accessRightConfigureFlag) != 0);
		ac.setMeasure((rights & Constant.accessRightMeasureFlag) != 0);
		ac.setAlarmSetting((rights & Constant.accessRightAlarmSettingFlag) != 0);
		ac.setAlarmAcknowledge((rights & Constant.accessRightAlarmAcknowledge) !=0);
	}
	
	/**
	 * Starts from 0 and adds one value for each granted right, so an object with nothing granted
	 * yields 0.
	 */
	public static int BooleanToInteger(AccessRight ar){
		int right = 0;
		if(ar.isRead()) right++;
		if(ar.isConfigure()) right+=Constant.accessRightConfigureFlag;
		if(ar.isMeasure()) right+=Constant.accessRightMeasureFlag;
		if(ar.isAlarmSetting()) right+=Constant.accessRightAlarmSettingFlag;
		if(ar.isAlarmAcknowledge()) right+=Constant.accessRightAlarmAcknowledge;
		
		return right;
	}

	/**
	 * Gives one letter per right in the order R, C, M, S, A: upper case when granted, lower case
	 * when not. For example, read plus measure gives "RcMsa".
	 */
	public String getAccessRightString() {
		String s = "";
		if(read) s += "R"; else s += "r";
		if(configure) s += "C"; else s += "c";
		if(measure) s += "M"; else s += "m";
		if(alarmSetting) s += "S"; else s += "s";
		if(alarmAcknowledge) s += "A"; else s += "a";
		
		return s;
	}
	
	public boolean isAlarmSetting() {
		return alarmSetting;
	}

	public void setAlarmSetting(boolean alarmSetting) {
		this.alarmSetting = alarmSetting;
	}

	public boolean isConfigure() {
		return configure;
	}

	public void setConfigure(boolean configure) {
		this.configure = configure;
	}

	public boolean isMeasure() {
		return measure;
	}

	public void setMeasure(boolean measure) {
		this.measure = measure;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isAlarmAcknowledge() {
		return alarmAcknowledge;
	}

	public void setAlarmAcknowledge(boolean alarmAcknowledge) {
		this.alarmAcknowledge = alarmAcknowledge;
	}
	
	
}
