/*
 * Runs the quarterly report-and-mail pass for the current quarter and for a chosen set of sites. A
 * caller may set testSiteId or testSiteName before run: the ID wins, a name is resolved to an ID
 * through CommonService, and with neither set every site is processed. Each site gets a PDF
 * written through iText; on success it is copied to a directory one level above RootPath and added
 * to a mail batch of at most five, queued on the outgoing email executor. The maintenance lock
 * flag "quarterly" is set on entry and reset in finally.
 */
package com.jalmera.esp.action.threads;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;
import com.jalmera.esp.action.MaintenanceLock;
import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendQuarterlyReportMailThread;
import com.jalmera.esp.action.report.QuarterlyReportPageEvents;
import com.jalmera.esp.action.report.SiteQuarterlyReport;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.common.schedule.SchedulerTask;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.site.SiteBean;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class QuarterlyReportTaskTest extends SchedulerTask {
	
	/**
	 * Optional filters read once by run, so they must be set before it starts; when both are set,
	 * testSiteName is ignored.
	 */
	private String testSiteName = null;
	private String testSiteId = null;
	private MaintenanceLock lock = null;
	
	public String getTestSiteName() {
		return testSiteName;
	}

	public void setTestSiteName(String testSiteName) {
		this.testSiteName = testSiteName;
	}

	public String getTestSiteId() {
		return testSiteId;
	}

	public void setTestSiteId(String testSiteId) {
		this.testSiteId = testSiteId;
	}

	public QuarterlyReportTaskTest (MaintenanceLock l) {
		lock = l;
	}
	
	public void run() {
		
        try {
        	lock.setFlag("quarterly");
            Calendar currentCal = Calendar.getInstance();
            System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": Quarterly site report thread started working...");
            int year = currentCal.get(Calendar.YEAR);
        	// The quarter is not moved back, so the report covers the quarter that contains the
        	// current date.
        	int quarter = Utility.GetQuarter(currentCal);
        	Utility.GetQuarterStartDate(year, quarter);
    		Utility.GetQuarterEndDate(year, quarter);
    		
    		HashMap params = new HashMap();
    		ArrayList sitelist = new ArrayList();
    		ArrayList mailSiteList = new ArrayList();
    		// On this path DetailSiteInfo loads the bean here, and the loop loads it again using
    		// the bean's own ID.
    		if ( testSiteId != null ) {
				SiteBean site = new SiteBean();
				site.DetailSiteInfo(testSiteId, "en");
    			sitelist.add(site);
    		}
    		else if ( testSiteName != null ) {
				SiteBean site = new SiteBean();
				site.setSiteName(testSiteName);
				site.setSiteID(CommonService.GetObjectIdByName(testSiteName));
				// An empty ID from the name lookup leaves the list empty, so the loop writes no
				// report and queues no mail.
				if ( !site.getSiteID().equals("") ) {
					sitelist.add(site);
				}
    		}
    		else {
    			CommonService.GetAllSites(sitelist, "");
    		}
    		Iterator i = sitelist.iterator();
    		int counter = 0;
    		while (i.hasNext()) {
    			SiteBean site = (SiteBean) i.next();
    			System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": Started generating quarterly report of site " + site.getSiteName());
    			site.DetailSiteInfo(site.getSiteID(), "en");
       			String reportDate = GlobalVars.GetProperty("report.report-date", "en") + ": ";
       			SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd");
       			// The end date must come back as yyyy-MM-dd text, or the parse fails and the outer
       			// catch stops the run.
       			Date tmpDate = sdf_input.parse(Utility.GetQuarterEndDate(year, quarter));
       			reportDate += new SimpleDateFormat("MM/dd/yyyy").format(tmpDate);
    			
    			// Default temperature is in Celsius
    			params.clear();
    			params.put("year", Integer.toString(year));
    			params.put("quarter", Integer.toString(quarter));
    			params.put("site", site);
    			params.put("temp-scale","C");
    			params.put("language","en");
    			params.put("report-date", new SimpleDateFormat("MM/dd/yyyy").format(tmpDate));

       			// Ordinal used only in the file names; quarter 3 gives "3rd".
       			String quarterString = "";
       			if ( quarter == 1 ) {
       				quarterString = "1st";
       			}
       			else if ( quarter == 2 ) {
       				quarterString = "2nd";
       			}
       			else if ( quarter == 3 ) {
       				quarterString = "3rd";
       			}
       			else if ( quarter == 4 ) {
       				quarterString = "4th";
       			}

       			SiteQuarterlyReport siteReport = new SiteQuarterlyReport(params);
    			Document report = new Document();
				// Slashes in the site name become spaces so they do not act as path separators;
				// site "A/B" with ID 17 in quarter 3 gives "A B_<year>-3rd Quarter_17.pdf".
				String pdfFileName = GlobalVars.RootPath + "quarterly-report/" + site.getSiteName().replace("/", " ") + "_" + Integer.toString(year) + "-" + quarterString + " Quarter_" + site.getSiteID() + ".pdf";
				PdfWriter writer = PdfWriter.getInstance(report, new FileOutputStream(pdfFileName));				
	            writer.setPageEvent(new QuarterlyReportPageEvents(reportDate));
	            report.open();
    			if (siteReport.GenerateReport(report)) {
    				counter++;
    				Utility.CopyFile(pdfFileName, GlobalVars.RootPath + "../quarterly-report/" + site.getSiteName().replace("/", " ") + "_" + Integer.toString(year) + "-" + quarterString + " Quarter_" + site.getSiteID() + ".pdf");
    				mailSiteList.add(site);
    				System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": Finished generating quarterly report of site " + site.getSiteName());
    			}
    			else {
    				System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": Failed to generate quarterly report of site " + site.getSiteName());
    			}
    			// A full batch of five is queued at once; a smaller last batch is queued by the
    			// else branch when no site is left, even if that last site failed.
    			if (counter == 5) {
    				// send out emails
                	HashMap para = new HashMap();
    				para.put("site-list", mailSiteList);
    				para.put("language", "en");
    				para.put("year", Integer.toString(year));
    				para.put("quarter", Integer.toString(quarter));
    				SendQuarterlyReportMailThread mail = new SendQuarterlyReportMailThread(para);
                    MailBase.outgoingEmailExecutor.execute(mail);
                    counter = 0;
                    // Replaced rather than cleared, because the queued mail thread keeps a
                    // reference to the old list and may still be waiting on the executor.
                    mailSiteList = new ArrayList();
    			}
    			else if (!i.hasNext() && counter > 0) {
       				// send out quarterly report emails for the last run
    				HashMap para = new HashMap();
    				para.put("site-list", mailSiteList);
    				para.put("language", "en");
    				para.put("year", Integer.toString(year));
    				para.put("quarter", Integer.toString(quarter));
    				SendQuarterlyReportMailThread mail = new SendQuarterlyReportMailThread(para);
                	MailBase.outgoingEmailExecutor.execute(mail);
                    counter = 0;
                    mailSiteList = new ArrayList();
    			}
    		}    		

            System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": Quarterly site report thread finished working...");        		
        }
        catch (Exception e) {
            // Any exception ends the whole run here, so sites after the failing one get no report
            // and an unsent batch is dropped.
            System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " Quarterly Report Thread: " + e.getMessage());
        }
        finally {
        	// Reset in finally so the flag is cleared on both normal and failed exits.
        	lock.ResetFlag();
        }
	}
}
