/*
 * Streams the progress of a long-running hierarchy process to a hidden frame as a sequence of
 * script tags that call parent.push. The request stores its thread in the session and sets
 * auto-process-flag to "start". It then loops: it pushes the session's AUTO-HIERARCHY-PROCESS
 * text, waits on the shared lockVariable monitor and flushes, until the flag holds something other
 * than "start" and the lock is notified. GET requests run the same logic.
 */
package com.jalmera.esp.action.system;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetProcessServlet extends HttpServlet {
	private static final long serialVersionUID = -3586921398562075523L;
	
	/**
	 * Static, so waiting requests from every session block on this same object.
	 */
	public static final Byte[] lockVariable = new Byte[]{};

	public GetProcessServlet() {
		super();
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) {
		try {
			doPost(req, res);
		} catch (Exception e) {
		}
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
				throws ServletException, IOException {
		PrintWriter out = res.getWriter();
		
		Thread thread = Thread.currentThread();
		String jsFunPre = "<script language=\"JavaScript\">parent.push('";
		String jsFunPost = "');</script> ";
		
		log("GetPrecess Thread ID: " + thread.getId());
		
		try {
	   		res.setContentType("text/html");
	   		// Caching is disabled so that each request opens a fresh stream instead of receiving a
	   		// stored page.
	   		res.addHeader("Cache-Control", "no-cache");
	   		res.setHeader("Pragma", "no-cache");
	   		res.setDateHeader("Expires", 0);

	   		// if 't' is 1, it just prints an empty string and returns.
	   		String t = req.getParameter("t");
			if (t == null) {
				t = "2";
			}
			
			// t defaults to "2" when absent, so only an explicit t=1 takes the empty-response
			// path.
			if (t.equals("1")) {
				out.print("");
				return;
			}
			
			HttpSession session = req.getSession();
			session.setAttribute("auto-process-flag","start");
			// Keep the current thread in the session.
			session.setAttribute("AUTO-HIERARCHY-PROCESS-THREAD",thread);

			// The cast throws if the flag attribute is removed, which ends the stream with
			// "Exception Occurred.".
			while (((String)req.getSession().getAttribute("auto-process-flag")).equals("start")) {
				log(req.getSession().getAttribute("AUTO-HIERARCHY-PROCESS") == null ? "" :
					(String) req.getSession().getAttribute("AUTO-HIERARCHY-PROCESS"));
						
				out.println(jsFunPre + " " +
						(req.getSession().getAttribute("AUTO-HIERARCHY-PROCESS") == null ? "" :
							(String) req.getSession().getAttribute("AUTO-HIERARCHY-PROCESS")) + jsFunPost);
				
				try {
					synchronized (lockVariable) {
						// Rechecking under the lock avoids a wait when the flag has changed since
						// the loop condition was tested.
						if (((String)req.getSession().getAttribute("auto-process-flag")).equals("start")) {
							lockVariable.wait();
						}
	                }
				} catch (Exception e) {
					e.printStackTrace();
					String ln = e.getMessage();
					log(ln);
					out.print(jsFunPre + "Exception Occurred, Continuing." + jsFunPost);
				}
				
				// Flushing after each wake-up delivers the pushed script to the browser right away
				// instead of at the end of the response.
				out.flush();
			}

			out.print(jsFunPre + "Finished." + jsFunPost);
		} catch (Exception e) {
			e.printStackTrace();
			String ln = e.getMessage();
			log(ln);
			out.print(jsFunPre + "Exception Occurred." + jsFunPost);
		} finally {
			out.close();
		}
	}
}
