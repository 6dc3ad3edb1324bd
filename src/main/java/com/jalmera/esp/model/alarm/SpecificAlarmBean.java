/*
 * Extends AlarmBean with a query that loads an object's alarm list through the inherited
 * GetAlarmListByObject, passing 0 as its status argument. It then filters the inherited list down
 * to active alarms of one object category and stores it back with setAlarmList.
 */
package com.jalmera.esp.model.alarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import com.jalmera.esp.common.Constant;

public class SpecificAlarmBean extends AlarmBean {


	public SpecificAlarmBean(String alarmID, int alarmTypeID, String alarmTypeName, String objectID,
			int objectLevel, String alarmTime, String measurementID, int measurementItemID, String userID,
			String userName, boolean acknowledged, String acknowledgedTime, String alarmDescription)
	{
		super(alarmID, alarmTypeID, alarmTypeName, objectID, objectLevel, alarmTime, measurementID,
				measurementItemID, userID, userName, acknowledged, acknowledgedTime, alarmDescription);
	}
	
	public SpecificAlarmBean()
	{
		super();
	}

	public void BuildActiveAlarmList(String objectID, int type, int state, int item, 
			String startTime, String endTime, SimpleDateFormat timezone, String language, String SpecificObjectType) throws Exception
	{
		try
		{
			GetAlarmListByObject(objectID, type, state, 0, item, startTime, endTime, timezone, language);

			AlarmBean specificAlarm = null;
			ArrayList tmpList = this.getAlarmList();
			Iterator it = tmpList.iterator();
			// keep only active alarms of the requested object type
			while (it.hasNext()) 
			{
				specificAlarm = (AlarmBean) it.next();
				if( !specificAlarm.isActive() )
				{
					it.remove();
					tmpList.remove(specificAlarm);
					continue;
				}
				// "BATTERY" keeps only LOCATION_TYPE objects and "STRING" keeps only STRING_TYPE
				// objects; any other value keeps every active alarm. A null SpecificObjectType
				// throws NullPointerException once an active alarm is reached.
				if(SpecificObjectType.equals("BATTERY"))
				{
					if(specificAlarm.getObjectType() != Constant.LOCATION_TYPE) 
					{
						it.remove();
						tmpList.remove(specificAlarm);
					}
					continue;
				}
				if(SpecificObjectType.equals("STRING"))
				{
					if(specificAlarm.getObjectType() != Constant.STRING_TYPE)
					{
						it.remove();
						tmpList.remove(specificAlarm);
					}
					continue;
				}
			}
			this.setAlarmList(tmpList);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}

}
