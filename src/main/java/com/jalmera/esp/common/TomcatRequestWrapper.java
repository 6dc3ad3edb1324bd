package com.jalmera.esp.common;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A session created over https gets its id also in a non-secure JSESSIONID cookie, so the same
 * session carries on when the user goes on over http.
 */
public class TomcatRequestWrapper extends HttpServletRequestWrapper {

	private HttpServletResponse response = null;
	private boolean cookieAdded = false;

	public TomcatRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	@Override
	public HttpSession getSession() {
		return getSession(true);
	}

	@Override
	public HttpSession getSession(boolean create) {
		HttpSession session = super.getSession(create);
		if (session != null && session.isNew() && isSecure() && response != null && !cookieAdded) {
			Cookie cookie = new Cookie("JSESSIONID", session.getId());
			cookie.setPath(getContextPath().equals("") ? "/" : getContextPath());
			cookie.setSecure(false);
			response.addCookie(cookie);
			cookieAdded = true;
		}
		return session;
	}
}
