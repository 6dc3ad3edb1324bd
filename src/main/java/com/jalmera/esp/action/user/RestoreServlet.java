/*
 * Servlet that restores the database from a backup file in the archive location and reports the
 * result as plain text. It needs a logged-in user and the session's MAINTENANCE-CONFIG, which
 * MaintenanceServlet stores there. It saves the posted location and passes the first ".bak" file
 * found there to ConfigService.restore. On success it writes today's date to two restore.dat
 * files, queues a notification mail to the configured addresses and prints the date. GET requests
 * are handled exactly like POST.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendMaintenanceMailThread;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.MaintenanceConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RestoreServlet extends HttpServlet
{
    public RestoreServlet()
    {
    }
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        HttpSession session = request.getSession();
        PrintWriter out = response.getWriter();
        try {
            if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
            {
                out.print("-3");
                return;
            }
            // The config is not checked for null. When this session has no MAINTENANCE-CONFIG, the
            // next line throws and the response is "-1".
            MaintenanceConfig config = (MaintenanceConfig)session.getAttribute("MAINTENANCE-CONFIG");
            config.setLocation( request.getParameter("location"));
            config.saveLocation();
            File archieving = new File(config.getLocationPath());
            // listFiles returns null when the path is not a readable directory. That case and an
            // empty directory both give "-4".
            File files[] = archieving.listFiles();
            if(files == null)
            {
                out.print("-4");
                return;
            }
            if(files.length == 0)
            {
                out.print("-4");
                return;
            }
            String backupFile = "";
            // The first ".bak" name in listFiles order is taken. File does not promise any sort
            // order, so with several backups this code does not fix which one is restored.
            for(int i = 0; i < files.length; i++)
            {
                if(!files[i].getName().endsWith(".bak"))
                    continue;
                backupFile = files[i].getPath();
                break;
            }
            // backupFile stays "" when no ".bak" file exists, which also gives "-4".
            if (backupFile != null && !"".equals(backupFile))
            {
	            ConfigService.restore(GlobalVars.DatabaseName, backupFile);
	            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	            // The same MM/dd/yyyy date is written to both restore.dat files and returned to
	            // the caller.
	            String currentDate = df.format(new Date());
	            Utility.WriteFile((new StringBuilder(String.valueOf(GlobalVars.RootPath))).append("config/restore.dat").toString(), currentDate);
	            Utility.WriteFile((new StringBuilder(String.valueOf(GlobalVars.RootPath))).append("../database/config/restore.dat").toString(), currentDate);
	            HashMap para = new HashMap();
	            para.put("server", request.getServerName());
	            para.put("type", "restore");
	            para.put("language", request.getLocale().getLanguage());
	            // Recipients: email2 when email1 is empty, email1 when email2 is empty, and
	            // otherwise both joined by a comma, so "a" and "b" give "a,b".
	            String email = config.getEmail1().equals("") ? config.getEmail2() : config.getEmail2().equals("") ? config.getEmail1() : (new StringBuilder(String.valueOf(config.getEmail1()))).append(",").append(config.getEmail2()).toString();            
	            para.put("address", email);
	            SendMaintenanceMailThread maintenance = new SendMaintenanceMailThread(para);
	            // The mail runs on a shared executor, so the response does not wait for it and
	            // mail errors are not reported to this caller.
	            MailBase.outgoingEmailExecutor.execute(maintenance);
	            out.print(currentDate);
            }
            else
            {
            	out.print("-4");
            }
        }
        catch(Exception e)
        {
            // Any exception, including one thrown by the restore itself, is logged and answered
            // with "-1".
            log(e.getMessage());
            out.print("-1");
        }       
        finally
        {
            out.flush();
            out.close();            	
        }
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        doPost(request, response);
    }

    private static final long serialVersionUID = -1772827623824162376L;
}
