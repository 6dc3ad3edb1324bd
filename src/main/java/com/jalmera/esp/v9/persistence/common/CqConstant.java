package com.jalmera.esp.v9.persistence.common;

import java.text.SimpleDateFormat;

/**
 * @class public class CqConstant
 * 
 *  defined constant variable
 */
public final class CqConstant {
	
	/**
	 * Pattern has no zone, so the JVM default zone applies. One instance is shared by all callers,
	 * and SimpleDateFormat keeps state, so concurrent use needs outside synchronization.
	 */
	public static final SimpleDateFormat jsonDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
}
