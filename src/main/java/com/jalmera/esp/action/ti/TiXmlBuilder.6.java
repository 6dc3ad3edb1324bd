package com.jalmera.esp.action.ti;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.MaxParameterBean;
import com.jalmera.esp.model.string.StringService;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Static builders for the XML replies. Each reply has a root element holding "value" (OK or ERROR)
 * and "reason", with "credential" always added last. Some replies also hold a "data" or
 * "parameter" element.
 */
public class TiXmlBuilder {

	/**
	 * Builds check-string-reference-response XML.
	 * 
	 * @param stringReference
	 *            The name of the string.
	 * @return The XML reponse string
	 */
	public static String BuildCheckStringUniqueResponse(String stringReference) {
		String response = "";
		Document xml = BuildResponse("check-string-reference-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		// setText replaces all of the root's existing content, so it must run before any child is
		// added or it would wipe them.
		rootNode.setText("");

		try {

			rootNode.getChildren().add(new Element("value").setText("OK"));
			rootNode.getChildren().add(new Element("reason").setText(StringService.CheckUnique(stringReference)));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				// Added in finally so success and error replies both end with a fresh credential.
				// If serialization throws, the method returns an empty string instead of XML.
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				// An empty string is the only sign that the XML could not be written.
				response = "";
			}

		}

		return response;
	}

	/**
	 * Builds has-conductance-measurement-response XML.
	 * 
	 * @param stringId
	 *            The id of the string.
	 * @return The XML reponse string
	 */
	public static String BuildHasConductanceMeasurementResponse(String stringId) {
		String response = "";
		Document xml = BuildResponse("has-conductance-measurement-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");

		// Added before value and reason, so it comes first in the output. This method never fills
		// it, so it is always empty.
		Element data = new Element("data");
		rootNode.getChildren().add(data);

		try {

			rootNode.getChildren().add(new Element("value").setText("OK"));
			// The reason carries the integer result as decimal text, e.g. 3 becomes "3".
			rootNode.getChildren().add(new Element("reason").setText(Integer.toString(MeasurementService.HasConductanceMeasurements(stringId))));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}

		}

