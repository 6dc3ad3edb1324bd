package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.OptionsItem;
import com.jalmera.esp.model.common.StringBatch;
import com.jalmera.esp.model.string.StringService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Static entry points over the measurement and discharge DAOs. Every method asks DAOFactory for a
 * DAO on each call and keeps none in fields, so this class holds no state between calls. Most
 * methods print the stack trace and then rethrow the same exception, so callers still have to
 * handle the failure themselves.
 */
public class MeasurementService {

	/**
	 * No catch block here, unlike most methods in this class, so a DAO failure reaches the caller
	 * without a printed stack trace.
	 */
	public static void Compress(String startDate, String endDate) throws Exception {
		IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
		DAO.Compress(startDate, endDate);
	}

	public static String GetMeasutementItemNameByID(int itemID, String language) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.GetMeasurementItemNameByID(itemID, language);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the list of the item IDs of the last measurements of a string.
	 * 
	 * @param list     Receives the item IDs.
	 * @param stringID The string ID.
	 * @throws Exception
	 */
	public static void GetLastMeasurementItemIdList(ArrayList list, String stringID) throws Exception {
		// The list is not cleared first, so entries already in it stay unless the DAO removes
		// them. BuildLastMeasurement casts every entry to String and parses it as an int, so
		// entries must be decimal item IDs held as Strings.
		IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
		DAO.GetLastMeasurementItemIdList(list, stringID);
	}

	public static int CheckMeasurementAlert(String objectId, int itemID, float value, int operatingState)
			throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.CheckMeasurementAlert(objectId, itemID, value, operatingState);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method is used to retreive the measurement source and state.
	 * 
	 * @param result   Receives the measurement source and state.
	 * @param objectId
	 * @param date
	 * @throws Exception
	 */
	public static void GetMeasurementSourceAndState1(HashMap<String, String> result, String objectId, String date)
			throws Exception {
		// The result map is not cleared here, so keys from an earlier use of the same map remain
		// unless the DAO overwrites them.
		IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
		DAO.GetMeasurementSourceAndState(result, objectId, date);
	}

	public static String GetLastMeasurementSource(String objectId) throws Exception {
		IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
		return DAO.GetLastMeasurementSource(objectId);
	}

