/*
 * Starts the web application's services when the container initializes the context, and stops them
 * when it is destroyed. contextInitialized fills the static GlobalVars paths and flags from init
 * parameters and can start one SmtpServer per configured port. It then publishes settings and
 * version details as context attributes, creates working folders and seeds empty ones from backup
 * copies, and starts background threads and schedulers. Last it checks the license, starts Quartz
 * and submits the upload task. Threads, SMTP servers and schedulers are stored as context
 * attributes so contextDestroyed can look them up by the same keys and stop them, while Quartz is
 * kept in a field. sessionDestroyed lowers the shared NUMBER-OF-ACTIVE-USERS counter, which is
 * held as a string attribute.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.action.threads.CheckAlarmSnoozeThread;
import com.jalmera.esp.action.threads.CheckBadBcuThread;
import com.jalmera.esp.action.threads.CheckBadSensorThread;
import com.jalmera.esp.action.threads.CheckHandheldTesterThread;
import com.jalmera.esp.action.threads.DeleteExpiredSmtpLogThread;
import com.jalmera.esp.action.threads.DeleteUsedDataFileThread;
import com.jalmera.esp.action.threads.MaintenanceBackupTask;
import com.jalmera.esp.action.threads.MaintenanceCompressionTask;
import com.jalmera.esp.action.threads.QuarterlyReportTask;
import com.jalmera.esp.action.threads.ReminderEmailThread;
import com.jalmera.esp.action.threads.ScanTesterDataInDirectoryThread;
import com.jalmera.esp.action.threads.UploadingDataThreadTask;
import com.jalmera.esp.common.DesEncrypter;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.NetworkInfo;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.common.schedule.DateIterator;
import com.jalmera.esp.common.schedule.QuarterIterator;
import com.jalmera.esp.common.schedule.Scheduler;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.MaintenanceConfig;
import com.jalmera.esp.smtp.SmtpServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.quartz.impl.StdSchedulerFactory;

public class ContextListener implements ServletContextListener,
		HttpSessionListener {

	/**
	 * Assigned by initQuartz right after the factory returns a scheduler, so it stays null when
	 * Quartz could not be obtained; contextDestroyed checks for null before shutting it down.
	 */
	private org.quartz.Scheduler quartzScheduler;

	/**
	 * Steps run strictly in order: paths, SMTP, settings, folders, threads and schedulers, then
	 * the license. The license step returns early when no usable license is found or loading
	 * fails, so in those cases NUMBER-OF-ACTIVE-USERS, Quartz and the upload task are never set
	 * up.
	 */
	public void contextInitialized(ServletContextEvent event) {
		// 1. Set Pathes
		event.getServletContext().setAttribute("server-ip",
				Utility.getServerIp());
		// Copied as is, so it is null when the init parameter is absent.
		GlobalVars.DatabaseName = event.getServletContext().getInitParameter(
				"database-name");

		// CelltraqNet
		GlobalVars.IsCelltraqNet = event.getServletContext().getInitParameter(
				"is-celltraq-net");
		// The attribute receives the raw parameter, possibly null, because it is set before the
		// default below is applied.
		event.getServletContext().setAttribute("is-celltraq-net",
				GlobalVars.IsCelltraqNet);
		// A missing or empty flag becomes "false"; CelltraqNet is set to true below only by the
		// exact, case-sensitive string "true".
		if (GlobalVars.IsCelltraqNet == null
				|| GlobalVars.IsCelltraqNet.equals("")) {
			GlobalVars.IsCelltraqNet = "false";
			GlobalVars.CelltraqNet = false;
		}
		String dataBufferDirectory = "";

		if (GlobalVars.IsCelltraqNet.equals("true")) {
			GlobalVars.CelltraqNet = true;
			// The buffer subdirectory is read only in this mode; otherwise it stays empty and
			// DataBufferPath ends at "buffer".
			dataBufferDirectory = event.getServletContext().getInitParameter(
					"data-buffer-directory");
			if (dataBufferDirectory == null) {
				dataBufferDirectory = "";
			} else {
				dataBufferDirectory = dataBufferDirectory.trim();
			}
		}

		GlobalVars.RootPath = event.getServletContext().getRealPath("/");
		GlobalVars.SmtpServerUrl = event.getServletContext()
				.getInitParameter("smtp-server-url").trim();

		GlobalVars.SmtpBufferPath = GlobalVars.RootPath + "smtp-buffer";
		// Paths are joined to RootPath without adding a separator, which relies on
		// getRealPath("/") ending with one. For example, a root of "/srv/app/" with subdirectory
		// "site1" gives "/srv/app/buffer/site1", and an empty subdirectory gives
		// "/srv/app/buffer".
		GlobalVars.DataBufferPath = GlobalVars.RootPath
				+ "buffer"
				+ (dataBufferDirectory.equals("") ? "" : "/"
						+ dataBufferDirectory);
		GlobalVars.ContextPath = event.getServletContext().getContextPath();
		// The ".." puts this folder beside the web-app root rather than inside it.
		GlobalVars.SmtpTiPath = GlobalVars.RootPath + "../SMTP-Tester-Interface";

		GlobalVars.SitePhotoPath = GlobalVars.RootPath + "images/site-photo";
		GlobalVars.PlantPhotoPath = GlobalVars.RootPath + "images/plant-photo";
		GlobalVars.StringPhotoPath = GlobalVars.RootPath + "images/string-photo";

		GlobalVars.startTime = System.currentTimeMillis();
		// Backslashes become forward slashes, so "C:\app\..\X" is stored as "C:/app/../X".
		System.setProperty("smtp_ti_folder",
				GlobalVars.SmtpTiPath.replace("\\", "/"));

		// 2. Read configuration from Web.xml

		PropertyConfigurator.configure(GlobalVars.RootPath
				+ "/WEB-INF/classes/log4j.properties");
		String smtpEnable = event.getServletContext().getInitParameter(
				"smtp-enable");
		// The whole SMTP block runs only when smtp-enable equals "true", ignoring case.
		if (smtpEnable != null && smtpEnable.equalsIgnoreCase("true")) {
			String smtpPort = event.getServletContext().getInitParameter(
					"smtp-port");
			String smtpMaxConnections = event.getServletContext()
					.getInitParameter("smtp-max-connections");
			String smtpUser = event.getServletContext().getInitParameter(
					"smtp-user");
			String smtpPassword = event.getServletContext().getInitParameter(
					"smtp-password");
			// The shared executor is created whenever SMTP is enabled, even if the credential
			// check below then prevents any server from starting.
			SmtpServer.emailExecutor = Executors.newFixedThreadPool(Runtime
					.getRuntime().availableProcessors());
			// 2-1. Default for blank Port
			int iPort = 25;
			try {
				// A null or non-numeric value leaves the default of 25. A list such as "25,587"
				// also fails to parse here, but the loop below parses each entry separately.
				iPort = Integer.parseInt(smtpPort);
			} catch (Exception e) {
			}
			// 2-2. A blank User or Password keeps the SMTP server from starting
			boolean smtpCredentialsSet = true;
			// Any null or empty credential sets the flag that the loop condition below tests, so
			// no server is created.
			if (smtpUser == null || smtpUser.equals("")
					|| smtpPassword == null || smtpPassword.equals("")) {
				smtpCredentialsSet = false;
				Logger.getRootLogger().error(
						"SMTP user or password is not set, SMTP server not started");
			}
			int iSmtpMaxConnections = 100;
			try {
				// A missing or non-numeric limit falls back to 100 connections.
				iSmtpMaxConnections = Integer.parseInt(smtpMaxConnections);
			} catch (Exception e) {
			}

			// 3. Start SMTP Server
			String[] ports = smtpPort == null ? new String[] { Integer
					.toString(iPort) } : smtpPort.split(",");
			// With "25,587" the ports are "25" and "587", and the servers are stored as
			// smtp-server-0 and smtp-server-1. With no parameter the single port is "25". Entries
			// are not trimmed, so "25, 587" fails on the second entry, which is only logged. Each
			// port is tried on its own, so one failed bind does not stop the others.
			for (int i = 0; smtpCredentialsSet && i < ports.length; i++) {
				try {
					iPort = Integer.parseInt(ports[i]);
					SmtpServer stmp = new SmtpServer(iPort, smtpUser,
							smtpPassword, iSmtpMaxConnections);

					// The attribute is stored before start, so contextDestroyed can still find a
					// server whose start threw. It stops the servers stored under indices 0
					// through 3.
					event.getServletContext().setAttribute("smtp-server-" + i,
							stmp);
					stmp.start();
				} catch (Exception e) {
					Logger.getRootLogger().error(
							"SMTP failed to bind port " + ports[i]);
				}
			}
		}

		// load the language setting
		try {

			// Any exception falls back to "en"; a null returned without an exception is kept as
			// null.
			GlobalVars.AppLanguage = ConfigService.GetConfig("language");

		} catch (Exception e) {
			System.out.println("Use default language setting:en");
			GlobalVars.AppLanguage = "en";
		}

		// load the GOOGLE-MAP-KEY setting
		try {

			// A null or blank key is published as the string "null" and a failed lookup as
			// "exception", so the GOOGLE-MAP-KEY attribute is set in every case.
			String key = CommonService.GetGoogleMapKey();
			if (key == null) {
				key = "null";
			} else {
				key = key.trim();
			}

			if (key.equals("")) {
				key = "null";
				System.out.println("***********No Google Map Key************");
			} else {
				System.out.println("Google Map Key loaded");
			}
			event.getServletContext().setAttribute("GOOGLE-MAP-KEY", key);
		} catch (Exception e) {
			event.getServletContext().setAttribute("GOOGLE-MAP-KEY",
					"exception");
			System.out
					.println("Exception when get google map key: "
							+ e.getMessage());
		}

		// save application version
		String appVersion = "1.0.3";
		event.getServletContext().setAttribute("APP-VERSION", appVersion);
		event.getServletContext().setAttribute("JAVA-VERSION",
				System.getProperty("java.version"));
		String tomcatVer = event.getServletContext().getServerInfo();
		// Keeps the text after the first slash of the server info. With no slash, indexOf returns
		// -1 and substring(0) keeps the whole string.
		tomcatVer = tomcatVer.substring(tomcatVer.indexOf("/") + 1);
		event.getServletContext().setAttribute("TOMCAT-VERSION", tomcatVer);

		System.out.println("--------Celltraq System Information--------");
		// Both memory figures are printed in kilobytes (bytes divided by 1024).
		System.out.println("Total Memory: "
				+ Runtime.getRuntime().totalMemory() / 1024);
		System.out.println("Available Memory: "
				+ Runtime.getRuntime().freeMemory() / 1024);
		System.out.println("");
		System.out.println("App: " + appVersion);
		System.out.println("Java: " + System.getProperty("java.version"));
		System.out.println("Server: " + tomcatVer);
		System.out.println("Server Folder: " + System.getProperty("user.dir"));
		System.out.println("App Folder: " + GlobalVars.RootPath);
		System.out.println("--------Celltraq System Information--------");
		System.out.println("");

		// 4. Make folders
		// SMTP folder
		try {
			// mkdirs reports failure by returning false rather than throwing, so a folder that
			// cannot be created goes unnoticed here and surfaces only when it is used.
			new File(GlobalVars.SmtpBufferPath).mkdirs();
		} catch (Exception e) {
		}
		// Quarterly site reports folder
		try {
			// "/quarterly-report" lies inside the web-app root, while "../quarterly-report" further down
			// is a sibling of it. They are two separate folders.
			new File(GlobalVars.RootPath + "/quarterly-report").mkdirs();
		} catch (Exception e) {
		}

		// Data buffer related folders
		try {
			// The done folder is the one the used-data deletion thread is pointed at below.
			new File(GlobalVars.DataBufferPath + "/done").mkdirs();
		} catch (Exception e) {
		}

		try {
			new File(GlobalVars.DataBufferPath + "/error").mkdirs();
		} catch (Exception e) {
		}

		// CTD-SMTP Interface related folders
		try {
			// These done, error and other folders sit under tester-data, the folder the scanner
			// thread watches below.
			new File(GlobalVars.RootPath + "/tester-data/done").mkdirs();
		} catch (Exception e) {
		}

		try {
			new File(GlobalVars.RootPath + "/tester-data/error").mkdirs();
		} catch (Exception e) {
		}

		try {
			new File(GlobalVars.RootPath + "/tester-data/other").mkdirs();
		} catch (Exception e) {
		}

		try {
			new File(GlobalVars.RootPath + "/temp").mkdirs();
		} catch (Exception e) {
		}

		// Quarterly Report folder
		try {
			new File(GlobalVars.RootPath + "../quarterly-report").mkdirs();
		} catch (Exception e) {
		}

		// Create photo folder
		try {
			// Photo folders beside the web-app root are the middle stage of the photo seeding
			// chain below.
			new File(GlobalVars.RootPath + "../Photo/site-photo").mkdirs();
		} catch (Exception e) {
		}
		try {
			new File(GlobalVars.RootPath + "../Photo/plant-photo").mkdirs();
		} catch (Exception e) {
		}
		try {
			new File(GlobalVars.RootPath + "../Photo/string-photo").mkdirs();
		} catch (Exception e) {
		}

		// backup folder
		try {
			new File(GlobalVars.RootPath + "../database").mkdirs();
		} catch (Exception e) {
		}

		// backup configuration file folder
		try {
			new File(GlobalVars.RootPath + "../database/config").mkdirs();
		} catch (Exception e) {
		}

		// backup database folder
		try {
			new File(GlobalVars.RootPath + "../database/backup").mkdirs();
		} catch (Exception e) {
		}

		// site photo backup folder
		try {
			new File(GlobalVars.RootPath + "../database/site-photo").mkdirs();
		} catch (Exception e) {
		}

		// plant photo backup folder
		try {
			new File(GlobalVars.RootPath + "../database/plant-photo").mkdirs();
		} catch (Exception e) {
		}

		// string photo backup folder
		try {
			new File(GlobalVars.RootPath + "../database/string-photo").mkdirs();
		} catch (Exception e) {
		}

		// report folder
		try {
			new File(GlobalVars.RootPath + "../database/report").mkdirs();
		} catch (Exception e) {
		}

		// 4.0 Copy from database folder if not existed

		try {
			// These are the web-app image folders that pages serve photos from.
			new File(GlobalVars.SitePhotoPath).mkdirs();
		} catch (Exception e) {
		}
		try {
			new File(GlobalVars.PlantPhotoPath).mkdirs();
		} catch (Exception e) {
		}
		try {
			new File(GlobalVars.StringPhotoPath).mkdirs();
		} catch (Exception e) {
		}

		// Each photo type is seeded in two stages, from database backup to ../Photo and then from
		// ../Photo into the web-app folder, each stage only when its target is empty. This order
		// lets a fresh deployment receive photos from the backup in a single startup.
		File dir = new File(GlobalVars.RootPath + "../Photo/site-photo");
		File files[] = dir.listFiles();
		if (files.length == 0) {
			// copy from database site photo folder
			copyDir(GlobalVars.RootPath + "../database/site-photo",
					GlobalVars.RootPath + "../Photo/site-photo");
		}

		// CelltraqWebApp
		dir = new File(GlobalVars.SitePhotoPath);
		// Runs after the stage above, so it can copy photos that were just restored into ../Photo.
		files = dir.listFiles();
		if (files.length == 0) {
			// copy from ../Photo/site-photo
			copyDir(GlobalVars.RootPath + "../Photo/site-photo",
					GlobalVars.SitePhotoPath);
		}

		// Same two-stage seeding for plant photos.
		dir = new File(GlobalVars.RootPath + "../Photo/plant-photo");
		files = dir.listFiles();
		if (files.length == 0) {
			// copy from database plant photo folder
			copyDir(GlobalVars.RootPath + "../database/plant-photo",
					GlobalVars.RootPath + "../Photo/plant-photo");
		}

		// CelltraqWebApp
		dir = new File(GlobalVars.PlantPhotoPath);
		files = dir.listFiles();
		if (files.length == 0) {
			// copy from ../Photo/plant-photo
			copyDir(GlobalVars.RootPath + "../Photo/plant-photo",
					GlobalVars.PlantPhotoPath);
		}

		// Same two-stage seeding for string photos.
		dir = new File(GlobalVars.RootPath + "../Photo/string-photo");
		files = dir.listFiles();
		if (files.length == 0) {
			// copy from database string photo folder
			copyDir(GlobalVars.RootPath + "../database/string-photo",
					GlobalVars.RootPath + "../Photo/string-photo");
		}

		// CelltraqWebApp
		dir = new File(GlobalVars.StringPhotoPath);
		files = dir.listFiles();
		if (files.length == 0) {
			// copy from ../Photo/string-photo
			copyDir(GlobalVars.RootPath + "../Photo/string-photo",
					GlobalVars.StringPhotoPath);
		}

		// ../quarterly-report
		dir = new File(GlobalVars.RootPath + "../quarterly-report");
		// Reports follow the same chain, from database/report to ../quarterly-report and then into
		// the web-app folder.
		files = dir.listFiles();
		if (files.length == 0) {
			// copy from ../database/report
			copyDir(GlobalVars.RootPath + "../database/report",
					GlobalVars.RootPath + "../quarterly-report");
		}

		dir = new File(GlobalVars.RootPath + "/quarterly-report");
		files = dir.listFiles();
		// The web-app report folder is filled only when empty. Names that already contain "
		// Quarter_" are copied unchanged; older names are rebuilt from their parts.
		if (files.length == 0) {

			// copy from ../quarterly-report
			dir = new File(GlobalVars.RootPath + "../quarterly-report");
			files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// indexOf > 0 requires the marker to appear after at least one character, that is,
				// after a site name.
				if (files[i].getName().indexOf(" Quarter_") > 0) {
					// no need to change site name (New version)
					try {
						Utility.CopyFile(files[i].getPath(), GlobalVars.RootPath
								+ "/quarterly-report/" + files[i].getName());
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				} else {
					// old version, need to change name, from
					// "2F971678-D4B7-44D8-B064-DE8BCC09AE02 2013-1.pdf" to
					// "Peeper Site_2013-1st Quarter_2f971678-d4b7-44d8-b064-de8bcc09ae02.pdf"
					try {
						// The fixed offsets assume the 36-character id, a space at index 36, the
						// year at 37 to 40, a dash at 41 and the quarter digit at 42. A shorter
						// name or a failed lookup throws, and that file is skipped silently.
						String siteId = files[i].getName().substring(0, 36);
						String siteName = CommonService
								.GetObjectNameById(siteId);
						String oldName = files[i].getName();
						String year = oldName.substring(37, 41);
						String quarter = oldName.substring(42, 43);

						String newName = siteName + '_' + year;
						// A quarter digit other than 1 to 4 adds no suffix, giving for example
						// "Site_2013 Quarter_<id>.pdf".
						if (quarter.equals("1")) {
							newName = newName + "-1st";
						} else if (quarter.equals("2")) {
							newName = newName + "-2nd";
						} else if (quarter.equals("3")) {
							newName = newName + "-3rd";
						} else if (quarter.equals("4")) {
							newName = newName + "-4th";
						}

						// The result has the form "<siteName>_<year>-<nth> Quarter_<siteId>.pdf";
						// the site id keeps the case it had in the old name.
						newName = newName + " Quarter_" + siteId + ".pdf";
						Utility.CopyFile(files[i].getPath(),
								GlobalVars.RootPath + "/quarterly-report/"
										+ newName);

					} catch (Exception e) {
					}
				}
			}
		}

		// CelltraqWebApp config folder
		try {
			new File(GlobalVars.RootPath + "/config").mkdirs();
		} catch (Exception e) {
		}
		// This is the same folder as "/config" above, provided RootPath ends with a separator.
		dir = new File(GlobalVars.RootPath + "config");
		files = dir.listFiles();
		// The config folder is seeded from the database/config backup only when it is empty.
		if (files.length == 0) {
			copyDir(GlobalVars.RootPath + "../database/config",
					GlobalVars.RootPath + "config");
		}

		// 4.1 Start threads and tasks
		try {
			// All thread and scheduler starts share one try block. An exception at any step, such
			// as a non-numeric maintenance hour, skips the remaining starts, but startup goes on
			// to the license check. Each thread is stored under the key that contextDestroyed uses
			// to interrupt it.
			CheckBadBcuThread bcuThread = new CheckBadBcuThread();
			bcuThread.setName("bad-bcu-thread");
			event.getServletContext()
					.setAttribute("bad-bcu-thread", bcuThread);
			bcuThread.start();

			CheckBadSensorThread sensorThread = new CheckBadSensorThread();
			sensorThread.setName("bad-sensor-thread");
			event.getServletContext().setAttribute("bad-sensor-thread",
					sensorThread);
			sensorThread.start();

			DeleteUsedDataFileThread deleteDataThread = new DeleteUsedDataFileThread();
			deleteDataThread.setName("delete-used-data-thread");
			event.getServletContext().setAttribute("delete-used-data-thread",
					deleteDataThread);
			// This folder is set before start so the thread has it from the beginning.
			deleteDataThread.setFolder(GlobalVars.DataBufferPath + "/done");
			deleteDataThread.start();

			DeleteExpiredSmtpLogThread deleteSmtpLogThread = new DeleteExpiredSmtpLogThread();
			deleteSmtpLogThread.setFolder(GlobalVars.SmtpTiPath);
			deleteSmtpLogThread.setName("delete-smtp-log-thread");
			event.getServletContext().setAttribute("delete-smtp-log-thread",
					deleteSmtpLogThread);
			deleteSmtpLogThread.start();

			ScanTesterDataInDirectoryThread ctuDataFilerScannerThread = new ScanTesterDataInDirectoryThread();
			ctuDataFilerScannerThread.setName("ctu-data-file-scanner-thread");
			event.getServletContext().setAttribute(
					"ctu-data-file-scanner-thread", ctuDataFilerScannerThread);
			ctuDataFilerScannerThread.setFolder(GlobalVars.RootPath
					+ "/tester-data");
			ctuDataFilerScannerThread.start();

			CheckHandheldTesterThread testerThread = new CheckHandheldTesterThread();
			testerThread.setName("check-tester-thread");
			event.getServletContext().setAttribute("check-tester-thread",
					testerThread);
			testerThread.start();

			CheckAlarmSnoozeThread checkAlarm = new CheckAlarmSnoozeThread();
			checkAlarm.setName("check-snooze-thread");
			event.getServletContext().setAttribute("check-snooze-thread",
					checkAlarm);
			checkAlarm.start();

			ReminderEmailThread reminderThread = new ReminderEmailThread();
			reminderThread.setName("Reminder Email Thread");
			event.getServletContext().setAttribute("reminder-email-thread",
					reminderThread);
			reminderThread.start();
			int bHour;
			int bMinute;
			int cHour;
			int cMinute;
			// A single lock object is passed to the backup, compression and quarterly report
			// tasks.
			MaintenanceLock lock = new MaintenanceLock();

			// load the maintenance config and schedule the maintenance tasks.
			MaintenanceConfig config = new MaintenanceConfig();
			config.load();
			// parseInt throws on a blank or non-numeric value, which aborts the scheduling that
			// follows.
			bHour = Integer.parseInt(config.getBackupHourOf24());
			bMinute = Integer.parseInt(config.getBackupMinute());
			cHour = Integer.parseInt(config.getCompressionHourOf24());
			cMinute = Integer.parseInt(config.getCompressionMinute());

			// The current time is the start point given to both DateIterators.
			Calendar nextDate = Calendar.getInstance();

			// An interval of "0" disables the backup schedule. An empty last-backup value marks
			// the first run, which is passed on to DateIterator.
			if (!config.getBackupInterval().equals("0")) {
				Boolean isFirstTime = false;
				if (config.getLastBackup().equals("")
						&& !config.getBackupInterval().equals("0")) {
					isFirstTime = true;
				}
				Scheduler backupScheduler = new Scheduler();
				// Stored before scheduling so contextDestroyed can cancel it.
				event.getServletContext().setAttribute("backup-thread",
						backupScheduler);
				backupScheduler
						.schedule(new MaintenanceBackupTask(lock),
								new DateIterator(bHour, bMinute, 0, nextDate
										.getTime(), Integer.parseInt(config
										.getBackupInterval()), isFirstTime));

				// current() reports the next run time that the scheduler computed.
				System.out
						.println("Backup task scheduled, Next: "
								+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
										.format(backupScheduler.current()));
			}

			// Same rules as the backup schedule, using the compression interval, time and last
			// run.
			if (!config.getCompressionInterval().equals("0")) {
				Boolean isFirstTime = false;
				if (config.getLastCompression().equals("")
						&& !config.getCompressionInterval().equals("0")) {
					isFirstTime = true;
				}
				Scheduler compressionScheduler = new Scheduler();
				event.getServletContext().setAttribute("compression-thread",
						compressionScheduler);
				compressionScheduler.schedule(
						new MaintenanceCompressionTask(lock), new DateIterator(
								cHour, cMinute, 0, nextDate.getTime(),
								Integer.parseInt(config.getCompressionInterval()),
								isFirstTime));
				System.out
						.println("Compression task scheduled, Next: "
								+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
										.format(compressionScheduler.current()));
			}

			// Quarterly Site Report

			Scheduler quarterlyReportScheduler = new Scheduler();
			// The quarterly report is scheduled no matter what the maintenance config says.
			event.getServletContext().setAttribute("quarterly-report-thread",
					quarterlyReportScheduler);
			quarterlyReportScheduler.schedule(new QuarterlyReportTask(lock),
					new QuarterIterator());

			System.out
					.println("Quarterly site report task scheduled, Next: "
							+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
									.format(quarterlyReportScheduler.current()));

		} catch (Exception ee) {
			ee.printStackTrace();
		}

		// 5. Init the active user number.
		event.getServletContext().setAttribute("MAX-NUMBER-OF-ACTIVE-USERS",
				"0");

		// Read the current user license
		try {
			// The database copy of the license is read first so it can be used to recreate a
			// missing license file.
			String oldLicense = CommonService.GetLicense();

			System.out.println("Checking license...");

			File licenseFile = new File(GlobalVars.RootPath
					+ "/config/license.dat");
			// If the file is missing and the database license is blank, startup ends here.
			// Otherwise the file is recreated from the database value and then read back below.
			if (!licenseFile.exists()) {
				if (oldLicense.trim().equals("")) {
					// no valid license
					System.out.println("These is no valid license");
					return;
				} else {
					// Use the old license info and create new file.
					licenseFile.createNewFile();
					CommonService.UpdateLicense(licenseFile, oldLicense);
				}
			}
			String license = CommonService.GetLicense(licenseFile);
			ArrayList realMac = NetworkInfo.getMacAddress();
			// An empty license file also ends startup before the user counter, Quartz and uploads
			// are set up.
			if (license.equals("")) {
				// no valid license
				System.out.println("These is no valid license");
				return;
			} else {
				// The decrypted text is split on backticks, so "<mac>`5" gives the MAC field and a
				// user limit of "5". Text with fewer than two fields throws, which is caught below
				// and ends startup.
				license = DesEncrypter.decrypt(license);
				String[] licenseInfo = license.split("`");
				String mac = licenseInfo[0];
				String number = licenseInfo[1];

				// 00-00-00-00-00-00 : the system has a single user license key
				if (mac.equals("00-00-00-00-00-00")) {
					System.out.println("A single user license was found.");
					event.getServletContext().setAttribute(
							"MAX-NUMBER-OF-ACTIVE-USERS", "1");
				} else if (realMac.contains(mac)) {
					System.out.println("A valid license was found, MAC=" + mac
							+ " Users=" + number);
					event.getServletContext().setAttribute(
							"MAX-NUMBER-OF-ACTIVE-USERS", number);
				} else {
					System.out
							.println("MAC in license and real MAC does not match, License MAC="
									+ mac + " Real MAC=" + realMac.toString());
					// A mismatch allows zero users but still lets startup continue.
					event.getServletContext().setAttribute(
							"MAX-NUMBER-OF-ACTIVE-USERS", "0");
				}
			}
		} catch (Exception e1) {
			System.out.println("There is an exception while loading license");
			e1.printStackTrace();
			// Returning here skips the active-user counter, Quartz and the upload task.
			return;
		}

		// Reached only once a license has been read and checked, including the mismatch case.
		// sessionDestroyed decrements only when this attribute exists.
		event.getServletContext()
				.setAttribute("NUMBER-OF-ACTIVE-USERS", "0");

		// 6. Start quartz
		initQuartz();

		// 7. Submit the uploading data task
		UploadingDataThreadTask uploadingTask = new UploadingDataThreadTask();
		uploadingTask.setFolder(GlobalVars.DataBufferPath);
		// The delay is 60000 ms, one minute.
		uploadingTask.setDelay(1000 * 60);
		// The executor is a static single-thread pool; contextDestroyed calls shutdownNow on it.
		UploadingDataThreadTask.singleThreadExecutor.execute(uploadingTask);

		System.out.println("Celltraq started successfully.");

	}

	/**
	 * Everything runs in one try block, so an exception from any stop skips all the stops after
	 * it.
	 */
	public void contextDestroyed(ServletContextEvent event) {
		try {
			SmtpServer smtpServer = (SmtpServer) event.getServletContext()
					.getAttribute("smtp-server-0");
			if (smtpServer != null) {
				smtpServer.stop();
			}

			smtpServer = (SmtpServer) event.getServletContext().getAttribute(
					"smtp-server-1");
			if (smtpServer != null) {
				smtpServer.stop();
			}

			smtpServer = (SmtpServer) event.getServletContext().getAttribute(
					"smtp-server-2");
			if (smtpServer != null) {
				smtpServer.stop();
			}

			smtpServer = (SmtpServer) event.getServletContext().getAttribute(
					"smtp-server-3");
			if (smtpServer != null) {
				smtpServer.stop();
			}

			CheckBadBcuThread theThread = (CheckBadBcuThread) event
					.getServletContext().getAttribute("bad-bcu-thread");
			if (theThread != null) {
				theThread.interrupt();
			}

			CheckBadSensorThread sensorThread = (CheckBadSensorThread) event
					.getServletContext().getAttribute("bad-sensor-thread");
			if (sensorThread != null) {
				sensorThread.interrupt();
			}

			DeleteUsedDataFileThread dataDeleteThread = (DeleteUsedDataFileThread) event
					.getServletContext().getAttribute("delete-used-data-thread");
			if (dataDeleteThread != null) {
				dataDeleteThread.interrupt();
			}

			DeleteExpiredSmtpLogThread deleteSmtpLogThread = (DeleteExpiredSmtpLogThread) event
					.getServletContext().getAttribute("delete-smtp-log-thread");
			if (deleteSmtpLogThread != null) {
				deleteSmtpLogThread.interrupt();
			}

			ScanTesterDataInDirectoryThread ctuDataFilerScannerThread = (ScanTesterDataInDirectoryThread) event
					.getServletContext().getAttribute(
							"ctu-data-file-scanner-thread");
			if (ctuDataFilerScannerThread != null) {
				ctuDataFilerScannerThread.interrupt();
			}

			CheckHandheldTesterThread testerThread = (CheckHandheldTesterThread) event
					.getServletContext().getAttribute("check-tester-thread");
			if (testerThread != null) {
				testerThread.interrupt();
			}

			CheckAlarmSnoozeThread checkAlarm = (CheckAlarmSnoozeThread) event
					.getServletContext().getAttribute("check-snooze-thread");
			if (checkAlarm != null) {
				checkAlarm.interrupt();
			}

			ReminderEmailThread reminderThread = (ReminderEmailThread) event
					.getServletContext().getAttribute("reminder-email-thread");
			if (reminderThread != null) {
				reminderThread.interrupt();
			}

			Scheduler backupScheduler = (Scheduler) event.getServletContext()
					.getAttribute("backup-thread");
			if (backupScheduler != null) {
				// Cancelling stops further scheduled runs of the backup task.
				backupScheduler.cancel();
				System.out.println("Backup task stopped.");
			}

			Scheduler compressionScheduler = (Scheduler) event
					.getServletContext().getAttribute("compression-thread");
			if (compressionScheduler != null) {
				compressionScheduler.cancel();
				System.out.println("Compression task stopped.");
			}

			Scheduler quarterlyReportScheduler = (Scheduler) event
					.getServletContext().getAttribute(
							"quarterly-report-thread");
			if (quarterlyReportScheduler != null) {
				quarterlyReportScheduler.cancel();
				System.out.println("Quarterly report task stopped.");
			}

			// shutdownNow interrupts a running upload task and drops any that are queued.
			UploadingDataThreadTask.singleThreadExecutor.shutdownNow();

			if (quartzScheduler != null) {
				quartzScheduler.shutdown();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Copies only the top-level entries of srcDir to desDir + "/" + name. Callers use it only
	 * after finding the destination empty, so nothing existing there is overwritten by this path.
	 * Only RuntimeExceptions are caught per file.
	 */
	private void copyDir(String srcDir, String desDir) {
		File dir = new File(srcDir);
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			System.out.println("Copying file: " + file.getPath());
			try {
				Utility.CopyFile(file.getPath(), desDir + "/" + file.getName());
			} catch (RuntimeException e) {
				// A file that cannot be copied is skipped, and startup goes on.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sessionCreated(HttpSessionEvent se) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {

		if (se.getSession().getServletContext()
				.getAttribute("NUMBER-OF-ACTIVE-USERS") != null) {
			// The counter is stored as a string and parsed back. A value of "3" becomes "2" when a
			// non-administrator session ends.
			int numberOfActiveUser = Integer.parseInt(se.getSession()
					.getServletContext()
					.getAttribute("NUMBER-OF-ACTIVE-USERS").toString());
			// exclude administrator
			if (se.getSession().getAttribute("LOGIN-USER-ADMINISTRATOR") != null)
				if (((String) se.getSession().getAttribute(
						"LOGIN-USER-ADMINISTRATOR"))
						.equalsIgnoreCase("false")) {
					numberOfActiveUser--;
				}

			// The clamp keeps the count from going negative, so "0" stays "0" instead of becoming
			// "-1".
			if (numberOfActiveUser < 0) {
				numberOfActiveUser = 0;
			}

			// save to context
			se.getSession()
					.getServletContext()
					.setAttribute("NUMBER-OF-ACTIVE-USERS",
							Integer.toString(numberOfActiveUser));
		}

	}

	private void initQuartz() {
		try {
			// With no arguments the factory uses its default configuration, read from
			// quartz.properties when one is present.
			StdSchedulerFactory schedulerFactory = new StdSchedulerFactory();
			org.quartz.Scheduler scheduler = schedulerFactory.getScheduler();
			// The field is set before start, so contextDestroyed can still shut the scheduler down
			// if start throws.
			quartzScheduler = scheduler;
			scheduler.start();
			System.out.println("Quartz init successfully");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
