/*
 * Sends alarm and warning notification mail for measurement alarms over SMTP. The constructor
 * reads the mail settings first and then the localized templates. BuildMail or BuildTextMail loads
 * one alarm's location and walks the contact hierarchy up to the system level, splitting unique
 * addresses into alarm-only and alarm-and-warning lists. AppendMail or AppendTextMail is then
 * called once per alarm to add an entry to the alarm or the warning body. Send or SendText builds
 * up to two messages and delivers them. Every step works on shared instance fields, so an instance
 * handles one batch at a time, in that order.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.Recommendation;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.EmailConfigBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.system.SystemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import com.jalmera.esp.common.Constant;
import com.jalmera.esp.action.user.MailConstant;

/**
 * Bodies, counters and contact lists carry over between calls and are reset only by BuildMail or
 * BuildTextMail, so a new batch must start with one of those.
 */
public class SendMail
{

    /**
     * Replaced by readEmailConfig before the constructor fetches templates, so every lookup after
     * construction uses the configured language.
     */
    private String language = "en";

    private String hostName = "";

    /**
     * Held as text because it goes unchanged into the mail session properties.
     */
    private String port = "25";

    /**
     * Passed unchanged as the auth session property, so its exact text is what JavaMail sees.
     */
    private String authentication = "false";

    /**
     * BuildSession picks SMTPS only when this is exactly "true"; any other text, including "TRUE",
     * gives plain SMTP.
     */
    private String ssl = "false";

    private String fromAddress = "";

    /**
     * Replaced by each content builder, so it always holds the recipients of the message built
     * last.
     */
    private Address[] toAddresses = null;

    /**
     * A single slot that readEmailConfig fills from the configured reply-to or, if that is missing
     * or unparsable, from the sender address.
     */
    private Address[] replyAddress = null;

    private String userName = "";

    private String userPassword = "";

    /**
     * Header, body and footer of the message built last, without salutation or link paragraph;
     * read through getEmailText.
     */
    private String emailText = "";

    /**
     * Unique addresses of contacts that take both alarms and warnings; the alarm and the warning
     * message both go to them.
     */
    ArrayList alarmWarningContactList = null;

    /**
     * Unique addresses of alarm-only contacts; the alarm message goes to them and the warning
     * message does not.
     */
    ArrayList alarmContactList = null;

    /**
     * Raw contacts gathered up the hierarchy, duplicates included; the sets in BuildMail and
     * BuildTextMail remove repeats.
     */
    ArrayList contactList = null;

    /**
     * Set by each content builder and read by Send or SendText straight after that build, before
     * the next builder resets it.
     */
    boolean sendMailOrNot = false;

    /**
     * Taken from the alarm loaded by BuildMail or BuildTextMail; at level 5 the alarm's object is
     * loaded as a location and entries get a battery line.
     */
    int objectLevel = 0;

    /**
     * Number of entries in the alarm body since the last build; Send delivers the alarm message
     * only when this is above zero.
     */
    int alarmCount = 0;
    
    /**
     * Number of entries in the warning body since the last build; it gates the warning message and
     * fills its non-reminder header.
     */
    int warningCount = 0;

    /**
     * Updated by BuildMail, BuildTextMail and AppendMail from the loaded alarm, and returned by
     * getObjectId.
     */
    private String objectId = "";
    
    /**
     * Object whose guest credential goes into the link paragraph; set by BuildMail and AppendMail,
     * not by the text-message methods.
     */
    private String myObjectId = "";

    /**
     * Plant, site, string and battery names come from the alarm given to the build call, and every
     * appended entry reuses them.
     */
    private String batteryPlantName = "";

    private String siteName = "";

    private String stringName = "";

    private String batteryName = "";

    private String time = "";

    /**
     * The loaded alarm's type name; overwritten by every append call.
     */
    private String alertTypeText = "";

    /**
     * One of the four translated limit labels, chosen by alert type; an unhandled alert type keeps
     * the label of the previous entry.
     */
    private String alertTypeTranslationText = "";

    private int alertTypeID = 0;

    private String measurementTypeText = "";

    /**
     * Measured value as shown in entries, formatted according to the measurement item ID range.
     */
    private String measurmentValueText = "";

    /**
     * Labels read from configuration, each with an English default when the item is empty.
     */
    private String batteryPlantTranslationText = "";

    private String stringTranslationText = "";

    private String batteryTranslationText = "";

    /**
     * Each limit has a translated label, set from configuration, and a formatted threshold value,
     * set for each appended alarm.
     */
    private String highAlarmTranslationText = "";

    private String highAlarmText = "";

    private String highWarningTranslationText = "";

    private String highWarningText = "";

    private String lowWarningTranslationText = "";

    private String lowWarningText = "";

    private String lowAlarmTranslationText = "";

    private String lowAlarmText = "";

    private String referenceValueText = "";

    /**
     * Looked up only while empty, so once a salutation is found it survives later template loads.
     */
    private String salutation = "";

    private String footer = "";

    /**
     * Already wrapped in the recommendation template; holds the value of the last appended alarm.
     */
    private String recommendation = "";
    
    /**
     * Configured note shown in italics under the guest link in HTML messages.
     */
    private String linkExpiration = "";

    /**
     * Subject format strings; each takes the site name as its only argument.
     */
    protected String warningSubjectTemplate = "";

    protected String alarmSubjectTemplate = "";

    /**
     * Per-entry HTML format taking nine arguments in order: label, plant line, string line,
     * battery line, measurement, time, value, thresholds and operating state.
     */
    protected String bodyTemplate = "";

    /**
     * Per-entry text format taking seven arguments: label, site, plant, string, battery,
     * measurement and measured value.
     */
    protected String textTemplate = "";

    /**
     * Trap line format with the same seven arguments as the text template.
     */
    protected String trapTemplate = "";

    /**
     * Header formats; they get the entry count, or in reminder mode the first appended alarm's
     * alarm time.
     */
    protected String warningHeaderTetmplate = "";

    protected String alarmHeaderTetmplate = "";

    protected String recommendationTetmplate = "";

    /**
     * Chooses the operating-state text for every entry; values other than the three Constant
     * states give an empty text.
     */
    private int operatingState = 0;

    /**
     * HTML entries are concatenated here, alarm types into alarmEmailContent and warning types
     * into alarmWarningEmailContent.
     */
    private String alarmEmailContent = "";

