package com.jalmera.esp.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Wraps the login-related attributes kept in the HTTP session.
 */
public class Session {

	/**
	 *  Tells whether a user id is stored in the session
	 */
	public static boolean isLoginUser(HttpServletRequest request) {
		String str;
		HttpSession session;
		// getSession() creates a new empty session when none exists, so this check never returns a
		// null session.
		session = request.getSession();

		// The cast assumes the stored value is a String. A different type would throw
		// ClassCastException.
		str = (String) session.getAttribute("LOGIN-USER-ID");
		// A null or empty id both count as not logged in.
		if (str != null && !str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *  Gets the loginUserID attribute of the Session class
	 *
	 * @return          The loginUserID value
	 */
	public static String getLoginUserID(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// Returns "" rather than null when absent. Uses toString, so the stored value need not be
		// a String.
		if (session.getAttribute("LOGIN-USER-ID") == null)
			return "";
		return session.getAttribute("LOGIN-USER-ID").toString();
	}

	/**
	 *  Sets the loginUserID attribute of the Session class
	 *
	 * @param  value    The new loginUserID value
	 */
	public static void setLoginUserID(HttpServletRequest request, String value) {
		HttpSession session = request.getSession();
		session.setAttribute("LOGIN-USER-ID", value);
	}
	
	/**
	 *  Gets the LoginCompanyID attribute of the Session class
	 *
	 * @return          The loginCompanyID value
	 */
	public static String getLoginCompanyID(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// Returns "" when no company id is stored.
		if (session.getAttribute("LOGIN-USER-COMPANY-ID") == null)
			return "";
		return session.getAttribute("LOGIN-USER-COMPANY-ID").toString();
	}

	/**
	 *  Sets the loginCompanyID attribute of the Session class
	 *
	 * @param  value    The new loginCompanyID value
	 */
	public static void setLoginCompanyID(HttpServletRequest request, String value) {
		HttpSession session = request.getSession();
		session.setAttribute("LOGIN-USER-COMPANY-ID", value);
	}

	/**
	 *  Gets the loginUserName attribute of the Session class
	 *
	 * @return          The loginUserName value
	 */
	public static String getLoginUserName(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// Returns "" when no name is stored.
		if (session.getAttribute("LOGIN-USER-NAME") == null) {
			return "";
		}
		return session.getAttribute("LOGIN-USER-NAME").toString();
	}

	/**
	 *  Sets the loginUserName attribute of the Session class
	 *
	 * @param  value    The new loginUserName value
	 */
	public static void setLoginUserName(HttpServletRequest request, String value) {
		HttpSession session = request.getSession();
		session.setAttribute("LOGIN-USER-NAME", value);
	}

	/**
	 *  Gets the loginAdministrator attribute of the Session class
	 *
	 * @return          The loginAdministrator value
	 */
	public static boolean isLoginAdministrator(HttpServletRequest request) {
		HttpSession session = request.getSession();
		if (session.getAttribute("LOGIN-USER-ADMINISTRATOR") == null)
			return false;
		// Only the exact, case-sensitive text "true" grants the flag. "TRUE", "yes" or a missing
		// value all give false.
		return ("true".equals(session.getAttribute(
				"LOGIN-USER-ADMINISTRATOR").toString()));
	}

	/**
	 *  Gets the loginSupervisor attribute of the Session class
	 *
	 * @return          The loginSupervisor value
	 */
	public static boolean isLoginSupervisor(HttpServletRequest request) {
		HttpSession session = request.getSession();
		if (session.getAttribute("LOGIN-USER-SUPERVISOR") == null)
			return false;
		// Only the exact text "true" counts, and an absent attribute gives false.
		return ("true".equals(session.getAttribute(
				"LOGIN-USER-SUPERVISOR").toString()));
	}

	/**
	 *  Sets the loginAdministrator attribute of the Session class
	 *
	 * @param  value    The new loginAdministrator value
	 */
	public static void setLoginAdministrator(HttpServletRequest request,
			String value) {
		HttpSession session = request.getSession();
		// The value is stored as a String. isLoginAdministrator later compares it against "true".
		session.setAttribute("LOGIN-USER-ADMINISTRATOR", value);
	}
	
	/**
	 *  Sets the loginSupervisor attribute of the Session class
	 *
	 * @param  value    The new loginSupervisor value
	 */
	public static void setLoginSupervisor(HttpServletRequest request,
			String value) {
		HttpSession session = request.getSession();
		session.setAttribute("LOGIN-USER-SUPERVISOR", value);
	}
	
	public static void setCredential(HttpServletRequest request,
			String value) {
		HttpSession session = request.getSession();
		session.setAttribute("CREDENTIAL", value);
	}
	
	public static String getCredential(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// Unlike the other getters, this returns null when nothing is stored. It also throws if
		// the stored value is not a String.
		return (String) session.getAttribute("CREDENTIAL"); 
	}

}
