/*
 * Builds the per-battery measurement table for one battery string and hands it to the view through
 * session attributes. `execute` first calls `CompareButton`, which builds the date-comparison
 * table for the selected item and stores it in the session. `execute` then resolves the string and
 * page, resets or updates the item-selection and summary attributes, and picks an upload batch. It
 * fills a matrix with a header row plus one row per battery, then forwards to "success_" plus the
 * page name. Both methods write `ITEM-ID-MEASUREMENT` and `SELECTED-MEASUREMENT-ITEM`, and
 * `execute` runs second, so its values are the ones the view sees.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.common.StringBatch;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.DataMatrixItem;
import com.jalmera.esp.model.measurement.DataMatrixItemPair;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.measurement.TrendDataBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ListBatteriesAction extends Action 
{
	/**
	 * Returns "login" when no user is in the session and "error" when the `f` or `o` parameter is
	 * missing from both the request and the session. Returns "fatal_error" on any exception, or
	 * whatever non-"success" forward `CompareButton` gave; otherwise it returns "success_" plus
	 * the page name.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		// Holds the tester serial shown for the string; each measurement placed in the matrix
		// overwrites it, so the last one wins.
		String				sTestorSerialNo		= "Not Available";
		String				sTestorPartNo		= "Not Available";
		
		try 
		{
			//comparison granularity selection processing
			ActionForward compareForward = CompareButton(mapping, form, request, response);
			// Only a forward other than "success" ends the request here, such as "login", "error"
			// or "fatal_error". That covers a missing `STRING` bean, so the `string` read below is
			// non-null once this check passes.
			if(compareForward != null && !"success".equals(compareForward.getName()))
				return compareForward;
			DynaValidatorForm					df					= (DynaValidatorForm)form;
			HttpSession							session				= request.getSession();
			// The page name chooses both the forward suffix and how many upload batches are listed
			// below; a missing parameter means "latest".
			String         	                	sPage               = request.getParameter("page");
			System.out.println("Page-> " + sPage);
            if(sPage == null)
                sPage = "latest";
			
			// Guaranteed non-null at this point because `CompareButton` returns "error" when the
			// attribute is absent; it supplies the string id for the batch list and the
			// performance status.
			StringBean							string				= (StringBean)session.getAttribute("STRING");
			String								userID				= null;
			String								from				= null; //which page link to here
			String								objectID			= null; //current string id
			MeasurementItem						measurementItem		= null;
			ArrayList<StringBatch>							dateSetList			= new ArrayList<StringBatch>();
			boolean								resetItemID			= true;
			String								item1				= null;
            String								item2				= null;
            String                              dateRange           = null;
			   
			//chk for user session
			if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			}
			else
			{
				from = request.getParameter("f");
				objectID = request.getParameter("o");
				item1 = df.getString("item");
				item2 = df.getString("item2");
				dateRange = df.getString("dateRange");
				
				String tmpMaxVtDateTime = "";
				
				//do not reset itemID if f is empty (under same str page)
				if(from==null || from.equals(""))
				{
					// With no `f` parameter, the request is treated as coming from the same string
					// page and the value saved by an earlier request is reused.
					resetItemID = false;
					
					from = (String)session.getAttribute("ENTER-MEASUREMENT-FROM");
					
					if(from==null || from.equals(""))
					{
						session.setAttribute("error", "error.invalid-operation");
						return mapping.findForward("error");
					}
				}
				// Saved back every time so that later posts from this page, which omit `f`, can
				// find it.
				session.setAttribute("ENTER-MEASUREMENT-FROM", from);
				
				// Same fallback as for `f`: a post without `o` reuses the object id stored by the
				// earlier request, and fails with "error" if none was stored.
				if(objectID==null || objectID.equals(""))
				{
					objectID = (String)session.getAttribute("OBJECT-ID-MEASUREMENT");
					
					if(objectID==null || objectID.equals(""))
					{
						session.setAttribute("error", "error.invalid-operation");
						return mapping.findForward("error");
					}
				}
				session.setAttribute("OBJECT-ID-MEASUREMENT", objectID);
				
				MeasurementBean					measurement			= new MeasurementBean();
				measurementItem		= new MeasurementItem();
				
			    String uploadBatchID = "";
			    String maxVtDate = "";
			    String maxGDate = "";
				
				userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
				// Loads the candidate measurement items for this user and locale language; the ids
				// last measured for the object then filter this list into the displayed columns.
				measurementItem.BuildMeasurementItemList(3,1,userID,request.getLocale().getLanguage());
				ArrayList<String> itemListInUse = new ArrayList<String>();
				MeasurementService.GetLastMeasurementItemIdList(itemListInUse,objectID);
				// When no item ids were recorded for the object, a fixed default column set is
				// used instead, including the literal id "36000".
				if(itemListInUse.isEmpty()){
					itemListInUse.add(Constant.ITEM_CELL_VOLTAGE);
					itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE);
					itemListInUse.add(Constant.ITEM_STRAP_RESISTANCE);
					itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE_P);
					itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE_PTC);
					itemListInUse.add(Constant.ITEM_CELL_TEMPERATURE);
					itemListInUse.add("36000");
				}
				
				//clean up the old item values on GET
				if(request.getMethod().toUpperCase().equals("GET"))
				{
					df.set("view","table");
					df.set("item","");	
					df.set("item2","");
					session.setAttribute("ITEM-ID-MEASUREMENT", null);
					session.setAttribute("ITEM-ID-MEASUREMENT-2", null);
					session.setAttribute("TREND-DATE","");
					session.setAttribute("TREND-DATE-AVERAGE","");
					session.setAttribute("TREND-DATE-COMPARE","");
					session.setAttribute("SHOW-TIMESTAMP","false");
				}
				else
				{
					// A post with no item selected clears the selection just like a GET, but
					// leaves `TREND-DATE-COMPARE` and `SHOW-TIMESTAMP` alone.
					if(df.getString("item").equals(""))
					{
						df.set("view","table");
						session.setAttribute("TREND-DATE","");
						session.setAttribute("TREND-DATE-AVERAGE","");
						session.setAttribute("ITEM-ID-MEASUREMENT", null);
						session.setAttribute("ITEM-ID-MEASUREMENT-2", null);
					}
					else
					{
						session.setAttribute("ITEM-ID-MEASUREMENT", df.getString("item"));
						if(df.getString("item2").equals(""))
						{
							session.setAttribute("ITEM-ID-MEASUREMENT-2", null);
							session.setAttribute("SHOW-TIMESTAMP","true");
						}
						else
						{
							// A non-numeric item or item2 makes `parseInt` throw, and the outer
							// catch returns "fatal_error".
							session.setAttribute("ITEM-ID-MEASUREMENT-2", df.getString("item2"));
							int id1 = Integer.parseInt(df.getString("item"));
							int id2 = Integer.parseInt(df.getString("item2"));
							
							// Timestamps are hidden only when one id is in 30000–30040 and the
							// other in 30100–30840, in either order. For example, item 30010 with
							// item2 30200 gives "false", while 30010 with 30020 gives "true".
							if((id1>=30000 && id1<=30040) && (id2>=30100 && id2<=30840))
								session.setAttribute("SHOW-TIMESTAMP","false");
							else if((id2>=30000 && id2<=30040) && (id1>=30100 && id1<=30840))
								session.setAttribute("SHOW-TIMESTAMP","false");
							else
								session.setAttribute("SHOW-TIMESTAMP","true");
						}
					}
				}
				
				// Each returned batch is tagged with the string id before its dates are read,
				// because the date lookups that follow work per string.
				ArrayList<StringBatch> batchIDList = MeasurementService.buildBatchIdList(string.getStringID());
				
				ArrayList<String> tmpList = new ArrayList<String>();
				// Keeps one entry per distinct first ten characters of the batch's latest VT
				// timestamp. If two batches share that prefix, only the first one in list order is
				// listed.
				for(int i=0;i<batchIDList.size();i++)
				{
					StringBatch vtBatch = batchIDList.get(i);
					vtBatch.setStringId(string.getStringID());
					tmpMaxVtDateTime = vtBatch.getMaxVTDateComplete();
					
					// A batch with no VT timestamp adds nothing. On the "latest" page the loop
					// still stops after this first batch, so the date list can end up empty.
					if(tmpMaxVtDateTime!=null)
					{										
						String tmpVtDate = tmpMaxVtDateTime.substring(0, 10);
						if(tmpList.contains(tmpVtDate))
							continue;
						tmpList.add(tmpVtDate);
						
						StringBatch gBatch = MeasurementService.getGBatchFromVtBatch(vtBatch);
						StringBatch stringBatch = new StringBatch();
						stringBatch.setBatchId(vtBatch.getBatchId());
						stringBatch.setMaxVTDateComplete(tmpMaxVtDateTime);
						stringBatch.setMaxVTDate(tmpVtDate);
						if(gBatch == null){
							stringBatch.setMaxGDateComplete("");
							stringBatch.setMaxGDate("");
							// The label is "batchId/vtDate" when no G batch matches, else
							// "batchId/vtDate/gDate". For example, batch 12 gives "12/" followed
							// by the date, and the part before the first slash is read back as the
							// batch id when the user posts a selection.
							stringBatch.setCombineBatchNDate(vtBatch.getBatchId()+"/"+tmpVtDate);
						}else{
							stringBatch.setMaxGDateComplete(gBatch.getMaxGDateComplete());
							stringBatch.setMaxGDate(gBatch.getMaxGDateComplete().substring(0, 10));
							stringBatch.setCombineBatchNDate(vtBatch.getBatchId()+"/"+tmpVtDate+"/"+gBatch.getMaxGDateComplete().substring(0, 10));
						}						
						dateSetList.add(stringBatch);
					}
					
					//just get the latest batch data for latest measurement page
					if(sPage.equals("latest"))
						break;
				}
								
				//populate measurement dates, based on the selected data
				session.setAttribute("MEASUREMENT-DATE-RANGE", dateSetList);
				// A posted selection reuses its own batch id, for example "12/…" gives "12". In
				// this branch `maxVtDate` and `maxGDate` stay empty.
				if(dateRange != null && !dateRange.equals("") && !request.getMethod().toUpperCase().equals("GET"))
				{
					session.setAttribute("MEASUREMENT-DATE-RANGE-SELECT", dateRange);
					try {
						String dar[] = dateRange.split("/");
						uploadBatchID = dar[0];
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					// Without a posted selection, the first listed batch is used, or "0" when
					// there is none. It is written back to the form so the date selector shows it
					// as chosen.
					if(dateSetList.size()>0){
						uploadBatchID = dateSetList.get(0).getBatchId();
						maxVtDate = dateSetList.get(0).getMaxVTDateComplete();
						maxGDate = dateSetList.get(0).getMaxGDateComplete();
					}
					else{
						uploadBatchID = "0";
						maxVtDate = "";
						maxGDate = "";
					}
					session.setAttribute("MEASUREMENT-DATE-RANGE-SELECT", uploadBatchID);
					df.set("dateRange", uploadBatchID);
				}
				
				//reset summary values
		        session.setAttribute("avg_conductance", "");
		        session.setAttribute("avg_percent", "");
		        session.setAttribute("warning_threshold", "");
		        session.setAttribute("alarm_threshold", "");
				session.setAttribute("string_overall_status", "0");
				session.setAttribute("string_performance_status", "0");
				
				//no summary for the history page
				if(!sPage.equals("history"))
				{					
					//build overall/performance summary
					measurement.getLastStringBatteryMeasurement(objectID, 30100, 
							(SimpleDateFormat)session.getAttribute("TIMEZONE"), request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
					
					// If the first item id returns no rows for the string, the same lookup is
					// retried with item 30110.
					if(measurement.getMeasurementList().size()==0)
						measurement.getLastStringBatteryMeasurement(objectID, 30110, 
							(SimpleDateFormat)session.getAttribute("TIMEZONE"), request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
					// The rated spec comes from the battery at index 1 of the string. A missing
					// battery or spec id leaves `batterySpec` null, which later blanks the
					// percentage.
					String locationID	= LocationService.GetLocationIDByBatteryIndex(objectID, 1);	
					String batteryID	= LocationService.getBatteryId(locationID);
					String batterySpecID = null;
					if(batteryID!=null)
						batterySpecID	= BatteryService.GetBatterySpecID(batteryID);
					BatterySpecBean batterySpec 	= null;
					if(batterySpecID!=null)
					{
						batterySpec			= new BatterySpecBean();
						batterySpec.DetailBatterySpec(batterySpecID);
					}
					
					AlarmLimitBean gAlarmLimit = AlarmLimitService.getAlarmLimitByString(
							objectID, 30800, 1, 1);
					StringBean tmpString = new StringBean();
					tmpString.DetailStringInfo(objectID);
			        float avg = 0;
			        int percent = 0;
					// Worked example: values 900, 1000 and 1100 give total 3000 and average 1000.
					// With a rated value of 1250, percent is (int)(1000/1250*100) = 80, and the
					// session gets "1000" and "80".
					if(measurement.getMeasurementList().size()>0)
					{
						float total = 0;
						for(int i=0;i<measurement.getMeasurementList().size();i++)
						{
							MeasurementBean m = measurement.getMeasurementList().get(i);
							total += m.getValue();
						}
						avg = total / measurement.getMeasurementList().size();
				        session.setAttribute("avg_conductance", Integer.toString((int)avg));
				        if(batterySpec!=null && batterySpec.getRatedBatteryConductance()>0)
				        {
				        	percent = (int)( avg / batterySpec.getRatedBatteryConductance() * 100);
				        	session.setAttribute("avg_percent", Integer.toString(percent));
				        }
				        else
				        	session.setAttribute("avg_percent", "");
					}
					// The status comparison uses the low limits while the displayed thresholds use
					// the high limits. With low warning 85 and low alarm 70, percent 80 gives "1"
					// and percent 60 gives "2", because the alarm check runs second and
					// overwrites. A percent of 0 leaves the status at "0".
					if(gAlarmLimit.getLowWarningLimitValue()>0)
					{
				        session.setAttribute("warning_threshold", Integer.toString((int)gAlarmLimit.getHighWarningLimitValue()));
						if(percent>0 && percent<gAlarmLimit.getLowWarningLimitValue())
							session.setAttribute("string_overall_status", "1");
					}
					else
				        session.setAttribute("warning_threshold", "");
					if(gAlarmLimit.getLowAlarmLimitValue()>0)
					{
						if(percent>0 && percent<gAlarmLimit.getLowAlarmLimitValue())
							session.setAttribute("string_overall_status", "2");
				        session.setAttribute("alarm_threshold", Integer.toString((int)gAlarmLimit.getHighAlarmLimitValue()));
					}
					// The performance status is looked up by the id of the session string bean,
					// not by the `o` object id.
					int pStatus = AlarmService.getStringPerformanceStatus(string.getStringID());
					session.setAttribute("string_performance_status", Integer.toString(pStatus));
				}
				
				//put selected measurement into session
			    ArrayList <MeasurementItem> selectedMeasurementItem =  new ArrayList<MeasurementItem>();
				Iterator<MeasurementItem> iItemList = measurementItem.getItemList().iterator();
				while(iItemList.hasNext())
				{	
					MeasurementItem item = iItemList.next();
					if(itemListInUse.contains(Integer.toString(item.getItemID()))) 
			    	{	    		
						selectedMeasurementItem.add(item);
			    	}
				} 
				session.setAttribute("SELECTED-MEASUREMENT-ITEM", selectedMeasurementItem);
				
				//build tmpDataMatrix structure
				HashMap<String, DataMatrixItem>			tmpDataMatrix		= new HashMap<String, DataMatrixItem>();

				// Rows are keyed "0" to "N" as strings, where N is the battery count. Row 0 is the
				// header with item names and units, and rows 1..N start with one empty value per
				// column.
				int num_of_batteries = StringService.GetNumberOfBatteries(objectID);
				for(int i=0;i<=num_of_batteries;i++)
				{
					DataMatrixItem		newData			= new DataMatrixItem(i);
					for(MeasurementItem mi :selectedMeasurementItem)
					{
						if(i>0){
							newData.addValue("",Integer.toString(mi.getItemID()),"","","");
						}else{
							// Items 35000–35040 take their unit from the session's
							// `TEMP-SCALE-FLAG` instead of the item's own unit.
							if((mi.getItemID() >= 35000) && (mi.getItemID() <= 35040))
							{
								newData.addValue("",Integer.toString(mi.getItemID()),
									mi.getItemName(),(String)session.getAttribute("TEMP-SCALE-FLAG"),"");
							}
							else
								newData.addValue("",Integer.toString(mi.getItemID()),
									mi.getItemName(),mi.getUnit(),"");
						}
					}
					tmpDataMatrix.put(Integer.toString(i), newData);
				}
				
				//put measurement data into DataMatrixItem structure
			    ArrayList <String> item2Delete = new ArrayList<String>();
                int itemNo = 0;
                
				//get value data
                StringBatch vtBatch = MeasurementService.getVtBatch(uploadBatchID);
                if(vtBatch!=null){
                	vtBatch.setStringId(objectID);
                }
                StringBatch gBatch = MeasurementService.getGBatchFromVtBatch(vtBatch);
                
                // The report date is the VT date, with " / " and the G date appended when a G
                // batch exists, or empty when no VT batch was found.
                if(vtBatch == null){
                	session.setAttribute("battery-report-date","");
                }else{
                	if(gBatch == null){
                    	session.setAttribute("battery-report-date",vtBatch.getMaxVTDateComplete().substring(0, 10));
                	}else{
                		session.setAttribute("battery-report-date",vtBatch.getMaxVTDateComplete().substring(0, 10)+" / "+gBatch.getMaxGDateComplete().substring(0, 10));
                	}
                }
                
				Iterator<MeasurementBean> it;
				for(MeasurementItem mi :selectedMeasurementItem)
				{
					int iItemID = mi.getItemID();
					
					List<MeasurementBean> tmpMeasurementList = null;
					//neither voltage nor temperature: specific gravity or G items
					if(!Utility.IsVoltageItem(iItemID) && !Utility.IsTemperatureItem(iItemID)){
						if(Utility.IsSpecificGravityItem(iItemID)){
							if(sPage.equals("history")){
								tmpMeasurementList = MeasurementService.BuildClosestSgMeasurementListFromString(
										objectID, vtBatch==null?0:Integer.parseInt(vtBatch.getBatchId()),iItemID, (SimpleDateFormat)session.getAttribute("TIMEZONE"), 
										request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
							}
							else{
								tmpMeasurementList = MeasurementService.BuildLatestSgMeasurementListFromString(
										objectID, iItemID, (SimpleDateFormat)session.getAttribute("TIMEZONE"), 
										request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
							}
						}else{
							tmpMeasurementList = MeasurementService.BuildMeasurementListFromString(
		                        objectID, gBatch==null?"0":gBatch.getBatchId(),iItemID, (SimpleDateFormat)session.getAttribute("TIMEZONE"), 
		                        request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
						}
					}
					else
					{
						tmpMeasurementList = MeasurementService.BuildMeasurementListFromString(
							objectID, vtBatch==null?"0":vtBatch.getBatchId(), iItemID, (SimpleDateFormat)session.getAttribute("TIMEZONE"), 
							request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
					}
                    
                    // An item with no readings is queued for removal, but `itemNo` still advances
                    // so later items keep writing into their own column position.
                    if(tmpMeasurementList.size() == 0)
                    {
                        item2Delete.add(Integer.toString(iItemID));
                        itemNo++;
                        continue;
                    }
                    
					it = tmpMeasurementList.iterator();
					// Readings are matched to rows by object index. The counter is advanced up to
					// each reading's index and then bumped, so indices 1 and 3 fill rows "1" and
					// "3" and leave row 2 empty. A reading whose index is not above the previous
					// one goes into the next row, and an index beyond N finds no row and is
					// skipped.
					int iObjectIndex = 1;					
					while(it.hasNext())
					{
						MeasurementBean mb = it.next();
						while(iObjectIndex < mb.getObjectIndex()) {iObjectIndex++;};
						DataMatrixItem newData = tmpDataMatrix.get(Integer.toString(iObjectIndex++));
						if(newData != null)
						{
							//set latest tester sn and part no
							sTestorSerialNo	= mb.getSerial();
							sTestorPartNo	= mb.getPartNo();
							//don't show value if not positive, but show 0 for control temperature
							newData.setDataSource(mb.getDataSource());
							newData.setTimestamp(mb.getMeasurementDateAsString());
							newData.setOperatingState(mb.getOperatingState());
							newData.setTesterSerial(sTestorSerialNo);
							newData.setTesterPart(sTestorPartNo);
							// A reading is shown only when positive, except item 35000, which also
							// shows zero. A non-empty parameter is appended after a slash, so
							// reading R with parameter P becomes "R/P".
							if(mb.getValue()>0 || mb.getItemID()==35000)
								newData.setValue(itemNo, mb.getMeasurementID(), Integer.toString(mb.getItemID()), 
									Utility.FormatReading(mb.getItemID(), mb.getValue())+(mb.getParameter().equals("")?"":"/"+mb.getParameter()), 
									mb.getBaseLine(), mb.getMeasurementDateAsString());
							else
								newData.setValue(itemNo, mb.getMeasurementID(), Integer.toString(mb.getItemID()), 
										"", mb.getBaseLine(), mb.getMeasurementDateAsString());
						} 
					}
					
					itemNo++;
				}

				//when no item is selected, remove the columns without data
			    if(item1.equals(""))
			    {
				    for(int i=0;i<item2Delete.size();i++)
				    {
				    	int index = -1;
				    	int imID = Integer.parseInt(item2Delete.get(i));
				    	for(MeasurementItem mi :selectedMeasurementItem)
				    	{
				    		index++;
				    		if(mi.getItemID() == imID)
				    			break;
				    	}
				    	if(index<selectedMeasurementItem.size())
				    	{
				    		selectedMeasurementItem.remove(index);
					        for(int k=0;k<=num_of_batteries;k++)
							{
					        	DataMatrixItem tmpRow = tmpDataMatrix.get(Integer.toString(k));
				        		tmpRow.getValueList().remove(index);
							}
				    	}
				    }
			    }
			    
			    // With no selected item, timestamps start hidden only when the displayed columns
			    // include both the 30000–30040 and the 30100–30840 ranges. The row loop below can
			    // still overwrite this while it walks row 1.
			    if (null == session.getAttribute("ITEM-ID-MEASUREMENT")) {
					Iterator<MeasurementItem> itemIter = selectedMeasurementItem.iterator();
					boolean voltageExists = false;
					boolean gravityExists = false;
					while(itemIter.hasNext()){
						MeasurementItem temp = itemIter.next();
						if(temp.getItemID() >= 30000 && temp.getItemID() <= 30040){
							voltageExists = true;
						}else if(temp.getItemID() >= 30100 && temp.getItemID() <= 30840){
							gravityExists = true;
						}
					}
					if(voltageExists && gravityExists){
						session.setAttribute("SHOW-TIMESTAMP","false");
					}else{
						session.setAttribute("SHOW-TIMESTAMP","true");
					}
			    }
			    // The HashMap has no order, so rows are pulled by key "0".."N" to produce the
			    // header followed by batteries in index order.
			    ArrayList<DataMatrixItem> finalList = new ArrayList<DataMatrixItem>();
				for(int i=0;i<=num_of_batteries;i++)
				{
					DataMatrixItem row = tmpDataMatrix.get(Integer.toString(i));
					String bat1_time_stamp = ""; 
					String bat2_time_stamp = ""; 
					String previous_ts = "";
				    
					// Only battery rows get an alarm state, read from the location at that battery
					// index; the header row has none.
					if(i>0)
					{
						SystemObject so = new SystemObject();
						String locationID = LocationService.GetLocationIDByBatteryIndex(objectID, i);
						so.DetailSystemObject(locationID);
						row.setBatteryStatus(so.getAlarmState());
					}
					for(int j=0;j<row.getValueList().size();j++)
					{
						// With no item selected, row 1 compares each column's timestamp with the
						// previous column's, and the last comparison wins. For timestamps T1, T1,
						// T2, the result goes false, then true, then false, and ends "false". A
						// single column always gives "true".
						if(null == session.getAttribute("ITEM-ID-MEASUREMENT")){
							if(i==1){
								if(row.getValueList().size()==1){
									session.setAttribute("SHOW-TIMESTAMP","true");
								}
								else if(!previous_ts.equals(row.getValueList().get(j).getTimestamp())){  
									session.setAttribute("SHOW-TIMESTAMP","false");
								}else{
									session.setAttribute("SHOW-TIMESTAMP","true");
								}																			
							}
							previous_ts = row.getValueList().get(j).getTimestamp();
						}else{
							// With two items selected, timestamps are shown only when row 1 has
							// non-empty and equal timestamps for both items' columns.
							if(null == session.getAttribute("ITEM-ID-MEASUREMENT-2"))  //only one item selected
								session.setAttribute("SHOW-TIMESTAMP","true");
							else{
								if(i==1){
									if(row.getValueList().get(j).getItemID().equals(item1))
										bat1_time_stamp = row.getValueList().get(j).getTimestamp();
									if(row.getValueList().get(j).getItemID().equals(item2))
										bat2_time_stamp = row.getValueList().get(j).getTimestamp();
									if(!bat1_time_stamp.equals("") && !bat2_time_stamp.equals("")){
										if(bat1_time_stamp.equals(bat2_time_stamp))
											session.setAttribute("SHOW-TIMESTAMP","true");
										else
											session.setAttribute("SHOW-TIMESTAMP","false");
									}
								}
							}
								
						}	
						// The row timestamp becomes that of the column whose item id matches the
						// selected item, if any.
						String itemid = (String)session.getAttribute("ITEM-ID-MEASUREMENT");
						if(itemid != null){
							if(itemid.equals(row.getValueList().get(j).getItemID())){
								row.setTimestamp(row.getValueList().get(j).getTimestamp());
							}
						}							
					}  
					finalList.add(row);
					
					// Each row overwrites the data-source attribute, so the last battery row
					// decides whether the string is labelled "tester" or "monitoring".
					if(tmpDataMatrix.get(Integer.toString(i)).getDataSource().indexOf("Celltron")>=0)
						session.setAttribute("STRING-DATA-SOURCE","tester");
					else
						session.setAttribute("STRING-DATA-SOURCE","monitoring");
				}
				session.setAttribute("STRING-BATTERY-MEASUREMENT-LIST", finalList);
				// For example, page "history" forwards to "success_history".
				return mapping.findForward("success_"+sPage);
			}	
		}
		catch (Exception e) 
		{
			// Any failure, including number parsing or unboxing, ends here with the exception
			// message stored under `error` for the fatal error page.
			e.printStackTrace();
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
	
	/**
	 * Builds the comparison table for the selected item across the colon-separated dates in
	 * `selectedDate`. The table has a header row, one row per battery object and a final average
	 * row, stored under the `COMPARE-` session keys. Returns "success", "error" when the session
	 * has no `STRING` bean, "login" without a user, or "fatal_error" on exceptions.
	 */
	public ActionForward CompareButton(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	{
		try 
		{
			DynaValidatorForm df = (DynaValidatorForm)form;
			HttpSession	session = request.getSession();
			String batID = null;
			ArrayList objList = new ArrayList(); 
			ArrayList <DataMatrixItemPair> finalList = new ArrayList<DataMatrixItemPair>(); 
			String degree = (String)session.getAttribute("TEMP-SCALE-FLAG");
			String item1 = df.getString("item");
			df.getString("dateRange");
			String selectedDate = df.getString("selectedDate");
			String item1_name = "";
			String item2_name = "";
			MeasurementItem tmpItem = new MeasurementItem();
			
			// For the `ITEM_CELL_CONDUCTANCE` item, the loaded name is replaced by fixed labels
			// for the value and percentage columns.
			if(!item1.equals("")){
				tmpItem.load(Integer.parseInt(item1), request.getLocale().getLanguage());
				item1_name = tmpItem.getItemName();
				if(item1.equals(Constant.ITEM_CELL_CONDUCTANCE)){
					item1_name = "Micro Ohms";
					item2_name = "% Micro Ohms";
				}
			}else{
				item1_name = "--";
			}

			// For example, "d1:d2:d3" yields three date columns.
			String[] datearray = selectedDate.split(":");
			session.setAttribute("COMPARE-SELECTED-DATE-STRING", selectedDate);
			
			// Without both an item and a date, five "--" placeholder columns are used and the
			// selected item defaults to the cell-voltage constant. `execute` later overwrites that
			// default in the session.
			if(df.getString("item").equals("") || selectedDate.equals("")){
				session.setAttribute("ITEM-ID-MEASUREMENT", Constant.ITEM_CELL_VOLTAGE);
				datearray = new String[5];
				datearray [0] = "--";
				datearray [1] = "--";
				datearray [2] = "--";
				datearray [3] = "--";
				datearray [4] = "--";
			}else{
				session.setAttribute("ITEM-ID-MEASUREMENT", df.getString("item"));
			}
			session.setAttribute("COMPARE-SELECTED-DATE", datearray);
			
			// The `STRING` bean is checked before the login check, so a missing bean yields
			// "error" even for a logged-out session.
			StringBean string = (StringBean)session.getAttribute("STRING");
			if(string == null)
			{
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}else{
				batID = string.getStringID();
			}
				
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			}
			else
			{
				// Fills `objList` with one `TrendDataBean` per battery object of the string; the
				// casts below depend on that element type.
				MeasurementService.GetBatteryObjectIDList(objList,batID);
				MeasurementBean					measurement			= new MeasurementBean();
				MeasurementItem					measurementItem			= new MeasurementItem();
				String userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
				measurementItem.BuildMeasurementItemList(3,1,userID,request.getLocale().getLanguage());
				ArrayList<String> itemListInUse = new ArrayList<String>();
				MeasurementService.GetLastMeasurementItemIdList(itemListInUse,batID);
				if(itemListInUse.isEmpty()){
					itemListInUse.add(Constant.ITEM_CELL_VOLTAGE);
					itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE);
					itemListInUse.add(Constant.ITEM_STRAP_RESISTANCE);
					itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE_P);
					itemListInUse.add(Constant.ITEM_CELL_CONDUCTANCE_PTC);
					itemListInUse.add(Constant.ITEM_CELL_TEMPERATURE);
					itemListInUse.add("36000");
				}
				ArrayList <MeasurementItem> selectedMeasurementItem =  new ArrayList<MeasurementItem>();
				Iterator<MeasurementItem> iItemList = measurementItem.getItemList().iterator();
				while(iItemList.hasNext())
				{	
					MeasurementItem item = iItemList.next();
					if(itemListInUse.contains(Integer.toString(item.getItemID()))) 
			    	{	    		
						selectedMeasurementItem.add(item);
			    	}
				} 
				session.setAttribute("SELECTED-MEASUREMENT-ITEM", selectedMeasurementItem);
				
				Iterator itObj = objList.iterator();
				int index = 0;
				
				//首行數據表頭
				DataMatrixItemPair row = new DataMatrixItemPair();
				row.setBatteryIndex(index);
				for (int j = 0; j < datearray.length; j++) {
					row.addValue(datearray[j], item1,item1_name,"","",item2_name,"","","");
				}
				
				finalList.add(row);
				
				index++;
				// Battery and average rows are built only when both a date and an item were given;
				// otherwise the table holds just the header and the index stays 1.
				if(!selectedDate.equals("") && !item1.equals("")){
				while (itObj.hasNext())
				{
					TrendDataBean bean = (TrendDataBean) itObj.next();
					
					String sLocationID	= LocationService.GetLocationIDByBatteryIndex(batID, 1);	
					String sBatteryID	= LocationService.getBatteryId(sLocationID);
					String sBatterySpecID = null;
					if(sBatteryID!=null)
						sBatterySpecID	= BatteryService.GetBatterySpecID(sBatteryID);
					BatterySpecBean BatterySpec 	= null;
					if(sBatterySpecID!=null)
					{
						BatterySpec			= new BatterySpecBean();
						BatterySpec.DetailBatterySpec(sBatterySpecID);
					}
					// The baseline is looked up at the location of this bean's sequence number,
					// for the selected item.
					String baseline = MeasurementService.GetBaseLine(LocationService.GetLocationIDByBatteryIndex(batID, bean.getSequenceNum()), Integer.parseInt(item1));

					//一行數據
					DataMatrixItemPair rowinfo = new DataMatrixItemPair();
					if (index > 0 && !item1.equals(""))
					{
						SystemObject so = new SystemObject();
						String locationID = LocationService.GetLocationIDByBatteryIndex(batID, index);
						so.DetailSystemObject(locationID);
						rowinfo.setBatteryIndex(index);
						rowinfo.setBatteryStatus(so.getAlarmState());
						
						// The reference column is the baseline for conductance and voltage items,
						// "100" for the percentage items, and "--" for everything else.
						if (item1.equals(Constant.ITEM_CELL_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE)){
							rowinfo.setReference(String.valueOf(baseline));
						}else if(item1.equals(Constant.ITEM_CELL_VOLTAGE) || item1.equals(Constant.ITEM_CELL_A_VOLTAGE) || item1.equals(Constant.ITEM_CELL_B_VOLTAGE) || item1.equals(Constant.ITEM_CELL_C_VOLTAGE)){
							rowinfo.setReference(String.valueOf(baseline));
						}else if (item1.equals(Constant.ITEM_CELL_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC) || 
								item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P) ||
								item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)){
							rowinfo.setReference("100");
						}else{
							rowinfo.setReference("--");
						}
						//一次拿兩列值
						if(item1.equals(Constant.ITEM_CELL_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE) ||
								item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) ||
								item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC) ||
								item1.equals("30301") || item1.equals("30302") || item1.equals("30303"))
						{
							for (int j = 0; j < datearray.length; j++) {
								Float item1Value = MeasurementService.GetTrendDataList(bean.getSystemObjectID(),
										datearray[j], Integer.parseInt(item1));
								float tmpValue = (float)Math.rint(Utility.TempType(item1Value, Integer.parseInt(item1),
										degree));
								if(item1.equals(Constant.ITEM_CELL_CONDUCTANCE)){
									Float item2Value = MeasurementService.GetTrendDataList(bean.getSystemObjectID(),
											datearray[j], 30700);
									float tmpValue2 = (float)Math.rint(Utility.TempType(item2Value, 30700, degree));
									rowinfo.addValue(datearray[j], item1, item1_name, String.valueOf((int)tmpValue),Constant.ITEM_CELL_CONDUCTANCE_P,"% G",String.valueOf((int)tmpValue2),"", "");
								}else if(item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE)){
									Float item2Value = MeasurementService.GetTrendDataList(bean.getSystemObjectID(),
											datearray[j], 30710);
									// The temperature conversion for the paired value always uses
									// id 30700, whichever phase item was read.
									float tmpValue2 = (float)Math.rint(Utility.TempType(item2Value, 30700, degree));
									rowinfo.addValue(datearray[j], item1, item1_name, String.valueOf((int)tmpValue),Constant.ITEM_CELL_A_CONDUCTANCE_P,"A % G",String.valueOf((int)tmpValue2),"", "");
								}else if(item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE)){
									Float item2Value = MeasurementService.GetTrendDataList(bean.getSystemObjectID(),
											datearray[j], 30720);
									float tmpValue2 = (float)Math.rint(Utility.TempType(item2Value, 30700, degree));
									rowinfo.addValue(datearray[j], item1, item1_name, String.valueOf((int)tmpValue),Constant.ITEM_CELL_B_CONDUCTANCE_P,"B % G",String.valueOf((int)tmpValue2),"", "");
								}else if(item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE)){
									Float item2Value = MeasurementService.GetTrendDataList(bean.getSystemObjectID(),
											datearray[j], 30730);
									float tmpValue2 = (float)Math.rint(Utility.TempType(item2Value, 30700, degree));
									rowinfo.addValue(datearray[j], item1, item1_name, String.valueOf((int)tmpValue),Constant.ITEM_CELL_C_CONDUCTANCE_P,"C % G",String.valueOf((int)tmpValue2),"", "");
								}else{
									Float item2Value = MeasurementService.GetTrendDataList(bean.getSystemObjectID(),
											datearray[j], 30700);
									float tmpValue2 = (float)Math.rint(Utility.TempType(item2Value, 30700, degree));
									rowinfo.addValue(datearray[j], item1, item1_name, String.valueOf((int)tmpValue),Constant.ITEM_CELL_CONDUCTANCE_P,"% G",String.valueOf((int)tmpValue2),"", "");
								}
							}
						}else{
							// Other items keep the converted float unrounded, so the value prints
							// as `String.valueOf` renders it.
							for (int j = 0; j < datearray.length; j++) {
								Float item1Value = MeasurementService.GetTrendDataList(bean.getSystemObjectID(),
										datearray[j], Integer.parseInt(item1));
								float tmpValue = Utility.TempType(item1Value, Integer.parseInt(item1),
										degree);
								rowinfo.addValue(datearray[j], item1, item1_name, String.valueOf(tmpValue),"","","","", "");
							}
						}						
					}
					finalList.add(rowinfo);
					index++;
				}
				
				//平均數
				DataMatrixItemPair row2 = new DataMatrixItemPair();
				row2.setBatteryIndex(index);
				for (int j = 0; j < datearray.length; j++) {
					float item1_total = 0;
					float item2_total = 0;
					int battery_count = 0;					//总个数
					float item1_average = 0;
					float item2_average = 0;
					
					if(item1.equals(Constant.ITEM_CELL_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE) ||
							item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) ||
							item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC) || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P) || item1.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC) ||
							item1.equals("30301") || item1.equals("30302") || item1.equals("30303")){
						itObj = objList.iterator();
						while (itObj.hasNext()) {
							TrendDataBean bean = (TrendDataBean) itObj.next();
							Float item1float = MeasurementService.GetTrendDataList(bean.getSystemObjectID(), datearray[j],
									Integer.parseInt(item1));
							Float item2float = MeasurementService.GetTrendDataList(bean.getSystemObjectID(), datearray[j],
									item1.equals("30110")?30710:item1.equals("30120")?30720:item1.equals("30130")?30730:30700);
							item1_total = item1_total + item1float;
							item2_total = item2_total + item2float;
							battery_count = battery_count + 1;
						}
						// With no battery objects, 0/0 is NaN, and `(int)NaN` prints "0".
						item1_average = (float)Math.rint(item1_total/battery_count);
						item2_average = (float)Math.rint(item2_total/battery_count);
						row2.addValue(datearray[j],"",item1_name,"","",item2_name,"",String.valueOf((int)item1_average),String.valueOf((int)item2_average));
					}else{
						itObj = objList.iterator();
						while (itObj.hasNext()) {
							TrendDataBean bean = (TrendDataBean) itObj.next();
							Float item1float = MeasurementService.GetTrendDataList(bean.getSystemObjectID(), datearray[j],
								Integer.parseInt(item1));
							item1_total = item1_total + Utility.TempType(item1float, Integer.parseInt(item1), degree);
							battery_count = battery_count + 1;
						}
						// Rounded to three decimals: a total of 40.1234 over 3 batteries is
						// 13.3744667, which becomes 13374 after ×1000 and rounding, giving 13.374.
						// With no batteries, NaN rounds to 0 and prints "0.0".
						item1_average = Math.round(item1_total/battery_count * 1000)/ 1000f;
						row2.addValue(datearray[j],"",item1_name,"","",item2_name,"",String.valueOf(item1_average),String.valueOf(item2_average));
					}
				}				
				finalList.add(row2);
			  }
				// Index 1 means only the header was built; with N batteries it ends at N+1, the
				// average row's index.
				session.setAttribute("COMPARE-BATTERY-INDEX",index);
				session.setAttribute("COMPARE-BATTERY-MEASUREMENTS-LIST", finalList);
				return mapping.findForward("success");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
