/*
 * Answers GET with a fixed XML document of color settings and one state entry, sent as text/xml;
 * POST sends an empty body.
 */
package com.jalmera.esp.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XmlServlet extends HttpServlet {
	private static final long serialVersionUID = 1138717308109150260L;	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		try {

		} finally {
			out.flush();
			out.close();
		}		
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		// Set after getWriter, so under the servlet API this call can no longer change the
		// response character encoding.
		response.setContentType("text/xml");
		try {
			// The pieces are joined with no line breaks, so the document goes out as one line; the
			// escaped tabs before backColor and inside the description are its only control
			// characters.
			String xml="<?xml version=\"1.0\" encoding=\"utf-8\"?>";  			
			xml+="<data>";			
			 xml+="\t<backColor>0xFFFFFF</backColor>";           
			   xml+="<backAlpha>1</backAlpha>";           
			   xml+="<stateColor>0x88A4BC</stateColor>";           
			   xml+="<stateOverColor>0x3B729F</stateOverColor>";           
			   xml+="<inactiveColor>0x9BAFBFc3ddf1</inactiveColor>";           
			   xml+="<openurls>_blank</openurls>";           
			   xml+="<labelColor>0xd5ddec</labelColor>";                      
			   xml+="<states>";
			   xml+="<state name=\"Washington\" id=\"WA\">";
			      // CDATA keeps the spaces and tab around the digits as literal text.
			      xml+="<description><![CDATA[  \t  1234567890 ]]></description>";
			       xml+="<url>http://google.com</url>";
			        xml+="<inactive>no</inactive>";
			        xml+="<overwriteover>no</overwriteover>";    
			        xml+="<overwritecolor>no</overwritecolor>"; 
			       xml+="</state>";
			   xml+="</states>";
			xml+="</data>";
			out.write(xml);
		} catch (Exception e) {		
		} finally {
			// getWriter hands back the same writer used above, so this flushes and closes the
			// response even if building the string failed.
			response.getWriter().flush();
			response.getWriter().close();
		}
	}
}
