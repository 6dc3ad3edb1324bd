package com.jalmera.esp.action.threads;

import com.jalmera.esp.model.common.SystemObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This thread monitors the combined jar voltage of all monitored strings.
 * */
public class CalculateCombinedJarVoltageThread extends Thread{

	/**
	 * Shared instance, created when the class loads. The public constructor still lets callers
	 * create separate instances.
	 */
	public static CalculateCombinedJarVoltageThread threadinstance = new CalculateCombinedJarVoltageThread();
	
	/**
	 * Key - PlantID
	 * Value - List of monitored strings
	 * */
	private Hashtable<String, ArrayList<SystemObject>> plants = new Hashtable<String, ArrayList<SystemObject>>();
	
	/**
	 * Constructor
	 * */
	public CalculateCombinedJarVoltageThread(){
	}
	
	/**
	 * Add a plant into the hashtable
	 * */
	public synchronized void addPlant(String plantId){
		// Adding a plant ID that is already present replaces its string list with a new empty
		// list.
		plants.put(plantId, new ArrayList<SystemObject>());
	}
	
	/**
	 * Remove a plant from the hashtable
	 * */
	public synchronized void removePlant(String plantId){
		plants.remove(plantId);
	}
	
	public void run(){
		
	}
}
