/*
 * Runnable wrapper that builds the invalid tester data file notice from the given parameters and
 * sends it on run. Any exception is only printed.
 */
package com.jalmera.esp.action.jmail;

import java.util.HashMap;

public class SendInvalidTesterDataFileMailThread implements Runnable {
	
	HashMap parameters = null;
	
	public SendInvalidTesterDataFileMailThread(HashMap parameters) {
		this.parameters = parameters;
	}

	@Override
	public void run() {
		try {
			SendInvalidTesterDataFileMail mail = new SendInvalidTesterDataFileMail(this.parameters);
			
		    mail.Send();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
