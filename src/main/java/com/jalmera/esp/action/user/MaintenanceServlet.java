/*
 * Servlet that saves the backup and compression schedule settings and restarts their recurring
 * tasks. doPost copies the form into the session's MaintenanceConfig and converts 12-hour times to
 * 24-hour. It then creates the archive directory, saves and reloads the config, and cancels any
 * Scheduler stored in the servlet context under "backup-thread" or "compression-thread". Finally
 * it schedules a fresh task for each non-zero interval, and both tasks share one MaintenanceLock.
 * doGet reloads the config and the next-run dates into the session, then redirects to
 * maintenance.jsp.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.action.MaintenanceLock;
import com.jalmera.esp.action.threads.MaintenanceBackupTask;
import com.jalmera.esp.action.threads.MaintenanceCompressionTask;
import com.jalmera.esp.common.schedule.DateIterator;
import com.jalmera.esp.common.schedule.Scheduler;
import com.jalmera.esp.model.email.MaintenanceConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MaintenanceServlet extends HttpServlet
{

    public MaintenanceServlet()
    {
    }

    /**
     * The response is plain text: "-3" when nobody is logged in, and "-1" on an exception or when
     * the directory step throws. Otherwise it is the backup date plus "%" when backup is on,
     * followed by the compression date when compression is on, each as MM/dd/yyyy. With both
     * intervals at 0 the body is empty.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        PrintWriter out = response.getWriter();
        HttpSession session = request.getSession();
        int b_hour;
        int b_minute;
        String b_am_pm;
        int c_hour;
        int c_minute;
        String c_am_pm;
        try
        {
            if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                out.print("-3");
            else
            {
                // The config that doGet put in the session is reused. It is loaded from storage
                // only when the session has none.
                MaintenanceConfig config = (MaintenanceConfig)session.getAttribute("MAINTENANCE-CONFIG");
                if(config == null)
                {
                    config = new MaintenanceConfig();
                    config.load();
                    session.setAttribute("MAINTENANCE-CONFIG", config);
                }
                
                
                config.setEmail1(request.getParameter("email1"));
                config.setEmail2(request.getParameter("email2"));
                // A blank interval is stored as "0", which turns that task off below. A missing
                // parameter makes trim throw, and the response becomes "-1".
                config.setBackupInterval( request.getParameter("b_interval").trim().equals("") ? "0" : request.getParameter("b_interval").trim() );
                config.setCompressionInterval( request.getParameter("c_interval").trim().equals("") ? "0" : request.getParameter("c_interval").trim() );
                
                // Time fields are read only when backup is on, so a disabled schedule keeps its
                // stored hour and minute.
                if(!config.getBackupInterval().equals("0"))
                {
	                b_hour = Integer.parseInt(request.getParameter("b_hour"));
	                b_minute = Integer.parseInt(request.getParameter("b_minute"));
	                b_am_pm = request.getParameter("b_ampm");
	                
	                // The 12-hour value is kept as entered, for display. The converted value goes
	                // to BackupHourOf24.
	                config.setBackupHour(Integer.toString(b_hour));
	                
                	// Converts 12-hour time to 24-hour time. 12 am becomes 0, 1–11 am stay the
                	// same, 12 pm stays 12, and other pm hours gain 12, so 3 pm becomes 15. Any
                	// value other than "am" (any letter case) counts as pm.
                	if(b_am_pm.equalsIgnoreCase("am"))
                	{	                	
                		if (b_hour == 12)
                			b_hour = 0;
                	}
                	else
                	{
                		if (b_hour != 12)
                			b_hour += 12;
                	}
                
                	config.setBackupHourOf24(Integer.toString(b_hour));                
                	config.setBackupMinute(Integer.toString(b_minute));
                }
                
                if(!config.getCompressionInterval().equals("0"))
                {
                	// Uses the same conversion as backup, so 12 am becomes 0 and 7 pm becomes 19.
                	c_hour = Integer.parseInt(request.getParameter("c_hour"));
	                c_minute = Integer.parseInt(request.getParameter("c_minute"));
	                
	                config.setCompressionHour(Integer.toString(c_hour));
	                
                	c_am_pm = request.getParameter("c_ampm");
                	if(c_am_pm.equalsIgnoreCase("am"))
                	{                
                		if(c_hour == 12)
                			c_hour = 0;
                	}
                	else
                	{
                		if(c_hour != 12)
                			c_hour += 12;
                	}
                
                	config.setCompressionHourOf24(Integer.toString(c_hour));
                	config.setCompressionMinute(Integer.toString(c_minute));
                }
                
                config.setLocation( request.getParameter("location") );
                config.setDeleteAfterInterval( request.getParameter("deleteAfterInterval") );
                try
                {
	                // Only an exception here aborts with "-1" before anything is saved. A false
	                // result from mkdirs does not stop the save.
	                File f = new File(config.getLocationPath());
		            if (f != null && !f.exists())
		            	f.mkdirs();
                }
                catch (Exception e)
                {
                	out.print("-1");
                	return;
                }
                
                config.save();
                // The config is reloaded after saving, so scheduling uses the stored values, such
                // as the last backup and compression dates.
                config.load();
                
                // The current time is the starting point only for a task that has never run.
                Calendar nextBackupDate = Calendar.getInstance();
                Calendar nextCompressionDate = Calendar.getInstance();
                
                // Old schedulers are cancelled and removed before new ones are made, so a save
                // does not leave two copies of a task in the context. The session's next dates are
                // blanked until rescheduling. This also runs when the new interval is 0, and that
                // is how a task gets turned off.
                Scheduler backupRepeatScheduler = (Scheduler)getServletContext().getAttribute("backup-thread");
                if (backupRepeatScheduler != null)
                {
	                backupRepeatScheduler.cancel();
	                getServletContext().removeAttribute("backup-thread");
	                session.setAttribute("NEXT-BACKUP", "");
	                System.out.println("Backup task canceled.");
                }
                
                Scheduler compressionRepeatScheduler = (Scheduler)getServletContext().getAttribute("compression-thread");
                if (compressionRepeatScheduler != null)
                {
	                compressionRepeatScheduler.cancel();
	                getServletContext().removeAttribute("compression-thread");
	                session.setAttribute("NEXT-COMPRESSION", "");
	                System.out.println("Compression task canceled.");
                }
                
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                
                // One lock is shared by the new backup task and the new compression task.
                MaintenanceLock maintenanceLock = new MaintenanceLock();
            	String returnResult = "";
                if(!config.getBackupInterval().equals("0"))
                {
		            Boolean bFirstTime = false;
		            // An empty last-backup date means a first run: the iterator starts from now
		            // with the first-time flag set. Otherwise it starts from the stored date,
		            // parsed as MM/dd/yyyy, and an unparsable date throws, giving "-1".
		            if(config.getLastBackup().equals("") && !config.getBackupInterval().equals("0"))
		            {
		                bFirstTime = true;
		                backupRepeatScheduler = new Scheduler();
		                getServletContext().setAttribute("backup-thread", backupRepeatScheduler);
		                backupRepeatScheduler.schedule(new MaintenanceBackupTask(maintenanceLock), new DateIterator(Integer.parseInt(config.getBackupHourOf24()), Integer.parseInt(config.getBackupMinute()), 0, nextBackupDate.getTime(), Integer.parseInt(config.getBackupInterval()), bFirstTime.booleanValue()));
		            } else
		            {
		                backupRepeatScheduler = new Scheduler();
		                getServletContext().setAttribute("backup-thread", backupRepeatScheduler);
		                backupRepeatScheduler.schedule(new MaintenanceBackupTask(maintenanceLock), new DateIterator(Integer.parseInt(config.getBackupHourOf24()), Integer.parseInt(config.getBackupMinute()), 0, df.parse(config.getLastBackup()), Integer.parseInt(config.getBackupInterval()), bFirstTime.booleanValue()));
		            }
		            // The scheduler's current() date is formatted the same way for the session and
		            // for the response.
		            session.setAttribute("NEXT-BACKUP", df.format(backupRepeatScheduler.current()));
		            System.out.println("Backup task scheduled.");
		            // The trailing "%" separates the backup date from the compression date in the
		            // response.
		            returnResult = new StringBuilder(String.valueOf(df.format(backupRepeatScheduler.current()))).append("%").toString();
                }
            
                if(!config.getCompressionInterval().equals("0"))
                {
		            Boolean bFirstTime = false;
		            // Makes the same first-run choice as backup, based on LastCompression.
		            if(config.getLastCompression().equals("") && !config.getCompressionInterval().equals("0"))
		            {
		                bFirstTime = true;
		                compressionRepeatScheduler = new Scheduler();
		                getServletContext().setAttribute("compression-thread", compressionRepeatScheduler);
		                compressionRepeatScheduler.schedule(new MaintenanceCompressionTask(maintenanceLock), new DateIterator(Integer.parseInt(config.getCompressionHourOf24()), Integer.parseInt(config.getCompressionMinute()), 0, nextCompressionDate.getTime(), Integer.parseInt(config.getCompressionInterval()), bFirstTime.booleanValue()));
		            } else
		            {
		                compressionRepeatScheduler = new Scheduler();
		                getServletContext().setAttribute("compression-thread", compressionRepeatScheduler);
		                compressionRepeatScheduler.schedule(new MaintenanceCompressionTask(maintenanceLock), new DateIterator(Integer.parseInt(config.getCompressionHourOf24()), Integer.parseInt(config.getCompressionMinute()), 0, df.parse(config.getLastCompression()), Integer.parseInt(config.getCompressionInterval()), bFirstTime.booleanValue()));
		            }
		            session.setAttribute("NEXT-COMPRESSION", df.format(compressionRepeatScheduler.current()));
		            System.out.println("Compression task scheduled.");
                	// The compression date is appended after the backup part. With backup off, the
                	// body is only the compression date, with no "%".
                	returnResult = new StringBuilder(String.valueOf(returnResult)).append(df.format(compressionRepeatScheduler.current())).toString();
                }
		            
		            out.print( returnResult );
            }
        } catch(Exception e)
        {
            // Any exception, including a non-numeric hour, minute or interval, returns "-1".
            // Schedulers already cancelled above stay cancelled.
            out.print("-1");
        } finally
        {
            out.flush();
            out.close();
        }
    }

    /**
     * Unlike doPost, this always loads a fresh config from storage and replaces the session copy,
     * and that copy is the one doPost later edits.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        HttpSession session = request.getSession();
        if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
        {
            response.sendRedirect("../relogon.do");
            return;
        }
        try
        {
            MaintenanceConfig config = new MaintenanceConfig();
            config.load();
            session.setAttribute("MAINTENANCE-CONFIG", config);
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            Scheduler backupRepeatScheduler = (Scheduler)getServletContext().getAttribute("backup-thread");
            // With no scheduler in the context, the next date is shown as an empty string.
            if(backupRepeatScheduler != null)
                session.setAttribute("NEXT-BACKUP", df.format(backupRepeatScheduler.current()));
            else
                session.setAttribute("NEXT-BACKUP", "");
            Scheduler compressionRepeatScheduler = (Scheduler)getServletContext().getAttribute("compression-thread");
            if(compressionRepeatScheduler != null)
                session.setAttribute("NEXT-COMPRESSION", df.format(compressionRepeatScheduler.current()));
            else
                session.setAttribute("NEXT-COMPRESSION", "");
            response.sendRedirect("./maintenance.jsp");
        } catch(Exception e) { throw new ServletException(e); }
    }

    private static final long serialVersionUID = 2134696105773794342L;
}
