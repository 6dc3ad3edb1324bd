/*
 * A mutable tally of alarm, warning and acknowledged counts, each starting at zero; setters assign
 * a count and add() merges another tally into this one.
 */
package com.jalmera.esp.model.system;

public class AlertNumber {
	
	private int numberOfAlarm = 0;
	private int numberOfWarning = 0;
	private int numberOfAcknowledged = 0;
	
	public int getNumberOfAlarm() {
		return numberOfAlarm;
	}
	public void setNumberOfAlarm(int numberOfAlarm) {
		this.numberOfAlarm = numberOfAlarm;
	}
	public int getNumberOfWarning() {
		return numberOfWarning;
	}
	public void setNumberOfWarning(int numberOfWarning) {
		this.numberOfWarning = numberOfWarning;
	}
	public int getNumberOfAcknowledged() {
		return numberOfAcknowledged;
	}
	public void setNumberOfAcknowledged(int numberOfAcknowledged) {
		this.numberOfAcknowledged = numberOfAcknowledged;
	}
	
	/**
	 * Adds each of other's counts to this one, so {2,1,0} plus {3,0,4} gives {5,1,4}; other is not
	 * changed, and a null other throws NullPointerException.
	 */
	public void add(AlertNumber other) {
		this.numberOfAlarm += other.numberOfAlarm;
		this.numberOfWarning += other.numberOfWarning;
		this.numberOfAcknowledged += other.numberOfAcknowledged;
	}
	
}
