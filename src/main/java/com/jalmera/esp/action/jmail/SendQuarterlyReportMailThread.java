/*
 * Sends a quarterly report mail for each site in the caller's parameter map and records a sent or
 * failed event per site. It runs on its own thread. Before each send, the same map is overwritten
 * with the current site and its data source and then passed to SendQuarterlyReportMail.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.jalmera.esp.common.Constant;

public class SendQuarterlyReportMailThread implements Runnable {
	private HashMap parameters = null;
	private String year = "";
	private String quarter = "";

	
	public SendQuarterlyReportMailThread(HashMap parameters) {
		super();
		this.parameters = parameters;
		this.year = (String) parameters.get("year");
		// The quarter must be a numeric string, because each event text parses it with
		// Integer.parseInt.
		this.quarter = (String) parameters.get("quarter");
	}

	public void run() {
		try {
			// If the map has no site-list entry, a NullPointerException is thrown below and
			// caught, so no site is mailed.
			ArrayList siteList = (ArrayList) parameters.get("site-list");
			Iterator iSite = siteList.iterator();
			while (iSite.hasNext()) {
				SiteBean site = (SiteBean) iSite.next();
				// The map is the caller's own, so these entries overwrite the previous site's
				// values, and the caller sees them afterwards.
				parameters.put("site", site);
				parameters.put("data-source", SiteService.GetSiteDataSource(site.getSiteID()));
				SendQuarterlyReportMail mail = new SendQuarterlyReportMail(parameters);				
				if(mail.Send()){
					System.out.println(Utility.NowWithColon() + "Quarterly report of site " + site.getSiteName() + " has been sent.");
					// A null or non-numeric quarter throws only after the mail went out, which skips
					// this event and all remaining sites.
					EventBean.InsertEvent(Constant.EVENT_TYPE_QUARTERLY_REPORT_SENT, site.getSiteID(), 0,  "00000000-0000-0000-0000-000000000000", "Quarterly report emailed for " + Utility.GetSequencialNumber(Integer.parseInt(quarter)) + " Quarter " + year);
				}
				else{
					EventBean.InsertEvent(Constant.EVENT_TYPE_QUARTERLY_REPORT_SENT, site.getSiteID(), 0,  "00000000-0000-0000-0000-000000000000", "Failed to email quarterly report emailed for " + Utility.GetSequencialNumber(Integer.parseInt(quarter)) + " Quarter " + year);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
