/*
 * A monitor lock on a string flag: setFlag waits until the flag is empty and then claims it, and
 * ResetFlag clears it and wakes one waiting thread.
 */
package com.jalmera.esp.action;

public class MaintenanceLock {
  private String flag;
  
  public MaintenanceLock(){
    this.flag = "";
  }
 
  public synchronized void setFlag(String flag){
    while(!this.flag.equals("")){
        try {
            wait();
        } catch (Exception e) {
        }
    }
    this.flag = flag;
  }
  
  public synchronized void ResetFlag(){
	this.flag = "";
	notify();
  }
 
}
