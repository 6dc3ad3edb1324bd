/*
 * Processes one inbound email body on its own thread. It hands the raw text to SmtpUtility and
 * parses it as XML, then archives measurement, configuration and discharge messages to timestamped
 * files under the log folders. It picks target server URLs for the sender's MAC address from a
 * static cache that all processor instances share, reloaded from the database on a miss. The first
 * recognised command element goes to the matching handler once per URL, and the content is cleared
 * when run finishes, whatever the outcome.
 */
package com.jalmera.esp.smtp.handler;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.smtp.SmtpUtility;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Asynchronously process email from SMTP transport service
 * 
 */
public class EmailProcessor implements Runnable {
	/**
	 * Static, so every processor shares it; reads and reloads happen while holding the map's own
	 * lock. Keys are compared with the trimmed mac-address text from the email's source element.
	 */
	private static HashMap<String, String> mac2Url = new HashMap<String, String>(); // cache mac -> url mapping
	private Logger logger = Logger.getLogger("SMTP_TI"); //$NON-NLS-1$
	private String emailContent;
	/**
	 * The MAC with colons replaced by dashes, used in archive file names and passed to the
	 * configuration handler.
	 */
	private String mac;

	public EmailProcessor(String emailContent) {
		this.emailContent = emailContent;
	}

	/**
	 * Throws unless the canonical path lies strictly inside the folder under
	 * GlobalVars.SmtpTiPath, so a MAC containing path segments cannot steer the write elsewhere.
	 * Appending the separator keeps a sibling such as Measurement2 from passing the prefix test
	 * for Measurement.
	 */
	private static void checkInLogFolder(File file, String folder) throws IOException {
		String base = new File(GlobalVars.SmtpTiPath + folder).getCanonicalPath();
		if (!file.getCanonicalPath().startsWith(base + File.separator)) {
			throw new IOException("Log file outside of " + folder + ": " + file.getPath());
		}
	}

	/**
	 * Load failures are logged and swallowed, and the map keeps whatever entries it already had.
	 * Callers hold the map's lock.
	 */
	private void loadMac2UrlConfig() {
		try {
			// load mac url list from db
			CommonService.BuildMacUrlList(mac2Url);
		} catch (Exception e) {
			logger.error("Error loading mac list from database");
		}
	}

