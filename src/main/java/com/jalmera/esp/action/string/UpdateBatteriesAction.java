/*
 * Passes the submitted installation, manufacture and purchase details to BatteryService for the
 * batteries of the string held in the session, then records an object-changed event for that
 * string. The event bean is kept in the session and reused across requests, and its time is the
 * server's current time. A missing login forwards to "login" and a missing string to "error". Any
 * failure, such as a non-numeric id field, ends in "fatal_error".
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.string.StringBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class UpdateBatteriesAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		try{

			DynaValidatorForm df = (DynaValidatorForm)form;
			HttpSession session = request.getSession();

			if(session.getAttribute("LOGIN-USER-ID") != null && !session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				StringBean string = (StringBean)session.getAttribute("STRING");
				if(string == null)
				{
					return mapping.findForward("error");
				}

				float purchaseCost = 0;
				// A blank price means a cost of 0; any other text must parse as a float or the
				// request ends in fatal_error.
				if(df.getString("price") == null || df.getString("price").equals(""))
					purchaseCost = 0;
				else
					purchaseCost = Float.parseFloat(df.getString("price"));

				// The four id fields are parsed as int, and the three dates are passed on as the
				// form's text.
				BatteryService.UpdateStringBattery(string.getStringID(), df.getString("installationdate"), df.getString("manufacturedate"), df.getString("boughtdate"), purchaseCost, 
						Integer.parseInt(df.getString("currencyTypeID")), Integer.parseInt(df.getString("installCellConfigurationID")), 
						Integer.parseInt(df.getString("installStateID")), Integer.parseInt(df.getString("batteryFrom")));

				//insert event
				EventBean event = (EventBean)session.getAttribute("EVENT");
				if(event == null)
				{
					event = new EventBean();
					session.setAttribute("EVENT", event);
				}

				Date nowTime = new Date();
				// No time zone is set, so the timestamp uses the server's default zone.
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				String timestamp = formatter.format(nowTime);

				// Each field is set explicitly, with the unused recipient and measurement ids as
				// empty strings, since the bean may be reused from the session.
				event.setObjectID(string.getStringID());
				event.setObjectLevel(Constant.STRING_LEVEL);
				event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
				event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
				event.setToUserID("");
				event.setMeasurementID("");
				event.setEventTime(timestamp);
				event.setEventDescription("All the batteries have been updated: " + string.getStringName());
				event.Insert();

			}
			else
			{
				return mapping.findForward("login");
			}

			return mapping.findForward("success");

		}
		catch(Exception e)
		{
			e.printStackTrace();
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}		
	}	
}
