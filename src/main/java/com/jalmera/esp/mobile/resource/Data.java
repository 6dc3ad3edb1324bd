/*
 * Serves a mobile client under the /data path with measurements, the latest readings per battery,
 * alarm and warning totals, measurement items, discharge events and alerts. Each endpoint first
 * checks the userId and password headers with AccessControlService and only then calls a model
 * service or bean. Where a timezone header is read, it sets the zone of a SimpleDateFormat, and
 * the services use that formatter for date strings. Results go back as JSON, most filtered by a
 * DataView class, or as plain-text counts. Every method maps errors the same way: a
 * WebApplicationException passes through unchanged, an EspException becomes 401 and any other
 * exception becomes 500. Spring request scope gives each request its own instance, so the injected
 * context fields belong to a single request.
 */
package com.jalmera.esp.mobile.resource;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.mobile.model.DataView;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.alarm.SimpleAlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.DataMatrixItem;
import com.jalmera.esp.model.measurement.DischargeEventBean;
import com.jalmera.esp.model.measurement.DischargeEventService;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementDataSet;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.map.annotate.JsonView;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import com.jalmera.esp.common.Constant;

/**
 * RESTful resources for data access.
 */
@Component 
@Path("/data")
@Scope ("request")
public class Data {
	// Filled in by the JAX-RS runtime with the URI details of the current request.
	@Context 
	UriInfo uriInfo; 
	// Injected per request alongside uriInfo and holds the HTTP request of the current call.
	@Context 
	Request request; 
 	/**
 	 * Get a list of measurement between the specified date range.
 	 * 
 	 * @return a List of MeasurementBean.
 	 */
 	@GET 
	@Path("measurements/{objectId}/{itemId}/{startDate}/{endDate}")
	@Produces({	MediaType.APPLICATION_JSON})
	@JsonView(DataView.Measurement.class)
	public List<MeasurementBean> listMeasurement (
			@HeaderParam("userId")		String userId,
			@HeaderParam("password")	String password,
			@HeaderParam("timezone")	String timezone,
			@HeaderParam("language")	String language,
			@HeaderParam("tempscale")	String tempScale,
			@PathParam("objectId")		String objectId,
			@PathParam("itemId")		String itemId,
			@PathParam("startDate")		String startDate,
			@PathParam("endDate")		String endDate
			) {
		try {
			// Credentials arrive as plain headers on every call. A false result ends the request
			// with 401 before any data is read.
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			// Both formatters use the same pattern, but formatter reads the path dates in the
			// client's zone and localFormatter writes them back in the JVM default zone. The
			// client's midnight is therefore restated as a server-local date. If the client zone
			// is ahead of the server zone, a requested day D becomes day D minus one.
			SimpleDateFormat localFormatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			endDate = localFormatter.format(formatter.parse(endDate));
			startDate = localFormatter.format(formatter.parse(startDate));
			ArrayList<MeasurementBean> data = new ArrayList<MeasurementBean>();
			// The bean fills data in place. itemId must parse as an int; otherwise a
			// NumberFormatException reaches the generic handler and the response is 500. The
			// client-zone formatter is passed on with the language and temperature scale.
			MeasurementBean.ListMeasurement(data, objectId, startDate, endDate, Integer.parseInt(itemId), formatter, language, tempScale);
			return data;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * <p>Get latest measurement of the specified string.</p>
	 * 
	 * @param   stringId			The ID of interested object.
	 * @param   tempScale			The scale of temperature, <i>c</i> for Celsius, <i>f<i> for Fahrenheit.
	 * 
	 * @return an ArrayList of DataMatrixItem.
	 */
	@GET 
	@Path("latest_measurements/{stringId}")
	@Produces({MediaType.APPLICATION_JSON})
	@JsonView(DataView.LatestMeasurement.class)
	public ArrayList<DataMatrixItem> listLatestMeasurement (
			@HeaderParam("userId")		String userId,
			@HeaderParam("password")	String password,
			@HeaderParam("timezone")	String timezone,
			@HeaderParam("language")	String language,
			@HeaderParam("tempscale")	String tempScale,
			@PathParam("stringId")		String stringId
			) {
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			// A missing tempscale header defaults to "c". The scale is passed to the measurement
			// lookup, and its upper-case form is shown as the unit of the header row's temperature
			// columns.
			if (tempScale == null)
				tempScale = "c";
			
			SimpleDateFormat localFormatter = new SimpleDateFormat("yyyy-MM-dd");
			// Timestamps in this response carry hours and minutes in the client's zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			MeasurementBean measurement = new MeasurementBean();
			ArrayList<String> itemList = new ArrayList<String>();
			ArrayList<String> sortedItemList = new ArrayList<String>();
			// itemList receives, as strings, the item IDs that have a last measurement for this
			// string. Only required items found in it become columns.
			MeasurementService.GetLastMeasurementItemIdList(itemList, stringId);
			
			ArrayList<MeasurementItem> requiredItems = new ArrayList<MeasurementItem>();
			// The fixed column set is four groups of five item IDs. Their order here sets the
			// column order of every row, because the matrix loop walks requiredItems in this
			// order.
			int requiredIds[] = {	30800, 30810, 30820, 30830, 30840, 
									30000, 30010, 30020, 30030, 30040,
									30100, 30110, 30120, 30130, 30140,
									35000, 35010, 35020, 35030, 35040};
			for (int i = 0; i < requiredIds.length; i++) {
				MeasurementItem measutementItem = new MeasurementItem();
				// Each item is loaded for the requested language, and the fallback branch below
				// uses its name and unit.
				measutementItem.load(requiredIds[i], language);
				requiredItems.add(measutementItem);
			}
			
			//  Create Data Matrix
			HashMap tmpDataMatrix = new HashMap();
			int numberOfBatteries = StringService.GetNumberOfBatteries(stringId);
			// The inclusive bound gives numberOfBatteries plus one rows, so 3 batteries give keys
			// "0" to "3". With zero batteries only the header row exists.
			for (int batteryIndex = 0; batteryIndex <= numberOfBatteries; batteryIndex++){
				DataMatrixItem newData = new DataMatrixItem(batteryIndex);
				Iterator i = requiredItems.iterator();
				while (i.hasNext()) {
					MeasurementItem tmpItem = (MeasurementItem) i.next();
					// Battery rows get an empty placeholder for each present item, added under the
					// same condition and in the same order as the header row. Position k in every
					// row therefore refers to the same item, and setValue can address it by index.
					if (batteryIndex > 0) {
						if (itemList.contains(Integer.toString(tmpItem.getItemID()))) {
							newData.addValue("", 
									Integer.toString(tmpItem.getItemID()),
									"",
									"",
									"");						
						}
					} else {
						if (itemList.contains(Integer.toString(tmpItem.getItemID()))) {
							// The header label comes from the ID range. 35000–35040 get "Temp."
							// with the requested scale, 30000–30040 get "V", 30100–30140 get "G",
							// and 30800–30840 get "TC-G" with "%". Any other item uses its own
							// name and unit.
							if (tmpItem.getItemID() >= 35000 && tmpItem.getItemID() <= 35040) {
								newData.addValue("", 
										Integer.toString(tmpItem.getItemID()),
										"Temp.", //TODO: constant
										tempScale.toUpperCase(),	//TODO:  Conversion
										"");
							} else if (tmpItem.getItemID() >= 30000 && tmpItem.getItemID() <= 30040) {
								newData.addValue("", 
										Integer.toString(tmpItem.getItemID()),
										"V", //TODO: constant
										tmpItem.getUnit(),
										"");
							} else if (tmpItem.getItemID() >= 30100 && tmpItem.getItemID() <= 30140) {
								newData.addValue("", 
										Integer.toString(tmpItem.getItemID()),
										"G", //TODO: constant
										tmpItem.getUnit(),
										"");
							} else if (tmpItem.getItemID() >= 30800 && tmpItem.getItemID() <= 30840) {
								newData.addValue("", 
										Integer.toString(tmpItem.getItemID()),
										"TC-G", //TODO: constant
										"%",
										"");
							} else {
								newData.addValue("", 
										Integer.toString(tmpItem.getItemID()),
										tmpItem.getItemName(),
										tmpItem.getUnit(),
										"");
							}
							// Only the header pass records the column order, so sortedItemList
							// holds each present item once, in requiredIds order. Its positions
							// are the itemIndex values used below.
							sortedItemList.add(Integer.toString(tmpItem.getItemID()));
						}
					}
				}
				tmpDataMatrix.put(Integer.toString(batteryIndex), newData);
			}
			
			ArrayList<DataMatrixItem.ValueUnit> newValueList = new ArrayList<DataMatrixItem.ValueUnit>();
			
			
			//For every measurement item in item list
			Iterator item = sortedItemList.iterator();
			// itemIndex counts columns across the outer loop. batteryIndex is reset for each item
			// because each item's readings start again from battery 1.
			int itemIndex = 0;
			int batteryIndex = 0;
			DataMatrixItem newData;
			while (item.hasNext()) {
				String itemID;
				itemID = (String) item.next();
				// The same bean is reused for every column. Its measurement list is read right
				// after this call for the current item ID.
				measurement.getLastStringBatteryMeasurement(stringId, Integer.parseInt(itemID), formatter, language, tempScale);
				Iterator dataList = measurement.getMeasurementList().iterator();
				batteryIndex = 1;
				while (dataList.hasNext()) {
					MeasurementBean mb = (MeasurementBean) dataList.next();
					// Skip batteries that have no measurement for this item
					while (batteryIndex < mb.getObjectIndex ()) {
						batteryIndex++;
					}
					// The post-increment moves to the next battery, so consecutive readings fill
					// consecutive rows. The catch-up loop above only moves forward, so this relies
					// on the list being ordered by object index. For example, indexes 1 and 3 fill
					// rows 1 and 3 and leave row 2's placeholder empty. An index above the battery
					// count finds no row, and the NullPointerException on the null row ends as a
					// 500.
					newData = (DataMatrixItem) tmpDataMatrix.get(Integer.toString(batteryIndex++));
					// Each item in turn overwrites the row-level source, timestamp and operating
					// state. A row keeps those values from the last column that had a reading for
					// it.
					newData.setDataSource(mb.getDataSource());
					newData.setTimestamp(mb.getMeasurementDateAsString());
					newData.setOperatingState(mb.getOperatingState());
					// Writes the measurement ID, item ID, formatted reading, baseline and
					// timestamp into column itemIndex. A non-empty parameter is appended after a
					// slash, so reading R with parameter P shows as "R/P", and an empty parameter
					// leaves R alone.
					newData.setValue(itemIndex, 
							mb.getMeasurementID(),
								Integer.toString(mb.getItemID()),
								Utility.FormatReading(mb.getItemID(), mb.getValue()) +
								((mb.getParameter().equals("")) ? "" : "/" + mb.getParameter()),
								mb.getBaseLine(),
								mb.getMeasurementDateAsString());
				}
				itemIndex++;
			}
			
			//  Convert HashMap to ArrayList
			ArrayList<DataMatrixItem> finalList = new ArrayList<DataMatrixItem>();
			// Rebuilds the rows in index order, because the HashMap has no ordering. The header
			// row is passed through untouched.
			for (int index = 0; index <= numberOfBatteries; index++){
				DataMatrixItem row = (DataMatrixItem) tmpDataMatrix.get(Integer.toString(index));
				if (index == 0) {
					finalList.add(row);
				} else {
					SystemObject so = new SystemObject();
					// Each battery row gets the alarm state of the location found for that battery
					// index in this string.
					so.DetailSystemObject(LocationService.GetLocationIDByBatteryIndex(stringId, index));
					row.setBatteryStatus(so.getAlarmState());
					
					// With a single value, the row uses that value's timestamp. With several
					// values, a timestamp is shown only when all of them match: A, A, A gives A,
					// while A, A, B stops at the third value and gives an empty timestamp. A row
					// with no values keeps whatever timestamp it already had.
					if (row.getValueList().size() == 1) {
						row.setTimestamp(row.getValueList().get(0).getTimestamp());
					} else if (row.getValueList().size() > 1) {
						String prevTimestamp = "";
						boolean showTimestamp = true;
						prevTimestamp = row.getValueList().get(0).getTimestamp();
						for (int i = 0; i < row.getValueList().size(); i++) {
							// Once showTimestamp is false it stays false, so the break only
							// shortens the scan. The first pass compares element 0 with itself.
							showTimestamp = showTimestamp && (prevTimestamp.equals(row.getValueList().get(i).getTimestamp()));
							if (showTimestamp == false) {
								break;
							}
							prevTimestamp = row.getValueList().get(i).getTimestamp();
						}
						if (showTimestamp) {
							row.setTimestamp(prevTimestamp);
						} else {
							row.setTimestamp("");
						}
					}
					
					finalList.add(row);
				}
			}
			
			
			return finalList;
			
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			// Unlike the other endpoints, this one prints the stack trace before mapping the error
			// to 401 or 500.
			e.printStackTrace();
			throw new WebApplicationException(401);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebApplicationException(500);
		}
		
	}

	/**
	 * Get the total warning count for the current user.
	 * 
	 * @return Count of total warning items.
	 */
 	@GET 
	@Path("total/warning")
	@Produces(MediaType.TEXT_PLAIN)
	public String getSystemWarningTotal (
			@HeaderParam("userId")		String userId,
			@HeaderParam("password")	String password
			) {
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			// The count is for the user named in the header and is returned as a decimal string
			// for the text/plain response.
			return Integer.toString(AlarmService.getSystemWarningTotal(userId));		 
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Get the total alarm count for the current user.
 	 * 
 	 * @return a String: number of total alarms.
	 */
 	@GET 
	@Path("total/alarm")
	@Produces(MediaType.TEXT_PLAIN)
	public String getSystemAlarmTotal (
			@HeaderParam("userId")		String userId,
			@HeaderParam("password")	String password
			) {
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			// Same pattern as the warning total, but reads the alarm count.
			return Integer.toString(AlarmService.getSystemAlarmTotal(userId));
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Get the measurement item collection in use for a given ID and level.
	 * 
	 * @param   objectId			The ID of interested object.
	 * @param   level				The level of given object ID: <i>string</i> (level 2); any other value is
	 * 								treated as <i>battery</i> (level 3).
	 * @return a List of MeasurementItem
	 */
	@GET 
	@Path("measurement_items")
	@Produces({MediaType.APPLICATION_JSON})
 	@JsonView(DataView.MeasurementItem.class) 
	public List<MeasurementItem> listMeasurementItems (
			@HeaderParam("userId")		String userId,
			@HeaderParam("password")	String password,
			@QueryParam("objectId") 	String objectId,
			@QueryParam("level") 		String level						
			) {
		// These parameter checks run before authentication, so a request without level gets 400
		// even with bad credentials.
		if (level == null) {
			throw new WebApplicationException(400);
		}
		if (level.equals("")) {
			throw new WebApplicationException(400);
		}
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			// The match is exact and case-sensitive, so "String" maps to 3. Item details are
			// always requested in "en", whatever headers the client sent.
			return MeasurementService.BuildMeasurementItemListInUse(objectId, (level.equals("string") ? 2 : 3), "en");
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}		
	}	
	/**
	 * Get a list of discharge event of the specified string.
	 * 
	 * @param stringId			The ID of interested object.
	 * 
	 * @return a List of DischargeEventBean
	 */
 	@GET 
	@Path("string_discharge_events/{stringId}")
	@Produces(MediaType.APPLICATION_JSON)
 	@JsonView(DataView.DischargeEventList.class)
	public List<DischargeEventBean> listStringDischargeEvent (
			@HeaderParam("userId")		String userId,
			@HeaderParam("password")	String password,
			@HeaderParam("timezone")	String timezone,
			@PathParam("stringId")		String stringId
			) {
		// An empty path value is rejected with 400 before the credential check. The literal "null"
		// passes here and is mapped afterwards.
		if (stringId == null) {
			throw new WebApplicationException(400);
		}
		if (stringId.equals("")) {
			throw new WebApplicationException(400);
		}
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			
			if (stringId.equals("null"))	// "null" in the path means no object
				stringId = "";
			
			// Event times come back formatted with seconds, in the client's zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			ArrayList<DischargeEventBean> eventList;
			
			eventList = DischargeEventService.ListStringDischargeEvent(stringId, formatter);		
			
			return eventList;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Get a list of new discharge event of the specified object.
	 * 
	 * @param objectId			The ID of interested object.
	 * @param objectLevel		The object level, refer to com.jalmera.esp.model.common.SystemObject.getObjectType()
	 * 
	 * @return a List of DischargeEventBean
	 */
 	@GET 
	@Path("new_discharge_events/{objectId}/{objectLevel}")
	@Produces(MediaType.APPLICATION_JSON)
 	@JsonView(DataView.DischargeEventList.class)
	public List<DischargeEventBean> listNewDischargeEvent (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone,
			@PathParam("objectId")			String objectId,
			@PathParam("objectLevel")		String objectLevel
			) {
		// Both path values must be non-empty before credentials are checked. objectLevel is passed
		// on as text and is not parsed here.
		if (objectId == null) {
			throw new WebApplicationException(400);
		}
		if (objectId.equals("")) {
			throw new WebApplicationException(400);
		}
		if (objectLevel == null) {
			throw new WebApplicationException(400);
		}
		if (objectLevel.equals("")) {
			throw new WebApplicationException(400);
		}
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			
			if (objectId.equals("null"))	// "null" in the path means no object
				objectId = "";
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			ArrayList<DischargeEventBean> eventList;
			// The user ID goes to the service along with the object and level.
			eventList = DischargeEventService.ListNewDischargeEvent(objectId, userId, objectLevel, formatter);
			
			return eventList;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Get recent discharge events of the current user.
	 * 
	 * @return a List of DischargeEventBean
	 */
 	@GET 
	@Path("recent_discharge_events")
	@Produces(MediaType.APPLICATION_JSON)
 	@JsonView(DataView.DischargeEventList.class)
	public List<DischargeEventBean> listRecentDischargeEvent (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone
			) {
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			ArrayList<DischargeEventBean> eventList;
			// Only the user and the formatter are passed: these events are selected for the caller
			// rather than for an object.
			eventList = DischargeEventService.ListRecentDischargeEvent(userId, formatter);
			
			return eventList;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Count new discharge event of the specified object.
	 * 
	 * @param objectId				The ID of interested object.
	 * @param objectLevel			The object level, refer to com.jalmera.esp.model.common.SystemObject.getObjectType()
	 * 
	 * @return  a String: number of the new events.
	 */
 	@GET 
	@Path("new_discharge_events/count/{objectId}/{objectLevel}")
	@Produces(MediaType.TEXT_PLAIN)
	public String countNewDischargeEvent (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone,
			@PathParam("objectId")			String objectId,
			@PathParam("objectLevel")		String objectLevel
			) {
		if (objectId == null) {
			throw new WebApplicationException(400);
		}
		if (objectId.equals("")) {
			throw new WebApplicationException(400);
		}
		if (objectLevel == null) {
			throw new WebApplicationException(400);
		}
		if (objectLevel.equals("")) {
			throw new WebApplicationException(400);
		}
		// Here the "null" mapping happens before the try block, so it also comes before the
		// credential check.
		if (objectId.equals("null"))	// "null" in the path means no object
			objectId = "";
		
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			// The count is requested by object and level only, without the user, unlike the
			// overload below.
			return Integer.toString(DischargeEventService.CountNewDischargeEvent(objectId, objectLevel));
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Count new discharge event of the specified object for the current user. For an object of type 1,
	 * the counts of all its children of type 3 are summed.
	 * 
	 * @param objectId				The ID of interested object.
	 * @return a String: number of the new events.
	 */
 	@GET 
	@Path("new_discharge_events/count/{objectId}")
	@Produces(MediaType.TEXT_PLAIN)
	public String countNewDischargeEvent (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone,
			@PathParam("objectId")			String objectId
			) {
		if (objectId == null) {
			throw new WebApplicationException(400);
		}
		if (objectId.equals("")) {
			throw new WebApplicationException(400);
		}
		if (objectId.equals("null"))	// "null" in the path means no object
			objectId = "";
		
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));

			SystemObject tempObject = new SystemObject();
			// Loads the object's type and ID. The node branch needs both, and an object whose ID
			// comes back empty takes the per-ID branch instead.
			tempObject.DetailSystemObject(objectId);
			
			if (tempObject.getObjectType() == Constant.NODE_TYPE 
					&& !tempObject.getObjectID().equals("")) {
				ArrayList<SystemObject> allChildrenStrings = new ArrayList<SystemObject>();
				ArrayList<SystemObject> allChildrenSite = new ArrayList<SystemObject>();
				// Fills the children list before it is read. Only children of STRING_SYSTEM_TYPE
				// are summed, each counted for this user. For example, two such children with 2
				// and 5 new events give "7", and a node with none gives "0".
				tempObject.BuildAllChildrenList();
				Iterator j = tempObject.getChildren().iterator();
				while (j.hasNext()) {
					SystemObject object = (SystemObject) j.next();
					if (object.getObjectType() == Constant.STRING_SYSTEM_TYPE) {
						allChildrenSite.add(object);
					}
				}
				
				Iterator i = allChildrenSite.iterator();
				int eventCount = 0;
				while (i.hasNext()) {
					SystemObject object = (SystemObject) i.next();
					eventCount = eventCount + DischargeEventService.CountNewDischargeEventByUser(object.getObjectID(), userId);
				}
				return Integer.toString(eventCount);
			} else {
				// Any object that is not a node with a non-empty ID is counted directly for this
				// user.
				return Integer.toString(DischargeEventService.CountNewDischargeEventByUser(objectId, userId));
			}
			
			
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	
	/**
	 * Get testing summary of the specified battery or given string.
	 * 
	 * @param   stringId		The ID of interested string/battery.
	 * @param   level			The numeric level of given ID.
	 * 
	 * @return a List of DischargeEventBean, with attachments of some measurement.
	 */
	@GET 
	@Path("discharge_event/{stringId}/{level}")
	@Produces(MediaType.APPLICATION_JSON)
	public List<DischargeEventBean> listDischargeEvent (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone,
			@PathParam("stringId")			String stringId,
			@PathParam("level")				String level
			) {
		if (stringId == null) {
			throw new WebApplicationException(400);
		}
		if (stringId.equals("")) {
			throw new WebApplicationException(400);
		}
		if (level == null) {
			throw new WebApplicationException(400);
		}
		if (level.equals("")) {
			throw new WebApplicationException(400);
		}
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
				
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			DischargeEventBean event = new DischargeEventBean();
			// level must parse as an int. Text such as "battery" raises a NumberFormatException,
			// which surfaces as 500, not 400. The bean loads the events, and the list with their
			// measurements is read back from it.
			event.ListDischargeEvent(stringId, Integer.parseInt(level), formatter);
			return event.getDischaregeMeasurementEventList();
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Get discharge measurements of a given battery by batch ID and item ID.
	 * 
	 * @param objectId			The ID of battery/string.
	 * @param batchId			Short form of batch ID.
	 * @param itemId			The ID of measurement item.
	 * @return a ArrayList of MeasurementDataSet
	 */
 	@GET 
	@Path("discharge_measurements/{objectId}/{batchId}/{itemId}")
	@Produces(MediaType.APPLICATION_JSON)
 	@JsonView(DataView.DischargeMeasurement.class)
	public List<MeasurementDataSet> listDischargeMeasurement (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone,
			@PathParam("objectId")			String objectId,
			@PathParam("batchId")			String batchId,
			@PathParam("itemId")			String itemId
			) {
		if (objectId == null) {
			throw new WebApplicationException(400);
		}
		if (objectId.equals("")) {
			throw new WebApplicationException(400);
		}
		if (batchId == null) {
			throw new WebApplicationException(400);
		}
		if (batchId.equals("")) {
			throw new WebApplicationException(400);
		}
		if (itemId == null) {
			throw new WebApplicationException(400);
		}
		if (itemId.equals("")) {
			throw new WebApplicationException(400);
		}
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));

			// itemId must be numeric, or the request ends as 500. batchId is passed as text for
			// the service to look the measurements up.
			return MeasurementService.listDischargeMeasurementUsingShortBatchId(objectId, Integer.parseInt(itemId), batchId, formatter);
			
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Get a list of alert of the specified object.
	 * 
	 * @param objectId			The ID of object.
	 * @param type				The types to be returned: <i>warning</i>, <i>alarm</i>, or any other value (both).
	 * @return  a List of SimpleAlarmBean.
	 */
 	@GET 
	@Path("alerts/{objectId}/{type}")
	@Produces(MediaType.APPLICATION_JSON)
 	@JsonView(DataView.AlertList.class)
	public List<SimpleAlarmBean> listAlert (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone,
			@HeaderParam("language")		String language,
			@PathParam("objectId")			String objectId,
			@PathParam("type")				String type
			) {
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			// The type match below is exact, so "Alarm" falls through to the combined list.
			if (objectId.equals("null"))	// "null" in the path means no object
				objectId = "";
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			ArrayList<SimpleAlarmBean> resultList;
			if (type.equals("warning")) 
				resultList = AlarmService.listWarnings(userId, objectId, formatter, language);
			else if (type.equals("alarm"))
				resultList = AlarmService.listAlarms(userId, objectId, formatter, language);
			else
				resultList = AlarmService.listAlerts(userId, objectId, formatter, language);
			
			// Newest first, then by site, plant, string and battery number
			Comparator sorter = new Comparator<SimpleAlarmBean>() {
				@Override
				public int compare(SimpleAlarmBean first, SimpleAlarmBean second) {
					// The time strings are compared as text, and negating the result puts the
					// larger string first. Ties fall back to case-insensitive site, plant and
					// string names in ascending order, then to battery numbers compared as
					// integers. That way "2" comes before "10" (2 − 10 = −8), where a text
					// comparison would put "10" first. A battery number that is not numeric raises
					// an exception that ends as 500.
					int iResult = 0;
					iResult = (first.getIsoTime().compareToIgnoreCase(second.getIsoTime()));
					if (iResult == 0) {
						iResult = (first.getSiteName().compareToIgnoreCase(second.getSiteName()));
						if (iResult == 0) {
							iResult = (first.getPlantName().compareToIgnoreCase(second.getPlantName()));
							if (iResult == 0) {
								iResult = (first.getStringName().compareToIgnoreCase(second.getStringName()));
								if (iResult == 0) {
									return (Integer.parseInt(first.getBatteryNumber()) - Integer.parseInt(second.getBatteryNumber()));
								} else {
									return iResult;
								}
							} else {
								return iResult;
							}
						} else {
							return iResult;
						}
					} else {
						return (0 - iResult);
					}
				}
				
			};
			// Sorts the service's list in place and returns that same list.
			Collections.sort(resultList, sorter);
			return resultList;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
	/**
	 * Get the detail of an alert.
	 * 
	 * @param  alertId			The ID of the alert.
	 * @return a SimpleAlarmBean with the parent names filled in.
	 */
 	@GET 
	@Path("alerts/{alertId}")
	@Produces(MediaType.APPLICATION_JSON)
	public SimpleAlarmBean loadAlert (
			@HeaderParam("userId")			String userId,
			@HeaderParam("password")		String password,
			@HeaderParam("timezone")		String timezone,
			@HeaderParam("language")		String language,
			@PathParam("alertId")			String alertId
			) {
		try {
			if (!(AccessControlService.CheckUser(userId, password)))
				throw new WebApplicationException(401);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatter.setTimeZone(Utility.getTimeZone(timezone));
			AlarmBean alert = new AlarmBean();
			// Loads the alert with times in the client's zone and the requested language, then
			// copies it into the simpler bean that is returned.
			alert.DetailAlarmInfo(alertId, formatter, language);
			SimpleAlarmBean result = new SimpleAlarmBean(alert);
			
			// Parent names are read by position: 0 site, 1 plant, 2 string, 3 battery number. An
			// array shorter than four raises an index exception that ends as 500.
			String[] names = CommonService.GetParentNames(alert.getObjectID());
			result.setSiteName(names[0]);
			result.setPlantName(names[1]);
			result.setStringName(names[2]);
			result.setBatteryNumber(names[3]);
			
			return result;
		} catch (WebApplicationException e) {
			throw e;
		} catch (EspException e) {
			throw new WebApplicationException(401);
		} catch (Exception e) {
			throw new WebApplicationException(500);
		}
	}
}
