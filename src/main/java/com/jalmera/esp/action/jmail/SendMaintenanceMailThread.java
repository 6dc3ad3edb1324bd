/*
 * Sends one maintenance mail on its own thread, built from the given parameters, and prints any
 * exception instead of propagating it.
 */
package com.jalmera.esp.action.jmail;

import java.util.HashMap;

public class SendMaintenanceMailThread implements Runnable 
{
	HashMap parameters = null;

	public SendMaintenanceMailThread(HashMap parameters)
	{
		this.parameters = parameters;
	}

	@Override
	public void run() 
	{
		try
		{
			SendMaintenanceMail mail = new SendMaintenanceMail(this.parameters);
			mail.Send();
	 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
