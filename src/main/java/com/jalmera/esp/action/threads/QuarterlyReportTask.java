/*
 * Builds a PDF report for each site covering the quarter before the current one, then queues
 * emails listing the sites whose reports succeeded. run sets the maintenance lock flag "quarterly"
 * on entry and resets it in finally. For each site it loads the site's details, fills the
 * parameter map that SiteQuarterlyReport is built from, and writes the PDF through iText with
 * QuarterlyReportPageEvents given the report date. Each successful report is copied to a second
 * directory and added to a mail batch, and every batch of up to five sites goes to the outgoing
 * email executor as a SendQuarterlyReportMailThread.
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

public class QuarterlyReportTask extends SchedulerTask {
	
	private MaintenanceLock lock = null;

	public QuarterlyReportTask (MaintenanceLock l) {
		
		lock = l;
	}
	
	public void run() {
		
        try {
        	lock.setFlag("quarterly");
            Calendar currentCal = Calendar.getInstance();
            System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": Quarterly site report thread started working...");
            int year = currentCal.get(Calendar.YEAR);
        	int quarter = Utility.GetQuarter(currentCal);
        	// report on the previous quarter
        	if (quarter == 1) {
        		quarter = 4;
        		year--;
        	}
        	else {
        		quarter--;
        	}
        	Utility.GetQuarterStartDate(year, quarter);
    		Utility.GetQuarterEndDate(year, quarter);
    		
    		// One map serves every site; it is cleared and refilled on each iteration so no key
    		// from the previous site carries over.
    		HashMap params = new HashMap();

    		ArrayList sitelist = new ArrayList();
    		ArrayList mailSiteList = new ArrayList();
    		CommonService.GetAllSites(sitelist, "");
    		Iterator i = sitelist.iterator();
    		// Counts successful reports in the current mail batch only, and drops back to zero
    		// each time a batch is queued.
    		int counter = 0;
    		while (i.hasNext()) {
    			SiteBean site = (SiteBean) i.next();
    			System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": Started generating quarterly report of site " + site.getSiteName());
    			site.DetailSiteInfo(site.getSiteID(), "en");
       			String reportDate = GlobalVars.GetProperty("report.report-date", "en") + ": ";
       			SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd");
       			// GetQuarterEndDate must return yyyy-MM-dd text; a ParseException here jumps to
       			// the outer catch, ending the run with the remaining sites and the pending batch
       			// skipped.
       			Date tmpDate = sdf_input.parse(Utility.GetQuarterEndDate(year, quarter));
       			reportDate += new SimpleDateFormat("MM/dd/yyyy").format(tmpDate);
    			
    			// Default temperature is in Celsius
    			params.clear();
    			params.put("year", Integer.toString(year));
    			params.put("quarter", Integer.toString(quarter));
    			params.put("site", site);
    			params.put("temp-scale","Celsius");
    			params.put("language","en");
    			params.put("report-date", new SimpleDateFormat("MM/dd/yyyy").format(tmpDate));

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
				// Slashes in the site name become spaces so they are not taken as directory
				// separators; site "A/B" with ID 17 in quarter 2 is written as "A B_<year>-2nd
				// Quarter_17.pdf".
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
    			// If five sites A to E all succeed, their batch is queued right after E; a final
    			// batch of fewer than five is queued by the else branch once the iterator is
    			// exhausted, even when the last site itself failed.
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
                    // A new list instead of clear(), because the queued mail thread still reaches
                    // the old list through its parameter map and may run later.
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
            System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " Site Quarterly Error: " + e.getMessage());
        }
        finally {
        	// Inside finally so the flag is reset even when an exception ends the run early.
        	lock.ResetFlag();
        }
	}
}
