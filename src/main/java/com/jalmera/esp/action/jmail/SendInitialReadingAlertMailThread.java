package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.common.Constant;

/**
 * Builds, sends and logs one initial-reading warning, then sends any SNMP trap produced, all on
 * the thread that runs it.
 */
public class SendInitialReadingAlertMailThread implements Runnable {

	private String locationId = null;
	
	public SendInitialReadingAlertMailThread(String locationId) {
		this.locationId = locationId;
	}

	@Override
	public void run() {
		try {
			SendInitialReadingAlertMail mail = new SendInitialReadingAlertMail(this.locationId);
			// Create SNMP Agent Object
			SNMP4JAGENT agent = new SNMP4JAGENT();
			// Set Connection parameters
			agent.initComm();
			
			try {
				
				// BuildMail must precede AppendMail; it sets the names and batteryIndex that
				// AppendMail formats.
				mail.BuildMail();
				// append email header, body and recommendation
				mail.AppendMail(null, agent);
				// send mail to the specified contact list
				boolean sendMailAlready = mail.SendMail();
				// The event is recorded only when the mail actually went out, not when there were
				// no recipients or the send failed.
				if(sendMailAlready)
				{
					// log an event for the reported location
					EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, mail.getLocationId(), 5, "00000000-0000-0000-0000-000000000000", "Sensor Warning: Initial Reading Not Reported");
				}
			}
			catch(Exception e) {
				// Mail failures are caught here so the trap step below still runs.
				System.out.println("Error while seding battery sensor initial reading warning email:");
				System.out.println(e.getMessage());
			}

			// send generated SNMP trap to the pre-set targets
			try {
				// A trap is sent only if AppendMail produced text and trap alerts are enabled for
				// this alert type.
				if(!agent.getTrapContent().equalsIgnoreCase("") && 	CommonService.checkAlertTypeSnmpTrapConfig(Constant.ALARM_TYPE_INITIAL_READING)){
					agent.sendTrap();
				}
				// Trap text is cleared whether or not the trap was sent.
				agent.setTrapContent("");
			}
			catch(Exception e){
				System.out.println("Error while seding trap:");
				System.out.println(e.getMessage());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
