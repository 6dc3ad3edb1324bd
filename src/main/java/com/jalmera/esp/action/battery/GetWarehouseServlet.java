/*
 * Answers a request for batteries of one type with a plain-text list for the caller to parse.
 * doPost and doGet share the same handler. The "level" and "type" parameters must be non-empty or
 * "-1" is written. Types "string" and "location" also need a STRING or LOCATION bean in the
 * session, else "-2". Each battery is appended as ";id:manufacturer:typeName:model", so an empty
 * list or any other type writes nothing, and an exception writes "-2".
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.string.StringBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetWarehouseServlet extends HttpServlet{

	private static final long serialVersionUID = -124132847148610344L;

	public GetWarehouseServlet() {
        super();
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException { 
    	doGet(req,res);
    }
	
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        PrintWriter out = res.getWriter();
 		HttpSession session = req.getSession();
 		String level = req.getParameter("level");
 		String type = req.getParameter("type");
 		// The type id is parsed before the checks below, so a missing or non-numeric value throws
 		// out of doGet rather than writing a code.
 		int batteryTypeID = Integer.parseInt(req.getParameter("batteryTypeID"));
 		BatteryBean batteryList = new BatteryBean();
 		BatteryBean battery = new BatteryBean();
 		if ( level == null || level.equals("") ) {
 			out.print("-1");
 			return;
 		}
 		if ( type == null || type.equals("") ) {
 			out.print("-1");
 			return;
 		}
 		try {
 			if (type.equals("string")) {
 				StringBean string = (StringBean)session.getAttribute("STRING");
 				if ( string == null ) {
 					out.print("-2");
 					return;
 				}
 				// The query always passes level 2 and the type id; the "level" parameter only
 				// gates the request and is not passed on.
 				batteryList.GetBatteryListByParameter("",2,batteryTypeID,0,0);	
				for(Iterator i1 = batteryList.getBatteryList().iterator(); i1.hasNext();){
					battery = (BatteryBean)(i1.next());
					out.print(";" + battery.getBatteryID() + ":" + battery.getManufacturer() + ":" + battery.getBatteryTypeName() + ":" + battery.getModelNumber()); 
				}
			}
 			else if (type.equals("location")) {
 				LocationBean location = (LocationBean)session.getAttribute("LOCATION");
 				if ( location != null) {
 					batteryList.GetBatteryListByParameter("",2,batteryTypeID,0,0);
 					for(Iterator i1 = batteryList.getBatteryList().iterator(); i1.hasNext();){
 						battery = (BatteryBean)(i1.next());
 						out.print(";" + battery.getBatteryID() + ":" + battery.getManufacturer() + ":" + battery.getBatteryTypeName() + ":" + battery.getModelNumber()); 
 					}
 				}else {
 					out.print("-2");
 				}	
 			}
 		}catch (Exception e) {
 			e.printStackTrace();
 			out.print("-2");
 		}finally {
 			out.flush();
 			out.close();
 		}
    }
}
