/*
 * Serves two test endpoints. POST writes a fixed JSON array of four records to the response and to
 * standard output. GET may run a report job chosen by the t parameter, then updates static state
 * under a class lock and builds a short-lived list of objects whose finalizers print, asking the
 * JVM to collect them.
 */
package com.jalmera.esp.test;

import com.jalmera.esp.action.MaintenanceLock;
import com.jalmera.esp.action.jmail.site.SendSiteStateJob;
import com.jalmera.esp.action.threads.QuarterlyReportTaskTest;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TestServlet extends HttpServlet {
	private static final long serialVersionUID = 1138717308109150260L;	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Obtained before the try so the finally block can flush and close it even when building
		// the array fails.
		PrintWriter out = response.getWriter();
		try {
			// Each record holds name, age and sex as strings, so the ages print quoted.
			JSONArray arrayObj = new JSONArray();

			JSONObject obj = new JSONObject();
			obj.put("name", "Zhao");
			obj.put("age", "24");
			obj.put("sex", "M");

			arrayObj.add(obj);

			obj = new JSONObject();
			obj.put("name", "Qian");
			obj.put("age", "24");
			obj.put("sex", "F");

			arrayObj.add(obj);

			obj = new JSONObject();
			obj.put("name", "Sun");
			obj.put("age", "25");
			obj.put("sex", "M");

			arrayObj.add(obj);

			obj = new JSONObject();
			obj.put("name", "Li");
			obj.put("age", "26");
			obj.put("sex", "F");

			arrayObj.add(obj);

			out.println(arrayObj);
			System.out.println(arrayObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			out.flush();
			out.close();
		}		
	}

	public static int c = 0;
	public static MyObject m = null;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {		
		try {
			String type = request.getParameter("t");
			// With no t parameter the quarterly report test runs synchronously and the method
			// returns early, skipping the counter; the finally block still closes the writer.
			if(type==null){
				MaintenanceLock lock = new MaintenanceLock();
				QuarterlyReportTaskTest task = new QuarterlyReportTaskTest(lock); 
				task.run();
				
				return;
			}
			
			if(type.equals("qr")){
				MaintenanceLock lock = new MaintenanceLock();
				QuarterlyReportTaskTest task = new QuarterlyReportTaskTest(lock); 
				// Either parameter is null when absent and is passed on unchanged.
				String id=request.getParameter("id");
				String name=request.getParameter("name");
				task.setTestSiteId(id);
				task.setTestSiteName(name);
				task.run();
			}else if(type.equals("wr")){
				SendSiteStateJob t = new SendSiteStateJob();
				t.sendSiteReport("en");
			}
			
			// The class lock guards c and m across concurrent requests: the first call sets c to 1
			// and creates m named "11 - 1", and later calls only print hello.
			synchronized (TestServlet.class) {
				c++;
				if (m == null)
					m = new MyObject("11 - " + c);
				else
					m.hello();
			}

			// The list and its ten objects become unreachable when the method ends, so their
			// finalizers can print after System.gc, which only requests a collection; m stays
			// reachable through the static field.
			List list = new MyList();
			for (int i = 0; i < 10; i++)
				list.add(new MyObject(Integer.toString(i) + "- " + c));
			list.add(m);
			System.gc();			
		} catch (Exception e) {		
			throw new ServletException(e);
		} finally {
			response.getWriter().flush();
			response.getWriter().close();
		}
	}

	public void test() {
		c++;
		List list = new MyList();
		MyObject m = new MyObject("11 - " + c);
		for (int i = 0; i < 10; i++)
			list.add(new MyObject(Integer.toString(i) + "- " + c));
		list.add(m);
	}

	class MyList extends ArrayList {
		public void finalize() {
			System.out.println("Release   List");
		}
	}

	class MyObject {
		String s = "";

		public MyObject(String s) {
			this.s = s;
		}

		public void finalize() {
			System.out.println("MyObject   " + s + "   Release");
		}

		public void hello() {
			System.out.println("MyObject.hello()");
		}
	}
}