		return response;

	}

	/**
	 * Builds get-measurement-response XML.
	 * 
	 * @param objectId
	 *            The id of the object.
	 * @param beginDate
	 *            The start date
	 * @param endDate
	 *            The end date
	 * @param timezone
	 *            The date format of the time zone
	 * @return The XML reponse string
	 */
	public static String BuildGetMeasurementResponse(String objectId, String beginDate, String endDate, SimpleDateFormat timezone) {
		String response = "";
		Document xml = BuildResponse("get-measurement-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		// Filled inside the try block. On error, the element stays in the reply with whatever
		// measurements were added before the failure.
		Element data = new Element("data");
		rootNode.getChildren().add(data);

		try {
			Element measure;
			ArrayList<MeasurementBean> list = new ArrayList<MeasurementBean>();
			// The service fills the passed list. An empty list gives an empty data element and
			// still an OK reply.
			MeasurementService.GetSimpleMeasurementList(list, objectId, beginDate, endDate, timezone);
			for (MeasurementBean m : list) {
				measure = new Element("measurement");
				measure.getChildren().add(new Element("item-id").setText(Integer.toString(m.getItemID())));
				// Float.toString may use scientific notation. For example, 12.5f gives "12.5" but
				// 0.0001f gives "1.0E-4".
				measure.getChildren().add(new Element("value").setText(Float.toString(m.getValue())));
				measure.getChildren().add(new Element("measure-date").setText(m.getMeasurementDateAsString()));
				data.getChildren().add(measure);
			}

			// OK is added only after every measurement has been converted. The reason echoes the
			// requested object id.
			rootNode.getChildren().add(new Element("value").setText("OK"));
			rootNode.getChildren().add(new Element("reason").setText(objectId));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}

		}

		return response;
	}

	/**
	 * Builds get-object-id-response XML.
	 * 
	 * @param objectId
	 *            The id of the object
	 * @return The XML reponse string
	 */
	public static String BuildObjectIDResponse(String objectId) {
		String response = "";
		Document xml = BuildResponse("get-object-id-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		try {
			rootNode.getChildren().add(new Element("value").setText("OK"));
			rootNode.getChildren().add(new Element("reason").setText(objectId));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}
		}

		return response;
	}

	/**
	 * Builds get-max-parameters-response XML from Max Parameter.
	 * 
	 * @param stringId
	 *            The id of the string
	 * @param timezone
	 *            The date format of the time zone
	 * @return The XML reponse string
	 */
	public static String BuildGetMaxParameterResponse(String stringId, SimpleDateFormat timezone) {
		String response = "";

		Document xml = BuildResponse("get-max-parameters-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		try {
			// Reassigned in both branches below. If an exception comes before that, this element
			// is never attached to the root.
			Element pNode = new Element("parameter");
			MaxParameterBean parameter = MaxParameterBean.GetMaxParameter(stringId, timezone);
			if (parameter == null) {
				// No stored max parameters: fall back to the string's battery data
				int numberOfCells = StringService.GetBatteryNumberOfCells(stringId, 1);
				// A negative count means no battery data, which ends in an ERROR reply with reason
				// "no parameter". A count of zero is accepted and sent as is.
				if (numberOfCells < 0)
					throw new Exception("no parameter");
				int straps = StringService.GetBatteryNumberOfStraps(stringId, 1);
				if (straps < 0)
					throw new Exception("no parameter");
				else {
					rootNode.getChildren().add(new Element("value").setText("OK"));
					pNode = new Element("parameter");
					pNode.getChildren().add(new Element("string-id").setText(stringId));
					// The empty elements keep the same child names and order as the
					// stored-parameter branch, so readers see one shape either way.
					pNode.getChildren().add(new Element("last-test-date").setText(""));
					pNode.getChildren().add(new Element("tech-id").setText(""));
					pNode.getChildren().add(new Element("g-string-warning").setText(""));
					pNode.getChildren().add(new Element("g-string-failure").setText(""));
					pNode.getChildren().add(new Element("test-mode").setText(""));
					// In this fallback, posts-per-jar carries the battery's cell count.
					pNode.getChildren().add(new Element("posts-per-jar").setText(Integer.toString(numberOfCells)));
					pNode.getChildren().add(new Element("test-type").setText(""));
					pNode.getChildren().add(new Element("ac-ripple").setText(""));
					pNode.getChildren().add(new Element("dc-float-v").setText(""));
					pNode.getChildren().add(new Element("dc-float-a").setText(""));
					pNode.getChildren().add(new Element("reference-percent").setText(""));
					pNode.getChildren().add(new Element("number-of-straps").setText(Integer.toString(straps)));
					rootNode.getChildren().add(pNode);
				}
			} else {
				rootNode.getChildren().add(new Element("value").setText("OK"));
				pNode = new Element("parameter");
				pNode.getChildren().add(new Element("string-id").setText(parameter.getStringId()));
				pNode.getChildren().add(new Element("last-test-date").setText(parameter.getLastTestDate()));
				pNode.getChildren().add(new Element("tech-id").setText(parameter.getTechId()));
				pNode.getChildren().add(new Element("g-string-warning").setText(Integer.toString(parameter.getGStringWarning())));
				pNode.getChildren().add(new Element("g-string-failure").setText(Integer.toString(parameter.getGStringFailure())));
				pNode.getChildren().add(new Element("test-mode").setText(parameter.getTestMode()));
				pNode.getChildren().add(new Element("posts-per-jar").setText(Integer.toString(parameter.getPostsPerJar())));
				pNode.getChildren().add(new Element("test-type").setText(parameter.getTestType()));
				pNode.getChildren().add(new Element("ac-ripple").setText(Float.toString(parameter.getAcRipple())));
				pNode.getChildren().add(new Element("dc-float-v").setText(Float.toString(parameter.getDcFloatV())));
				pNode.getChildren().add(new Element("dc-float-a").setText(Float.toString(parameter.getDcFloatA())));
				pNode.getChildren().add(new Element("reference-percent").setText(Integer.toString(parameter.getReferencePercent())));
				pNode.getChildren().add(new Element("number-of-straps").setText(Integer.toString(parameter.getNumberOfStraps())));
				rootNode.getChildren().add(pNode);
			}

			AlarmLimitBean limit;
			Element vLimitNode = new Element("v-limit");
			// Each limit lookup uses an item id. The same id is passed to FormatReading for the
			// v-limit and t-limit values.
			limit = AlarmLimitService.getAlarmLimitByString(stringId, 30000, 1, 1);
			if (limit != null) {
				vLimitNode.getAttributes().add(new Attribute("high-alarm", Utility.FormatReading(30000, limit.getHighAlarmLimitValue())));
				vLimitNode.getAttributes().add(new Attribute("high-warning", Utility.FormatReading(30000, limit.getHighWarningLimitValue())));
				vLimitNode.getAttributes().add(new Attribute("low-alarm", Utility.FormatReading(30000, limit.getLowAlarmLimitValue())));
				vLimitNode.getAttributes().add(new Attribute("low-warning", Utility.FormatReading(30000, limit.getLowWarningLimitValue())));
			}
			// No limit set: empty attributes
			else {
				vLimitNode.getAttributes().add(new Attribute("high-alarm", ""));
				vLimitNode.getAttributes().add(new Attribute("high-warning", ""));
				vLimitNode.getAttributes().add(new Attribute("low-alarm", ""));
				vLimitNode.getAttributes().add(new Attribute("low-warning", ""));
			}

			Element gLimitNode = new Element("g-limit");
			limit = AlarmLimitService.getAlarmLimitByString(stringId, 30100, 1, 1);
			if (limit != null) {
				gLimitNode.getAttributes().add(new Attribute("high-alarm", Utility.FormatReading(31000, limit.getHighAlarmLimitValue())));
				gLimitNode.getAttributes().add(new Attribute("high-warning", Utility.FormatReading(31000, limit.getHighWarningLimitValue())));
				gLimitNode.getAttributes().add(new Attribute("low-alarm", Utility.FormatReading(31000, limit.getLowAlarmLimitValue())));
				gLimitNode.getAttributes().add(new Attribute("low-warning", Utility.FormatReading(31000, limit.getLowWarningLimitValue())));
				gLimitNode.getAttributes().add(new Attribute("ref-value", Utility.FormatReading(31000, limit.getReferenceValue())));
			}
			// No limit set: empty attributes
			else {
				gLimitNode.getAttributes().add(new Attribute("high-alarm", ""));
				gLimitNode.getAttributes().add(new Attribute("high-warning", ""));
				gLimitNode.getAttributes().add(new Attribute("low-alarm", ""));
				gLimitNode.getAttributes().add(new Attribute("low-warning", ""));
				gLimitNode.getAttributes().add(new Attribute("ref-value", ""));
			}

			Element tLimitNode = new Element("t-limit");

			limit = AlarmLimitService.getAlarmLimitByString(stringId, 35000, 1, 1);
			if (limit != null) {
				tLimitNode.getAttributes().add(new Attribute("high-alarm", Utility.FormatReading(35000, limit.getHighAlarmLimitValue())));
				tLimitNode.getAttributes().add(new Attribute("high-warning", Utility.FormatReading(35000, limit.getHighWarningLimitValue())));
				tLimitNode.getAttributes().add(new Attribute("low-alarm", Utility.FormatReading(35000, limit.getLowAlarmLimitValue())));
				tLimitNode.getAttributes().add(new Attribute("low-warning", Utility.FormatReading(35000, limit.getLowWarningLimitValue())));
			}
			// No limit set: empty attributes
			else {
				tLimitNode.getAttributes().add(new Attribute("high-alarm", ""));
				tLimitNode.getAttributes().add(new Attribute("high-warning", ""));
				tLimitNode.getAttributes().add(new Attribute("low-alarm", ""));
				tLimitNode.getAttributes().add(new Attribute("low-warning", ""));
			}

			Element limitNode = new Element("alert-limit");
			limitNode.getChildren().add(vLimitNode);
			limitNode.getChildren().add(gLimitNode);
			limitNode.getChildren().add(tLimitNode);

			// The alert limits go inside the parameter element, not directly under the root.
			pNode.getChildren().add(limitNode);
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}
		}

		return response;
	}

	/**
	 * Saves the max parameters and alarm limits and builds
	 * set-max-parameters-response XML.
	 * 
	 * @param maxParameterBean
	 *            The max parameters to save
	 * @param limits
	 *            The alarm limits to update
	 * @param timezone
	 *            The date format of the time zone
	 * @return The XML reponse string
	 */
	public static String BuildSetMaxParameterResponse(MaxParameterBean maxParameterBean, List<AlarmLimitBean> limits, SimpleDateFormat timezone) {
		String response = "";
		Document xml = BuildResponse("set-max-parameters-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		try {
			// The max parameters are saved before any limit update. If a later update throws,
			// nothing here undoes the earlier saves, yet the reply says ERROR.
			MaxParameterBean.SetMaxParameter(maxParameterBean, timezone);
			// A null list throws here and produces an ERROR reply, as any other failure does.
			for (AlarmLimitBean limit : limits) {
				AlarmLimitService.updateAlarmLimitFromMax(limit.getObjectID(), limit.getAlarmItemID(), limit.getHighAlarmLimitValue(), limit.getHighWarningLimitValue(),
					limit.getLowAlarmLimitValue(), limit.getLowWarningLimitValue(), limit.getReferenceValue());
			}
			
			rootNode.getChildren().add(new Element("value").setText("OK"));
			// A successful save replies with an empty reason.
			rootNode.getChildren().add(new Element("reason").setText(""));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}
		}

		return response;
	}
}
