/*
 * Prints a line to standard output whenever an instance is bound to or unbound from an HTTP
 * session; the servlet container invokes both callbacks.
 */
package com.jalmera.esp.model;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionTimeoutNotifier implements HttpSessionBindingListener {

	@Override
	public void valueUnbound(HttpSessionBindingEvent event) {
		System.out.println ("session end");
	}

	@Override
	public void valueBound(HttpSessionBindingEvent event) {
		System.out.println ("session start");
	}
}
