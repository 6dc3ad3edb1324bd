/*
 * Prepares the form for inserting a string. It sets the session "tree" value to "0" and makes sure
 * a CapacityUnit with a freshly built unit list is in the session. It then requires a current
 * string in the session and resets every form field to a blank or default before forwarding to
 * "success".
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.batteryspec.CapacityUnit;
import com.jalmera.esp.model.string.StringBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class BeforeInsertAction extends Action{
	public ActionForward execute(ActionMapping mapping,ActionForm form, 
				HttpServletRequest request,HttpServletResponse response)
			{
				try
				{
					//prepare data
					DynaValidatorForm df = (DynaValidatorForm) form;
					HttpSession session = request.getSession();
					
					// This is set before the login check, so it changes even when the request is
					// sent to the login page.
					session.setAttribute("tree","0");
					if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals("")){return mapping.findForward("login");}
					// An existing session CapacityUnit is reused, but its list is rebuilt on every
					// call and the object is stored again.
					CapacityUnit capacityUnit = (CapacityUnit) session.getAttribute("CAPACITY-UNIT");
					if (capacityUnit == null) {
						capacityUnit = new CapacityUnit();					
					}
					
					capacityUnit.BuildCapacityUnitList();
					session.setAttribute("CAPACITY-UNIT",capacityUnit);
					
					StringBean string = (StringBean)session.getAttribute("STRING");
					if(string==null){
						session.setAttribute("error", "error.invalid-operation");
						return (mapping.findForward("error"));
					}
					
					
					//initiate all form fields
					df.set("stringName","");
					// enclosureTypeID starts as a single space rather than an empty string.
					// Besides it, only testInterval "0" and adaptiveReference "1" get non-blank
					// defaults.
					df.set("enclosureTypeID"," ");
					df.set("conductanceReference","");
					df.set("ratedVoltage","");
					df.set("ratedCapacity","");
					df.set("ratedTemperature","");
					df.set("batteryPerString","");
					df.set("description","");
					df.set("batteryTypeID","");
					df.set("testInterval","0");
					df.set("adaptiveReference","1");
					return mapping.findForward("success");
				}
				catch(Exception e)
				{
					// The second setAttribute replaces "error.fatal-error", so the session ends up
					// holding the exception message.
					getServlet().log(e.getMessage());
					request.getSession().setAttribute("error","error.fatal-error");
					request.getSession().setAttribute("error",e.getMessage());
					return (mapping.findForward("fatal_error"));
				}
			}
		}
