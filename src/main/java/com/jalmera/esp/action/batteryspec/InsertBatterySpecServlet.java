/*
 * Handles a POST that creates a battery spec and answers with plain text rather than a page. The
 * first phase resolves the manufacturer. If "imn" is "0", "m" is an existing manufacturer id. If
 * it is "1", "m" is the name of a new manufacturer to create, after which the session
 * MANUFACTURER-LIST is rebuilt. A missing login, any other "imn" value or any exception prints
 * "error1". The second phase parses the spec fields, inserts and reloads the spec, and prints
 * "id;manufacturer name;model number;battery type name", or "error2" on any failure. The distinct
 * codes tell the caller which phase failed.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.Manufacturer;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InsertBatterySpecServlet extends HttpServlet {

	private static final long serialVersionUID = -3519103406268016186L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		PrintWriter out = response.getWriter();
		String manufacturerID=null;
		HttpSession Session=request.getSession();
		try {
			// Throwing here sends a logged-out caller to the same "error1" reply as a bad
			// manufacturer choice.
			if (Session.getAttribute("LOGIN-USER-ID") == null || Session.getAttribute("LOGIN-USER-ID").equals(""))
				throw new Exception();
			String isNewManufacturer=request.getParameter("imn");			
			// A missing "imn" parameter makes equals throw, which also replies "error1".
			if (isNewManufacturer.equals("0")){
				manufacturerID=request.getParameter("m");
			}else if(isNewManufacturer.equals("1")){
				// The new manufacturer's id is taken from the create call; the session list is
				// rebuilt right after, so later pages see the new entry.
				manufacturerID=Manufacturer.CreateManufacturer(request.getParameter("m"));
				//Refresh MFG list of session.
				Manufacturer manufacturer=(Manufacturer) Session.getAttribute("MANUFACTURER-LIST");
				if (manufacturer==null) 
					manufacturer=new Manufacturer();
				manufacturer.BuildManufacturerList();					
				Session.setAttribute("MANUFACTURER-LIST",manufacturer);
			}else{
				throw new Exception();
			}
		} catch (Exception e) {
			out.print("error1");
			return;
		} 
		
		try {

			BatterySpecBean specBean=new BatterySpecBean();
			specBean.setManufacturerID(manufacturerID);
			// bt, ccf, noc and cu are required integers; a missing or non-numeric value throws and
			// the reply is "error2".
			specBean.setBatteryTypeID(Integer.parseInt(request.getParameter("bt")));
			specBean.setModelNumber(request.getParameter("mn"));
			specBean.setCellConfigurationID(Integer.parseInt(request.getParameter("ccf")));
			specBean.setNumberOfCell(Integer.parseInt(request.getParameter("noc")));
			// Voltage, conductance and capacity fields are optional: a blank or all-space value
			// becomes 0, and "12" becomes 12. A missing parameter makes trim throw and gives
			// "error2".
			if (request.getParameter("bv").trim().equals("")) {
				specBean.setRatedBatteryVoltage(0);
			} else {
				specBean.setRatedBatteryVoltage(Integer.parseInt(request.getParameter("bv")));
			}
			if (request.getParameter("cv").trim().equals("")) {
				specBean.setRatedCellVoltage(0);
			} else {
				specBean.setRatedCellVoltage(Integer.parseInt(request.getParameter("cv")));
			}
	
			if (request.getParameter("bg").trim().equals("")) {
				specBean.setRatedBatteryConductance(0);
			} else {
				specBean.setRatedBatteryConductance(Integer.parseInt(request.getParameter("bg")));
			}
			if (request.getParameter("bc").trim().equals("")) {
				specBean.setRatedBatteryCapacity(0);
			} else {
				specBean.setRatedBatteryCapacity(Integer.parseInt(request.getParameter("bc")));
			}
	
			if (request.getParameter("cg").trim().equals("")) {
				specBean.setRatedCellConductance(0);
			} else {
				specBean.setRatedCellConductance(Integer.parseInt(request.getParameter("cg")));
			}
			if (request.getParameter("cc").trim().equals("")) {
				specBean.setRatedCellCapacity(0);
			} else {
				specBean.setRatedCellCapacity(Integer.parseInt(request.getParameter("cc")));
			}

			specBean.setCapacityUnitID(Integer.parseInt(request.getParameter("cu")));

			// The reload comes after the insert, and the reply reads the manufacturer and battery
			// type names from the bean after this call.
			specBean.InsertBatterySpec();
			specBean.DetailBatterySpec();
			
			//Return battery spec id, mfg name, model num, battery type name.
			out.print(specBean.getBatterySpecID()+";"+
						specBean.getManufacturerName()+";"+
						specBean.getModelNumber()+";"+
						specBean.getBatteryTypeName());

			return;
 		} catch (Exception e) {
			out.print("error2");
			return;
		}
	}
}