	public static int ExistsBatteryMeasurement(String stringId) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.ExistsBatteryMeasurement(stringId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Gets whether the report email has been sent by the location id
	 * 
	 * @param locationId The location ID
	 */
	public static boolean CheckBatteryInitNotReportEmail(String locationId) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.CheckBatteryInitNotReportEmail(locationId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Checks the first battery measurement of the location.
	 * 
	 * @param locationId The location
	 */
	public static int CheckFirstBatteryMeasurement(String locationId) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.CheckFirstBatteryMeasurement(locationId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the base line of a measurement item at the location.
	 * 
	 * @param locationID The location ID.
	 * @param itemID     The measurement item
	 * @return The base line.
	 * @throws Exception
	 */
	public static String GetBaseLine(String locationID, int itemID) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.GetBaseLine(locationID, itemID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get whether the string has shown a continual increase in resistance or
	 * decrease in conductance.
	 * 
	 * @param stringID         The string ID.
	 * @param itemID           The measurement item ID.
	 * @param includeLastValue Whether to include the last value.
	 * @param lastValue        The value to be compared in this method.
	 * @return Whether the string has shown a continual increase in resistance or
	 *         decrease in conductance.
	 * @throws Exception
	 */
	public static int CheckCondutctanceTrend(String stringID, int itemID, boolean includeLastValue,
			float lastValue) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.CheckCondutctanceTrend(stringID, itemID, includeLastValue, lastValue);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void ListMeasurementDate(OptionsItem options, String stringID, TimeZone timezone, int sortDirection)
			throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.ListMeasurementDate(options, stringID, timezone, sortDirection);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Check whether the measurement exists.
	 * 
	 * @param objectID    The object ID of the measurement
	 * @param itemID      The measurement item ID
	 * @param measureDate The measurement time
	 * @return Whether the measurement exists
	 */
	public static int CheckMeasurement(String objectID, int itemID, Timestamp measureDate) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.CheckMeasurement(objectID, itemID, measureDate);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Check whether this battery has shown a continual increase in resistance or
	 * decrease in conductance.
	 *
	 * @param stringID         The string ID.
	 * @param batteryIndex     The battery index
	 * @param itemID           The measurement item ID
	 * @param includeLastValue Whether to include the last value
	 * @param lastValue        The value to be compared in this method
	 * @return Whether this battery has shown a continual increase in resistance or
	 *         decrease in conductance.
	 * @throws Exception
	 */
	public static int CheckCondutctanceTrendByBatteryIndex(String stringID, int batteryIndex, int itemID,
			boolean includeLastValue, float lastValue) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.CheckCondutctanceTrendByBatteryIndex(stringID, batteryIndex, itemID, includeLastValue,
					lastValue);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Check whether the string has measurements of the given type.
	 * 
	 * @param stringID The string ID
	 * @param type     The measurement type.
	 * @return Whether that exists the measurements
	 * @throws Exception
	 */
	public static int HasMeasurements(String stringID, int type) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.HasMeasurements(stringID, type);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static int HasConductanceMeasurements(String stringID) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.HasConductanceMeasurements(stringID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void getBatteryDate(ArrayList list, String stringID, int itemID) throws Exception {
		try {
			// The caller's list is emptied before the DAO runs, so if the DAO throws, the caller
			// is left with an empty list rather than stale rows.
			list.clear();
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.GetBatteryDates(list, stringID, itemID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void GetSimpleMeasurementList(ArrayList list, String objectID, String startDate, String endDate,
			SimpleDateFormat timezone) throws Exception {
		try {
			// Cleared first for the same reason as in getBatteryDate.
			list.clear();
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.GetSimpleMeasurementList(list, objectID, startDate, endDate, timezone);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static float getMeasurementReferenceValue(String objectID, int itemID) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.GetMeasurementReferenceValue(objectID, itemID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static float getConductanceReferenceValue(String objectID, int batteryIndex) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.GetConductanceReferenceValue(objectID, batteryIndex);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * get the measurement from string and battery yesterday.
	 * 
	 * @param list        The result of measurement.
	 * @param objectLevel The object level.
	 * @param date        The date string.
	 * @throws Exception
	 */
	public static void getYesterdayMeasurement(ArrayList list, int objectLevel, String date) throws Exception {
		try {
			list.clear();
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.GetYesterdayMeasurement(list, objectLevel, date);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void getLastBatteryMeasurement(ArrayList list, String objectID, int applicableTo,
			SimpleDateFormat timezone, String language, String tempScale) throws Exception {
		try {
			list.clear();
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.GetLastBatteryMeasurement(list, objectID, applicableTo, timezone, language, tempScale);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the list of the measurement items.
	 * 
	 * @param list         Receives the measurement items.
	 * @param applicableTo The object the items apply to.
	 * @param type         The item type.
	 * @param userID       The user ID.
	 * @param language     The language.
	 * @throws Exception
	 */
	public static void BuildMeasurementItemList(ArrayList list, int applicableTo, int type, String userID,
			String language) throws Exception {
		try {
			// Cleared first, so the list holds only what this call's DAO adds.
			list.clear();
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.BuildMeasurementItemList(list, applicableTo, type, userID, language);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static ArrayList BuildMeasurementItemListInUse(String objectId, int applicableTo, String language)
			throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.ListMeasurementItemInUse(objectId, applicableTo, language);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void BuildStringAndBatteryMeasurementItemList(ArrayList list, String userID, String language)
			throws Exception {
		try {
			list.clear();
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.BuildStringAndBatteryMeasurementItemList(list, userID, language);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the list of the battery.
	 * 
	 * @param list     The list of the battery.
	 * @param stringID The ID of the String object.
	 * @throws Exception
	 */
	public static void GetBatteryObjectIDList(ArrayList list, String stringID) throws Exception {
		try {
			list.clear();
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.GetBatteryObjectID(list, stringID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get the trend chart data.
	 * 
	 * @param locationID The location ID.
	 * @param date       The date.
	 * @param itemID     The measurement item ID.
	 * @throws Exception
	 */
	public static Float GetTrendDataList(String locationID, String date, int itemID) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.GetTrendDataList(locationID, date, itemID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Insert the measurement result.
	 * 
	 * @param returnValue    The return measurement result.
	 * @param itemID         The measurement item ID.
	 * @param value          The measurement value.
	 * @param measureDate    The measurement date.
	 * @param objectID       The object ID.
	 * @param usersID        The user ID.
	 * @param timezone       The date format.
	 * @param operatingState The operating state.
	 * @param checkAlert     Whether to check the alert.
	 * @param dataSource     The measurement data source.
	 * @throws Exception
	 */
	public static void InsertMeasurement(MeasurementReturnValue returnValue, int itemID, float value,
			Timestamp measureDate, String objectID, String usersID, SimpleDateFormat timezone,
			int operatingState, boolean checkAlert, String dataSource) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.InsertMeasurement(returnValue, itemID, value, measureDate, objectID, usersID,
					timezone, operatingState, checkAlert, dataSource);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Insert a special measurement result.
	 * 
	 * @param itemID         The measurement item ID.
	 * @param value          The measurement value.
	 * @param parameter      The measurement parameter.
	 * @param measureDate    The measurement date.
	 * @param objectID       The object ID.
	 * @param usersID        The user ID.
	 * @param operatingState The operating state.
	 * @param dataSource     The measurement data source.
	 * 
	 * @throws Exception
	 */
	public static String InsertSpecialMeasurement(int itemID, float value, String parameter,
			Timestamp measureDate, String objectID, String usersID, int operatingState, String dataSource)
			throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.InsertSpecialMeasurement(itemID, value, parameter, measureDate, objectID, usersID,
					operatingState, dataSource);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Insert the battery measurement result
	 * 
	 * @param returnValue    The return measurement result
	 * @param itemID         The measurement item ID
	 * @param value          The measurement value
	 * @param measureDate    The measurement date
	 * @param stringID       The String ID
	 * @param batteryIndex   The battery index
	 * @param usersID        The user id
	 * @param timezone       The date format
	 * @param operatingState The operating state
	 * @param checkAlert     Whether to check the alert
	 * @param dataSource     The measurement data source
	 * @throws Exception
	 */
	public static void InsertBatteryMeasurement(MeasurementReturnValue returnValue, int itemID,
			float value, Timestamp measureDate, String stringID, int batteryIndex, String usersID,
			SimpleDateFormat timezone, int operatingState, boolean checkAlert, String dataSource)
			throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.InsertBatteryMeasurement(returnValue, itemID, value, measureDate, stringID,
					batteryIndex, usersID, timezone, operatingState, checkAlert, dataSource);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void UpdateMeasurementTechName(String measurementID, String techName) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.UpdateMeasurementTechName(measurementID, techName);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Build the last measurement data matrix
	 * 
	 * @param stringID   The ID of the string object
	 * @param dateFormat The date format
	 * @param language   The language ID
	 * @param tempScale  the temperature unit
	 * @return The data matrix
	 */
	public static ArrayList<DataMatrixItem> BuildLastMeasurement(String stringID, SimpleDateFormat dateFormat,
			String language, String tempScale) throws Exception {
		// Each item ID in this list becomes one column, in list order, in both passes below.
		ArrayList itemList = new ArrayList();
		GetLastMeasurementItemIdList(itemList, stringID);

		// step 1: build the item definition of the data matrix.
		MeasurementBean allMeasurements = new MeasurementBean();
		MeasurementItem theItem = new MeasurementItem();
		// The item definitions are loaded once, before any row is built. Step 1 searches them for
		// each item ID to get the column name and unit for row 0.
		theItem.BuildMeasurementItemList(3, 1, "", language);
		HashMap tmpDataMatrix = new HashMap();
		MeasurementItem mi = null;
		boolean found;

		DataMatrixItem newData;

		// create the matrix.
		int stringIndex;
		// Rows run from 0 to numberOfBatteries inclusive. Row 0 carries the column definitions and
		// rows 1 to n are batteries. With 4 batteries the matrix has 5 rows, keyed "0" to "4".
		// With 0 batteries only row 0 exists.
		int numberOfBatteries = StringService.GetNumberOfBatteries(stringID);
		Iterator i;
		Iterator theList;
		String tmpItemID;
		for (int batteryIndex = 0; batteryIndex <= numberOfBatteries; ++batteryIndex) {
			newData = new DataMatrixItem(batteryIndex);

			i = itemList.iterator();
			while (i.hasNext()) {
				tmpItemID = (String) i.next();

				// Battery rows get one blank column for every item ID, whether or not a definition
				// exists, so column k of a battery row always belongs to the k-th item ID.
				if (batteryIndex > 0) {
					// this is a battery entry.
					// set each column to a blank.
					newData.addValue("", "", "", "", "");
				} else {
					// find the definition.
					found = false;
					// The found flag is needed because mi still holds the last definition scanned.
					// Without the flag, an unmatched ID would be labelled with that unrelated
					// definition.
					theList = theItem.getItemList().iterator();
					while (theList.hasNext()) {
						mi = (MeasurementItem) theList.next();

						// Definitions are matched on the decimal text of their item ID because
						// itemList holds Strings.
						if (tmpItemID.equals(Integer.toString(mi.getItemID()))) {
							// we found a match.
							found = true;
							break;
						}
					}

					// Row 0 gets a column for every item ID, so it has as many columns as the
					// battery rows.
					if (!found) {
						// no definition for this item, so a blank column is added.
						newData.addValue("", tmpItemID, "", "", "");
						continue;
					}

					// Temperature items take the caller's tempScale as their unit instead of the
					// stored unit. This is the same tempScale passed to the measurement query in
					// step 2.
					if (Utility.IsTemperatureItem(mi.getItemID())) {
						newData.addValue("", Integer.toString(mi.getItemID()), mi.getItemName(), tempScale, "");
					} else {
						newData.addValue("", Integer.toString(mi.getItemID()), mi.getItemName(), mi.getUnit(), "");
					}
				}
			}

			// Rows are keyed by the battery index as a String, and step 2 and the final loop look
			// them up with the same key.
			tmpDataMatrix.put(Integer.toString(batteryIndex), newData);
		}

		// now get the measurements.
		int batteryIndex;
		MeasurementBean theBean;
		ArrayList measurementList = new ArrayList();
		int theItemID;

		// step 2: fill in the data.
		// for each of the item id, get the last measurement data on that item for
		// each of the batteries in the string.
		stringIndex = 0;
		// stringIndex is the column index. It advances once per item ID even when that item has no
		// measurements, which keeps item k writing to column k.
		i = itemList.iterator();
		while (i.hasNext()) {
			tmpItemID = (String) i.next();

			theItemID = Integer.parseInt(tmpItemID);
			// allMeasurements is reused for every item, and its measurement list is fetched again
			// after each query.
			allMeasurements.getLastStringBatteryMeasurement(stringID, theItemID, dateFormat, language, tempScale);

			// set the string value.
			batteryIndex = 1;
			// batteryIndex restarts at 1 for every item, so values are written only to battery
			// rows and never to row 0.
			measurementList = allMeasurements.getMeasurementList();
			theList = measurementList.iterator();
			while (theList.hasNext()) {
				theBean = (MeasurementBean) theList.next();

				// This assumes the beans arrive in ascending object index. Battery rows without a
				// bean are skipped and keep their blank column. For example, object indexes 2 and
				// 4 write rows 2 and 4, while rows 1 and 3 stay blank. A bean whose index is not
				// above the previous one goes to the next row instead of its own.
				while (batteryIndex < theBean.getObjectIndex()) {
					// we got here because there is no information on this
					// battery.
					++batteryIndex;
				}

				// An object index above numberOfBatteries has no row, so get returns null and the
				// measurement is skipped.
				newData = (DataMatrixItem) tmpDataMatrix.get(Integer.toString(batteryIndex));
				++batteryIndex;
				if (newData == null) {
					continue;
				}

				// Data source, timestamp and operating state belong to the whole row, not to a
				// column, so each item overwrites them. A row ends up with the values from the
				// last item that had a measurement for that battery.
				newData.setDataSource(theBean.getDataSource());

				newData.setTimestamp(theBean.getMeasurementDateAsString());

				// operating state.
				newData.setOperatingState(theBean.getOperatingState());

				// set the value.
				newData.setValue(stringIndex, theBean.getMeasurementID(), Integer.toString(theBean.getItemID()),
						Utility.FormatReading(theBean.getItemID(), theBean.getValue()), theBean.getBaseLine(),
						theBean.getMeasurementDateAsString());
			}

			// move on to the next item column.
			++stringIndex;
		}

		// the data is ready. create the final list.
		ArrayList<DataMatrixItem> sorted_dataMatrixList = new ArrayList<DataMatrixItem>();

		// HashMap iteration order is unspecified, so rows are read back by key from 0 to
		// numberOfBatteries to return them in battery order.
		for (batteryIndex = 0; batteryIndex <= numberOfBatteries; ++batteryIndex) {
			newData = (DataMatrixItem) tmpDataMatrix.get(Integer.toString(batteryIndex));

			sorted_dataMatrixList.add(newData);
		}

		return sorted_dataMatrixList;
	}

	public static ArrayList listDischargeMeasurementUsingShortBatchId(String objectID, int itemID, String shortBatchID,
			SimpleDateFormat timezone) throws Exception {
		try {
			// Discharge data goes through the separate discharge DAO rather than IMeasurementDAO.
			// The discharge methods below, including DeleteLatestMeasurement, use it too.
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO();
			return DAO.ListDischargeMesaurementUsingShortBatchId(objectID, itemID, shortBatchID, timezone);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void InsertBatteryDischargeMesaurementBatch(String stringID, int batteryIndex, String batchID,
			String userID, String dischargeDate, String measurementDate, int itemID, int firstIndex,
			int maxIndex, String valueList, String timeList) throws Exception {
		try {
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO();
			DAO.InsertBatteryDischargeMesaurementBatch(stringID, batteryIndex, batchID, userID, dischargeDate,
					measurementDate, itemID, firstIndex, maxIndex, valueList, timeList);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void InsertStringDischargeMesaurementBatch(String stringID, String batchID, String userID,
			String dischargeDate, String measurementDate, int itemID, int firstIndex, int maxIndex,
			String valueList, String timeList) throws Exception {
		try {
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO();
			DAO.InsertStringDischargeMesaurementBatch(stringID, batchID, userID, dischargeDate, measurementDate,
					itemID, firstIndex, maxIndex, valueList, timeList);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void BuildDischargeMeasurementItemList(ArrayList list, String objectID, int itemID) throws Exception {
		try {
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO();
			// Unlike the measurement list builders above, this list is not cleared first, so
			// existing entries are kept unless the DAO removes them.
			DAO.BuildDischargeMesaurementItemList(list, objectID, itemID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void GetMeasurementGroup(ArrayList list, String objectID, String dischargeDate,
			String measurementDate, int itemID) throws Exception {
		try {
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO();
			// The list is not cleared first, as in BuildDischargeMeasurementItemList.
			DAO.GetMeasurementGroup(list, objectID, dischargeDate, measurementDate, itemID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static int countDischargeSample(String batchId) throws Exception {
		try {
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO();
			return DAO.CountDischargeSample(batchId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void DeleteLatestMeasurement(String stringId) throws Exception {
		try {
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO();
			DAO.DeleteLatestMeasurement(stringId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Gets the battery last measurement status.
	 * 
	 * @param locationId The battery location Id.
	 * @return The battery last measurement status.
	 * @throws Exception
	 */
	public static BatteryMeasurementStatus getBatteryLastMeasurementStatus(String locationId) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.getBatteryLastMeasurementStatus(locationId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Generate or get the upload batch Id for a VT measurement
	 * 
	 * @param locationId     The location Id
	 * @param measureTime    The measurement time
	 * @param operatingState The operating state
	 * @return the generated or existing upload batch Id 
	 */
	public static long generateVtBatchId(String locationId, Date measureTime, int operatingState) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.getVtBatchId(locationId, measureTime, operatingState);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Generate or get the upload batch Id for a G measurement
	 * 
	 * @param locationId     The location Id
	 * @param measureTime    The measurement time
	 * @param operatingState The operating state
	 * @return the generated or existing upload batch Id 
	 */
	public static long generateGBatchId(String locationId, Date measureTime, int operatingState) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.getGBatchId(locationId, measureTime, operatingState);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}	
	
	/**
	 * Set the upload batch Id to a measurement record
	 * 
	 * @param measurementId The measurement Id
	 * @param batchId The generated batch Id
	 */
	public static void setMeasurementUploadBatchId(String measurementId, long batchId) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.setMeasurementUploadBatchId(measurementId, batchId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}	
	
	/**
	 * Gets the G batch which is closest to input VT batch by test time.
	 * 
	 * @param bvBatch
	 * @return Returns the G batch which is closest to input VT batch by test time
	 * @throws Exception if an error occurs
	 */
	public static StringBatch getGBatchFromVtBatch(StringBatch bvBatch) throws Exception {
		try {
			// A null batch returns null before any DAO is created, so callers must handle a null
			// result as well as an exception.
			if (bvBatch == null) {
				return null;
			}
			return DAOFactory.createMeasurementDAO().getGBatchFromVtBatch(bvBatch);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Gets VT batch information from given batch Id
	 * 
	 * @param batchId
	 * @return Returns VT batch information from given batch Id
	 * @throws Exception
	 */
	public static StringBatch getVtBatch(String batchId) throws Exception {
		try {
			return DAOFactory.createMeasurementDAO().getVtBatch(batchId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Gets G batch information from given batch Id
	 * 
	 * @param batchId
	 * @return Returns G batch information from given batch Id
	 * @throws Exception
	 */
	public static StringBatch getGBatch(String batchId) throws Exception {
		try {
			return DAOFactory.createMeasurementDAO().getGBatch(batchId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Gets the system object Id of a batch.
	 * 
	 * @param measureDate The measurement date.
	 * @param batchId     The batch Id.
	 * @return Returns the system object Id
	 * @throws Exception if an error occurs
	 */
	public static String getSystemObjectId(String measureDate, String batchId) throws Exception {
		try {
			return DAOFactory.createMeasurementDAO().getSystemObjectId(measureDate, batchId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Gets the list of batch Id under a string.
	 * 
	 * @param stringID The string Id
	 * @return the list of batch Id under a string.
	 * @throws Exception if an error occurs
	 */
	public static ArrayList<StringBatch> buildBatchIdList(String stringID) throws Exception {
		
		try {
			return DAOFactory.createMeasurementDAO().buildBatchIdList(stringID);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Build the measurement list for the batch Id
	 * 
	 * @param stringId  The ID of the string object
	 * @param batchId   The batch Id
	 * @param itemID    The measurement item ID
	 * @param timezone  The date format
	 * @param language  The language ID
	 * @param tempScale The temperature unit
	 * @return The measurement list
	 * @throws Exception
	 */
	public static List<MeasurementBean> BuildMeasurementListFromString(String stringId, String batchId, 
			int itemID, SimpleDateFormat timezone, String language, String tempScale) throws Exception {
		try {
			// A new list is created on every call and the DAO fills it. If the DAO adds nothing,
			// the caller gets an empty list, not null.
			ArrayList<MeasurementBean> measurementList = new ArrayList<MeasurementBean>();
			IMeasurementDAO measurementDAO = DAOFactory.createMeasurementDAO();
			measurementDAO.getMeasurementsByBatchId(measurementList, batchId, itemID, timezone, language, tempScale);
			return measurementList;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Build the latest S and G measurement list for the stringId
	 * 
	 * @param stringId  The Id of the string object
	 * @param itemID    The measurement item ID
	 * @param timezone  The date format
	 * @param language  The language ID
	 * @param tempScale The temperature Unit
	 * @return The measurement list
	 * @throws Exception
	 */
	public static List<MeasurementBean> BuildLatestSgMeasurementListFromString(String stringId, int itemID,
			SimpleDateFormat timezone, String language, String tempScale) throws Exception {
		try {
			// A fresh list per call, as in BuildMeasurementListFromString; an empty result is an
			// empty list, not null.
			ArrayList<MeasurementBean> measurementList = new ArrayList<MeasurementBean>();
			IMeasurementDAO measurementDAO = DAOFactory.createMeasurementDAO();
			measurementDAO.getLatestSg(measurementList, stringId, itemID, timezone, language);
			return measurementList;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Build the closest S and G measurement list for the stringId
	 * 
	 * @param stringId  The Id of the string object
	 * @param batchId   The batch Id
	 * @param itemID    The measurement item ID
	 * @param timezone  The date format
	 * @param language  The language ID
	 * @param tempScale The temperature Unit
	 * @return The measurement list
	 * @throws Exception
	 */
	public static List<MeasurementBean> BuildClosestSgMeasurementListFromString(String stringId, int batchId,
			int itemID, SimpleDateFormat timezone, String language, String tempScale) throws Exception {
		try {
			ArrayList<MeasurementBean> measurementList = new ArrayList<MeasurementBean>();
			IMeasurementDAO measurementDAO = DAOFactory.createMeasurementDAO();
			measurementDAO.getClosestSg(measurementList, stringId, batchId, itemID, timezone, language);
			return measurementList;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	
	public static boolean CheckClosestBatteryMeasurements(
            String stringId,  Timestamp measurementDate,
            int itemId, int minutes) throws Exception {

        try {
        	IMeasurementDAO measurementDAO = DAOFactory.createMeasurementDAO();
            return measurementDAO.CheckClosestBatteryMeasurements(stringId, measurementDate, itemId, minutes);

        } catch (Exception e) {
            // This only rethrows, so unlike the other delegating methods no stack trace is printed
            // here.
            throw e;
        }
    }
	
	
}
