/*
 * Declares a single no-argument run method, separate from java.lang.Runnable.
 */
package com.jalmera.esp.action.chart;

public interface Runnable{
	public void run();
}
