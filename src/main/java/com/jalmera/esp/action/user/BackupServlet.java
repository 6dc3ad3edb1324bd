/*
 * Runs an on-demand database backup for a logged-in user. It saves the chosen backup folder to the
 * maintenance config held in the session and writes a dated .bak file there. It then prunes older
 * .bak files, records the backup date in two config files and queues a notification mail. The body
 * is the backup date as MM/dd/yyyy on success, "-3" when not logged in and "-1" on any exception.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendMaintenanceMailThread;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.MaintenanceConfig;

import java.io.File;
import java.io.FilenameFilter;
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

public class BackupServlet extends HttpServlet {
	private static final long serialVersionUID = 4164890546819847826L;

	public BackupServlet() {
        super();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        HttpSession session = request.getSession();
        PrintWriter out = response.getWriter();

        try {
	    	if (session.getAttribute("LOGIN-USER-ID") == null 
    	    	|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				out.print("-3");
	    		return;
        	}

			// Used both as the backup file name and as the prefix that decides which .bak files
			// survive the cleanup below.
			String backupDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

			// Expects the config to have been put in the session by an earlier page; if it is
			// absent the next line throws and the caller gets "-1".
			MaintenanceConfig config = (MaintenanceConfig)session.getAttribute("MAINTENANCE-CONFIG");

        	config.setLocation(request.getParameter("location"));
			config.saveLocation();

			String fileName = "";
			// Avoids a doubled separator: a location of "/data/bak/" or "/data/bak" both give
			// "/data/bak/" + date + ".bak".
			if (config.getLocationPath().trim().endsWith("\\") || config.getLocationPath().trim().endsWith("/")) {
				fileName = config.getLocationPath() + backupDate + ".bak";
			}
			else {
				fileName = config.getLocationPath() + "/" + backupDate + ".bak";
			}

        	ConfigService.backup(GlobalVars.DatabaseName, fileName);

			File dir = new File(config.getLocationPath());

				FilenameFilter filter = new FilenameFilter() {
                    @Override
                    public boolean accept(final File dir, final String name) {
                        return name.endsWith(".bak") && new File(dir, name).isFile();
                    }
                };

				// remove every file that is not from today's backup
				File[] files = dir.listFiles(filter);
                if (files != null) {
                	
                    File f;
                    for (int i = 0; i < files.length; i++) {
                        f = files[i];
                        // Keeps every .bak file whose name starts with today's date, so repeated
                        // backups on one day survive; the result of delete is not checked.
                        if (!f.getName().startsWith(backupDate))
                        	f.delete();
                    }
                }

			// Reformatted for display; this value is written to both config files and returned to
			// the client.
			backupDate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
			Utility.WriteFile(GlobalVars.RootPath + "config/backup.dat", backupDate); 
			
			Utility.WriteFile(GlobalVars.RootPath + "../database/config/backup.dat", backupDate); 

			HashMap para = new HashMap();
			para.put("server", request.getServerName());
			para.put("type", "backup");
			para.put("language", request.getLocale().getLanguage());
			// If email1 is empty, email2 is used as is. If only email2 is empty, email1 is used.
			// Otherwise both are joined with a comma.
			String address = config.getEmail1().equals("") ? config.getEmail2() : config.getEmail2().equals("") ? config.getEmail1() : config.getEmail1() + "," + config.getEmail2();
			para.put("address", address);
			SendMaintenanceMailThread mail = new SendMaintenanceMailThread(para);
			// The mail is handed to the shared outgoing-mail executor rather than sent here.
			MailBase.outgoingEmailExecutor.execute(mail);

            out.print(backupDate);
        } catch (Exception  e) {
            log(e.getMessage());
            out.print("-1");
            return;
        } finally {
			out.flush();
			out.close();
        }
        
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {        
        doPost(request, response);
    }
}
