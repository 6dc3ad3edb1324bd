/*
 * Applies an edit-string form to the StringBean held in the session under STRING, calls Update on
 * it, writes audit events and then picks the next page. execute parses the form fields into the
 * bean, calls Update and UpdateStringAdaptiveReference, and inserts one event for the update plus
 * one more when the adaptive-reference flag flipped. A changed battery type leads to the
 * add-batteries page with a rebuilt spec list. Otherwise a posted specIdChanged flag runs
 * changeStringBatterySpec. One session EventBean is reused for every insert, so its fields are set
 * again before each one.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class UpdateStringAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
	{
		try
		{
          	DynaValidatorForm df = (DynaValidatorForm) form;
			HttpSession session = request.getSession();

		    // A missing or empty login ID sends the user to the login page before any form data is
		    // read.
		    if (session.getAttribute("LOGIN-USER-ID") == null ||
        		session.getAttribute("LOGIN-USER-ID").equals(""))
		    {
        		return (mapping.findForward("login"));
		    }

		    // The bean must already be in the session, as ViewStringAction leaves it; without it
		    // the request is rejected as an invalid operation.
		    StringBean string = (StringBean)session.getAttribute("STRING");
		    if (string == null)
		    {
			    request.getSession().setAttribute("error", "error.invalid-operation");
		        return (mapping.findForward("error"));
		    }
		    // Captured before the form overwrites the bean, so the later comparison can tell
		    // whether the flag was switched on or off.
		    boolean oldAdaptiveReference = string.isAdaptiveReference();
		    
		    //set information to string bean object
		    string.setStringName(df.getString("stringName"));
		    string.setDescription(df.getString("description"));
		    // Integer.parseInt throws NumberFormatException on an empty or non-numeric value,
		    // which lands in the generic catch and forwards to fatal_error.
		    string.setEnclosureTypeID(Integer.parseInt(
		                              df.getString("enclosureTypeID")));
		    string.setBatteryPerString(Integer.parseInt(
		                               df.getString("batteryPerString")));
		    string.setBatteryTypeID(Integer.parseInt(
		                            df.getString("batteryTypeID")));
		    string.setRatedVoltage(Integer.parseInt(
		                           df.getString("ratedVoltage")));
		    // Only the exact string "1" yields 1; any other value, including null, yields 0.
		    // clearAlarms follows the same rule.
		    string.setDeleteMeasurement("1".equals(df.getString("deleteMeasurement"))?1:0);
		    string.setClearAlarms("1".equals(df.getString("clearAlarms"))?1:0);
		    string.setSpecID(df.getString("specID"));
		    string.setBatterySpecID(df.getString("batterySpecID"));
		    String tempValue = df.getString("conductanceReference");
			// Read from the raw request rather than the form; only the exact text "true" counts,
			// and it is acted on only when the battery type is unchanged.
			boolean specIdChanged = "true".equals(request.getParameter("specIdChanged"));

		    // Blank optional numbers become 0: "" gives 0 while "250" gives 250. ratedCapacity and
		    // testInterval follow the same rule.
		    if (tempValue.equals(""))
	            string.setConductanceReference(0);
	        else
	            string.setConductanceReference(Integer.parseInt(tempValue));
	        tempValue = df.getString("ratedCapacity");
	        if (tempValue.equals(""))
	            string.setRatedCapacity(0);
	        else
	            string.setRatedCapacity(Integer.parseInt(tempValue));
	        string.setCapacityUnitID(Integer.parseInt(df.getString("capacityUnitID")));

	        string.setAdaptiveReference((df.getString("adaptiveReference")).equals("1"));

	        session.setAttribute("STRING", string);
	        String testInterval = df.getString("testInterval");
	        if(testInterval.equals(""))
	        	string.setTestInterval(0);
	        else
	        	string.setTestInterval(Integer.parseInt(testInterval));
	        
		    // Update runs before any event is inserted, so an exception here means no event is
		    // written for this request.
		    string.Update();
		    
		    boolean newAdaptiveReference = (df.getString("adaptiveReference")).equals("1");
		    // The adaptive flag is written again through StringService by string ID, using the
		    // value parsed from the form.
		    StringService.UpdateStringAdaptiveReference(string.getStringID(), newAdaptiveReference);
		    
		    // Reuses the session's EventBean, creating and storing one on first use, so every
		    // insert in this request shares the same object.
		    EventBean event = (EventBean)session.getAttribute("EVENT");
		    if(event == null)
			{
				event = new EventBean();
			    session.setAttribute("EVENT", event);
			}
		    //GET the Date
		    Date nowTime = new Date();
		    // One timestamp string is formatted here and stamped on every event inserted by this
		    // request.
		    SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    String s = m.format(nowTime);
		    event.setObjectID(string.getStringID());
		    event.setObjectLevel(Constant.STRING_LEVEL);
		    event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
		    event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
		    event.setToUserID("");
		    event.setMeasurementID("");
		    event.setEventTime(s);
		    event.setEventDescription("Update String: " + df.getString("stringName"));
		    event.Insert();
		    String msg="";
		    // A second event is logged only when the flag changed; for example, old false and new
		    // true gives "Adaptive Reference has been enabled".
		    if(newAdaptiveReference != oldAdaptiveReference) {
		    	event.setObjectID(string.getStringID());
			    event.setObjectLevel(Constant.STRING_LEVEL);
			    event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
			    event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			    event.setToUserID("");
			    event.setMeasurementID("");
			    event.setEventTime(s);
			    msg = "Adaptive Reference has been " + (newAdaptiveReference?"enabled":"disabled");  
			    event.setEventDescription(msg);
			    event.Insert();
		    }
			
			// Compares the posted battery type with the original type sent as orgBatteryTypeID.
			// This check takes precedence over specIdChanged: when both hold, only the battery
			// replacement path runs.
			if (Integer.parseInt(df.getString("batteryTypeID")) != Integer.parseInt(df.getString("orgBatteryTypeID")))
		    {
		    	// After RemoveStringBattery, the spec list is rebuilt from the bean's new type,
		    	// rated capacity and voltage plus the login's supervisor flag and company, and
		    	// stored for the add-batteries page.
		    	string.RemoveStringBattery();
		    	ArrayList batterySpecSimpleList = new ArrayList();
		    	BatterySpecBean batterySpec = new BatterySpecBean();
				batterySpec.setBatteryTypeID(string.getBatteryTypeID());
				batterySpec.setRatedBatteryCapacity(string.getRatedCapacity());
				batterySpec.setRatedBatteryVoltage(string.getRatedVoltage());
				batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
				batterySpec.setSupervisor(Session.isLoginSupervisor(request));
				batterySpec.setCompanyId(Session.getLoginCompanyID(request));
				BatterySpecService.BuildSimpleBatterySpecListByParameter(batterySpecSimpleList, batterySpec); 
				session.setAttribute("BATTERY-SPEC-SIMPLE-LIST", batterySpecSimpleList);
				
				event.setObjectID(string.getStringID());
			    event.setObjectLevel(Constant.STRING_LEVEL);
			    event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
			    event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			    event.setToUserID("");
			    event.setMeasurementID("");
			    event.setEventTime(s);
			    event.setEventDescription("Battery type was changed and all the batteries will be replaced: " + df.getString("stringName"));
			    event.Insert();
			    
			    // The spec ID is passed on only when it is non-null and non-empty; otherwise any
			    // earlier BATTERY-SPEC-ID attribute is left as it was.
			    if (string.getBatterySpecID() != null && !"".equals(string.getBatterySpecID())) {
			    	session.setAttribute("BATTERY-SPEC-ID", string.getBatterySpecID());
			    }
				return (mapping.findForward("add-batteries"));	
			}
		    else if (specIdChanged) {
				changeStringBatterySpec(request, string, event);
				return (mapping.findForward("success"));
			}
		    else {
			    return (mapping.findForward("success"));
		    }
		}
		catch (EspException e)
		{
	        // A domain error is shown as a message keyed by its code under message1, and the user
	        // is forwarded to success rather than fatal_error.
	        ActionMessages messages = new ActionMessages();
		    ActionMessage msg = new ActionMessage(e.getCode());
		    messages.add("message1", msg);
		    saveMessages(request, messages);

            Utility.Debug(e.getCode());

		    return (mapping.findForward("success"));
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		    getServlet().log(e.toString());
             request.getSession().setAttribute("error", e.getMessage());
		    return (mapping.findForward("fatal_error"));
		}
	}
	
	/**
	 * Calls changeBatterySpec on the string, rebuilds the session's simple spec list with the same
	 * criteria as the battery-type path, and inserts one event. Only the event description is set
	 * here, so it relies on the object, level, user and time fields the caller put on the event
	 * before its earlier inserts. The description reports Yes or No for the delete-measurement and
	 * clear-alarms flags, where only 1 means Yes.
	 */
	public void changeStringBatterySpec(HttpServletRequest request, StringBean string, EventBean event) throws Exception {
        string.changeBatterySpec(string);
		ArrayList batterySpecSimpleList = new ArrayList();
		BatterySpecBean batterySpec = new BatterySpecBean();
		batterySpec.setBatteryTypeID(string.getBatteryTypeID());
		batterySpec.setRatedBatteryCapacity(string.getRatedCapacity());
		batterySpec.setRatedBatteryVoltage(string.getRatedVoltage());
		batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
		batterySpec.setSupervisor(Session.isLoginSupervisor(request));			   
		batterySpec.setCompanyId(Session.getLoginCompanyID(request));
		BatterySpecService.BuildSimpleBatterySpecListByParameter(batterySpecSimpleList, batterySpec); 
		request.getSession().setAttribute("BATTERY-SPEC-SIMPLE-LIST", batterySpecSimpleList);		
		event.setEventDescription("Battery specification was changed:" + string.getStringName() + ". Delete Measurement History: " + (string.getDeleteMeasurement()==1?"Yes":"No") + ". Clear Alarms: " + (string.getClearAlarms()==1?"Yes":"No"));
		event.Insert();
	}
}