    private String alarmWarningEmailContent = "";

    /**
     * At construction it selects the reminder header keys; when building messages it puts an alarm
     * time in the header instead of a count.
     */
    private boolean reminder = false;

    /**
     * Alarms appended by AppendMail in the current batch; its first element supplies the reminder
     * header time.
     */
    private ArrayList<AlarmBean> reminderAlarms = new ArrayList<AlarmBean>();

    /**
     * Allocates the reply-to slot before readEmailConfig writes into it, and reads configuration
     * before templates because the configured language drives every template lookup.
     */
    public SendMail(int operatingState, boolean reminder)
    {
        replyAddress = new Address[1];
        alarmWarningContactList = new ArrayList();
        alarmContactList = new ArrayList();
        contactList = new ArrayList();
        this.operatingState = operatingState;
        this.reminder = reminder;
        readEmailConfig();
        GetEmailTemplate("MEASUREMENT", reminder);
    }

    /**
     * Sets only host and sender; no configuration or template is read, and the lists and reply-to
     * array stay null.
     */
    public SendMail(String host, String from, String to)
    {
        this.hostName = host;
        this.fromAddress = from;
    }

    /**
     * Looks up each template by a key built from mailType, so MEASUREMENT with reminder true reads
     * MEASUREMENT_ALARM_REMINDER_EMAIL_HEADER, and with false MEASUREMENT_ALARM_EMAIL_HEADER; the
     * reminder suffix affects only the two headers. An exception stops the remaining lookups and
     * leaves those fields unchanged.
     */
    protected void GetEmailTemplate(String mailType, boolean reminder)
    {
        try
        {
            this.warningSubjectTemplate = CommonService.GeteEmailTemplate(mailType + "_WARNING_EMAIL_SUBJECT", this.language);
            this.alarmSubjectTemplate = CommonService.GeteEmailTemplate(mailType + "_ALARM_EMAIL_SUBJECT", this.language);
            this.warningHeaderTetmplate = CommonService.GeteEmailTemplate(mailType + "_WARNING" + (reminder ? "_REMINDER" : "") + "_EMAIL_HEADER", this.language);
            this.alarmHeaderTetmplate = CommonService.GeteEmailTemplate(mailType + "_ALARM" + (reminder ? "_REMINDER" : "") + "_EMAIL_HEADER", this.language);
            this.bodyTemplate = CommonService.GeteEmailTemplate(mailType + "_EMAIL_CONTENT", this.language);
            this.textTemplate = CommonService.GeteEmailTemplate(mailType + "_TEXT_CONTENT", this.language);
            this.trapTemplate = CommonService.GeteEmailTemplate(mailType + "_TRAP_CONTENT", this.language);
            this.recommendationTetmplate = CommonService.GeteEmailTemplate(mailType + "_EMAIL_RECOMMENDATION", this.language);
            // Falls back from the type-specific salutation key to the generic EMAIL_SALUTATION
            // key; neither lookup runs when a salutation is already set.
            if (this.salutation == null || this.salutation.equals(""))
                this.salutation = CommonService.GeteEmailTemplate(mailType + "_EMAIL_SALUTATION", this.language);
            if (this.salutation == null || this.salutation.equals(""))
                this.salutation = CommonService.GeteEmailTemplate("EMAIL_SALUTATION", this.language);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns an HTML paragraph with a guest-logon link to the configured base URL, carrying a
     * credential that CommonService generates for objectID, with message in italics below. Any
     * exception yields an empty string, so messages are still built, just without the link.
     */
    public String BuildCelltraqUrl(String message, String objectID)
    {
        try
        {
            return "<p><a href=\"" + ConfigService.GetConfig("celltraq_url") + "/guestlogon.do" + "?from=email&credential=" + CommonService.GenerateGuestCredential(objectID) + "\">" + ConfigService.GetConfig("celltraq_url") + "</a><br>" + "<i>" + message + "</i></p>";
        } catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Loads one alarm, formats its values and thresholds, and appends one HTML entry to the alarm
     * or warning body plus one line to the agent's trap content. Names, objectLevel and contact
     * lists must already come from BuildMail; the alert type switch decides which body gets the
     * entry.
     */
    public void AppendMail(String alarmID, SNMP4JAGENT agent) throws Exception
    {
        boolean isAlarm = false;
        String thresholdsText = "";
        String plantText = "";
        String stringText = "";
        String batteryText = "";
        String operatingText = "";
        AlarmBean alarm = new AlarmBean();
        Recommendation recommend = new Recommendation();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        alarm.DetailAlarmInfo(alarmID, df, language);
        // Every call adds the alarm here, and Send later updates its reminder due date. BuildMail
        // clears this list, so it holds only the alarms of the current batch.
        reminderAlarms.add(alarm);
        this.objectId = alarm.getObjectID();
        this.myObjectId = alarm.getObjectID();
        alertTypeID = alarm.getAlarmTypeID();
        time = alarm.getMeasurementTime();
        recommendation = recommend.GetRecommendation(alarmID);
        // A missing recommendation becomes an empty string before wrapping, so the recommendation
        // template's own text still appears in the entry.
        if (recommendation == null)
            recommendation = "";
        recommendation = String.format(this.recommendationTetmplate, recommendation);
        measurementTypeText = alarm.getMeasurementName();
        alertTypeText = alarm.getAlarmTypeName();
        // Item IDs 30100 to 30342, 25000 to 25002 or 30700 to 35040 get measured and reference
        // values through Utility.AppendMailValue with the item ID. For example, 30343 is in none
        // of the ranges and falls to the Float.toString branch.
        if ((alarm.getMeasurementItemID() < 30343 && alarm.getMeasurementItemID() >= 30100) || (alarm.getMeasurementItemID() < 25003 && alarm.getMeasurementItemID() >= 25000) || (alarm.getMeasurementItemID() < 35041 && alarm.getMeasurementItemID() >= 30700))
        {
            referenceValueText = Utility.AppendMailValue(alarm.getReferenceValue(), alarm.getMeasurementItemID());
            measurmentValueText = Utility.AppendMailValue(alarm.getMeasurementValue(), alarm.getMeasurementItemID());
            // Limit type 1 formats thresholds the same way; any other limit type truncates them to
            // whole numbers, so 3.8 shows as 3 and -2.6 as -2, while the measured and reference
            // values keep the AppendMailValue format.
            if (alarm.getLimitType() == 1)
            {
                highAlarmText = Utility.AppendMailValue(alarm.getHighAlarmValue(), alarm.getMeasurementItemID());
                highWarningText = Utility.AppendMailValue(alarm.getHighWarningValue(), alarm.getMeasurementItemID());
                lowAlarmText = Utility.AppendMailValue(alarm.getLowAlarmValue(), alarm.getMeasurementItemID());
                lowWarningText = Utility.AppendMailValue(alarm.getLowWarningValue(), alarm.getMeasurementItemID());
            } else
            {
                highAlarmText = Integer.toString((int) alarm.getHighAlarmValue());
                highWarningText = Integer.toString((int) alarm.getHighWarningValue());
                lowAlarmText = Integer.toString((int) alarm.getLowAlarmValue());
                lowWarningText = Integer.toString((int) alarm.getLowWarningValue());
            }
        } else
        {
            // Outside the ranges every value is printed by Float.toString, so 12.5f shows as 12.5
            // and 12f as 12.0.
            highAlarmText = Float.toString(alarm.getHighAlarmValue());
            highWarningText = Float.toString(alarm.getHighWarningValue());
            lowAlarmText = Float.toString(alarm.getLowAlarmValue());
            lowWarningText = Float.toString(alarm.getLowWarningValue());
            referenceValueText = Float.toString(alarm.getReferenceValue());
            measurmentValueText = Float.toString(alarm.getMeasurementValue());
        }
        // Even IDs 0 to 14 choose a threshold template, alarm or warning, and a label. Absolute
        // types pass only the limit; relative types also pass the reference value. Any other ID
        // leaves thresholdsText empty and isAlarm false, so the entry counts as a warning.
        switch (alertTypeID)
        {
            case 0:// absolute high alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_HIGH_ALARM_THRESHOLD", language), highAlarmText);
                isAlarm = true;
                alertTypeTranslationText = highAlarmTranslationText;
                break;
            case 2:// absolute high warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_HIGH_WARNING_THRESHOLD", language), highWarningText);
                isAlarm = false;
                alertTypeTranslationText = highWarningTranslationText;
                break;
            case 4:// absolute low warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_LOW_WARNING_THRESHOLD", language), lowWarningText);
                isAlarm = false;
                alertTypeTranslationText = lowWarningTranslationText;
                break;
            case 6:// absolute low alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_LOW_ALARM_THRESHOLD", language), lowAlarmText);
                isAlarm = true;
                alertTypeTranslationText = lowAlarmTranslationText;
                break;
            case 8:// relative high alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_HIGH_ALARM_THRESHOLD", language), highAlarmText, referenceValueText);
                isAlarm = true;
                alertTypeTranslationText = highAlarmTranslationText;
                break;
            case 10:// relative high warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_HIGH_WARNING_THRESHOLD", language), highWarningText, referenceValueText);
                isAlarm = false;
                alertTypeTranslationText = highWarningTranslationText;
                break;
            case 12:// relative low warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_LOW_WARNING_THRESHOLD", language), lowWarningText, referenceValueText);
                isAlarm = false;
                alertTypeTranslationText = lowWarningTranslationText;
                break;
            case 14:// relative low alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_LOW_ALARM_THRESHOLD", language), lowAlarmText, referenceValueText);
                isAlarm = true;
                alertTypeTranslationText = lowAlarmTranslationText;
                break;
        }

        // Plant and string lines are label plus name; the battery line stays empty unless the
        // alarm given to BuildMail was at level 5.
        plantText = batteryPlantTranslationText + ": " + batteryPlantName;
        stringText = stringTranslationText + ": " + stringName;
        if (objectLevel == 5)
        {
            batteryText = batteryTranslationText + ": " + batteryName;
        }
        // The state is fixed at construction, so every entry in a batch shows the same operating
        // text.
        switch (operatingState)
        {
            case Constant.OperatingStatusNormal:
                operatingText = GlobalVars.GetProperty("pageinf.normal", language);
                break;
            case Constant.OperatingStatusCharge:
                operatingText = GlobalVars.GetProperty("pageinf.charge", language);
                break;
            case Constant.OperatingStatusDischarge:
                operatingText = GlobalVars.GetProperty("pageinf.discharge", language);
                break;
        }
        // Alarm types go to the alarm body and all others to the warning body, and the matching
        // counter rises; a counter above zero is what lets Send deliver that message.
        if (isAlarm)
        {
            alarmEmailContent = alarmEmailContent + String.format(bodyTemplate, alertTypeTranslationText, plantText, stringText, batteryText, measurementTypeText, time, measurmentValueText, thresholdsText,operatingText)
                + recommendation;
            alarmCount++;
        } else
        {
            alarmWarningEmailContent = alarmWarningEmailContent + String.format(bodyTemplate, alertTypeTranslationText, plantText, stringText, batteryText, measurementTypeText, time, measurmentValueText, thresholdsText,operatingText)
                + recommendation;
            warningCount++;
        }

        // Each entry, alarm or warning, adds four spaces and one trap line to the agent's running
        // trap content; agent must not be null.
        agent.setTrapContent(agent.getTrapContent() + "    "
            + String.format(trapTemplate, alertTypeTranslationText, siteName, batteryPlantName, stringName, batteryName, measurementTypeText, measurmentValueText));

    }

    /**
     * Text-message counterpart of AppendMail, using the same value and alert type handling. Each
     * entry is eight spaces plus the text template with the bare battery name, and nothing is
     * added to the trap content or reminderAlarms. Expects BuildTextMail to have set the names and
     * level.
     */
    public void AppendTextMail(String alarmID) throws Exception
    {
        boolean isAlarm = false;
        String thresholdsText = "";
        String batteryText = "";
        String operatingText = "";
        AlarmBean alarm = new AlarmBean();
        Recommendation recommend = new Recommendation();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        alarm.DetailAlarmInfo(alarmID, df, language);
        alertTypeID = alarm.getAlarmTypeID();
        time = alarm.getMeasurementTime();
        recommendation = recommend.GetRecommendation(alarmID);
        if (recommendation == null)
            recommendation = "";
        recommendation = String.format(this.recommendationTetmplate, recommendation);
        measurementTypeText = alarm.getMeasurementName();
        alertTypeText = alarm.getAlarmTypeName();
        // Same three item ID ranges and limit-type rules as AppendMail.
        if ((alarm.getMeasurementItemID() < 30343 && alarm.getMeasurementItemID() >= 30100) || (alarm.getMeasurementItemID() < 25003 && alarm.getMeasurementItemID() >= 25000) || (alarm.getMeasurementItemID() < 35041 && alarm.getMeasurementItemID() >= 30700))
        {
            referenceValueText = Utility.AppendMailValue(alarm.getReferenceValue(), alarm.getMeasurementItemID());
            measurmentValueText = Utility.AppendMailValue(alarm.getMeasurementValue(), alarm.getMeasurementItemID());
            if (alarm.getLimitType() == 1)
            {
                highAlarmText = Utility.AppendMailValue(alarm.getHighAlarmValue(), alarm.getMeasurementItemID());
                highWarningText = Utility.AppendMailValue(alarm.getHighWarningValue(), alarm.getMeasurementItemID());
                lowAlarmText = Utility.AppendMailValue(alarm.getLowAlarmValue(), alarm.getMeasurementItemID());
                lowWarningText = Utility.AppendMailValue(alarm.getLowWarningValue(), alarm.getMeasurementItemID());
            } else
            {
                highAlarmText = Integer.toString((int) alarm.getHighAlarmValue());
                highWarningText = Integer.toString((int) alarm.getHighWarningValue());
                lowAlarmText = Integer.toString((int) alarm.getLowAlarmValue());
                lowWarningText = Integer.toString((int) alarm.getLowWarningValue());
            }
        } else
        {
            highAlarmText = Float.toString(alarm.getHighAlarmValue());
            highWarningText = Float.toString(alarm.getHighWarningValue());
            lowAlarmText = Float.toString(alarm.getLowAlarmValue());
            lowWarningText = Float.toString(alarm.getLowWarningValue());
            referenceValueText = Float.toString(alarm.getReferenceValue());
            measurmentValueText = Float.toString(alarm.getMeasurementValue());
        }
        // Same mapping as AppendMail; unhandled IDs count as warnings and keep the previous label.
        switch (alertTypeID)
        {
            case 0:// absolute high alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_HIGH_ALARM_THRESHOLD", language), highAlarmText);
                isAlarm = true;
                alertTypeTranslationText = highAlarmTranslationText;
                break;
            case 2:// absolute high warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_HIGH_WARNING_THRESHOLD", language), highWarningText);
                isAlarm = false;
                alertTypeTranslationText = highWarningTranslationText;
                break;
            case 4:// absolute low warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_LOW_WARNING_THRESHOLD", language), lowWarningText);
                isAlarm = false;
                alertTypeTranslationText = lowWarningTranslationText;
                break;
            case 6:// absolute low alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_ABS_LOW_ALARM_THRESHOLD", language), lowAlarmText);
                isAlarm = true;
                alertTypeTranslationText = lowAlarmTranslationText;
                break;
            case 8:// relative high alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_HIGH_ALARM_THRESHOLD", language), highAlarmText, referenceValueText);
                isAlarm = true;
                alertTypeTranslationText = highAlarmTranslationText;
                break;
            case 10:// relative high warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_HIGH_WARNING_THRESHOLD", language), highWarningText, referenceValueText);
                isAlarm = false;
                alertTypeTranslationText = highWarningTranslationText;
                break;
            case 12:// relative low warning
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_LOW_WARNING_THRESHOLD", language), lowWarningText, referenceValueText);
                isAlarm = false;
                alertTypeTranslationText = lowWarningTranslationText;
                break;
            case 14:// relative low alarm
                thresholdsText = String.format(CommonService.GeteEmailTemplate("MEASUREMENT_REL_LOW_ALARM_THRESHOLD", language), lowAlarmText, referenceValueText);
                isAlarm = true;
                alertTypeTranslationText = lowAlarmTranslationText;
                break;
        }
        // Only the battery name itself, without the label AppendMail adds, and only for level 5
        // alarms.
        if (objectLevel == 5)
        {
            batteryText = batteryName;
        }
        switch (operatingState)
        {
            case Constant.OperatingStatusNormal:
                operatingText = GlobalVars.GetProperty("pageinf.normal", language);
                break;
            case Constant.OperatingStatusCharge:
                operatingText = GlobalVars.GetProperty("pageinf.charge", language);
                break;
            case Constant.OperatingStatusDischarge:
                operatingText = GlobalVars.GetProperty("pageinf.discharge", language);
                break;
        }
        // Entries are joined with eight spaces and no line break, so the message is one run of
        // text per body.
        if (isAlarm)
        {
            alarmEmailContent = alarmEmailContent + "        " + String.format(textTemplate, alertTypeTranslationText, siteName, batteryPlantName, stringName, batteryText, measurementTypeText, measurmentValueText);
            alarmCount++;
        } else
        {
            alarmWarningEmailContent = alarmWarningEmailContent + "        " + String.format(textTemplate, alertTypeTranslationText, siteName, batteryPlantName, stringName, batteryText, measurementTypeText, measurmentValueText);
            warningCount++;
        }

    }

    /**
     * Starts an email batch. It resets bodies, counters and reminderAlarms, then resolves plant,
     * string and battery names from the alarm. It gathers contacts from the string system, site,
     * region node and its ancestors, and finally the system. Contacts of msgType 2 or with no
     * email address are skipped. The rest are deduplicated by exact address into the alarm-only
     * and alarm-and-warning lists.
     */
    public void BuildMail(String alarmID) throws Exception
    {
        alarmEmailContent = "";
        alarmWarningEmailContent = "";
        alarmCount = 0;
        warningCount = 0;
        contactList.clear();
        ArrayList upperContactList = null;
        AlarmBean alarm = new AlarmBean();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        alarm.DetailAlarmInfo(alarmID, df, language);
        this.objectId = alarm.getObjectID();
        this.myObjectId = alarm.getObjectID();
        objectLevel = alarm.getObjectLevel();
        reminderAlarms.clear();
        LocationBean location = new LocationBean();
        StringBean string = new StringBean();
        // At level 5 the alarm's object ID is loaded as a location, whose string ID leads to the
        // string and whose name becomes the battery name.
        if (objectLevel == 5)
        {
            location.DetailLocationInfo(alarm.getObjectID());
            string.DetailStringInfo(location.getStringID());
            batteryName = location.getLocationName();
            stringName = string.getStringName();
        } else
        {
            // At other levels the object ID is loaded as a string ID, and the battery name is
            // cleared so a name from an earlier batch is not shown.
            string.DetailStringInfo(alarm.getObjectID());
            batteryName = "";
            stringName = string.getStringName();
        }

        StringSystemBean stringSystem = new StringSystemBean();
        stringSystem.DetailStringSystemInfo(string.getStringSystemID());
        batteryPlantName = stringSystem.getStringSystemName();
        stringSystem.BuildContactList();
        contactList.addAll(stringSystem.getNotificationContactList());

        SiteBean site = new SiteBean();
        site.DetailSiteInfo(stringSystem.getSiteID(), language);
        site.BuildContactList();
        siteName = site.getSiteName();
        upperContactList = site.getNotificationContactList();
        contactList.addAll(upperContactList);
        NodeBean node = new NodeBean();
        // The node chain is followed only when the site has a region; each pass reloads the same
        // NodeBean with its parent, so every ancestor's contacts are added until a node has a null
        // or empty parent ID.
        if (site.getRegionID() != null && !site.getRegionID().equals(""))
        {
            node.DetailNodeinfo(site.getRegionID());
            node.BuildContactList();
            upperContactList = node.getNotificationContactList();
            contactList.addAll(upperContactList);
            while (node.getParentID() != null && !node.getParentID().equals(""))
            {
                node.DetailNodeinfo(node.getParentID());
                node.BuildContactList();
                upperContactList = node.getNotificationContactList();
                contactList.addAll(upperContactList);
            }
        }

        SystemBean system = new SystemBean();
        system.BuildContactList();
        upperContactList = system.getNotificationContactList();
        contactList.addAll(upperContactList);

        Iterator it = contactList.iterator();

        // The sets drop exact duplicate strings, so an address listed at several levels appears
        // once per list; case differences count as different addresses. Set iteration order, not
        // hierarchy order, sets recipient order.
        Set<String> hashAlarmWarning = new HashSet<String>();
        Set<String> hashAlarm = new HashSet<String>();
        alarmContactList.clear();
        alarmWarningContactList.clear();
        Contact tempContact = null;
        String mailTemp = "";

        while (it.hasNext())
        {
            tempContact = (Contact) it.next();
            // msgType 2 is skipped here, while BuildTextMail keeps msgType above 1, so msgType 0
            // or 1 gets email only, 2 text only, and 3 or more both.
            if (tempContact.getMsgType() == 2)
                continue;
            mailTemp = tempContact.getEmail();
            if (mailTemp == null || mailTemp.equalsIgnoreCase(""))
                continue;
            // An address held by one alarm-only contact and by another contact lands in both sets,
            // so the alarm message can list it twice.
            if (tempContact.isAlarmOnly())
            {
                hashAlarm.add(mailTemp);
            } else
            {
                hashAlarmWarning.add(mailTemp);
            }
        }
        alarmContactList.clear();
        it = hashAlarm.iterator();
        while (it.hasNext())
            alarmContactList.add(it.next());
        alarmWarningContactList.clear();
        it = hashAlarmWarning.iterator();
        while (it.hasNext())
            alarmWarningContactList.add(it.next());
    }

    /**
     * Same hierarchy walk as BuildMail, but it uses each contact's SMS email address and keeps
     * contacts with msgType above 1. Unlike BuildMail, it neither clears reminderAlarms nor sets
     * myObjectId.
     */
    public void BuildTextMail(String alarmID) throws Exception
    {
        alarmEmailContent = "";
        alarmWarningEmailContent = "";
        alarmCount = 0;
        warningCount = 0;
        contactList.clear();
        ArrayList upperContactList = null;
        AlarmBean alarm = new AlarmBean();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        alarm.DetailAlarmInfo(alarmID, df, language);
        this.objectId = alarm.getObjectID();
        objectLevel = alarm.getObjectLevel();
        LocationBean location = new LocationBean();
        StringBean string = new StringBean();
        if (objectLevel == 5)
        {
            location.DetailLocationInfo(alarm.getObjectID());
            string.DetailStringInfo(location.getStringID());
            batteryName = location.getLocationName();
            stringName = string.getStringName();
        } else
        {
            string.DetailStringInfo(alarm.getObjectID());
            batteryName = "";
            stringName = string.getStringName();
        }

        StringSystemBean stringSystem = new StringSystemBean();
        stringSystem.DetailStringSystemInfo(string.getStringSystemID());
        batteryPlantName = stringSystem.getStringSystemName();
        stringSystem.BuildContactList();
        contactList.addAll(stringSystem.getNotificationContactList());

        SiteBean site = new SiteBean();
        site.DetailSiteInfo(stringSystem.getSiteID(), language);
        site.BuildContactList();
        siteName = site.getSiteName();
        upperContactList = site.getNotificationContactList();
        contactList.addAll(upperContactList);
        NodeBean node = new NodeBean();
        if (site.getRegionID() != null && !site.getRegionID().equals(""))
        {
            node.DetailNodeinfo(site.getRegionID());
            node.BuildContactList();
            upperContactList = node.getNotificationContactList();
            contactList.addAll(upperContactList);
            while (node.getParentID() != null && !node.getParentID().equals(""))
            {
                node.DetailNodeinfo(node.getParentID());
                node.BuildContactList();
                upperContactList = node.getNotificationContactList();
                contactList.addAll(upperContactList);
            }
        }

        SystemBean system = new SystemBean();
        system.BuildContactList();
        upperContactList = system.getNotificationContactList();
        contactList.addAll(upperContactList);

        Iterator it = contactList.iterator();

        Set<String> hashAlarmWarning = new HashSet<String>();
        Set<String> hashAlarm = new HashSet<String>();
        alarmContactList.clear();
        alarmWarningContactList.clear();
        Contact tempContact = null;
        String mailTemp = "";

        while (it.hasNext())
        {
            tempContact = (Contact) it.next();
            // Contacts with msgType 0 or 1 are email-only and skipped here.
            if (tempContact.getMsgType() <= 1)
                continue;
            mailTemp = tempContact.getSmsEmail();
            if (mailTemp == null || mailTemp.equalsIgnoreCase(""))
                continue;
            if (tempContact.isAlarmOnly())
            {
                hashAlarm.add(mailTemp);
            } else
            {
                hashAlarmWarning.add(mailTemp);
            }
        }

        alarmContactList.clear();
        it = hashAlarm.iterator();
        while (it.hasNext())
            alarmContactList.add(it.next());
        alarmWarningContactList.clear();
        it = hashAlarmWarning.iterator();
        while (it.hasNext())
            alarmWarningContactList.add(it.next());
    }

    /**
     * Reads every configuration item and assigns it by item ID; null or empty content gets a fixed
     * default, and other content is trimmed. An exception is printed and stops the loop, leaving
     * later items unread. Needs replyAddress allocated beforehand.
     */
    public void readEmailConfig()
    {
        try
        {
            EmailConfigBean emailConfig = new EmailConfigBean();

            emailConfig.BuildEmailConifigList();
            Iterator i = emailConfig.getEmailConfigList().iterator();
            while (i.hasNext())
            {
                emailConfig = (EmailConfigBean) i.next();
                switch (emailConfig.getItemID())
                {
                    case MailConstant.I_SENDER_ADDRESS:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.fromAddress = "mailer@mail.example";
                        else
                            this.fromAddress = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_SMTP_SERVER_ADDRESS:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.hostName = "mail.example";
                        else
                            this.hostName = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_USER_NAME:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.userName = "mailer";
                        else
                            this.userName = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_USER_PASSWORD:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.userPassword = "PASSWORD_PLACEHOLDER";
                        else
                            this.userPassword = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_REPLY_ADDRESS:
                        // With no reply-to configured, this uses fromAddress as it stands when
                        // item 24 is reached. An address that fails here leaves the slot empty,
                        // and it is filled from fromAddress after the loop.
                        try
                        {
                            if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                                this.replyAddress[0] = new InternetAddress(this.fromAddress);
                            else
                                this.replyAddress[0] = new InternetAddress(emailConfig.getItemContent().trim());
                        } catch (AddressException aex)
                        {
                            aex.printStackTrace();
                        }
                        break;
                    case MailConstant.I_FOOTER:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.footer = "";
                        else
                            this.footer = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_LANGUAGE:
                        // Stored as given, with no trimming or default, unlike the other items.
                        this.language = emailConfig.getItemContent();
                        break;
                    case MailConstant.I_LINK_EXPIRATION:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.linkExpiration = "";
                        else
                            this.linkExpiration = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_HIGH_ALARM:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.highAlarmTranslationText = "High Alarm";
                        else
                            this.highAlarmTranslationText = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_HIGH_WARNING:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.highWarningTranslationText = "High Warning";
                        else
                            this.highWarningTranslationText = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_LOW_ALARM:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.lowAlarmTranslationText = "Low Alarm";
                        else
                            this.lowAlarmTranslationText = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_LOW_WARNING:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.lowWarningTranslationText = "Low Warning";
                        else
                            this.lowWarningTranslationText = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_BATTERY_PLANT:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.batteryPlantTranslationText = "Battery Plant";
                        else
                            this.batteryPlantTranslationText = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_STRING:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.stringTranslationText = "String";
                        else
                            this.stringTranslationText = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_BATTERY:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.batteryTranslationText = "Battery";
                        else
                            this.batteryTranslationText = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_SMTP_SERVER_PORT:
                        // Port 25 is the default when none is configured, matching the field's
                        // initial value.
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.port = "25";
                        else
                            this.port = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_AUTHENTICATION_REQUIRED:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.authentication = "false";
                        else
                            this.authentication = emailConfig.getItemContent().trim();
                        break;
                    case MailConstant.I_SSL:
                        if (emailConfig.getItemContent() == null || emailConfig.getItemContent().equalsIgnoreCase(""))
                            this.ssl = "false";
                        else
                            this.ssl = emailConfig.getItemContent().trim();
                        break;

                }
            }
            if (this.replyAddress[0] == null)
                this.replyAddress[0] = new InternetAddress(this.fromAddress);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the HTML alarm message for both lists, alarm-only first. parseAddresses drops
     * malformed addresses, and sendMailOrNot is true only if at least one remains. With no
     * addresses a single fixed placeholder recipient lets the message still be built, with
     * sendMailOrNot false. Returns null after printing any MessagingException.
     */
    private MimeMessage BuildAlarmEmailContent(Session session)
    {
        try
        {
            sendMailOrNot = false;
            ArrayList finalAlarmEmailList = new ArrayList();
            finalAlarmEmailList.clear();
            finalAlarmEmailList.addAll(alarmContactList);
            finalAlarmEmailList.addAll(alarmWarningContactList);
            if (finalAlarmEmailList.size() > 0)
            {
                this.toAddresses = parseAddresses(finalAlarmEmailList);
                sendMailOrNot = this.toAddresses.length > 0;
            } else
            {
                this.toAddresses = new Address[1];
                this.toAddresses[0] = new InternetAddress("no@address.com");
                sendMailOrNot = false;
            }

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(this.fromAddress));
            message.addRecipients(Message.RecipientType.TO, this.toAddresses);
            message.setReplyTo(this.replyAddress);
            // The site name from the last build goes into the subject, encoded as UTF-8.
            message.setSubject(String.format(this.alarmSubjectTemplate, siteName), "UTF-8");
            message.setSentDate(new Date());
            // Reminder mode puts the first appended alarm's alarm time in the header, so
            // AppendMail must have run since BuildMail; emailText formats the same header with an
            // empty string instead.
            if (reminder)
            {
                message.setText(salutation + String.format(this.alarmHeaderTetmplate, reminderAlarms.get(0).getAlarmTime()) + alarmEmailContent + BuildCelltraqUrl(this.linkExpiration, myObjectId)
                    + this.footer, "utf-8", "html");

                emailText = String.format(this.alarmHeaderTetmplate, "") + alarmEmailContent + footer;
            } else
            {
                // Otherwise the header gets alarmCount; the sent body wraps the entries with
                // salutation, guest link and footer, while emailText keeps header, entries and
                // footer only.
                message.setText(salutation + String.format(this.alarmHeaderTetmplate, alarmCount) + alarmEmailContent + BuildCelltraqUrl(this.linkExpiration, myObjectId)
                    + this.footer, "utf-8", "html");

                emailText = String.format(this.alarmHeaderTetmplate, alarmCount) + alarmEmailContent + footer;
            }
            
            // saveChanges updates the MIME headers before the message is handed to the transport.
            message.saveChanges();
            return message;
        } catch (MessagingException mex)
        {
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null)
            {
                ex.printStackTrace();
            }
            return null;
        }

    }
    
    /**
     * Text variant of the alarm builder. Every address is parsed directly, so one malformed
     * address throws AddressException, a MessagingException, and null is returned. The subject is
     * fixed and the body is the entries alone, with no salutation, header, link or footer.
     */
    private MimeMessage BuildAlarmTextEmailContent(Session session)
    {
        try
        {
            sendMailOrNot = false;
            ArrayList finalAlarmEmailList = new ArrayList();
            finalAlarmEmailList.clear();
            finalAlarmEmailList.addAll(alarmContactList);
            finalAlarmEmailList.addAll(alarmWarningContactList);
            if (finalAlarmEmailList.size() > 0)
            {
                Iterator i = finalAlarmEmailList.iterator();
                int j = 0;
                this.toAddresses = new Address[finalAlarmEmailList.size()];
                while (i.hasNext())
                {
                    this.toAddresses[j] = new InternetAddress((String) i.next());
                    j++;
                }
                sendMailOrNot = true;
            } else
            {
                this.toAddresses = new Address[1];
                this.toAddresses[0] = new InternetAddress("no@address.com");
                sendMailOrNot = false;
            }

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(this.fromAddress));
            message.addRecipients(Message.RecipientType.TO, this.toAddresses);
            message.setReplyTo(this.replyAddress);
            message.setSubject("Celltraq");
            message.setSentDate(new Date());
            message.setText(alarmEmailContent, "utf-8", "html");

            emailText = alarmEmailContent;
            message.saveChanges();
            return message;
        } catch (MessagingException mex)
        {
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null)
            {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * The warning message goes to the alarm-and-warning list alone, so alarm-only contacts never
     * receive it; otherwise it mirrors the alarm builder with the warning subject, header, body
     * and warningCount.
     */
    private MimeMessage BuildAlarmWarningEmailContent(Session session)
    {
        try
        {
            sendMailOrNot = false;
            ArrayList finalAlarmWarningEmailList = new ArrayList();

            finalAlarmWarningEmailList.clear();
            finalAlarmWarningEmailList.addAll(alarmWarningContactList);
            if (finalAlarmWarningEmailList.size() > 0)
            {
                this.toAddresses = parseAddresses(finalAlarmWarningEmailList);
                sendMailOrNot = this.toAddresses.length > 0;
            } else
            {
                this.toAddresses = new Address[1];
                this.toAddresses[0] = new InternetAddress("no@address.com");
                sendMailOrNot = false;
            }

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(this.fromAddress));
            message.addRecipients(Message.RecipientType.TO, this.toAddresses);
            message.setReplyTo(this.replyAddress);

            message.setSubject(String.format(this.warningSubjectTemplate, siteName), "UTF-8");
            message.setSentDate(new Date());
            // Reminder mode again reads the first appended alarm's time, so reminderAlarms must
            // not be empty here.
            if (reminder)
            {
                message.setText(salutation + String.format(this.warningHeaderTetmplate, reminderAlarms.get(0).getAlarmTime()) + alarmWarningEmailContent + BuildCelltraqUrl(this.linkExpiration, myObjectId)
                    + this.footer, "utf-8", "html");
                emailText = String.format(this.warningHeaderTetmplate, "") + alarmWarningEmailContent + footer;
            } else
            {
                message.setText(salutation + String.format(this.warningHeaderTetmplate, warningCount) + alarmWarningEmailContent + BuildCelltraqUrl(this.linkExpiration, myObjectId)
                    + this.footer, "utf-8", "html");
                emailText = String.format(this.warningHeaderTetmplate, warningCount) + alarmWarningEmailContent + footer;
            }
            
            message.saveChanges();
            return message;
        } catch (MessagingException mex)
        {
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null)
            {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Text variant for the warning list and body, with an empty subject and the same direct
     * parsing, where one bad address makes it return null.
     */
    private MimeMessage BuildAlarmWarningTextEmailContent(Session session)
    {
        try
        {
            sendMailOrNot = false;
            ArrayList finalAlarmWarningEmailList = new ArrayList();

            finalAlarmWarningEmailList.clear();
            finalAlarmWarningEmailList.addAll(alarmWarningContactList);
            if (finalAlarmWarningEmailList.size() > 0)
            {
                Iterator i = finalAlarmWarningEmailList.iterator();
                int j = 0;

                this.toAddresses = new Address[finalAlarmWarningEmailList.size()];
                while (i.hasNext())
                {
                    this.toAddresses[j] = new InternetAddress((String) i.next());
                    j++;
                }
                sendMailOrNot = true;
            } else
            {
                this.toAddresses = new Address[1];
                this.toAddresses[0] = new InternetAddress("no@address.com");
                sendMailOrNot = false;
            }

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(this.fromAddress));
            message.addRecipients(Message.RecipientType.TO, this.toAddresses);
            message.setReplyTo(this.replyAddress);

            message.setSubject("");
            message.setSentDate(new Date());
            message.setText(alarmWarningEmailContent, "utf-8", "html");
            emailText = alarmWarningEmailContent;
            message.saveChanges();
            return message;
        } catch (MessagingException mex)
        {
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null)
            {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Builds a fresh session from the current settings, so setter changes take effect on the next
     * send. SMTPS property keys are used when ssl is exactly "true", plain SMTP keys otherwise.
     * SMTPAuthenticator receives the configured user name and password.
     */
    private Session BuildSession()
    {
        Properties props = new Properties();
        if (ssl.equals("true"))
        {
            props.put("mail.transport.protocol", "smtps");
            props.put("mail.smtps.host", this.hostName);
            props.put("mail.smtps.port", this.port);
            props.put("mail.smtps.auth", this.authentication);
        } else
        {
            props.put("mail.transport.protocol", "smtp");
            props.put("mail.smtp.host", this.hostName);
            props.put("mail.smtp.port", this.port);
            props.put("mail.smtp.auth", this.authentication);
        }

        Authenticator auth = new SMTPAuthenticator(this.userName, this.userPassword);
        return Session.getInstance(props, auth);
    }

    /**
     * Sends the alarm message and then the warning message over one session, returning true if
     * either went out. Each build resets toAddresses and sendMailOrNot, so the flag is checked
     * straight after its own build. Call after BuildMail and the AppendMail calls.
     */
    public boolean Send()
    {
        boolean sendMailAlready = false;
        try
        {
            Session session = this.BuildSession();
            // With debug on, JavaMail prints the protocol exchange, by default to standard output.
            session.setDebug(true);
            MimeMessage message = BuildAlarmEmailContent(session);
            // A message that could not be built is not sent, and the due dates below stay.
            if (message == null)
                return sendMailAlready;
            // Needs at least one parsed recipient and one alarm entry; a batch of warnings alone
            // skips this message.
            if (sendMailOrNot && alarmCount > 0)
            {
                // get Transport object from session
                Transport transport = session.getTransport();
                // connect to host
                transport.connect();
                try
                {
                    // send message
                    transport.sendMessage(message, message.getAllRecipients());
                } finally
                {
                    // Closing in finally ends the connection even when sending throws; the
                    // exception then reaches the catch below, which returns whether a message
                    // already went out.
                    transport.close();
                }
                sendMailAlready = true;

            }
            // A null warning message returns early, keeping true if the alarm message was sent and
            // leaving due dates unchanged.
            message = BuildAlarmWarningEmailContent(session);
            if (message == null)
                return sendMailAlready;
            if (sendMailOrNot && warningCount > 0)
            {
                // get Transport object from session
                Transport transport = session.getTransport();
                // connect to host
                transport.connect();
                try
                {
                    // send message
                    transport.sendMessage(message, message.getAllRecipients());
                } finally
                {
                    transport.close();
                }
                sendMailAlready = true;

            }
            
            // Runs for every alarm added by AppendMail, even when neither message was sent because
            // there were no recipients or counts were zero. It is skipped only when a message could
            // not be built or a MessagingException escapes from the sends above.
            for (AlarmBean alarm : reminderAlarms)
            {
                MailUtility.updateAlarmReminderDueDate(alarm.getAlarmID(), true);
            }
            
            return sendMailAlready;
        } catch (MessagingException mex)
        {
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null)
            {
                ex.printStackTrace();
            }

            return sendMailAlready;
        }
    }
        
    /**
     * Counterpart of Send for BuildTextMail batches. Unlike Send, a null alarm message does not
     * stop the warning attempt, and no reminder due dates are updated. It returns true if either
     * message went out.
     */
    public boolean SendText()
    {
        boolean sendMailAlready = false;
        try
        {
            Session session = this.BuildSession();
            session.setDebug(true);
            MimeMessage message = BuildAlarmTextEmailContent(session);
            // A null message, no parsed recipients or no alarm entries skip this send, and the
            // warning message is still tried.
            if (message != null && sendMailOrNot && alarmCount > 0)
            {
                // get Transport object from session
                Transport transport = session.getTransport();
                // connect to host
                transport.connect();
                try
                {
                    // send message
                    transport.sendMessage(message, message.getAllRecipients());
                } finally
                {
                    transport.close();
                }
                sendMailAlready = true;

            }
            message = BuildAlarmWarningTextEmailContent(session);
            if (message != null && sendMailOrNot && warningCount > 0)
            {
                // get Transport object from session
                Transport transport = session.getTransport();
                // connect to host
                transport.connect();
                try
                {
                    // send message
                    transport.sendMessage(message, message.getAllRecipients());
                } finally
                {
                    transport.close();
                }
                sendMailAlready = true;

            }
            
            return sendMailAlready;
        } catch (MessagingException mex)
        {
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null)
            {
                ex.printStackTrace();
            }

            return sendMailAlready;
        }
    }
    
    public String getFromAddress()
    {
        return fromAddress;
    }

    /**
     * The reply-to was fixed from the sender when configuration was read, so a later change here
     * does not alter it.
     */
    public void setFromAddress(String fromAddress)
    {
        this.fromAddress = fromAddress;
    }

    public String getHostName()
    {
        return hostName;
    }

    /**
     * Takes effect on the next Send or SendText, since each builds a new session.
     */
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public String getAlertTypeText()
    {
        return alertTypeText;
    }

    /**
     * AppendMail and AppendTextMail overwrite this with the loaded alarm's type name.
     */
    public void setAlertTypeText(String alertTypeText)
    {
        this.alertTypeText = alertTypeText;
    }

    public String getHighAlarmText()
    {
        return highAlarmText;
    }

    public void setHighAlarmText(String highAlarmText)
    {
        this.highAlarmText = highAlarmText;
    }

    public String getHighWarningText()
    {
        return highWarningText;
    }

    public void setHighWarningText(String highWarningText)
    {
        this.highWarningText = highWarningText;
    }

    public String getLowWarningText()
    {
        return lowWarningText;
    }

    public void setLowWarningText(String lowWarningText)
    {
        this.lowWarningText = lowWarningText;
    }

    public String getMeasurementTypeText()
    {
        return measurementTypeText;
    }

    public void setMeasurementTypeText(String measurementTypeText)
    {
        this.measurementTypeText = measurementTypeText;
    }

    public String getMeasurmentValueText()
    {
        return measurmentValueText;
    }

    public void setMeasurmentValueText(String measurmentValueText)
    {
        this.measurmentValueText = measurmentValueText;
    }

    public String getAlertTypeTranslationText()
    {
        return alertTypeTranslationText;
    }

    /**
     * The next append overwrites this for a handled alert type; for an unhandled type the value
     * set here becomes the entry's label.
     */
    public void setAlertTypeTranslationText(String alertTypeTranslationText)
    {
        this.alertTypeTranslationText = alertTypeTranslationText;
    }

    /**
     * Returns the text of the message built last, so after Send it holds the warning message.
     */
    public String getEmailText()
    {
        return emailText;
    }

    /**
     * Reflects the alarm loaded last by BuildMail, BuildTextMail or AppendMail.
     */
    public String getObjectId()
    {
        return objectId;
    }

    public int getObjectLevel()
    {
        return this.objectLevel;
    }

    /** The addresses of the list that parse; a malformed one is printed and left out. */
    private static Address[] parseAddresses(ArrayList list)
    {
        ArrayList valid = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            try
            {
                valid.add(new InternetAddress((String) i.next()));
            } catch (AddressException aex)
            {
                aex.printStackTrace();
            }
        }
        // An empty array means no address parsed, and the callers then leave sendMailOrNot false.
        return (Address[]) valid.toArray(new Address[valid.size()]);
    }
}
