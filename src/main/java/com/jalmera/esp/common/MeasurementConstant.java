/*
 * Measurement item codes are kept as strings in three groups of five. Within a group, the base
 * code ends in 00 and variants A to D add 10, 20, 30 and 40, so 30100 is followed by 30110 through
 * 30140.
 */
package com.jalmera.esp.common;

public final class MeasurementConstant
{
	public static final String MI_CONDUCTANCE = "30100";
	public static final String MI_CONDUCTANCE_A = "30110";
	public static final String MI_CONDUCTANCE_B = "30120";
	public static final String MI_CONDUCTANCE_C = "30130";
	public static final String MI_CONDUCTANCE_D = "30140";
	
	public static final String MI_CONDUCTANCE_PERCENT = "30700";
	public static final String MI_CONDUCTANCE_PERCENT_A = "30710";
	public static final String MI_CONDUCTANCE_PERCENT_B = "30720";
	public static final String MI_CONDUCTANCE_PERCENT_C = "30730";
	public static final String MI_CONDUCTANCE_PERCENT_D = "30740";
	
	/**
	 * The third group follows the same layout, starting at 30800.
	 */
	public static final String MI_CONDUCTANCE_T_COM_PERCENT = "30800";
	public static final String MI_CONDUCTANCE_T_COM_PERCENT_A = "30810";
	public static final String MI_CONDUCTANCE_T_COM_PERCENT_B = "30820";
	public static final String MI_CONDUCTANCE_T_COM_PERCENT_C = "30830";
	public static final String MI_CONDUCTANCE_T_COM_PERCENT_D = "30840";
}
