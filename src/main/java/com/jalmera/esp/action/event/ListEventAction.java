/*
 * Struts action that prepares the event list page for a logged-in user and sends requests with no
 * user id in the session to login. It works out where the request came from and which object to
 * show, falling back to the session values and then refreshing them. It defaults the date range to
 * the past month and fills a session-held EventBean with the event types for the current object
 * level and the filtered events. Dates and row count go into the session for the view; database
 * failures forward to error, and any other exception forwards to fatal_error.
 */
package com.jalmera.esp.action.event;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.user.SimpleUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ListEventAction extends Action {

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response){
			DynaValidatorForm df = (DynaValidatorForm)form;
			HttpSession session = request.getSession();
      
      if( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
      	return mapping.findForward("login");
			
			String from          = request.getParameter("f");
			String objectID      = request.getParameter("o");          // object id
			String userID        = df.getString("userID");           // user id
			String startTime     = df.getString("startTime");
			String endTime       = df.getString("endTime");
			int type = 0;

			try{

				try{
					// A missing or non-numeric type becomes -1, which is passed unchanged to the
					// event query and the type-name lookup.
					type = Integer.parseInt(df.getString("type"));
				}catch(Exception ex){
					type = -1;
				}

				// The f parameter overrides the stored origin; with neither present, the request
				// is rejected as an invalid operation.
				if( from == null ){
					from         = (String) session.getAttribute( "ENTER-EVENT-FROM" );
					if( from == null || from.equals("") )
					{
						session.setAttribute( "error", "error.invalid-operation" );
						return mapping.findForward( "error" );
					}
				}

				session.setAttribute( "ENTER-EVENT-FROM", from );

				// The system origin needs no object and uses an empty id; other origins fall back
				// to the object stored by an earlier request.
				if( objectID == null || objectID.equals("") )
				{
					if( from.equalsIgnoreCase("system") )
						objectID = "";
					else
						objectID = (String) session.getAttribute( "EVENT-OBJECT" );

					if( ( objectID == null || objectID.equals("") ) && !from.equalsIgnoreCase("system"))
					{
						session.setAttribute( "error", "error.invalid-operation" );
						return mapping.findForward( "error" );
					}
				}
				session.setAttribute( "EVENT-OBJECT", objectID );


				// Default to today as end date and one month back as start date
				Calendar date=Calendar.getInstance();
				// Month and day get a leading zero below 10, so month 3 and day 5 become -03-05.
				// The end block must run before the start block, because the start block rolls
				// this same Calendar back one month.
				if(endTime==null||endTime.equals("")){
					endTime = Integer.toString(date.get(Calendar.YEAR))
						+ (date.get(Calendar.MONTH) + 1 > 9 ? "-" : "-0") + Integer.toString(date.get(Calendar.MONTH) + 1)
						+ (date.get(Calendar.DAY_OF_MONTH) > 9 ? "-" : "-0") + Integer.toString(date.get(Calendar.DAY_OF_MONTH));
				}
				if(startTime==null||startTime.equals("")){
					date.add(Calendar.MONTH, -1);
					startTime = Integer.toString(date.get(Calendar.YEAR))
						+ (date.get(Calendar.MONTH) + 1 > 9 ? "-" : "-0") + Integer.toString(date.get(Calendar.MONTH) + 1)
						+ (date.get(Calendar.DAY_OF_MONTH) > 9 ? "-" : "-0") + Integer.toString(date.get(Calendar.DAY_OF_MONTH));
				}

				session.setAttribute("START-TIME", startTime );
				session.setAttribute("END-TIME", endTime );

				EventBean event = (EventBean)session.getAttribute("EVENT");
				if(event==null){
					event = new EventBean();
					session.setAttribute("EVENT", event);
				}

				// CURRENT-OBJECT-TYPE must already be in the session, or toString throws and the
				// request goes to fatal_error. Customer shares the node type list, region passes
				// 2, and unknown levels pass -1.
				String level = session.getAttribute("CURRENT-OBJECT-TYPE").toString();
				if( level.equals( "system" ) )
					event.BuildEventTypeList(Constant.SYSTEM_TYPE, request.getLocale().getLanguage());
				else if( level.equals( "node" ) )
					event.BuildEventTypeList(Constant.NODE_TYPE, request.getLocale().getLanguage());
				else if( level.equals( "customer" ) )
					event.BuildEventTypeList(Constant.NODE_TYPE, request.getLocale().getLanguage());
				else if( level.equals( "region" ) )
					event.BuildEventTypeList(2, request.getLocale().getLanguage());
				else if( level.equals( "site" ) )
					event.BuildEventTypeList(Constant.SITE_TYPE, request.getLocale().getLanguage());
				else if( level.equals( "stringsystem" ) )				
					event.BuildEventTypeList(Constant.STRING_SYSTEM_TYPE, request.getLocale().getLanguage());
				else if( level.equals( "string" ) )
					event.BuildEventTypeList(Constant.STRING_TYPE, request.getLocale().getLanguage());
				else if( level.equals( "location" ) )
					event.BuildEventTypeList(Constant.LOCATION_TYPE, request.getLocale().getLanguage());
				else
					event.BuildEventTypeList(-1, request.getLocale().getLanguage());

				/* Get simple user list */
				if(userID==null||userID.equals(""))
				{
					// The full user list is rebuilt with a default entry added, and stored, only
					// when no user filter is given.
					SimpleUser su = (SimpleUser)session.getAttribute("SIMPLE-EVENT-USER-LIST");
					if(su==null)
						su = new SimpleUser();
					su.BuildAllSimpleUserList();
					su.AddDefault(request.getLocale().getLanguage());
					session.setAttribute("SIMPLE-EVENT-USER-LIST", su);
				}
				else
				{
					
					// A user id of -1 is turned into an empty id before the query.
					if(userID.equals("-1"))
						userID = "";
				}

				// get events for the user and object
				event.GetEventListByUserAndObject(userID, objectID, type, 0, startTime, endTime,(SimpleDateFormat)session.getAttribute("TIMEZONE"),request.getLocale().getLanguage());
				event.setStartDate(startTime);
				event.setEndDate(endTime);
        
				event.setEventTypeName( event.GetEventTypeNameByID(type,request.getLocale().getLanguage()) );

				session.setAttribute("EVENT", event);
				// ROW-NUMBER holds the event count as a string, so getEventList must not return
				// null here.
				session.setAttribute( "ROW-NUMBER", Integer.toString(event.getEventList().size()) );
			}catch(EspDatabaseException ex){
				this.getServlet().log(ex.toString());
				session.setAttribute("error","error.database-connection-error");
				return mapping.findForward("error");
			}catch(Exception ex){
				this.getServlet().log(ex.toString());
				request.getSession().setAttribute("error", ex.getMessage());
				return mapping.findForward("fatal_error");
			}

			return mapping.findForward("success");
    }
}
