/*
 * Quartz job that emails a site state report for each alarm site. It lists the alarm sites and
 * looks up each site's report users. It then hands the site and its users to a SiteStateMail,
 * which builds and sends the message. Sites with no report users are skipped, and an error on one
 * site is logged without stopping the remaining sites.
 */
package com.jalmera.esp.action.jmail.site;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.job.CommonJob;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.user.UserBean;

import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class SendSiteStateJob extends  CommonJob {
	public  Logger loger = Logger.getLogger(CommonJob.class);
	
	/**
	* Send the site state report mail to the report users of every alarm site
	***/
	public void sendSiteReport(String language){
	   System.out.println("Trying to send report");
	   SiteBean siteBean = new SiteBean();
	   try{
		  List<SiteBean>  alarmSiteList=siteBean.listAlarmSites();
		  System.out.println("Alarm Site List: "+alarmSiteList);
		  if(alarmSiteList!=null&&alarmSiteList.size()>0){
			  for(SiteBean alarmSite:alarmSiteList){
				  // Per-site guard: an exception from the user lookup or from building the mail is
				  // logged under this site's name, and the loop continues with the next site.
				  try{
					  UserBean userBean = new UserBean();
					  List<UserBean> alarmUsers=userBean.listReportUsersBySiteID(alarmSite.getSiteID());
					  System.out.println("User List: "+alarmUsers);
					  if(alarmUsers!=null&&alarmUsers.size()>0){
						  SiteStateMail siteStateMail=new SiteStateMail();
						  siteStateMail.setSite(alarmSite);
						  siteStateMail.setUserList(alarmUsers);
						  // SendMail reports failure by returning false rather than throwing, so
						  // an ordinary send failure is logged at info level here, not in the
						  // catch below.
						  if(!siteStateMail.SendMail()){
							  loger.info("Site weekly report:"+alarmSite.getSiteName()+" send fail!");
						   }else{
						      loger.info("Site weekly report:"+alarmSite.getSiteName()+" send success!");
						   }
					  }else{
						  System.out.println("User List: "+(alarmUsers==null?0:alarmUsers.size()));
					  }
					 
				  }catch(Exception subExcep){
					  loger.error("Site weekly report:"+alarmSite.getSiteName()+" send fail!");
					  subExcep.printStackTrace();
				  }
			  }
		  }
	   }catch(Exception ex){
		   // Reached only when listing the alarm sites throws, because per-site errors are caught
		   // inside the loop.
		   loger.error("Site weekly report:all sites send fail!");
		   loger.error(ex.getMessage());
	   }
	} 

	@Override
	public int proceedJob(JobExecutionContext ectx) throws JobExecutionException {
	   	// The job returns 0 whatever the outcome of the individual site mails.
	   	sendSiteReport(GlobalVars.AppLanguage);
	   	return 0;
	}
}
