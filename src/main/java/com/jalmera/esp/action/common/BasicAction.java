package com.jalmera.esp.action.common;

import com.jalmera.esp.common.Session;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class BasicAction extends Action {

	/**
	 * Tells whether a user is logged on in this session.
	 */
	protected boolean isValidUser(HttpServletRequest request) {
		return Session.isLoginUser(request);
	}

	/**
	 * Writes the JSON text as the response; the action then returns null.
	 */
	protected void setResponseJsonContent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String content) throws IOException {
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.print(content);
		out.flush();
		out.close();
	}
}
