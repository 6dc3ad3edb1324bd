/*
 * Handles AJAX posts that change e-mail settings, alert thresholds or battery location, or that
 * send a test message, and answers with plain text codes or the configuration list. A request
 * without a logged-in user gets "-3". Otherwise update_type picks one branch, which fills a fresh
 * EmailConfigBean from request parameters and calls its matching update method. Every path except
 * the test-mail one then rebuilds the configuration list and prints each item framed by ";" and
 * ":". Any exception in that sequence, including a missing parameter that makes equalsIgnoreCase
 * throw, produces "-2" instead.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.action.jmail.SendTestMail;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.EmailConfigBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetEmailServlet extends HttpServlet {
	private static final long serialVersionUID = -3586921398562075523L;
	
	public GetEmailServlet() {
		super();
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
				throws ServletException, IOException {
		PrintWriter out = res.getWriter();
        EmailConfigBean email;
        String updateType;

        // This session attribute is set at login, so its absence means the caller must log in
        // again, which the client is told by "-3".
        if (req.getSession().getAttribute("LOGIN-USER-ID") == null) {
        	out.print("-3");
        	out.close();
        	return;
        }

        email = new EmailConfigBean();
       
        updateType=req.getParameter("update_type");
        try {
	   		// A missing update_type throws here and is answered with "-2". An unrecognised value
	   		// skips every branch but still returns the list.
	   		if (updateType.equalsIgnoreCase("update_email")) {
	   			if (req.getParameter("action").equalsIgnoreCase("save")) {
	   			    // Read before any SetConfig call so that the old reminder interval can be
	   			    // compared with the submitted one afterwards.
	   			    String oldreminderInterval = ConfigService.GetConfig("reminder_interval");
	   			    
	   				email.setSenderAddress((req.getParameter("sender")));
	   				email.setSmtpServerName(req.getParameter("SMTPServer"));
	   				email.setReplyAddress(req.getParameter("ReplyAddress"));
	   				email.setUserName(req.getParameter("userName"));
	   				email.setUserPassword(req.getParameter("userPassword"));
	   				email.setSalutation(req.getParameter("salutation"));
	   				email.setLanguage(req.getParameter("language"));
	   				// The client sends the literal token "space-indicator" in place of spaces, and
	   				// it is turned into a non-breaking space entity before the footer is stored.
	   				String filterFooter = req.getParameter("footer").replaceAll("space-indicator", "&nbsp;");
	   				email.setFooter(filterFooter);
	   				email.UpdateEmailAlert();
	   				
	   				ConfigService.SetConfig("language",req.getParameter("language"));
	   				
	   				ConfigService.SetConfig("reminder_interval",req.getParameter("ReminderInterval")); 
	   				
	   				ConfigService.SetConfig("celltraq_url",req.getParameter("celltraq")); 
	   				ConfigService.SetConfig("link_expiration",req.getParameter("link_expiration")); 
	   				ConfigService.SetConfig("SMTP_SERVER_PORT",req.getParameter("port"));
	   				ConfigService.SetConfig("authentication_required",req.getParameter("auth"));
	   				ConfigService.SetConfig("ssl",req.getParameter("ssl"));
	   				
	   				// A stored interval of 24 with a submitted 12 triggers the recalculation,
	   				// while identical values skip it. A null stored value throws here and ends in
	   				// "-2".
	   				if(!oldreminderInterval.equals(req.getParameter("ReminderInterval"))) {
	   				    // Set next reminder alert date for all overdue alarm with new reminder interval
	   				    AlarmService.updateAlertOverdueWithNewInterval();
	   				}
	   			}
	   			else if (req.getParameter("action").equalsIgnoreCase("test")) {
	   				SendTestMail testMail = new SendTestMail(req.getParameter("recipient"));	   				

	   				// setup is called with the unsaved form values only when edit is "1", compared
	   				// case-insensitively; otherwise it is not called before sending.
	   				if (req.getParameter("edit").equalsIgnoreCase("1")) {
	   					testMail.setup(req.getParameter("SMTPServer"),
				   					   req.getParameter("port"),
		   		   				       req.getParameter("ssl"),
		   		   				       req.getParameter("auth"),
		   						       req.getParameter("userName"),
		   		   				       req.getParameter("userPassword"),
		   		   				       req.getParameter("sender"),
		   		   				       req.getParameter("recipient"),
		   		   				       req.getParameter("ReplyAddress"));
	   				}

	   				if (testMail.SendMail()) {
	   					out.print("test-success");
	   				} else {
	   					out.print("test-failure");
	   				}
	   				// Returns early so that the test branch answers only test-success or
	   				// test-failure, with no configuration list.
	   				out.close();
	   				return;
	   			}	   		
	   		}
	   		else if (updateType.equalsIgnoreCase("update_alert")) {
	   			email.setHighAlarm(req.getParameter("highAlarm"));
	   			email.setHighWarning(req.getParameter("highWarning"));
				email.setLowAlarm(req.getParameter("lowAlarm"));
				email.setLowWarning(req.getParameter("lowWarning"));
				email.UpdateAlertType();
	   		}
	   		else if (updateType.equalsIgnoreCase("update_battery")) {
	   			email.setBatteryPlant(req.getParameter("batteryPlant"));
	   			email.setString(req.getParameter("string"));
	   			email.setBattery(req.getParameter("battery"));
				email.UpdateLocation();
	   		}
	   		
	   		// Reached after save, update_alert, update_battery, or an unrecognised update_type or
	   		// action, so in each of these cases the client receives the current list.
	   		email.BuildEmailConifigList();
        
	        EmailConfigBean tempEmail = new EmailConfigBean();
			
	   		Iterator i = email.getEmailConfigList().iterator();

	        while (i.hasNext()) {
	   			tempEmail = (EmailConfigBean) i.next();            
	   			// Each item is wrapped as ";content:", so two items "a" and "b" give ";a:;b:".
	   			out.print(";" + tempEmail.getItemContent() + ":");
	        }
	   		
        } catch (Exception e) {
        	out.print("-2");
        	out.close();
        	return;
        }

        //Get entire table content
        try {
        	// A failure here appends "-1" after the list that has already been printed.
        	EmailConfigBean emailbean = new EmailConfigBean();
        	emailbean.BuildEmailConifigList();
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        	out.print("-1");
        }

        out.close();
    }
}
