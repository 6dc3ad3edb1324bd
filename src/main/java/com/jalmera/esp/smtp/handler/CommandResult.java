package com.jalmera.esp.smtp.handler;

/**
 * A reply of the server to one command: result (value), reason and credential.
 */
public class CommandResult {
	private String result = "";
	private String reason = "";
	private String credential = "";

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}
}
