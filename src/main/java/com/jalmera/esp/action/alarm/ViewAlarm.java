/*
 * Serves an alarm's details as JavaScript statements that set innerHTML and display styles on
 * fixed element IDs, given alarm ID parameter a and a logged-in session. It loads the alarm and,
 * when it has a measurement ID, that measurement. Failures return bare codes instead of script: -2
 * for a missing ID, -3 for no LOGIN-USER-ID, -1 for any exception. Alarm type IDs of 30 and above
 * get the entity and description; lower IDs get the item, value, time, operating state, reference
 * value and four threshold cells. Names, descriptions and times pass through encodeForScriptHtml
 * before going into the single-quoted literals.
 */
package com.jalmera.esp.action.alarm;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.measurement.MeasurementBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import com.jalmera.esp.common.Constant;

public class ViewAlarm extends HttpServlet {

	private static final long serialVersionUID = -4922643151819994555L;
	/**
	 * POST is handled exactly like GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The writer is taken first so every exit, including the error codes, writes to it; the
		// finally block closes it.
		PrintWriter out = response.getWriter();
		String alarmID = request.getParameter("a");
		HttpSession session = request.getSession();

		// check alarmID
		if ((alarmID == null) || (alarmID.equals(""))) {
			// An absent or empty a returns -2 before the session is checked.
			out.print("-2");
			return;
		}

		// Session expired
		if (session.getAttribute("LOGIN-USER-ID") == null) {
			// Only a null LOGIN-USER-ID counts as expired here; an empty string passes.
			out.print("-3");
			return;
		}

		try {
			AlarmBean alarm = new AlarmBean();
			MeasurementBean measurement = new MeasurementBean();
			float tempValue = 0;
			alarm.DetailAlarmInfo(alarmID, (SimpleDateFormat)request.getSession().getAttribute("TIMEZONE"),request.getLocale().getLanguage());



			// Without a measurement ID the MeasurementBean stays as constructed, and its getters
			// below still supply item, value and time.
			if (alarm.getMeasurementID() != null
					&& !alarm.getMeasurementID().equals("")) {

				measurement.DetailMeasurementInfo(alarm.getMeasurementID(), (SimpleDateFormat)request.getSession().getAttribute("TIMEZONE"),request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
			}

			//Target Name
			String objectName = CommonService.GetObjectFullName(alarm.getObjectID(), ".", false);
			String itemName = measurement.getItemName();
			String value = "";
			// Whole-number items cast the value to int, which truncates toward zero: 12.7 prints
			// as 12 and -2.7 as -2.
			if (Utility.NeedWholeNumber(measurement.getItemID())) {
				value = String.valueOf((int) measurement.getValue());
			} else {
				value = String.valueOf(measurement.getValue());
			}
			String time = measurement.getMeasurementDateAsString();
			int operatingState = measurement.getOperatingState();

			out.print("document.getElementById('span-entity').innerHTML='"
					+ encodeForScriptHtml(objectName.replace('\'', '`')) + "';");

			// Alarm types 30 and up fill span-entity-2 and the description; the measurement cells
			// are written only for lower IDs.
			if (alarm.getAlarmTypeID() >= 30) {
			    out.print("\ndocument.getElementById('span-entity-2').innerHTML='"
                        + encodeForScriptHtml(objectName.replace('\'', '`')) + "';");

				out.print("\ndocument.getElementById('span-alert-description').innerHTML='"
                        + encodeForScriptHtml(alarm.getAlarmDescription()) + "';");

			}
			else {
				out.print("\ndocument.getElementById('span-item').innerHTML='"+ encodeForScriptHtml(itemName) + "';");
				out.print("\ndocument.getElementById('span-value').innerHTML='"+ value + "';");
				out.print("\ndocument.getElementById('span-time').innerHTML='"+ encodeForScriptHtml(time) + "';");
				// The switch replaces this initial value on every path; an unknown operating state
				// shows the literal Error.
				String operstate = GlobalVars.GetProperty("", request.getLocale().getLanguage());
				switch (operatingState) {
				case Constant.OperatingStatusNormal:
					operstate = GlobalVars.GetProperty("pageinf.normal", request.getLocale().getLanguage());
					break;
				case Constant.OperatingStatusCharge:
					operstate = GlobalVars.GetProperty("pageinf.charge", request.getLocale().getLanguage());
					break;
				case Constant.OperatingStatusDischarge:
					operstate = GlobalVars.GetProperty("pageinf.discharge", request.getLocale().getLanguage());
					break;
				default:
					operstate = "Error";
				}
				out.print("\ndocument.getElementById('span-operating-state').innerHTML='"
						+ operstate + "';");

				// threshold value
				if (alarm.getReferenceValue() < -5000) {
					out.print("\ndocument.getElementById('reference-value').innerHTML='';");
				} else {
					// For whole-number items the reference value goes through Utility.TempType
					// with the session TEMP-SCALE-FLAG and is then rounded half up, so 21.5
					// becomes 22 and -2.5 becomes -3; other items print Float.toString
					// unconverted.
					if (Utility.NeedWholeNumber(measurement.getItemID())) {
						tempValue = Utility.TempType(alarm.getReferenceValue(), measurement.getItemID(),(String)session.getAttribute("TEMP-SCALE-FLAG"));
						out.print("\ndocument.getElementById('reference-value').innerHTML='"+ String.valueOf(new java.math.BigDecimal(tempValue).setScale(0, java.math.BigDecimal.ROUND_HALF_UP))
										+ "';");
					} else {
						out.print("\ndocument.getElementById('reference-value').innerHTML='"	+ Float.toString(alarm.getReferenceValue())+ "';");
					}
				}
				// Limit type 1 shows the absolute block and hides cell1 and cell2; type 2 shows
				// relative and leaves the cells alone; any other type changes no display style.
				if (alarm.getLimitType() == 1) {
					out.print("\ndocument.getElementById('cell1').style.display='none';");
					out.print("\ndocument.getElementById('cell2').style.display='none';");
					out.print("\ndocument.getElementById('absolute').style.display='';");
					out.print("\ndocument.getElementById('relative').style.display='none';");
				} else if (alarm.getLimitType() == 2) {
					out.print("\ndocument.getElementById('absolute').style.display='none';");
					out.print("\ndocument.getElementById('relative').style.display='';");
				}

				if (alarm.getHighAlarmValue() < -5000) {
					out.print("\ndocument.getElementById('high-alarm').innerHTML='';");
				} else {
					if (Utility.NeedWholeNumber(measurement.getItemID())) {
						// Whole-number thresholds are converted and rounded only for limit type 1;
						// otherwise they are cast to int, so 7.9 shows as 7, not 8. The high
						// warning and both low cells below follow the same pattern.
						if (alarm.getLimitType() == 1) {
							tempValue = Utility.TempType(alarm.getHighAlarmValue(),measurement.getItemID(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
							out.print("\ndocument.getElementById('high-alarm').innerHTML='"+ String.valueOf(new java.math.BigDecimal(tempValue).setScale(0, java.math.BigDecimal.ROUND_HALF_UP))+ "';");
						} else {
							out.print("\ndocument.getElementById('high-alarm').innerHTML='"+ Integer.toString((int) alarm.getHighAlarmValue())+ "';");
						}
					} else {
						out.print("\ndocument.getElementById('high-alarm').innerHTML='"+ Float.toString(alarm.getHighAlarmValue()) + "';");
					}
				}

				if (alarm.getHighWarningValue() < -5000) {
					out.print("\ndocument.getElementById('high-warning').innerHTML='';");
				} else {
					if (Utility.NeedWholeNumber(measurement.getItemID())) {
						if (alarm.getLimitType() == 1) {
							tempValue = Utility.TempType(alarm.getHighWarningValue(),measurement.getItemID(),(String)session.getAttribute("TEMP-SCALE-FLAG"));
							out.print("\ndocument.getElementById('high-warning').innerHTML='"+ String.valueOf(new java.math.BigDecimal(tempValue).setScale(0, java.math.BigDecimal.ROUND_HALF_UP))+ "';");
						} else {
							out.print("\ndocument.getElementById('high-warning').innerHTML='"+ Integer.toString((int) alarm.getHighWarningValue())+ "';");
						}
					} else {
						out.print("\ndocument.getElementById('high-warning').innerHTML='"+ Float.toString(alarm.getHighWarningValue()) + "';");
					}
				}

				if (alarm.getLowWarningValue() < -5000) {
					out.print("\ndocument.getElementById('low-warning').innerHTML='';");
				} else {
					if (Utility.NeedWholeNumber(measurement.getItemID())) {
						if (alarm.getLimitType() == 1) {
							tempValue = Utility.TempType(alarm.getLowWarningValue(),measurement.getItemID(),(String)session.getAttribute("TEMP-SCALE-FLAG"));
							out.print("\ndocument.getElementById('low-warning').innerHTML='"	+ String.valueOf(new java.math.BigDecimal(tempValue).setScale(0, java.math.BigDecimal.ROUND_HALF_UP)) + "';");
						} else {
							out.print("\ndocument.getElementById('low-warning').innerHTML='"	+ Integer.toString((int) alarm.getLowWarningValue())+ "';");
						}
					} else {
						out.print("\ndocument.getElementById('low-warning').innerHTML='"	+ Float.toString(alarm.getLowWarningValue()) + "';");
					}
				}

				if (alarm.getLowAlarmValue() < -5000) {
					out.print("\ndocument.getElementById('low-alarm').innerHTML='';");
				} else {
					if (Utility.NeedWholeNumber(measurement.getItemID())) {
						if (alarm.getLimitType() == 1) {
							tempValue = Utility.TempType(alarm.getLowAlarmValue(),measurement.getItemID(),(String)session.getAttribute("TEMP-SCALE-FLAG"));
							out.print("\ndocument.getElementById('low-alarm').innerHTML='"+ String.valueOf(new java.math.BigDecimal(tempValue).setScale(0, java.math.BigDecimal.ROUND_HALF_UP)) + "';");
						} else {
							out.print("\ndocument.getElementById('low-alarm').innerHTML='"+ Integer.toString((int) alarm.getLowAlarmValue())+ "';");
						}
					} else {
						out.print("\ndocument.getElementById('low-alarm').innerHTML='"+ Float.toString(alarm.getLowAlarmValue()) + "';");
					}
				}
			}//the end else for system alarm



		} catch (Exception e) {
			// On any exception, -1 is appended after whatever script was already printed.
			out.print("-1");
		} finally {
			out.close();
		}
	}

	/**
	 * Escapes text for a single-quoted JavaScript string that is then assigned to innerHTML. HTML
	 * specials become entities, and backslash, CR, LF, U+2028 and U+2029 become JavaScript
	 * escapes, since raw they would end or break the literal. For example, a'b<c becomes
	 * a&#39;b&lt;c, and one backslash becomes two. A null input yields the text null through
	 * String.valueOf.
	 */
	private static String encodeForScriptHtml(String s) {
		String text = String.valueOf(s);
		// The 16 spare characters leave room for a few escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