	@Override
	public void run() {
		try {
			// The raw email is handed to sendMessage before parsing, so this happens even for
			// content that later fails to parse.
			SmtpUtility.sendMessage(emailContent);

			if (emailContent.indexOf("<?xml") < 0) { // find first xml tag //$NON-NLS-1$
				emailContent = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>" + emailContent; //$NON-NLS-1$
			}
			Element root = null;
			SAXBuilder saxBuilder = new SAXBuilder();
			// do not resolve external entities from incoming mail
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try {
				Reader reader = new StringReader(emailContent);
				Document requestXml = saxBuilder.build(reader);
				root = requestXml.getRootElement();
			} catch (Exception e) {
				// A parse failure is logged with the full content, reported through sendMessage,
				// and ends the run before any archiving or handler.
				logger.error("MALFORMATTED_XML");
				logger.error(emailContent);
				SmtpUtility.sendMessage("MALFORMATTED_XML");
				return;
			}

			String dateTime = root.getChildText("date-time");
			String timeZone = root.getChildText("time-zone");

			Element createConfigNode = root.getChild("create-configuration");

			Element sourceNode = root.getChild("source");
			root.getChild("create-source");
			root.getChild("custom");

			// Process Data nodes
			Element measurementDataNode = root.getChild("measurement-data");
			root.getChild("discharge-event");
			Element dischargeDataNode = root.getChild("discharge-data");

			// Process Configuration changes
			Element configurationNode = root.getChild("configuration");

			Element hardwareAlarmNode = root.getChild("hardware-alarm");

			Element externalAlarmNode = root.getChild("external-alarm");

			// get mac
			this.mac = sourceNode.getChildText("mac-address").replace(":", "-");

			// The stamp has one-second resolution, so emails archived within the same second share
			// a base name and get a numeric suffix below.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

			if (measurementDataNode != null) {
				// write email to file
				try {
					// The counter goes after the MAC until a free name is found, e.g.
					// <stamp>@<mac>.txt, then <stamp>@<mac>1.txt, then <stamp>@<mac>2.txt.
					int i = 0;
					Date now = new Date();
					File createConfigFetchFile = new File(GlobalVars.SmtpTiPath + "/log/Measurement/" + fmt.format(now)
							+ "@" + this.mac + ".txt");
					while (createConfigFetchFile.exists()) {
						i++;
						createConfigFetchFile = new File(GlobalVars.SmtpTiPath + "/log/Measurement/" + fmt.format(now)
								+ "@" + this.mac + i + ".txt");
					}
					// Checked after the name is chosen and before writing; a failure here or in
					// the write is only logged at debug level, and processing continues.
					checkInLogFolder(createConfigFetchFile, "/log/Measurement");
					Utility.WriteFile(createConfigFetchFile, emailContent);
				} catch (Exception e) {
					logger.debug("Failed to log measurement email.");
				}
			}

			// Configuration and discharge emails are archived the same way in their own folders.
			// An email carrying several of these elements is archived once per matching folder.
			if (configurationNode != null) {
				// write email to file
				try {
					int i = 0;
					Date now = new Date();
					File dischargeDataFetchFile = new File(GlobalVars.SmtpTiPath + "/log/Configuration/"
							+ fmt.format(now) + "@" + this.mac + ".txt");
					while (dischargeDataFetchFile.exists()) {
						i++;
						dischargeDataFetchFile = new File(GlobalVars.SmtpTiPath + "/log/Configuration/"
								+ fmt.format(now) + "@" + this.mac + i + ".txt");
					}
					checkInLogFolder(dischargeDataFetchFile, "/log/Configuration");
					Utility.WriteFile(dischargeDataFetchFile, emailContent);
				} catch (Exception e) {
					logger.debug("Failed to log discharge email.");
				}
			}

			if (dischargeDataNode != null) {
				// write email to file
				try {
					int i = 0;
					Date now = new Date();
					File dischargeDataFetchFile = new File(GlobalVars.SmtpTiPath + "/log/Discharge/" + fmt.format(now)
							+ "@" + this.mac + ".txt");
					while (dischargeDataFetchFile.exists()) {
						i++;
						dischargeDataFetchFile = new File(GlobalVars.SmtpTiPath + "/log/Discharge/" + fmt.format(now)
								+ "@" + this.mac + i + ".txt");
					}
					checkInLogFolder(dischargeDataFetchFile, "/log/Discharge");
					Utility.WriteFile(dischargeDataFetchFile, emailContent);
				} catch (Exception e) {
					logger.debug("Failed to log discharge email.");
				}
			}

			// The cache key keeps the colons, unlike the dashed form stored in this.mac.
			String macAddress = root.getChild("source").getChildTextTrim("mac-address");

			String url = "";
			// When this global flag equals true (ignoring case), the URL comes from the per-MAC
			// cache with GlobalVars.SmtpServerUrl as fallback. Otherwise the configured server URL
			// is used directly.
			if (GlobalVars.IsCelltraqNet.equalsIgnoreCase("true")) {
				synchronized (mac2Url) { // shared by the processor threads
					url = mac2Url.get(macAddress);
					// A miss or blank entry triggers a full reload inside the lock, so concurrent
					// processors wait instead of reloading together. A MAC still unknown
					// afterwards causes a reload on every email from it.
					if (url == null || url.trim().equals("")) { // not found
						// reload mac-url mapping, incase it is created recently
						loadMac2UrlConfig();
						url = mac2Url.get(macAddress);
					}
				}
				if (url == null || url.trim().equals("")) {
					// try with default
					url = GlobalVars.SmtpServerUrl;
				}
			} else {
				url = GlobalVars.SmtpServerUrl;
			}
			// Last resort when neither the cache nor the configuration gives a URL: a fixed local
			// address is used and a warning is logged.
			if (url == null || url.trim().equals("")) {
				logger.warn("SMTP-Server-url is not set, use defult: " + "http://localhost:8788/celltraq/ti.do");
				url = "http://localhost:8788/celltraq/ti.do";
			}

			// Several servers may be listed separated by semicolons. Blank entries are skipped
			// below and each remaining URL gets its own handler, e.g. "a;;b" yields handlers for a
			// and b.
			String[] urls = url.split(";");

			BaseCmdHandler commandHanlder = null;

			// Only the first present element in this order is dispatched: create-configuration,
			// measurement-data, discharge-data, configuration, hardware-alarm, external-alarm.
			if (createConfigNode != null) {
				for (int i = 0; i < urls.length; i++) {
					if (urls[i].trim().equals("")) {
						continue;
					}
					// A fresh handler is made per URL. This branch sets no date-time or time zone,
					// unlike the others.
					commandHanlder = new CreateConfigCmdHandler();
					commandHanlder.setServerUrl(urls[i]);
					commandHanlder.executeHandler(createConfigNode);
				}
			} else if (measurementDataNode != null) {
				for (int i = 0; i < urls.length; i++) {
					if (urls[i].trim().equals("")) {
						continue;
					}
					commandHanlder = new MeasurementCmdHandler();
					commandHanlder.setServerUrl(urls[i]);
					commandHanlder.setDateTime(dateTime);
					commandHanlder.setTimeZone(timeZone);
					commandHanlder.executeHandler(measurementDataNode);
				}
			} else if (dischargeDataNode != null) {
				for (int i = 0; i < urls.length; i++) {
					if (urls[i].trim().equals("")) {
						continue;
					}
					commandHanlder = new DischargeDataCmdHandler();
					commandHanlder.setServerUrl(urls[i]);
					commandHanlder.setDateTime(dateTime);
					commandHanlder.setTimeZone(timeZone);
					commandHanlder.executeHandler(dischargeDataNode);
				}
			} else if (configurationNode != null) {
				for (int i = 0; i < urls.length; i++) {
					if (urls[i].trim().equals("")) {
						continue;
					}
					// Only the configuration handler receives the dashed MAC.
					commandHanlder = new ConfigCmdHandler(this.mac);
					commandHanlder.setServerUrl(urls[i]);
					commandHanlder.setDateTime(dateTime);
					commandHanlder.setTimeZone(timeZone);
					commandHanlder.executeHandler(configurationNode);
				}
			} else if (hardwareAlarmNode != null) {
				// The email's root date-time is appended once, before the URL loop, so the
				// serialized alarm element sent by the handler carries it.
				hardwareAlarmNode.getChildren().add(new Element("date-time").setText(dateTime));
				for (int i = 0; i < urls.length; i++) {
					if (urls[i].trim().equals("")) {
						continue;
					}
					commandHanlder = new HardwareAlarmCmdHandler();
					commandHanlder.setServerUrl(urls[i]);
					commandHanlder.setDateTime(dateTime);
					commandHanlder.setTimeZone(timeZone);
					commandHanlder.executeHandler(hardwareAlarmNode);
				}
			} else if (externalAlarmNode != null) {
				externalAlarmNode.getChildren().add(new Element("date-time").setText(dateTime));
				for (int i = 0; i < urls.length; i++) {
					if (urls[i].trim().equals("")) {
						continue;
					}
					commandHanlder = new ExternalAlarmCmdHandler();
					commandHanlder.setServerUrl(urls[i]);
					commandHanlder.setDateTime(dateTime);
					commandHanlder.setTimeZone(timeZone);
					commandHanlder.executeHandler(externalAlarmNode);
				}
			}
		} catch (Exception e) {
			// Any other failure, including a missing source element, is logged with the content
			// and ends this run.
			this.logger.error("Email Processor Exception: " + e.getMessage());
			logger.debug(this.emailContent);
		} finally {
			// Runs on every exit path, including the early return after a parse failure.
			this.emailContent = "";
		}
	}
}
