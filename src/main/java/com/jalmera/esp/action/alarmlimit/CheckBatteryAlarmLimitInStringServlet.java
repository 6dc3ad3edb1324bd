/*
 * Answers a check or delete request for a battery lower-level alarm limit with a bare numeric code
 * in the response body, not a page. The session must hold a login user ID, and the request must
 * carry id, systemobj, action, voltage, batterymodel and operatingstatus. AlarmLimitService does
 * the actual work. Replies are -1 for no login, -4 for no id, -2 for any exception, 0 after a
 * delete, and the service's own result after a check.
 */
package com.jalmera.esp.action.alarmlimit;

import com.jalmera.esp.model.alarmlimit.AlarmLimitService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckBatteryAlarmLimitInStringServlet extends HttpServlet  {
	private static final long serialVersionUID = -7198235280571819298L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        
        PrintWriter out = response.getWriter();
        
        try {
            String userID = null;
            
            // The attribute is read twice; when it is absent, userID stays null and the next test
            // writes -1.
            if (request.getSession().getAttribute("LOGIN-USER-ID") != null)
                
                userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
            
            if (userID == null || userID.equals("")) {
                out.print("-1");
                return;
            }
            
            if (request.getParameter("id") == null) {
                out.print("-4");
                return;
            }
            
            // A non-numeric id, or a missing or non-numeric voltage, batterymodel or
            // operatingstatus, throws NumberFormatException, which the catch turns into -2.
            int alarmItemID = Integer.parseInt(request.getParameter("id"));
            String systemobjID = request.getParameter("systemobj");
            String action = request.getParameter("action");
            int voltage = Integer.parseInt(request.getParameter("voltage"));
            int batteryModelID = Integer.parseInt(request.getParameter("batterymodel"));
            int operatingStatus = Integer.parseInt(request.getParameter("operatingstatus"));
            
            // A null action also ends in the catch with -2, while an action other than c or d
            // writes nothing and leaves the body empty.
            if (action.equalsIgnoreCase("c")) {
                // CHECK
               
                out.print(AlarmLimitService.CheckLowerLevelAlarmLimit(systemobjID, alarmItemID, voltage, batteryModelID, operatingStatus));
            } else if (action.equalsIgnoreCase("d")) {
                // DELETE
                
                AlarmLimitService.DeleteLowerLevelAlarmLimit(systemobjID, alarmItemID, voltage, batteryModelID, operatingStatus);
                
                out.print(0);
            }
        } catch(Exception e) {
            e.printStackTrace();
            out.print("-2");
            return;
        } finally {
            // Running close in finally flushes the code on every path, including the early
            // returns.
            out.close();
        }
    }
    
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        
        doPost(request, response);
    }
}
