/*
 * Wraps each incoming request in a TomcatRequestWrapper that also carries the response, and passes
 * that wrapper down the filter chain instead of the original request.
 */
package com.jalmera.esp.common;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Workaround filter that wraps each request in a TomcatRequestWrapper.
 *
 */
public final class TomcatHttpHttpsTrickFilter implements Filter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		// Both casts require HTTP traffic; a non-HTTP request or response throws
		// ClassCastException here.
		TomcatRequestWrapper myRequest = new TomcatRequestWrapper((HttpServletRequest)request);
		myRequest.setResponse((HttpServletResponse)response);
		
		/* Pass on to next handler/filter within chain */
	    chain.doFilter(myRequest, response);
	}

	/**
	 * The filter holds no configuration or resources, so there is nothing to release.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
}
