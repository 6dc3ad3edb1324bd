/*
 * Receives XML commands posted by field tester clients and answers each with an XML reply. doPost
 * reads the request body, removes a leading "cmd=" and parses the rest. It then chooses a branch
 * by the root element name. Most branches pass the child values to a TiXmlBuilder method and print
 * "ERROR" when that method returns an empty string. The create and update branches also write
 * through the service and bean classes. The upload branches save the XML to a buffer folder,
 * create a matching .flg file and queue a background task on that file.
 */
package com.jalmera.esp.action.ti;

import com.jalmera.esp.action.threads.UploadingDataSingleTask;
import com.jalmera.esp.action.threads.UploadingDataThreadTask;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.DischargeEventService;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.string.MaxParameterBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.stringsystem.StringSystemService;
import com.jalmera.esp.model.user.UserService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import com.jalmera.esp.common.Constant;

/**
 * A single servlet with one dispatching POST handler and a trivial GET handler. The only state
 * shared between requests is the two static lock objects, which guard the choice of buffer file
 * names in the upload branches.
 */
public class InputDataServlet extends HttpServlet {
	
	private static final long serialVersionUID = 5909210153363830193L;
	/**
	 * Used only as a monitor. Because it is static, it is shared by every request thread. It
	 * covers the upload-string-discharge-data and upload-data branches, so two requests in the
	 * same millisecond cannot reserve the same file name.
	 */
	private static final Byte[] stringDataLock = new Byte[1]; 
	/**
	 * Monitor shared by the upload-battery-discharge-data and upload-battery-data branches. These
	 * two branches reserve names under it, just as the string branches do under stringDataLock.
	 */
	private static final Byte[] batteryDataLock = new Byte[1];
	/**
	 * Prints only the client's user-agent header to standard output. Nothing is written to the
	 * response, so a GET request gets an empty body.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		System.out.println(request.getHeader("user-agent"));
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException
	{
		// No charset is given, so the body is decoded with the platform default. readLine drops
		// the line breaks, and the lines are joined with no separator, so text that spans several
		// lines in the XML ends up run together.
		InputStreamReader input = new InputStreamReader(request.getInputStream());
		BufferedReader buffer = new BufferedReader(input);
		String command = "";
		String line = "";
		while((line = buffer.readLine()) != null)
		{
			command += line;
		}
		// replaceFirst takes a regex, but "cmd=" has no metacharacters, so the first literal
		// occurrence is removed wherever it appears. For example, "cmd=<get-sites>..." becomes
		// "<get-sites>...". The body is not URL-decoded, so the XML must follow cmd= as raw text.
		command = command.replaceFirst("cmd=", "");
		SAXBuilder d = new SAXBuilder();
		// the request body is untrusted, so external entities are not resolved
		d.setFeature("http://xml.org/sax/features/external-general-entities", false);
		d.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The writer is taken before the try so that the outer catch can write the error text. The
		// outer finally then closes it on every path, including the many early returns.
		PrintWriter out = response.getWriter();
		// A branch that finds its target object missing first builds a complete XML error reply
		// here and then throws an Exception with an empty message. The outer catch prints this
		// reply in place of the generic "ERROR: " text. On every other path it stays "".
		String errorResult = "";
		// The time the request started. It is read only in add-discharge-event, to ask whether the
		// server's time zone is in daylight time at that moment.
		Date serverDate = new Date();
		try
		{
			Reader reader = new StringReader(command);
			// Malformed XML makes build throw. Control goes to the outer catch, which answers
			// "ERROR: " followed by the parser's message.
			Document requestXml = d.build(reader);
			Element root = requestXml.getRootElement();
			String userID = "";
			String mac = "";
			String newCredential = "";
			String oldCredential = "";
			// The mac child is optional and stays "" when absent. It is used only to look up a
			// company id in create-string and create-string-from-ctu.
			Element macNode = root.getChild("mac");
			if(macNode != null)
			{
				mac = macNode.getTextTrim();
			}
			// Every command except user-login is written whole to the servlet log. This keeps the
			// login request, which carries a password element, out of the log.
			if(!root.getName().equals("user-login"))
			{
				log(command);
			}
			// Each branch looks up a required child with getChild(...).getValue(). If that child
			// is absent, getChild returns null and getValue throws NullPointerException, which
			// ends in the outer catch as "ERROR: " plus the message. A branch that has handled the
			// request returns at once, so later comparisons are skipped.
			if (root.getName().equals("user-login"))
			{	
				// The login values are taken as they are, without trim, unlike the user-id reads
				// in later branches.
				String userNumber = requestXml.getRootElement().getChild("user-number").getValue();
				String password = requestXml.getRootElement().getChild("password").getValue();
				String result = TiXmlBuilder.BuildUserLoginResponse(userNumber,password);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}			
			}
			else if (root.getName().equals("check-access"))
			{
				// The credential is read into oldCredential but not passed on. Only the object id
				// and user id reach the access check builder.
				userID = requestXml.getRootElement().getChild("user-id").getValue();
				oldCredential = requestXml.getRootElement().getChild("credential").getValue();
				String objectID = requestXml.getRootElement().getChild("object-id").getValue();
				String result = TiXmlBuilder.BuildCheckAccessResponse(objectID,userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("replace-battery"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue();
				oldCredential = requestXml.getRootElement().getChild("credential").getValue();
				String stringID = requestXml.getRootElement().getChild("string-id").getValue();
				String batteryIndex = requestXml.getRootElement().getChild("battery-number").getValue();
				String replaceDate = requestXml.getRootElement().getChild("replace-date").getValue();
				String moveOldBatteryTo = requestXml.getRootElement().getChild("move-old-battery-to").getValue();
				// Maps the client flag onto the value the builder expects: "0" becomes "4", and
				// any other text, including "", becomes "2".
				moveOldBatteryTo = moveOldBatteryTo.equals("0")?"4":"2";
				// The parse and the following format both use the server's default time zone. The
				// stored yyyy-MM-dd day is therefore the same calendar day as in the text, and the
				// time part is discarded.
				Date tmpDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(replaceDate);
				String result = TiXmlBuilder.BuildReplaceBatteryResponse(stringID, Integer.parseInt(batteryIndex), (new SimpleDateFormat("yyyy-MM-dd")).format(tmpDate),moveOldBatteryTo,userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("check-site"))
			{
				String stringName = requestXml.getRootElement().getChild("string-name").getValue();
				String result = TiXmlBuilder.BuildCheckSiteResponse(stringName);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-object-id"))
			{
				String objectName = requestXml.getRootElement().getChild("object-name").getValue();
				// parent-id is optional. When it is absent, the name is looked up with an empty
				// parent id.
				String parentID = "";
				if(requestXml.getRootElement().getChild("parent-id")!= null)					
				{
					parentID = requestXml.getRootElement().getChild("parent-id").getValue();
				}
				String objectID = "";
				objectID = CommonService.GetObjectIdByParentIDAndName(parentID,objectName);
				String result = TiXmlBuilder.BuildObjectIDResponse(objectID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}		
			else if(root.getName().equals("get-time-zone"))
			{
				// user-id is required here, because its absence throws, even though the builder
				// takes no arguments.
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetTimeZoneResponse();
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}	
			}
			else if(root.getName().equals("get-configuration"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetConfigurationResponse();
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-configuration-new"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetConfigurationResponseNew();
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-full-configuration"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetFullConfigurationResponse();
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-manufacturer-list"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetManufacturerResponse();	
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-model-list"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				// The model list is narrowed both by the trimmed manufacturer text and by the
				// company of the requesting user, as resolved by UserService.
				String result = TiXmlBuilder.BuildGetModelResponse(requestXml.getRootElement().getChild("manufacturer").getValue().trim(),UserService.GetUserCompanyId(userID));		
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-battery-type-list"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetBatteryTypeResponse();		
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-battery-spec-id"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String maker = requestXml.getRootElement().getChild("manufacturer").getValue().trim();
				String model = requestXml.getRootElement().getChild("model").getValue().trim();
				String result = TiXmlBuilder.BuildGetBatterySpecIdResponse(maker, model, 0, UserService.GetUserCompanyId(userID));		
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-max-parameters"))
			{
				String stringId = requestXml.getRootElement().getChild("string-id").getValue().trim();
				String timezoneString = requestXml.getRootElement().getChild("time-zone").getValue().trim();
				SimpleDateFormat myTimezone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Time zone rule used by several branches. A single character gives plain "GMT",
				// so "5" and "0" both mean GMT. Anything else is wrapped: "+8" becomes "GMT+8:00"
				// and "-5" becomes "GMT-5:00". An unsigned two-digit value such as "10" gives
				// "GMT10:00", which TimeZone.getTimeZone does not recognize, so it returns GMT.
				if(timezoneString.length() == 1)
				{
					timezoneString = "GMT";
				}
				else
				{
					timezoneString = "GMT"+timezoneString+":00";
				}
				myTimezone.setTimeZone(TimeZone.getTimeZone(timezoneString));
				// The builder receives the formatter with the client's zone set, so the dates it
				// writes appear in the client's local time.
				String result = TiXmlBuilder.BuildGetMaxParameterResponse(stringId, myTimezone);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("set-max-parameters"))
			{
				// user-id is required even though it is not used further in this branch. A missing
				// time-zone child throws before the parameters are read.
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String timezoneString = requestXml.getRootElement().getChild("time-zone").getValue().trim();
				if(timezoneString.length() == 1)
				{
					timezoneString = "GMT";
				}
				else
				{
					timezoneString = "GMT"+timezoneString+":00";
				}
				// The parameters element and each child read below are required. The integer and
				// float fields go through parseInt and parseFloat, so a missing or non-numeric
				// value ends the request with "ERROR: " and the message.
				Element pNode = requestXml.getRootElement().getChild("parameters");
				MaxParameterBean parameter = new MaxParameterBean();
				parameter.setStringId(pNode.getChild("string-id").getValue().trim());
				// This formatter uses the tester's compact date-time layout in the client's zone.
				// It is handed to the builder together with the bean, and last-test-date is kept
				// on the bean as raw text.
				SimpleDateFormat myTimezone = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				myTimezone.setTimeZone(TimeZone.getTimeZone(timezoneString));
				parameter.setLastTestDate(pNode.getChild("last-test-date").getValue().trim());
				parameter.setTechId(pNode.getChild("tech-id").getValue().trim());
				parameter.setGStringWarning(Integer.parseInt(pNode.getChild("g-string-warning").getValue().trim()));
				parameter.setGStringFailure(Integer.parseInt(pNode.getChild("g-string-failure").getValue().trim()));
				parameter.setTestMode(pNode.getChild("test-mode").getValue().trim());
				parameter.setPostsPerJar(Integer.parseInt(pNode.getChild("posts-per-jar").getValue().trim()));
				parameter.setTestType(pNode.getChild("test-type").getValue().trim());
				parameter.setAcRipple(Float.parseFloat(pNode.getChild("ac-ripple").getValue().trim()));
				parameter.setDcFloatA(Float.parseFloat(pNode.getChild("dc-float-a").getValue().trim()));
				parameter.setDcFloatV(Float.parseFloat(pNode.getChild("dc-float-v").getValue().trim()));
				parameter.setReferencePercent(Integer.parseInt(pNode.getChild("reference-percent").getValue().trim()));
				parameter.setNumberOfStraps(Integer.parseInt(pNode.getChild("number-of-straps").getValue().trim()));
				
				// alert-limit is optional. When it is absent, an empty list goes to the builder.
				Element limitNode = pNode.getChild("alert-limit");
				List<AlarmLimitBean> limits = new ArrayList<AlarmLimitBean>();
				if(limitNode != null)
				{
					// Each child element becomes one AlarmLimitBean for the same string id. Each
					// bean has limit type 1, operating status 0 and is enabled. A child with any
					// name other than v-limit, t-limit or g-limit gets no alarm item id or
					// reference value, but still gets the four limit values and is added.
					for(Element thisLimitNode : (List<Element>) limitNode.getChildren())
					{
						AlarmLimitBean limit = new AlarmLimitBean();
						limit.setObjectID(pNode.getChild("string-id").getValue().trim());
						limit.setLimitType(1);
						limit.setOperatingStatus(0);
						limit.setEnabled(true);
						// v-limit maps to alarm item 30, t-limit to 34 and g-limit to 31. Only
						// g-limit takes its reference value from the ref-value attribute. The
						// other two get -9999.
						if(thisLimitNode.getName().equals("v-limit"))
						{
							limit.setAlarmItemID(30);
							limit.setReferenceValue(-9999);
						}
						else if (thisLimitNode.getName().equals("t-limit"))
						{
							limit.setAlarmItemID(34);
							limit.setReferenceValue(-9999);
						}
						else if (thisLimitNode.getName().equals("g-limit"))
						{
							limit.setAlarmItemID(31);
							limit.setReferenceValue(
								thisLimitNode.getAttribute("ref-value").equals("")
								?-9999
								: thisLimitNode.getAttribute("ref-value").getFloatValue());
						}
						// The four limit values come from the high-alarm, high-warning, low-alarm
						// and low-warning attributes through JDOM's getFloatValue. That call
						// throws DataConversionException for text that is not a number, which ends
						// in the outer catch.
						limit.setHighAlarmLimitValue(
								thisLimitNode.getAttribute("high-alarm").equals("")
								?-9999
								: thisLimitNode.getAttribute("high-alarm").getFloatValue());
						limit.setHighWarningLimitValue(
								thisLimitNode.getAttribute("high-warning").equals("")
								?-9999
								: thisLimitNode.getAttribute("high-warning").getFloatValue());
						limit.setLowAlarmLimitValue(
								thisLimitNode.getAttribute("low-alarm").equals("")
								?-9999
								: thisLimitNode.getAttribute("low-alarm").getFloatValue());
						limit.setLowWarningLimitValue(
								thisLimitNode.getAttribute("low-warning").equals("")
								?-9999
								: thisLimitNode.getAttribute("low-warning").getFloatValue());
						
						limits.add(limit);
					}
				}
				String result = TiXmlBuilder.BuildSetMaxParameterResponse(parameter, limits,myTimezone);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-jar-summary"))
			{
				String objectID = requestXml.getRootElement().getChild("id").getValue().trim();
				String timezone = requestXml.getRootElement().getChild("time-zone").getValue().trim();
				// Prefixes "+" when no sign is given, so "8" becomes "+8" and "-5" stays as it is.
				// Unlike the other branches, no "GMT" wrapper is added: the signed offset text
				// goes straight to the builder.
				if(!timezone.startsWith("+") && !timezone.startsWith("-"))
				{
					timezone = "+" + timezone;
				}
				String result = TiXmlBuilder.BuildGetJarSummaryResponse(objectID, timezone);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("find-object"))
			{
				String objectID = requestXml.getRootElement().getChild("object-id").getValue().trim();
				String result = TiXmlBuilder.BuildFindObejctResponse(objectID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("has-conductance-measurement"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String stringID = requestXml.getRootElement().getChild("string-id").getValue().trim();
				String result = TiXmlBuilder.BuildHasConductanceMeasurementResponse(stringID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("check-string-reference"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String stringID = requestXml.getRootElement().getChild("string-id").getValue().trim();
				String result = TiXmlBuilder.BuildCheckStringReferenceResponse(stringID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("check-string-unique"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String stringName = requestXml.getRootElement().getChild("string-name").getValue().trim();
				String result = TiXmlBuilder.BuildCheckStringReferenceResponse(stringName);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-measurement"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				// start-date and end-date must match yyyyMMdd'T'HHmmss. A mismatch throws
				// ParseException, which reaches the outer catch.
				String startDateTimeString = requestXml.getRootElement().getChild("start-date").getValue().trim();
				String endDateTimeString = requestXml.getRootElement().getChild("end-date").getValue().trim();
				String objectID = requestXml.getRootElement().getChild("battery-id").getValue().trim();
				String timezoneString = requestXml.getRootElement().getChild("time-zone").getValue().trim();
				if(timezoneString.length() == 1)
				{
					timezoneString = "GMT";
				}
				else
				{
					timezoneString = "GMT"+timezoneString+":00";
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				Date startDate = dateFormat.parse(startDateTimeString);
				Date endDate = dateFormat.parse(endDateTimeString);
				// Both formats use the same client zone, so only the layout changes and not the
				// wall-clock time. A value ending in T093000 comes out ending in 09:30:00. The
				// formatter itself is also passed, so the builder can format the results the same
				// way.
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				String result = TiXmlBuilder.BuildGetMeasurementResponse(objectID,
																		dateFormat.format(startDate),
																		dateFormat.format(endDate),dateFormat);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}			
			else if (root.getName().equals("get-entities"))
			{
				// object-id is optional and becomes "" when absent. user-id is still required.
				String objectID = requestXml.getRootElement().getChild("object-id")==null		
									?""
									:requestXml.getRootElement().getChild("object-id").getValue().trim();
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildEntitiesResponse(objectID, userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("get-sites"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetSitesResponse(userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-string"))
			{
				String stringID = requestXml.getRootElement().getChild("string-id").getValue().trim();
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetStringResponse(stringID,userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("find-string"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String site = requestXml.getRootElement().getChild("site").getValue().trim();
				String plant = requestXml.getRootElement().getChild("plant").getValue().trim();
				String string = requestXml.getRootElement().getChild("string").getValue().trim();
				String result = TiXmlBuilder.BuildFindStringResponse(userID,site,plant,string);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("child-objects"))
			{
				String objectID = requestXml.getRootElement().getChild("object-id").getValue().trim();
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String result = TiXmlBuilder.BuildChildObjectsResponse(objectID, userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-object-serial-numbers"))
			{
				String objectID = requestXml.getRootElement().getChild("object-id").getValue().trim();
				String result = TiXmlBuilder.BuildChildObjectSerialNumbersResponse(objectID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-site-id-by-serial-number"))
			{
				String serialNumber = requestXml.getRootElement().getChild("serial-number").getValue().trim();
				String result = TiXmlBuilder.BuildGetSiteIdBySerialNumber(serialNumber);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
				
			}
			else if(root.getName().equals("string-search"))
			{
				// string-name is not trimmed, unlike the user id. An empty number-of-batteries
				// value means 0, and a non-numeric one throws NumberFormatException into the outer
				// catch.
				String stringName = requestXml.getRootElement().getChild("string-name").getValue();
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				String tmp = requestXml.getRootElement().getChild("number-of-batteries").getValue().trim();
				int numberOfBatteries = 0;
				if(tmp==null || tmp.equals(""))
				{
					numberOfBatteries = 0;
				}
				else
				{
					numberOfBatteries = Integer.parseInt(tmp);
				}
				if(userID == null)
				{
					userID = "";
				}
				String result = TiXmlBuilder.BuildStringSearchResponse(stringName, numberOfBatteries, userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("string-system"))
			{
				// The credential is read but not used. The builder gets only the site id and the
				// user id.
				userID = requestXml.getRootElement().getChild("user-id").getValue();
				oldCredential = requestXml.getRootElement().getChild("credential").getValue();
				String siteID = requestXml.getRootElement().getChild("site-id").getValue();
				String result = TiXmlBuilder.BuildStringSystemResponse(siteID,userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("string"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue();
				oldCredential = requestXml.getRootElement().getChild("credential").getValue();
				String stringSystemID = requestXml.getRootElement().getChild("string-system-id").getValue();
				String result = TiXmlBuilder.BuildStringResponse(stringSystemID,userID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("location"))
			{
				userID = requestXml.getRootElement().getChild("user-id").getValue();
				oldCredential = requestXml.getRootElement().getChild("credential").getValue();
				String stringID = requestXml.getRootElement().getChild("string-id").getValue();
				// The request locale's language code is passed so that the builder can choose
				// localized text.
				String result = TiXmlBuilder.BuildLocationResponse(stringID, userID, request.getLocale().getLanguage());
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("create-battery-specification"))
			{
				// This branch does not read a user id from the request. It uses this fixed id, and
				// the company id for the new specification is resolved from it.
				userID = "00000000-0000-0000-0000-000000000000";
				String manufacturer = requestXml.getRootElement().getChild("manufacturer").getValue();
				String model = requestXml.getRootElement().getChild("model").getValue();
				String batteryType = requestXml.getRootElement().getChild("battery-type").getValue();
				String voltage = requestXml.getRootElement().getChild("voltage").getValue();
				String reference = requestXml.getRootElement().getChild("reference").getValue();
				
				// battery-type, voltage and reference must be integer text. Otherwise parseInt
				// throws into the outer catch.
				String result = TiXmlBuilder.BuildCreateSpecificationResponse(manufacturer,model,Integer.parseInt(batteryType),Integer.parseInt(voltage),Integer.parseInt(reference),UserService.GetUserCompanyId(userID));
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("create-configuration"))
			{
				// Stays null until a path below assigns it. The early returns inside the try still
				// run the finally block, which prints whatever was assigned before the return.
				String result = null;
				try
				{		
					// The configuration/create-site nesting is required. A missing element throws
					// inside this inner try, so the failure is reported as a create-configuration
					// reply through the catch below, not as the outer "ERROR".
					Element siteNode = root.getChild("configuration").getChild("create-site");
					
					// getChildText returns null when user-id is absent, and that null is passed to
					// the access lookup.
					userID =  root.getChildText("user-id");
					String siteName = siteNode.getChild("name").getValue();
					String parentId = siteNode.getChild("parent-id")==null
														?""
														:siteNode.getChild("parent-id").getText();
					
					AccessControlBean acb = new AccessControlBean();
						
					// acb is filled with the rights this user has on the parent object. The
					// configure right is checked before anything is created, so a refused request
					// leaves the database unchanged.
					AccessControlService.BuildAccessControlByUserAndObject(acb,parentId,userID);
					
					if(!acb.isConfigure())
					{
						throw new Exception("NO-ACCESS-RIGHT");
					}
					// Get-or-create: a site with this name under the parent is reused. Otherwise a
					// site is inserted with blank address fields. The id exists only after
					// InsertDirectly, so the rights inheritance and the event, which is recorded
					// against the parent, must follow the insert.
					String siteId = CommonService.GetObjectIdByParentIDAndName(parentId, siteName);
					if(siteId.equals(""))
					{
						SiteBean site = new SiteBean();
						site.setSiteName(siteName);
						site.setRegionID(parentId);
						site.setSerialNumber("");
						site.setCity("");
						site.setStreet("");
						site.setProvince("");
						site.setZip("");
						site.setCountryCode("");
						site.setSiteDescription("");
						site.InsertDirectly();
						siteId = site.getSiteID();
						AccessControlService.InheritRightFromParent(siteId);
						EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_ADDED,
								parentId,
								3,
								userID,
								"Site " + site.getSiteName() + " was created by Tester Interface");
					}
					// The same get-or-create step for the string system under the site. A new
					// system is inserted with battery type 1 and enclosure type 1, and an event is
					// recorded against the site.
					Element stringSystemNode = siteNode.getChild("create-string-system");
					String stringSystemName = stringSystemNode.getChild("name").getValue();
					String stringSystemId = CommonService.GetObjectIdByParentIDAndName(siteId, stringSystemName);
					if(stringSystemId.equals(""))
					{
						StringSystemBean stringSystem = new StringSystemBean();
						stringSystem.setSiteID(siteId);
						stringSystem.setStringSystemName(stringSystemName);
						stringSystem.setBatteryTypeID(1);
						stringSystem.setEnclosureTypeID(1);
						stringSystem.setRoomNumber("");
						stringSystem.setsecondaryID("");
						stringSystem.setStringSystemDescription("");
						stringSystem.InsertDirectly(); 
						stringSystemId = stringSystem.getStringSystemID();
						EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_ADDED,
								siteId,
								0,
								userID,
								"Battery plant " + stringSystem.getStringSystemName() + " was created by Tester Interface");
						
					}
					
					// Unlike the site and the system, the string must be new. If the name already
					// exists under the system, the request returns a failed reply carrying
					// "Duplicated string in database".
					Element stringNode = stringSystemNode.getChild("create-string");
					String stringName = stringNode.getChild("name").getValue();
					String stringId = CommonService.GetObjectIdByParentIDAndName(stringSystemId, stringName);
					
					Element batteryNode = stringNode.getChild("create-batteries");
					// The reference child is optional and defaults to "0". It is only applied
					// after the batteries are installed.
					String initReference = batteryNode.getChild("reference") == null
											? "0"
											: batteryNode.getChild("reference").getValue();
					if(!stringId.equals(""))
					{
						result = TiXmlBuilder.BuildCreateConfigurationResponse(false,
								"Duplicated string in database",
								"",
								"",
								"");
						return;
					}
					// num-of-batteries is required integer text. A bad value throws into the inner
					// catch.
					String numberOfBatteries = stringNode.getChild("num-of-batteries").getValue();
					
					StringBean string = new StringBean();
					string.setStringSystemID(stringSystemId);
					string.setStringName(stringName);
					string.setBatteryPerString(Integer.parseInt(numberOfBatteries));
					string.setDescription("");
					string.setEnclosureTypeID(1);
					string.setBatteryTypeID(4);
					// Adaptive reference rule, repeated in the later branches: an absent element
					// or the value "1" means true, and any other value means false.
					if(stringNode.getChild("adaptive-reference")==null)
					{
						string.setAdaptiveReference(true);
					}
					else
					if(stringNode.getChild("adaptive-reference").getValue().trim().equals("1"))
					{
						string.setAdaptiveReference(true);
					}
					else
					{
						string.setAdaptiveReference(false);
					}
					// Insert assigns the string id that the following calls read. The vtc
					// multiplier is set to 0 for strings created this way.
					string.Insert();
					stringId = string.getStringID();
					StringService.updateStringVtcMultiplier(string.getStringID(), 0);
					EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_ADDED, 
										stringSystemId,
										 5, 
										 userID, 
										 "String " + string.getStringName() + " was created by Tester Interface");
					
					String specId = null;
					Element specNode = batteryNode.getChild("create-battery-specification");
					
					String tmpSpecId = null;
					// Chooses the specification. A non-empty battery-spec-id is used as given, but
					// it must pass IsSpecificationValid. Otherwise a create-battery-specification
					// element is required and a new specification is created from its children for
					// the user's company.
					if(batteryNode.getChild("battery-spec-id") == null)
					{
						tmpSpecId = "";
					}
					else
					{
						tmpSpecId = batteryNode.getChild("battery-spec-id").getValue();
					}
					if(!tmpSpecId.equals(""))
					{
						specId = batteryNode.getChild("battery-spec-id").getValue();
						if(!BatterySpecService.IsSpecificationValid(specId))
						{
							result = TiXmlBuilder.BuildCreateConfigurationResponse(false,
									"Specification does not exist in database",
									"",
									"",
									"");
							return;
						}
					}
					else
					{
						if(specNode==null)
						{
							result = TiXmlBuilder.BuildCreateConfigurationResponse(false,
									"There is no battery specification",
									"",
									"",
									"");
							return;
						}
						specId = BatterySpecService.CreateSpecification(specNode.getChild("manufacturer").getValue(),
							specNode.getChild("model").getValue(),
							Integer.parseInt(specNode.getChild("battery-type").getValue()),
							Integer.parseInt(specNode.getChild("voltage").getValue()),
							Integer.parseInt(specNode.getChild("reference").getValue()),UserService.GetUserCompanyId(userID));
						
						// CreateSpecification reports failures through its return value. "1" and
						// "2" are mapped to the two messages shown here, and any other value is
						// taken as the new specification id.
						if(specId.equals("1"))
						{
							result = TiXmlBuilder.BuildCreateConfigurationResponse(false,
									"Manufacturer specified does not exist in database",
									"",
									"",
									"");
							return;
						}
						if(specId.equals("2"))
						{
							result = TiXmlBuilder.BuildCreateConfigurationResponse(false,
									"Battery type does not exist in database",
									"",
									"",
									"");
							return;
						}
					}
					// The string is linked to the specification before its batteries are inserted.
					// The battery template carries that specification, empty dates, cost 0 and
					// currency type 1.
					StringService.UpdateStringBySpec(string.getStringID(), specId);
					BatteryBean battery = new BatteryBean();
					battery.setSpecID(specId);
					battery.setManufacturingDate("");
					battery.setPurchaseDate("");
					battery.setPurchaseCost(0);
					battery.setCurrencyTypeID(1);
					// install-date must be in the yyyyMMdd'T'HHmmss layout. Both the parse and the
					// format use the server's default zone, so only the calendar day of the text
					// is stored.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
					Date date = (dateFormat).parse(batteryNode.getChild("install-date").getValue().trim());
					dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					battery.InsertIntoString(stringId,dateFormat.format(date),500,0,1);
					EventBean.InsertEvent(0, 
							string.getStringID(),
							 7, 
							 userID, 
							 "Batteries were installed by Tester Interface");
					// Default alarm limits are derived from the string and its specification once
					// the batteries exist.
					AlarmLimitService.InsertDefaultAlarmLimit(stringId, battery.getSpecID());
					// An unparsable reference counts as 0. Only a positive value is applied: "12"
					// calls UpdateStringReference with 12, while "-3" and "abc" change nothing.
					int iReference = 0;
					try
					{
						iReference = Integer.parseInt(initReference);
					}
					catch(Exception e)
					{
						iReference = 0;
					}
					if(iReference > 0)
					{
						StringService.UpdateStringReference(stringId,iReference);
					}
					// The success reply carries all three ids, whether each object was reused or
					// newly created.
					result = TiXmlBuilder.BuildCreateConfigurationResponse(true,
							"",
							siteId,
							stringSystemId,
							stringId);
				}
				catch(Exception e)
				{
					// Every failure in this branch, including the NO-ACCESS-RIGHT exception,
					// becomes a failed create-configuration reply with the exception message as
					// the reason. The outer catch is not reached.
					e.printStackTrace();				
					result = TiXmlBuilder.BuildCreateConfigurationResponse(false,
							e.getMessage(),
							"",
							"",
							"");
				}
				finally
				{
					// Printing in finally covers the normal end, the early returns and the catch
					// path alike.
					if(result.equals(""))
					{
						out.print("ERROR");
					}
					else
					{
						out.print(result);
					}
				}				
			}
			else if (root.getName().equals("create-entity"))
			{
				// Fixed user id passed to the builder. parent-serial-number, serial-number and
				// name are required.
				userID = "00000000-0000-0000-0000-000000000000";
				String parentSerialNumber = requestXml.getRootElement().getChild("parent-serial-number").getValue();
				String serialNumber = requestXml.getRootElement().getChild("serial-number").getValue();
				String name = requestXml.getRootElement().getChild("name").getValue();
				
				String description = null;
				// Optional-child idiom used throughout this class. When the child is absent,
				// getChild returns null and getValue throws NullPointerException. The catch then
				// supplies the default, "" here.
				try
				{
					description =	requestXml.getRootElement().getChild("description").getValue();
				}
				catch(Exception e)
				{
					description = "";
				}
				String result = TiXmlBuilder.BuildCreateEntityResponse(userID, parentSerialNumber, name, serialNumber, description);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-data-source"))
			{
				// getChildText returns null for an absent child, and that null is passed to the
				// builder unchanged.
				String siteSerialNumber = requestXml.getRootElement().getChildText("site-serial-number");
				String plantName = requestXml.getRootElement().getChildText("plant-name");
				String result = TiXmlBuilder.BuildGetDataSourceResponse(siteSerialNumber, plantName);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-battery-spec"))
			{
				String result = TiXmlBuilder.BuildBatterySpecResponse();
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("get-spec"))
			{
				String specID = requestXml.getRootElement().getChild("spec-id").getValue().trim();
				String result = TiXmlBuilder.BuildGetSpecResponse(specID);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if(root.getName().equals("update-spec"))
			{
				String specID = requestXml.getRootElement().getChild("spec-id").getValue().trim();
				String reference = requestXml.getRootElement().getChild("reference").getValue().trim();
				// reference must be integer text. A non-numeric value throws into the outer catch.
				String result = TiXmlBuilder.BuildUpdateSpecResponse(specID,Integer.parseInt(reference));
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("create-source"))
			{
				String result = null;
				// This branch builds its own reply document instead of calling a single builder
				// method. It appends value, reason and credential children to the emptied root.
				Document xml = TiXmlBuilder.BuildResponse("create-source-response");
				StringWriter writer = new StringWriter();
				Element root1 = xml.getRootElement();
				root1.setText("");
				
				// email-server and string-system-name are optional and default to "". Every other
				// child passed below is required, and a missing one throws inside the following
				// try, which gives a reply with value ERROR.
				String emailServer = null;
				try
				{
					 emailServer = requestXml.getRootElement().getChild("email-server").getValue();
				}
				catch(Exception e)
				{
					emailServer = "";
				}
				
				String stringSystemName = null;
				try
				{
					 stringSystemName = requestXml.getRootElement().getChild("string-system-name").getValue();
				}
				catch(Exception e)
				{
					stringSystemName = "";
				}
				
				try
				{
					// Three fixed arguments, "", "0" and "", fill parameters that this request
					// does not supply.
					CommonService.InsertDataSource(requestXml.getRootElement().getChild("mac-address").getValue(),
							   requestXml.getRootElement().getChild("site-serial-number").getValue(),
							   requestXml.getRootElement().getChild("ip-address").getValue(),
							   requestXml.getRootElement().getChild("default-gateway").getValue(),
							   requestXml.getRootElement().getChild("subnet-mask").getValue(),
							   emailServer,
							   requestXml.getRootElement().getChild("port-number").getValue(),
							   stringSystemName,
							   "",
							   "0",
							   "",
							   requestXml.getRootElement().getChild("vtc-interval").getValue(),
							   requestXml.getRootElement().getChild("vt-interval").getValue(),
							   requestXml.getRootElement().getChild("g-interval").getValue(),
							   requestXml.getRootElement().getChild("rf-channel").getValue(),
							   requestXml.getRootElement().getChild("pan-id").getValue(),
							   requestXml.getRootElement().getChild("daylight-saving-time").getValue());
					
					// The value and reason children are added only when InsertDataSource returns
					// without throwing. The catch adds its own pair otherwise, so exactly one pair
					// is written.
					root1.getChildren().add(new Element("value").setText("OK"));
					root1.getChildren().add(new Element("reason").setText(""));
					
				}
				catch (Exception e)
				{
					root1.getChildren().add(new Element("value").setText("ERROR"));
					root1.getChildren().add(new Element("reason").setText(e.getMessage()));
				}
				finally
				{
					try
					{
						// A fresh guid credential is appended to the reply whether the insert
						// succeeded or failed. If serialization throws, result becomes "" and an
						// empty body is printed rather than "ERROR".
						root1.getChildren().add(new Element("credential").setText(Utility.guid()));
						XMLOutputter xmlOut = new XMLOutputter();
						xmlOut.output(xml, writer);
						result= writer.toString();
					}
					catch (Exception e)
					{
						result = "";
					}
				}
				
				out.print(result);
				return;
			}
			else if (root.getName().equals("update-source"))
			{
				String result = null;
				Document xml = TiXmlBuilder.BuildResponse("update-source-response");
				StringWriter writer = new StringWriter();
				// Same shape as create-source. The stored record is located by mac-address, which
				// is required and read without a fallback. The new values come from the updated-*
				// and other optional children.
				Element rootRequest = requestXml.getRootElement();
				Element rootResult = xml.getRootElement();
				rootResult.setText("");
				try
				{
					DataSource newDataSource = new DataSource();
					
					try
					{
						// Each optional field falls back to "" when its child is absent, using the
						// NullPointerException idiom. A new MAC address is therefore taken only
						// from updated-mac-address.
						newDataSource.macAddress = rootRequest.getChild("updated-mac-address").getValue();
					}
					catch(Exception e)
					{
						newDataSource.macAddress = "";
					}
					try
					{
						newDataSource.siteSerialNumber = rootRequest.getChild("site-serial-number").getValue(); 
					}
					catch(Exception e)
					{
						newDataSource.siteSerialNumber = "";
					}
					try
					{
						newDataSource.ipAddress = rootRequest.getChild("ip-address").getValue();
					}								
					catch(Exception e)
					{
						newDataSource.ipAddress = "";
					}
					
					try
					{
						newDataSource.defaultGateway = rootRequest.getChild("default-gateway").getValue();
					}
					catch(Exception e)
					{
						newDataSource.defaultGateway = "";
					}
					
					try
					{
						newDataSource.subnetMask = rootRequest.getChild("subnet-mask").getValue();
					}
					catch(Exception e)
					{
						newDataSource.subnetMask = "";
					}
					
					try
					{
						newDataSource.emailServer = rootRequest.getChild("email-server").getValue();
					}
					catch(Exception e)
					{
						newDataSource.emailServer = "";
					}
					
					try
					{
						newDataSource.portNumber = rootRequest.getChild("port-number").getValue();
					}
					catch(Exception e)
					{
						newDataSource.portNumber = "";
					}
					
					try
					{
						newDataSource.stringSystemName = rootRequest.getChild("string-system-name").getValue();
					}
					catch(Exception e)
					{
						newDataSource.stringSystemName = "";
					}
					
					try
					{
						newDataSource.vtcInterval = rootRequest.getChild("vtc-interval").getValue();
					}
					catch(Exception e)
					{
						newDataSource.vtcInterval = "";
					}
					
					try
					{
						newDataSource.vtInterval = rootRequest.getChild("vt-interval").getValue();
					}
					catch(Exception e)
					{
						newDataSource.vtInterval = "";
					}
					
					try
					{
						newDataSource.gInterval = rootRequest.getChild("g-interval").getValue();
					}
					catch(Exception e)
					{
						newDataSource.gInterval = "";
					}
					
					try
					{
						newDataSource.rfChannel = rootRequest.getChild("rf-channel").getValue();
					}
					catch(Exception e)
					{
						newDataSource.rfChannel = "";
					}
					
					try
					{
						newDataSource.panID = rootRequest.getChild("pan-id").getValue();
					}
					catch(Exception e)
					{
						newDataSource.panID = "";
					}
					// A missing mac-address throws NullPointerException inside the try. The reply
					// then carries ERROR with the exception message as the reason.
					CommonService.UpdateDataSource(requestXml.getRootElement().getChild("mac-address").getValue(),
							newDataSource);
					
					rootResult.getChildren().add(new Element("value").setText("OK"));
					rootResult.getChildren().add(new Element("reason").setText(""));
					
				}
				catch (Exception e)
				{
					rootResult.getChildren().add(new Element("value").setText("ERROR"));
					rootResult.getChildren().add(new Element("reason").setText(e.getMessage()));
				}
				finally
				{
					try
					{
						// As in create-source, the credential child is added in both outcomes. A
						// serialization failure leaves an empty body.
						rootResult.getChildren().add(new Element("credential").setText(Utility.guid()));
						XMLOutputter xmlOut = new XMLOutputter();
						xmlOut.output(xml, writer);
						result= writer.toString();
					}
					catch (Exception e)
					{
						result = "";
					}
				}
				out.print(result);
				return;
			}
			else if (root.getName().equals("create-site"))
			{
				// Fixed user id. entity-serial-number, serial-number and name are required, and
				// the address fields and description each default to "" when absent.
				userID = "00000000-0000-0000-0000-000000000000";
				String nodeSerialNumber = requestXml.getRootElement().getChild("entity-serial-number").getValue();
				String serialNumber = requestXml.getRootElement().getChild("serial-number").getValue();
				String name = requestXml.getRootElement().getChild("name").getValue();
				
				String description = null;
				String city = null;
				String street = null;
				String stateOrProvince = null;
				String zipCode = null;
				String country = null;
				
				try
				{
					description = requestXml.getRootElement().getChild("description").getValue();
				}
				catch(Exception e)
				{
					description = "";
				}
				
				try
				{
					city = requestXml.getRootElement().getChild("city").getValue();
				}
				catch(Exception e)
				{
					city = "";
				}
				
				try
				{
					street = requestXml.getRootElement().getChild("street").getValue();
				}
				catch(Exception e)
				{
					street = "";
				}
				
				try
				{
					stateOrProvince = requestXml.getRootElement().getChild("state-or-province").getValue();
				}
				catch(Exception e)
				{
					stateOrProvince = "";
				}
				
				try
				{
					zipCode = requestXml.getRootElement().getChild("zip-code").getValue();
				}
				catch(Exception e)
				{
					zipCode = "";
				}
				
				try
				{
					country = requestXml.getRootElement().getChild("country").getValue();
				}
				catch(Exception e)
				{
					country = "";
				}
				String result = TiXmlBuilder.BuildCreateSiteResponse(userID, nodeSerialNumber, name, serialNumber, city, street, stateOrProvince, zipCode, country, description);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("create-string-system"))
			{
				userID = "00000000-0000-0000-0000-000000000000";
				String name = requestXml.getRootElement().getChild("name").getValue();
				// The value sent to the builder as the site argument is the site-serial-number
				// text. model-number, plant-location and description default to "".
				String siteID = requestXml.getRootElement().getChild("site-serial-number").getValue();
				String modelNumber = null;
				String plantLocation = null;
				String description = null;
				try
				{
					modelNumber = requestXml.getRootElement().getChild("model-number").getValue();
				}
				catch(Exception e)
				{
					modelNumber = "";
				}
				
				try
				{
					plantLocation = requestXml.getRootElement().getChild("plant-location").getValue();
				}
				catch(Exception e)
				{
					plantLocation = "";
				}
				try
				{
					description = requestXml.getRootElement().getChild("description").getValue();
				}
				catch(Exception e)
				{
					description = "";
				}
				String result = TiXmlBuilder.BuildCreateStringSystemResponse(userID, siteID, name, plantLocation, modelNumber, description);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("create-string"))
			{
				// The string system is looked up by the site serial number and the system name. No
				// user id applies, so userID is cleared.
				userID = "";
				String siteSerialNumber = requestXml.getRootElement().getChild("site-serial-number").getValue();
				String stringySystemName = requestXml.getRootElement().getChild("string-system-name").getValue();
				String stringSystemID = StringSystemService.GetIDByNameAndSiteSerialNumber(siteSerialNumber, stringySystemName);
				// The error reply is built and an empty exception is thrown before the inner try.
				// The outer catch therefore prints this reply instead of "ERROR: ".
				if(stringSystemID.equals(""))
				{
					
					errorResult = TiXmlBuilder.BuildCreateStringResponse("ERROR", "String system does not exist!");
					throw new Exception("");
				}
				String stringName = requestXml.getRootElement().getChild("name").getValue();
				String adaptiveReference = requestXml.getRootElement().getChild("adaptive-reference")==null
										   ?null
										   :requestXml.getRootElement().getChild("adaptive-reference").getValue().trim();
				int numberOfBatteries = 0;
				// number-of-batteries is preferred, num-of-batteries is the fallback, and the
				// count is 0 when neither is present.
				if(requestXml.getRootElement().getChild("number-of-batteries")!=null)
				{
					numberOfBatteries = Integer.parseInt(requestXml.getRootElement().getChild("number-of-batteries").getValue());
				}
				else if(requestXml.getRootElement().getChild("num-of-batteries")!=null)
				{
					numberOfBatteries = Integer.parseInt(requestXml.getRootElement().getChild("num-of-batteries").getValue());
				}
				
				// enclosure-type is required integer text. It is parsed before the inner try, so a
				// bad value ends in the outer catch.
				int enclosureType = Integer.parseInt(requestXml.getRootElement().getChild("enclosure-type").getValue());
				String description = null;
				String result = "";
				
				
				
				try 
				{
					
					try
					{
						description = requestXml.getRootElement().getChild("description").getValue();
					}
					catch(Exception e)
					{
						description = "";
					}
					
					// create-batteries is required. If it is absent, the getChild call below
					// throws NullPointerException inside the try, and the reply is an ERROR
					// create-string reply.
					Element batteries = requestXml.getRootElement().getChild("create-batteries");
					String specID = null;
					// A blank or absent battery-spec-id means the specification is created from
					// create-battery-specification. The company id passed is looked up from the
					// request's mac when the GlobalVars flag is set, and is 0 otherwise. Return
					// values "1" and "2" are turned into exceptions with readable messages.
					if(batteries.getChild("battery-spec-id") == null||batteries.getChild("battery-spec-id").getValue().trim().equals(""))
					{
						Element specNode = batteries.getChild("create-battery-specification");
						if(specNode == null)
						{							
							throw new Exception("There is no specification");
						}
						else
						{
							specID = BatterySpecService.CreateSpecification(specNode.getChild("manufacturer").getValue(), 
									specNode.getChild("model").getValue(),
									Integer.parseInt(specNode.getChild("battery-type").getValue()),
									Integer.parseInt(specNode.getChild("voltage").getValue()),
									Integer.parseInt(specNode.getChild("reference").getValue()),
									GlobalVars.CelltraqNet?CommonService.GetCompanyIdByMac(mac):0);
							if(specID.equals("1"))
							{
								throw new Exception("The Manufacturer specified does not exist in database");
							}
							if(specID.equals("2"))
							{
								throw new Exception("The specified Battery type does not exist in database");
							}
						}						
					}
					else
					{
						specID = batteries.getChildText("battery-spec-id");
					}
					// Both routes, given or newly created, must produce a specification that
					// IsSpecificationValid accepts before any string row is written.
					if(!BatterySpecService.IsSpecificationValid(specID))
					{
						throw new Exception("Spec ID is invalid.");
					}
					int batteryType = 0;
					// battery-type is optional. When it is absent or not a number, the battery
					// type is taken from the specification.
					try
					{
						batteryType = Integer.parseInt(requestXml.getRootElement().getChild("battery-type").getValue());
					}
					catch(Exception e)
					{
						batteryType = BatterySpecService.GetBatteryTypeID(specID);
					}
					StringBean stringBean = new StringBean();
					stringBean.setStringSystemID(stringSystemID);
					stringBean.setStringName(stringName);
					stringBean.setDescription(description);
					stringBean.setBatteryPerString(numberOfBatteries);
					stringBean.setEnclosureTypeID(enclosureType);
					stringBean.setBatteryTypeID(batteryType);
					// Insert assigns the id. The adaptive reference, vtc multiplier and
					// specification updates all key on that id, so they must follow the insert.
					stringBean.Insert();
					if(adaptiveReference==null)
					{
						StringService.UpdateStringAdaptiveReference(stringBean.getStringID(),true);
					}
					else
					if(adaptiveReference.trim().equals("1"))
					{
						StringService.UpdateStringAdaptiveReference(stringBean.getStringID(), true);
					}
					else
					{
						StringService.UpdateStringAdaptiveReference(stringBean.getStringID(), false);
					}
					// vtc-multiplier defaults to 0 when it is absent, because the
					// NullPointerException is caught, and also when it is non-numeric, because
					// NumberFormatException is caught.
					int vtcMultiplier = 0;
					try
					{
						vtcMultiplier = Integer.parseInt(requestXml.getRootElement().getChild("vtc-multiplier").getValue());
					}
					catch(Exception e)
					{
						vtcMultiplier = 0;
					}
					StringService.updateStringVtcMultiplier(stringBean.getStringID(), vtcMultiplier);
					StringService.UpdateStringBySpec(stringBean.getStringID(), specID);
					
					EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_ADDED, stringSystemID,
												0, "00000000-0000-0000-0000-000000000000",
														"String " + stringBean.getStringName() + " was created by auto configuration");
					
					BatteryBean battery = new BatteryBean();
					battery.setSpecID(specID);
					// The battery fields fall back when parsing fails. An absent purchase-price
					// reaches parseFloat(null), which throws NullPointerException, so the cost is
					// 0. An absent currency-type or battery-install-state reaches parseInt(null),
					// which throws NumberFormatException, so each becomes 1.
					try
					{
						battery.setManufacturingDate(batteries.getChildText("manufacture-date"));						
					}
					catch(Exception e)
					{
						battery.setManufacturingDate("");
					}
					
					try
					{
						battery.setPurchaseDate(batteries.getChildText("purchase-date"));						
					}
					catch(Exception e)
					{
						battery.setPurchaseDate("");
					}
					
					try
					{
						battery.setPurchaseCost(Float.parseFloat(batteries.getChildText("purchase-price")));
					}
					catch(Exception e)
					{
						battery.setPurchaseCost(0);
					}
					
					
					try
					{
						battery.setCurrencyTypeID(Integer.parseInt(batteries.getChildText("currency-type")));
					}
					catch(Exception e)
					{
						battery.setCurrencyTypeID(1);
					}
					
					try
					{
						battery.setInstallStateID(Integer.parseInt(batteries.getChildText("battery-install-state")));
					}
					catch(Exception e)
					{
						battery.setInstallStateID(1);
					}
					// install-date is required and is accepted in two layouts: exactly 8
					// characters is read as yyyyMMdd, and anything else as yyyyMMdd'T'HHmmss.
					// Either way, only the yyyy-MM-dd day in the server zone is stored.
					Date installDate = (batteries.getChildText("install-date").trim().length() == 8)
									 ? new SimpleDateFormat("yyyyMMdd").parse(batteries.getChildText("install-date").trim())
									 : new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(batteries.getChildText("install-date").trim());
					battery.InsertIntoString(stringBean.getStringID(),
											 new SimpleDateFormat("yyyy-MM-dd").format(installDate),
											 500,
											 0,
											 battery.getInstallStateID());
					EventBean.InsertEvent(Constant.EVENT_TYPE_BATTERY_INSTALLED, stringBean.getStringID(),
							0, "00000000-0000-0000-0000-000000000000",
								"Batteries were installed by auto configuration");
					
					AlarmLimitService.InsertDefaultAlarmLimit(stringBean.getStringID(), battery.getSpecID());
					// Success returns "OK" with the new string id. The catch below turns any
					// exception message into an "ERROR" reply of the same type.
					result = TiXmlBuilder.BuildCreateStringResponse("OK",stringBean.getStringID());
				}
				
				catch(Exception e)
				{
					result = TiXmlBuilder.BuildCreateStringResponse("ERROR",e.getMessage());
				}
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("update-string"))
			{
				userID = "";
				// The id child must be present, but it may be empty. When it is empty, the string
				// is found through string-system-id or, if that is also empty, through the site
				// serial number and system name, followed by the string name.
				String stringID = requestXml.getRootElement().getChild("id").getValue();
				String stringName = "";
				if(stringID.equals(""))
				{
					String stringSystemID = requestXml.getRootElement().getChild("string-system-id").getValue();
					if(stringSystemID.equals(""))
					{
						String siteSerialNumber = requestXml.getRootElement().getChild("site-serial-number").getValue();
						String stringSystemName = requestXml.getRootElement().getChild("string-system-name").getValue();
						stringSystemID = StringSystemService.GetIDByNameAndSiteSerialNumber(siteSerialNumber, stringSystemName);
					}
					// A missing system or string builds a typed error reply and throws an empty
					// exception, so the outer catch prints that reply.
					if(stringSystemID.equals(""))
					{
						
						errorResult = TiXmlBuilder.BuildResponse("update-string-response","ERROR", "String system does not exist!");
						throw new Exception("");
					}
					stringName = requestXml.getRootElement().getChild("name").getValue();					
					stringID = CommonService.GetObjectIdByParentIDAndName(stringSystemID, stringName);
				}
				if(stringID.equals(""))
				{
					errorResult = TiXmlBuilder.BuildResponse("update-string-response", "ERROR", "String does not exist!");
					throw new Exception("");
				}
				StringBean string = new StringBean();
				// Loads the stored string so that its name and description can serve as fallbacks
				// for children the request leaves out.
				string.DetailStringInfo(stringID);
				String adaptiveReference = requestXml.getRootElement().getChild("adaptive-reference")==null
						   ?null
						   :requestXml.getRootElement().getChild("adaptive-reference").getValue();
				// num-of-batteries and enclosure-type are required integers. They are parsed
				// outside the inner try, so a bad value ends in the outer catch.
				int numberOfBatteries = Integer.parseInt(requestXml.getRootElement().getChild("num-of-batteries").getValue());
				int enclosureType = Integer.parseInt(requestXml.getRootElement().getChild("enclosure-type").getValue());
				int vtcMultiplier = 0;
				try
				{
					vtcMultiplier = Integer.parseInt(requestXml.getRootElement().getChild("vtc-multiplier").getValue());
				}
				catch(Exception e)
				{
					vtcMultiplier = 0;
				}
				String updatedName = null;
				try
				{
					updatedName = requestXml.getRootElement().getChild("updated-name").getValue();
				}
				catch(Exception e)
				{
					updatedName = string.getStringName();
				}
				String description = null;
				try
				{
					description = requestXml.getRootElement().getChild("description").getValue();
				}
				catch(Exception e)
				{
					description = string.getDescription();
				}
					
				LocationBean location = new LocationBean();
				// The string's stored location record supplies fallback battery purchase values
				// for fields missing from update-batteries.
				location.DetailLocationInfo(stringID, 1);
				
				// update-batteries and its install-cell-configuration child are required.
				// battery-spec-id is read with getChildText and is checked only inside the try
				// below.
				Element batteries = requestXml.getRootElement().getChild("update-batteries");
				String specID = batteries.getChildText("battery-spec-id");
				String manufactureDate = null;
				String purchaseDate = null;
				float purchasePrice = 0;
				int currencyType = 0;
				String installationDate = null;
				int installCellConfig = Integer.parseInt(batteries.getChildText("install-cell-configuration"));
				
				try
				{
					manufactureDate = batteries.getChildText("manufacture-date");
				}
				catch(Exception e)
				{
					manufactureDate = location.getManufacturingDate();
				}
				
				try
				{
					purchaseDate = batteries.getChildText("purchase-date");
				}
				catch(Exception e)
				{
					purchaseDate= location.getBoughtdate();
				}
				
				// An absent purchase-price makes parseFloat(null) throw, so the stored price text
				// is parsed instead. An absent currency-type falls back to the stored currency
				// type in the same way.
				try
				{
					purchasePrice = Float.parseFloat(batteries.getChildText("purchase-price"));
				}
				catch(Exception e)
				{
					purchasePrice= Float.parseFloat(location.getPrice());
				}
				
				try
				{
					currencyType = Integer.parseInt(batteries.getChildText("currency-type"));
				}
				catch(Exception e)
				{
					currencyType= location.getCurrencyTypeID();
				}
				
				String result = null;
				
				try
				{
					// An unknown specification raises "SpecID invalid." before any write, so the
					// reply is ERROR and nothing is updated.
					if(!BatterySpecService.IsSpecificationValid(specID))
					{
						throw new Exception("SpecID invalid.");
					}
					installationDate = batteries.getChildText("install-date");
					
					// One call updates the string row and its battery fields together. The
					// adaptive reference, an event and the default alarm limits for the
					// specification follow.
					StringService.UpdateDirectly(stringID,
												 updatedName,
												 enclosureType,
												 numberOfBatteries,
												 description,
												 specID,
												 installationDate,
												 manufactureDate,
												 purchaseDate,
												 purchasePrice,
												 currencyType,
												 installCellConfig);					
					if(adaptiveReference==null)
					{
						StringService.UpdateStringAdaptiveReference(stringID,true);
					}
					else
					if(adaptiveReference.trim().equals("1"))
					{
						StringService.UpdateStringAdaptiveReference(stringID, true);
					}
					else
					{
						StringService.UpdateStringAdaptiveReference(stringID, false);
					}
					
					EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_CHANGED, stringID, 0, "00000000-0000-0000-0000-000000000000",
							"String " + stringName + " was updated by auto configuration");
					
					AlarmLimitService.InsertDefaultAlarmLimit(stringID, specID);
					
					result = TiXmlBuilder.BuildUpdateStringResponse("OK","");
				}
				catch (Exception e)
				{
					result = TiXmlBuilder.BuildUpdateStringResponse("ERROR",e.getMessage());
				}
				
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("update-string-system"))
			{
				// Fixed user id. A non-empty string-system-id is used as given. Otherwise the
				// system is looked up by site serial number and name, and a failed lookup builds
				// the typed error reply.
				userID = "00000000-0000-0000-0000-000000000000";
				String siteSerialNumber = requestXml.getRootElement().getChild("site-serial-number").getValue();
				String stringSystemName = requestXml.getRootElement().getChild("name").getValue();
				String stringSystemID = requestXml.getRootElement().getChild("string-system-id").getValue();
				if(stringSystemID.equals(""))
				{
					stringSystemID = StringSystemService.GetIDByNameAndSiteSerialNumber(siteSerialNumber, stringSystemName);
				}
				if(stringSystemID.equals(""))
				{
					
					errorResult = TiXmlBuilder.BuildResponse("update-string-system-response","ERROR", "String system does not exist!");
					throw new Exception("");
				}
				StringSystemBean stringSystem = new StringSystemBean();
				// The stored system supplies each value the request leaves out. model-number falls
				// back to getsecondaryID and plant-location to getRoomNumber.
				stringSystem.DetailStringSystemInfo(stringSystemID);
				
				String updatedName = null;
				String modelNumber = null;
				String plantLocation = null;
				String description = null;
				try
				{
					updatedName = requestXml.getRootElement().getChild("updated-name").getValue();
				}
				catch(Exception e)
				{
					updatedName = stringSystem.getStringSystemName();
				}
				try
				{
					modelNumber = requestXml.getRootElement().getChild("model-number").getValue();
				}
				catch(Exception e)
				{
					modelNumber = stringSystem.getsecondaryID();
				}
				
				try
				{
					plantLocation = requestXml.getRootElement().getChild("plant-location").getValue();
				}
				catch(Exception e)
				{
					plantLocation = stringSystem.getRoomNumber();
				}
				try
				{
					description = requestXml.getRootElement().getChild("description").getValue();
				}
				catch(Exception e)
				{
					description = stringSystem.getStringSystemDescription();
				}
				
				String result = TiXmlBuilder.BuildUpdateStringSystemResponse(stringSystemID, userID, updatedName, plantLocation, modelNumber, description);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("update-site"))
			{
				userID = "00000000-0000-0000-0000-000000000000";
				String serialNumber = requestXml.getRootElement().getChild("serial-number").getValue();
				
				// The site is found by serial number, and an unknown serial builds a typed error
				// reply. The site is then loaded with the request locale's language.
				String id = SiteService.GetSiteIDBySerialNumber(serialNumber);
				if(id.equals(""))
				{
					errorResult = TiXmlBuilder.BuildResponse("update-site-response", "ERROR", "Site does not exist!");
					throw new Exception("");
				}
				SiteBean site = new SiteBean();
				site.DetailSiteInfo(id, request.getLocale().getLanguage());
				
				
				String updatedName = null;
				String street = null;
				String city = null;
				String province = null;
				String zipCode = null;
				String country = null;
				String description = null;
				// Each optional child overrides the loaded field only when it is present. The
				// empty catch leaves the stored value unchanged when the child is absent.
				try
				{
					updatedName = requestXml.getRootElement().getChild("updated-name").getValue();
					site.setSiteName(updatedName);
				}
				catch(Exception e)
				{
					
				}
				
				try
				{
					street = requestXml.getRootElement().getChild("street").getValue();
					site.setStreet(street);
				}
				catch(Exception e)
				{
					
				}
				
				try
				{
					city = requestXml.getRootElement().getChild("city").getValue();
					site.setCity(city);
				}
				catch(Exception e)
				{
					
				}
				
				try
				{
					province = requestXml.getRootElement().getChild("state-or-province").getValue();
					site.setProvince(province);
				}
				catch(Exception e)
				{
					
				}
				
				try
				{
					zipCode = requestXml.getRootElement().getChild("zip-code").getValue();
					site.setZip(zipCode);
				}
				catch(Exception e)
				{
					
				}
				
				try
				{
					country = requestXml.getRootElement().getChild("country").getValue();
					site.setCountryCode(country);
				}
				catch(Exception e)
				{
					
				}
				try
				{
					description = requestXml.getRootElement().getChild("description").getValue();
					site.setSiteDescription(description);
				}
				catch(Exception e)
				{
					
				}
				
				String result = TiXmlBuilder.BuildUpdateSiteResponse(site);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("update-entity"))
			{
				userID = "00000000-0000-0000-0000-000000000000";
				String serialNumber = requestXml.getRootElement().getChild("serial-number").getValue();
				// Same pattern for an entity node. The node is found by serial number, and only
				// the updated-name and description children that are present overwrite the loaded
				// values.
				String id = NodeService.GetNodeIdBySerialNumber(serialNumber);
				if(id.equals(""))
				{
					errorResult = TiXmlBuilder.BuildResponse("update-entity-response", "ERROR", "Entity does not exist!");
					throw new Exception("");
				}
				NodeBean node = new NodeBean();
				node.DetailNodeinfo(id);
				
				String updatedName = null;
				String description = null;
				try
				{
					updatedName = requestXml.getRootElement().getChild("updated-name").getValue();
					node.setNodeName(updatedName);
				}
				catch(Exception e)
				{
					
				}
				try
				{
					description = requestXml.getRootElement().getChild("description").getValue();
					node.setDescription(description);
				}
				catch(Exception e)
				{
					
				}
				
				String result = TiXmlBuilder.BuildUpdateNodeResponse(node);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else if (root.getName().equals("create-string-from-ctu"))
			{
				userID = "";
				String stringSystemID = requestXml.getRootElement().getChild("string-system-id").getValue();
				String result = "";				
				// An empty string-system-id builds the typed error reply and throws, so the outer
				// catch prints INVALID_STRING_SYSTEM_ID.
				if(stringSystemID == null || stringSystemID.equals(""))
				{
					errorResult = TiXmlBuilder.BuildCreateStringResponse("ERROR", "INVALID_STRING_SYSTEM_ID");
					throw new Exception("");
				}
				else
				{
					String stringName = requestXml.getRootElement().getChild("name").getValue();
					// name, number-of-batteries, manufacturer, model and install-date are
					// required. A bad battery count throws into the outer catch before anything is
					// written.
					int numberOfBatteries = Integer.parseInt(requestXml.getRootElement().getChild("number-of-batteries").getValue());
					String manufacturer =  requestXml.getRootElement().getChild("manufacturer").getValue();
					String model = requestXml.getRootElement().getChild("model").getValue();
					
					String sInstallDate = requestXml.getRootElement().getChild("install-date").getValue();
					int enclosureType = 1;
					String description = "From CTU";
					try
					{
						// Unlike create-string, this branch never creates a specification. One
						// must already match the manufacturer and model for the company resolved
						// from the mac, or the branch stops with SPEC_NOT_EXISTS.
						String specID = BatterySpecService.CheckBatterySpecByParameter(manufacturer, model,GlobalVars.CelltraqNet?CommonService.GetCompanyIdByMac(mac):0);
						if(specID == null || specID.equals(""))
						{
							throw new Exception("SPEC_NOT_EXISTS");
						}
						BatterySpecBean spec = new BatterySpecBean();
						spec.DetailBatterySpec(specID);
						
						StringBean stringBean = new StringBean();
						stringBean.setStringSystemID(stringSystemID);
						stringBean.setStringName(stringName);
						stringBean.setDescription(description);
						stringBean.setBatteryPerString(numberOfBatteries);
						stringBean.setEnclosureTypeID(enclosureType);
						// The battery type comes from the loaded specification. Strings made this
						// way always have enclosure type 1, the description "From CTU", adaptive
						// reference off and vtc multiplier 0.
						stringBean.setBatteryTypeID(spec.getBatteryTypeID());
						stringBean.Insert();
						StringService.UpdateStringAdaptiveReference(stringBean.getStringID(), false);
						StringService.updateStringVtcMultiplier(stringBean.getStringID(), 0);
						StringService.UpdateStringBySpec(stringBean.getStringID(), specID);
						EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_ADDED, stringSystemID,
								0, "00000000-0000-0000-0000-000000000000",
								"String " + stringBean.getStringName() + " was created based off data from CTU");
						BatteryBean battery = new BatteryBean();
						battery.setSpecID(specID);
						battery.setManufacturingDate("");
						battery.setPurchaseDate("");
						battery.setPurchaseCost(0);
						battery.setCurrencyTypeID(1);
						battery.setInstallStateID(1);
						// sInstallDate must use the yyyyMMdd'T'HHmmss layout. Only its yyyy-MM-dd
						// day in the server zone is stored.
						Date installDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(sInstallDate);
						battery.InsertIntoString(stringBean.getStringID(),
								new SimpleDateFormat("yyyy-MM-dd").format(installDate),
								1000,
								0,
								battery.getInstallStateID());
						EventBean.InsertEvent(0, stringBean.getStringID(),
								0, "00000000-0000-0000-0000-000000000000",
								"Batteries were installed from CTU");
						
						AlarmLimitService.InsertDefaultAlarmLimit(stringBean.getStringID(), battery.getSpecID());
						result = TiXmlBuilder.BuildCreateStringFromCtuResponse("OK",stringBean.getStringID());
					}
					catch(Exception e)
					{
						e.printStackTrace();
						result = TiXmlBuilder.BuildCreateStringFromCtuResponse("OK",e.getMessage());
					}
					if(result.equals(""))
					{
						out.print("ERROR");
						return;
					}
					else
					{
						out.print(result);
						return;
					}
				}
			}
			// support xml data file
			else if (root.getName().equals("upload-battery-discharge-data"))
			{
				// The buffer file name starts with the current time in milliseconds, so later
				// uploads sort after earlier ones within the folder.
				String now = Long.toString((new Date()).getTime());
				String fileName = GlobalVars.DataBufferPath + "/" + now + "-battery-discharge-data.xml";				
				// The appended element is part of the saved XML, so the background processor sees
				// a Celsius scale on every battery discharge upload.
				root.getChildren().add(new Element("user-temperature-scale").setText("Celsius"));
				// Finding a free name and creating the file both happen under the lock, which
				// reserves the name. The slower write can then run outside the lock. If the base
				// name exists, the names tried are <now>-battery-discharge-data-0.xml, then -1 and
				// so on.
				synchronized(batteryDataLock)
				{
					File tmpFile = null;
					for(int i = 0 ; i>=0 ;i++)
					{
						tmpFile = new File(fileName);
						if(!tmpFile.exists())
						{
							break;
						}
						fileName = GlobalVars.DataBufferPath + "/" + now + "-battery-discharge-data-" + Integer.toString(i) + ".xml";
					}	
					tmpFile.createNewFile();
				}			
				XMLOutputter outputter = new XMLOutputter();
				// FileWriter uses the platform default charset for the saved XML.
				FileWriter writer = new FileWriter(fileName);
				outputter.output(requestXml, writer);
				writer.flush();
				writer.close();
				// The .flg file is created only after the data file is written and closed. The
				// queued task is given the flag path and the buffer folder, and the reply is sent
				// without waiting for the task to run.
				File flagFile = new File(fileName+".flg");
				flagFile.createNewFile();
				System.out.println("Battery discharge data has been saved in file " + fileName);
				UploadingDataSingleTask uploadingTask = new UploadingDataSingleTask(fileName+".flg");
				uploadingTask.setFolder(GlobalVars.DataBufferPath);
				UploadingDataThreadTask.singleThreadExecutor.execute(uploadingTask);
				
				out.print(TiXmlBuilder.BuildUploadBatteryDischargeResponse());
				// The writer is closed here. The outer finally closes it again, which has no
				// further effect on a PrintWriter.
				out.close();
			}
			else if (root.getName().equals("upload-string-discharge-data"))
			{
				// String discharge uploads use their own name stem and stringDataLock. The i++ in
				// the retry name makes the first retry <now>-string-discharge-data-0.xml.
				String now = Long.toString((new Date()).getTime());
				String fileName = GlobalVars.DataBufferPath + "/" + now + "-string-discharge-data.xml";
				root.getChildren().add(new Element("user-temperature-scale").setText("Celsius"));								
				XMLOutputter outputter = new XMLOutputter();
				synchronized(stringDataLock)
				{
					int i=0;
					File newFile=null;
					while(i>=0)
					{
						newFile = new File(fileName);
						if(!newFile.exists())
						{
							break;
						}
						fileName = GlobalVars.DataBufferPath + "/" + now + "-string-discharge-data-" + Integer.toString(i++) + ".xml";
					}
					newFile.createNewFile();
				}
				FileWriter writer = new FileWriter(fileName);
				outputter.output(requestXml, writer);
				writer.flush();
				writer.close();
				File flagFile = new File(fileName+".flg");
				flagFile.createNewFile();
				
				System.out.println("String discharge data has been saved in file " + fileName);
				UploadingDataSingleTask uploadingTask = new UploadingDataSingleTask(fileName+".flg");
				uploadingTask.setFolder(GlobalVars.DataBufferPath);
				UploadingDataThreadTask.singleThreadExecutor.execute(uploadingTask);
				out.print(TiXmlBuilder.BuildUploadStringDischargeResponse());
				out.close();				
			}
			else if (root.getName().equals("upload-battery-data"))
			{
				String now = Long.toString((new Date()).getTime());
				String fileName = GlobalVars.DataBufferPath + "/" + now + "-battery-data.xml";
				
				// data-source is checked first and must be present and non-empty. A failed check
				// sends a NO_DATA_SOURCE error, and no buffer file is created.
				String dataSource = requestXml.getRootElement().getChildText("data-source");
				if(dataSource == null)
				{
					out.print(TiXmlBuilder.BuildInputBatteryDataResponse("ERROR", "NO_DATA_SOURCE"));
					out.close();	
					return;
				}
				if(dataSource.equals(""))
				{
					out.print(TiXmlBuilder.BuildInputBatteryDataResponse("ERROR", "NO_DATA_SOURCE"));
					out.close();	
					return;
				}
				
				root.getChildren().add(new Element("user-temperature-scale").setText("Celsius"));				
				// Shares batteryDataLock with battery discharge uploads. The two use different
				// name stems, but the same monitor orders all battery-side reservations.
				synchronized(batteryDataLock)
				{
					File tmpFile = null;
					for(int i=0; i>=0; i++)
					{
						tmpFile = new File(fileName);
						if(!tmpFile.exists())
						{
							break;						
						}
						fileName = GlobalVars.DataBufferPath + "/" + now + "-battery-data-" + Integer.toString(i) + ".xml";
					}
					tmpFile.createNewFile();
				}
				XMLOutputter outputter = new XMLOutputter();
				FileWriter writer = new FileWriter(fileName);
				outputter.output(requestXml, writer);
				writer.flush();
				writer.close();
				File flagFile = new File(fileName+".flg");
				flagFile.createNewFile();
				
				System.out.println("Battery data has been saved in file " + fileName);
				UploadingDataSingleTask uploadingTask = new UploadingDataSingleTask(fileName+".flg");
				uploadingTask.setFolder(GlobalVars.DataBufferPath);
				UploadingDataThreadTask.singleThreadExecutor.execute(uploadingTask);
				out.print(TiXmlBuilder.BuildInputBatteryDataResponse("OK",""));
				out.close();				
			}
			else
			if (root.getName().equals("upload-data"))
			{				
				// Uploads with any other content go under the -other-data stem and share
				// stringDataLock with string discharge uploads.
				String now = Long.toString((new Date()).getTime());
				String fileName = GlobalVars.DataBufferPath + "/" + now + "-other-data.xml"; 
				root.getChildren().add(new Element("user-temperature-scale").setText("Celsius"));				
				XMLOutputter outputter = new XMLOutputter();
				synchronized(stringDataLock)
				{
					File tmpFile = null;
					for(int i = 0 ;i>=0; i++)
					{
						tmpFile = new File(fileName);
						if(!tmpFile.exists())
						{
							break;							
						}
						fileName = GlobalVars.DataBufferPath + "/" + now + "-other-data-" + Integer.toString(i) + ".xml";
					}
					tmpFile.createNewFile();
				}
				FileWriter writer = new FileWriter(fileName);
				outputter.output(requestXml, writer);
				writer.flush();
				writer.close();
				
				File flagFile = new File(fileName+".flg");
				flagFile.createNewFile();
				
				System.out.println("Data has been saved in file " + fileName);
				UploadingDataSingleTask uploadingTask = new UploadingDataSingleTask(fileName+".flg");
				uploadingTask.setFolder(GlobalVars.DataBufferPath);
				UploadingDataThreadTask.singleThreadExecutor.execute(uploadingTask);
				out.print(TiXmlBuilder.BuildInputDataResponse("OK",""));
				out.close();	
			}
			else if (root.getName().equals("add-discharge-event"))
			{
				String result = null;
				userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
				oldCredential = requestXml.getRootElement().getChild("credential").getValue();
				String stringID = requestXml.getRootElement().getChild("string-id").getValue().trim();
				String batchID = requestXml.getRootElement().getChild("batch-id").getValue();
				String dataLevel = requestXml.getRootElement().getChild("data-level").getValue();
				// An empty data-level becomes "1". It is parsed inside the insert's try, so a
				// non-numeric value turns into an ERROR reply rather than an outer failure.
				if(dataLevel.equals(""))
				{
					dataLevel = "1";
				}
				int numberOfSamples = 0;
				try
				{
					// number-of-samples becomes 0 when it is absent or not an integer.
					numberOfSamples = Integer.parseInt(requestXml.getRootElement().getChild("number-of-samples").getValue());
				}
				catch(Exception e)
				{
					numberOfSamples = 0;
				}

				String startDateTimeString = requestXml.getRootElement().getChild("start-date-time").getValue();
				String endDateTimeString = requestXml.getRootElement().getChild("end-date-time").getValue();
				TimeZone localTimezone = TimeZone.getDefault();
				
				String timezoneString = requestXml.getRootElement().getChild("time-zone").getValue().trim();
				// This branch uses a different zone rule from the others: a single character gets
				// a "+", so "5" becomes "GMT+5:00" rather than plain GMT. "-5" still becomes
				// "GMT-5:00".
				if(timezoneString.length() == 1)
				{
					timezoneString = "GMT+" + timezoneString +":00";
				}
				else
				{
					timezoneString = "GMT"+timezoneString+":00";
				}
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				// The per-string DST flag decides whether the parsed times get an extra hour. It
				// is read before the dates so the shift below can be applied to both.
				int dstFlag = CommonService.GetDstFlag(stringID);
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				java.util.Date parsedDate = dateFormat.parse(startDateTimeString);
				Timestamp startDateTime = new Timestamp(parsedDate.getTime());
				parsedDate = dateFormat.parse(endDateTimeString);
				Timestamp endDateTime = new Timestamp(parsedDate.getTime());
				// With flag 1 and the server zone in daylight time at request time, both times
				// move forward 3600000 ms, one hour. With flag 2 and the server zone not in
				// daylight time, they move back one hour. Any other flag leaves them as parsed.
				// For example, 10:00 parsed in GMT+5 is 05:00 UTC, and becomes 06:00 UTC under
				// flag 1 in summer.
				if(dstFlag == 1 )
				{
					if(localTimezone.inDaylightTime(serverDate))
					{
						startDateTime.setTime(startDateTime.getTime() + 3600000);
						endDateTime.setTime(endDateTime.getTime() + 3600000);
					}
				}
				else
				if(dstFlag == 2 )
				{
					if(!localTimezone.inDaylightTime(serverDate))
					{
						startDateTime.setTime(startDateTime.getTime() - 3600000);
						endDateTime.setTime(endDateTime.getTime() - 3600000);
					}
				}
				
				try
				{
					DischargeEventService.InsertDischargeMeasurementEvent(stringID, batchID,
																	startDateTime, 
																	endDateTime, numberOfSamples, 
																	Integer.parseInt(dataLevel));
					result = TiXmlBuilder.BuildAddDischargeEventResponse("OK", "");
					// The trap is queued only after the insert succeeds, and only when that trap
					// config id is enabled. The reply does not wait for the mail executor.
					if(CommonService.checkSnmpTrapConfigById(com.jalmera.esp.common.Constant.SNMP_TRAP_CONFIG_ID_DISCHARGE_EVENT))
					{
						com.jalmera.esp.action.jmail.MailBase.outgoingEmailExecutor.execute(new com.jalmera.esp.action.jmail.SendDischargeEventTrapThread(stringID));
					}
				}
				catch(Exception e)
				{
					// An exception message containing "PRIMARY" is reported as a duplicated batch
					// id. Any other message is passed through, and every failure is written to the
					// servlet log.
					if(e.getMessage().indexOf("PRIMARY")>-1)
					{
						result = TiXmlBuilder.BuildAddDischargeEventResponse("ERROR", "DUPLICATED BATCH-ID");
					}
					else
					{
						result = TiXmlBuilder.BuildAddDischargeEventResponse("ERROR", e.getMessage());
					}
					log(e.getMessage());
				}
				
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else
			if (root.getName().equals("discharge-start-event"))
			{
				// getChildText returns null for absent children. The event time is converted by
				// Utility.ISODateToRealDate before it reaches the builder.
				String stringSystemID = requestXml.getRootElement().getChildText("string-system-id");
				String eventTime = requestXml.getRootElement().getChildText("event-time");
				eventTime = Utility.ISODateToRealDate(eventTime);
				String result = TiXmlBuilder.BuildDischargeStartEventResponse(stringSystemID, eventTime);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else
			if (root.getName().equals("discharge-stop-event"))
			{
				String stringSystemID = requestXml.getRootElement().getChildText("string-system-id");
				String eventTime = requestXml.getRootElement().getChildText("event-time");
				eventTime = Utility.ISODateToRealDate(eventTime);
				String result = TiXmlBuilder.BuildDischargeStopEventResponse(stringSystemID, eventTime);
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else
			if (root.getName().equals("hardware-alarm"))
			{
				// A default SimpleDateFormat, with the default pattern and locale, is passed along
				// with the whole root element. The builder reads all alarm fields itself.
				String result = TiXmlBuilder.BuildHardwareAlarmResponse(root, new SimpleDateFormat());
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else
			if (root.getName().equals("external-alarm"))
			{
				String result = TiXmlBuilder.BuildExternalAlarmResponse(root, new SimpleDateFormat());
				if(result.equals(""))
				{
					out.print("ERROR");
					return;
				}
				else
				{
					out.print(result);
					return;
				}
			}
			else
			{
				// An unrecognized root element is logged and answered with a bare "ERROR".
				log("Invalid Command!");
				out.print("ERROR");
				return;
			}
		}
		catch (Exception e)
		{
			// Any exception not handled inside a branch ends here. A branch that prepared
			// errorResult gets its own typed reply. Otherwise the client sees "ERROR: " followed
			// by the exception message.
			log(e.getMessage());
			e.printStackTrace();
			if(errorResult.equals(""))
			{
				out.print("ERROR: "+e.getMessage());
			}
			else
			{
				out.print(errorResult);
			}
		}
		finally
		{
			// Runs on every path, including each early return above, so the response writer is
			// always closed.
			out.close();
		}
	}
}
