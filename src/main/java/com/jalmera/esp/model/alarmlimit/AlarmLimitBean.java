package com.jalmera.esp.model.alarmlimit;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import com.jalmera.esp.common.Constant;

/** This class is used to hold information about an alarm limit assigned to an object of the ESP. */

public class AlarmLimitBean implements Serializable {
	private static final long serialVersionUID = 2487674513905765448L;
	private String limitID = "";
	/**
	 * itemID is kept as a string here but parsed as an int by the unit-aware getters, while
	 * AlarmItem uses an int ID.
	 */
	private String itemID = "";
	private String itemName = "";
	private String objectID = "";
	private int objectLevel = 1;
	/**
	 * All numeric limits and the reference value start at -9999 until set. The temperature getters
	 * convert this number like any other, so a Fahrenheit read of an untouched high alarm gives
	 * -9999 * 9/5 + 32 = -17966.2.
	 */
	private float highAlarmLimitValue = -9999;	
	private float highWarningLimitValue = -9999;	
	private float lowAlarmLimitValue = -9999;	
	private float lowWarningLimitValue = -9999;
	private float referenceValue = -9999;
	/**
	 * The display strings are held separately from the numeric limits. No setter here derives one
	 * from the other, so changing a float leaves its display string as it was.
	 */
	private String displayHighAlarmLimitValue = "";	
	private String displayHighWarningLimitValue = "";	
	private String displayLowAlarmLimitValue = "";	
	private String displayLowWarningLimitValue = "";
	private String displayReferenceValue = "";
	/**
	 * limitTypeName is only derived inside setLimitType, and the no-argument constructor never
	 * calls it. A bean built that way reports an empty type name while limitType is 1.
	 */
	private int limitType = 1;
	private	String limitTypeName = "";
	private int applicableTo = 1;	
	private int alarmItemID = 0;
	private int operatingStatus = Constant.OperatingStatusNormal;
	private String applicableToName = "";
	private boolean isDefault = false;
	private boolean enabled = false;
	private int voltage = 0; 
	private int batteryTypeID = 0; 
	private String batteryTypeName = "";
	
	/**
	 *  Constructor
	 *  @param	NONE	
	 *  @return	NONE
	 */	
	public AlarmLimitBean() {
	}

	/**
	 *  Constructor
	 *	@param	limitID					limit ID
	 *	@param	itemID					Item ID
	 *	@param	itemName				Item name
	 *  @param	objectLevel				Object Level
	 *  @param	objectID				Object ID where the limit is applied
	 *	@param	highAlarmLimitValue		High Alarm limit value
	 *	@param	highWarningLimitValue	High Warning limit value
	 *	@param	lowAlarmLimitValue		Low Alarm limit value	
	 *	@param	lowWarningLimitValue	Low Warning limit value
	 *	@param	referenceValue			Reference Value
	 *	@param	limitType				absolute / relative / relative change
	 *	@param	applicableTo			where the alarm limit applies
	 *	@param	isDefault				is it a default limit or not
	 *	@param	enabled					is it enabled or not
	 *	@param	alarmItemID				alarm item ID	 	 
	 *	@param	operatingStatus			operating status
	 *	@param	voltage					voltage setting
	 *	@param	batteryTypeID			battery type ID
	 *	@param	batteryTypeName			battery type name
	 */
	public AlarmLimitBean(String limitID,
						  String itemID,
						  String itemName,
						  int objectLevel,
						  String objectID,
					      float highAlarmLimitValue,
					      float highWarningLimitValue,
					      float lowAlarmLimitValue,
					      float lowWarningLimitValue,
					      float referenceValue,
					      int limitType,
					      int applicableTo,
					      boolean isDefault,
					      boolean enabled,
					      int alarmItemID,
					      int operatingStatus,
					      int voltage,
					      int batteryTypeID,
					      String batteryTypeName){		
		
		// All arguments are stored as given, with no range check, no ordering check between high
		// and low limits, and no null check on the string IDs.
		this.limitID 					= limitID;
		this.itemID 					= itemID;
		this.itemName					= itemName;
		this.objectID 					= objectID;
		this.objectLevel 				= objectLevel;		
		this.limitType 					= limitType;
		this.limitTypeName 				= "";
		this.highAlarmLimitValue 		= highAlarmLimitValue;
		this.highWarningLimitValue 		= highWarningLimitValue;
		this.lowAlarmLimitValue 		= lowAlarmLimitValue;
		this.lowWarningLimitValue 		= lowWarningLimitValue;
		this.referenceValue				= referenceValue;
		this.setApplicableTo(applicableTo);	
		this.isDefault					= isDefault;
		this.enabled					= enabled;
		this.alarmItemID				= alarmItemID;
		this.operatingStatus			= operatingStatus;
		// setLimitType also fills limitTypeName, so it must come after the blank assignment above.
		// Replacing it with a plain field write would leave the name empty.
		this.setLimitType(limitType);
		this.setApplicableTo(applicableTo);
		this.voltage					= voltage;
		this.batteryTypeID				= batteryTypeID;
		this.batteryTypeName			= batteryTypeName;
	}

	/**
	 * Loads the alarm limit associated with the specified 
	 * limit ID into this bean. 
	 * 
	 * @param limitID		The limit ID to use when retrieving the 
	 * 						limit.
	 * 
	 * @exception Exception	Thrown if an exception occurs while 
	 * 						retrieving the limit.
	 */	
	public void GetAlarmLimit(String limitID) throws Exception {
		// The DAO writes the loaded values into this same bean rather than returning a new one.
		// Fields it does not set keep their earlier values.
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.getAlarmLimit(limitID, this);
	}
	
	/**
	 *  Returns the enable flag.
	 *  @param	NONE
	 *  @return	TRUE		enabled	
	 *  @return	FALSE		disabled
	 */
	public boolean isEnabled(){
		return this.enabled;
	}
	
	/**
	 *  Sets the enable flag.
	 *  @param	enabled		enabled/disabled flag
	 *  @return	NONE
	 */
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	/**
	 *  Returns the default flag.
	 *  @param	NONE
	 *  @return	TRUE		default	
	 *  @return	FALSE		not default
	 */	
	public boolean isDefault(){
		return this.isDefault;
	}
	
	/**
	 *  Sets the default flag.
	 *  @param	isDefault		default/not default flag
	 *  @return	NONE
	 */
	public void setDefault(boolean isDefault){
		this.isDefault = isDefault; 
	} 
		
	/**
	 *  Returns the alarm item ID.
	 *  @param	NONE
	 *  @return	itemID		alarm item ID
	 */	
	public String getItemID(){
		return this.itemID;
	}
	
	/**
	 *  Sets the alarm item ID.
	 *  @param	itemID		alarm item ID
	 *  @return	NONE
	 */
	public void setItemID(String itemID){
		this.itemID = itemID;
	}
	
	/**
	 *  Returns the limit ID.
	 *  @param	NONE
	 *  @return	limitID	limit ID
	 */	
	public String getLimitID(){
		return this.limitID;
	}
	
	/**
	 *  Sets the limitID.
	 *  @param	limitID		limitID
	 *  @return	NONE
	 */	
	public void setLimitID(String limitID){
		this.limitID = limitID;
	}
	
	/**
	 *  Returns the limitType (absolute / relative / relative change).
	 *  @param	NONE
	 *  @return	limitType	limit type
	 */	
	public int getLimitType(){
		return this.limitType; 
	}
	
	/**
	 *  Saves the limitType (absolute / relative / relative change).
	 *  @param	limitType	limit type
	 *  @return	NONE
	 */
	public void setLimitType(int limitType){
		// limitType is stored even when it is not 1, 2 or 3; only the name reflects the unknown
		// value.
		this.limitType = limitType;
		
		switch (limitType){
			case 1:
				limitTypeName = "Absolute";
			break;
			
			case 2:
				limitTypeName = "Relative";
			break;
			
			case 3:
				limitTypeName = "Relative Change";
			break;				
			
			// Any other code is kept and named in the text; for example, 7 gives "Wrong Type: 7".
			default:
				limitTypeName = "Wrong Type: " + Integer.toString(limitType);
		}
	}
	
	/**
	 *  Returns the object ID where the alarm limit is associated with.
	 *  @param	NONE
	 *  @return	objectID	object ID	 
	 */	
	public String getObjectID(){
		return this.objectID;
	}
	
	/**
	 *  Saves the object ID where the alarm limit is associated with.
	 *  @param	objectID	object ID
	 *  @return	NONE	 
	 */
	public void setObjectID(String objectID){
		this.objectID = objectID;
	}
	
	/**
	 *  Returns the object level.
	 *  @param	NONE
	 *  @return	objectLevel	object level	 
	 */
	public int getObjectLevel(){
		return this.objectLevel;
	}

	/**
	 *  Saves the object level
	 *  @param	objectLevel		object level
	 *  @return	NONE	 
	 */
	public void setObjectLevel(int objectLevel){
		this.objectLevel = objectLevel;
	}
	
	/**
	 *  Returns the limit type name.
	 *  @param	NONE
	 *  @return	limitTypeName	limit type name	 
	 */
	public String getLimitTypeName(){
		return this.limitTypeName;
	}
	
	/**
	 *  Returns applicable to name (string, battery, etc).
	 *  @param	NONE
	 *  @return	applicableToName
	 */
	public String getApplicableToName(){
		return this.applicableToName;
	}
	
	/**
	 *  Returns the high alarm limit value.
	 *  @param	NONE
	 *  @return	highAlarmLimitValue		high alarm limit value	 
	 */	
	public float getHighAlarmLimitValue(){
		return this.highAlarmLimitValue;
	}
	
	/**
	 *  Returns the high alarm limit value.
	 *  @param tempUnit		cecius or fahrenheit
	 *  @return	highAlarmLimitValue		high alarm limit value	 
	 */	
	public float getHighAlarmLimitValue(String tempUnit){
		// itemID must hold a decimal integer before any unit-aware getter is called. With the
		// default empty string, parseInt throws NumberFormatException even when Celsius is
		// requested.
		int intItemID =  Integer.parseInt(itemID);
		// temperature related alarm items
		if(intItemID == 25000 
				|| intItemID == 25001 
				|| intItemID == 25002 
				|| intItemID == 35000
				|| intItemID == 35010
				|| intItemID == 35020 
				|| intItemID == 35030
				|| intItemID == 35040){				
			// Only "Celsius" or "C", ignoring case, returns the stored value. Any other unit,
			// including "F" or an empty string, is converted to Fahrenheit. A null tempUnit throws
			// NullPointerException, but only for the item IDs listed above.
			if(tempUnit.equalsIgnoreCase("Celsius") || tempUnit.equalsIgnoreCase("C")){
				return this.highAlarmLimitValue;
			}else{
				//Fahrenheit = cecius * 9/5 + 32
				return (highAlarmLimitValue * 9/5 + 32);			
			}				
		} else {
			return this.highAlarmLimitValue;
		}			
	}	
	
	/**
	 *  Sets the high alarm limit value.
	 *  @param	highAlarmLimitValue		high alarm limit value
	 *  @return	NONE	 
	 */	
	public void setHighAlarmLimitValue(float highAlarmLimitValue){
		this.highAlarmLimitValue = highAlarmLimitValue;
	}	
	
	/**
	 *  Returns the high warning limit value.
	 *  @param	NONE
	 *  @return	highWarningLimitValue	high warning limit value	 
	 */		
	public float getHighWarningLimitValue(){
		return this.highWarningLimitValue;
	}

	/**
	 *  Returns the high warning limit value.
	 *  @param tempUnit		cecius or fahrenheit
	 *  @return	highWarningLimitValue	high warning limit value	 
	 */		
	public float getHighWarningLimitValue(String tempUnit){
		// This list of temperature item IDs is repeated in all four unit-aware getters. An ID
		// added to one must be added to the others, or its limits will be returned in mixed units.
		int intItemID =  Integer.parseInt(itemID);
		// temperature related alarm items
		if(intItemID == 25000 
				|| intItemID == 25001 
				|| intItemID == 25002 
				|| intItemID == 35000
				|| intItemID == 35010
				|| intItemID == 35020 
				|| intItemID == 35030
				|| intItemID == 35040){
			// The conversion below multiplies before dividing, so it stays in float: 25 becomes 25
			// * 9 = 225, then / 5 = 45, then + 32 = 77. Writing 9/5 first would be integer
			// division giving 1, and 25 would become 57.
			if(tempUnit.equalsIgnoreCase("Celsius") || tempUnit.equalsIgnoreCase("C")){
				return this.highWarningLimitValue;
			}else{
				//Fahrenheit = cecius * 9/5 + 32
				return (highWarningLimitValue * 9/5 + 32);			
			}							
		} else {
			return this.highWarningLimitValue;
		}		
	}	
	
	/**
	 *  Saves the high warning limit value.
	 *  @param	highWarningLimitValue	high warning limit value
	 *  @return	NONE 	 
	 */	
	public void setHighWarningLimitValue(float highWarningLimitValue){
		this.highWarningLimitValue = highWarningLimitValue;
	}	
	
	/**
	 *  Returns the low alarm limit value.
	 *  @param	NONE
	 *  @return	lowAlarmLimitValue	low alarm limit value	 
	 */		
	public float getLowAlarmLimitValue(){
		return this.lowAlarmLimitValue;
	}
	
	/**
	 *  Returns the low alarm limit value.
	 *  @param tempUnit	celsius or fahrenheit
	 *  @return	lowAlarmLimitValue	low alarm limit value	 
	 */		
	public float getLowAlarmLimitValue(String tempUnit){
		// Values for item IDs outside the list are returned unchanged, whatever unit is passed.
		int intItemID =  Integer.parseInt(itemID);
		// temperature related alarm items
		if(intItemID == 25000 
				|| intItemID == 25001 
				|| intItemID == 25002 
				|| intItemID == 35000
				|| intItemID == 35010
				|| intItemID == 35020 
				|| intItemID == 35030
				|| intItemID == 35040){
			if(tempUnit.equalsIgnoreCase("Celsius") || tempUnit.equalsIgnoreCase("C")){
				return this.lowAlarmLimitValue;
			}else{
				//Fahrenheit = cecius * 9/5 + 32
				return (lowAlarmLimitValue * 9/5 + 32);			
			}						
		} else {
			return this.lowAlarmLimitValue;
		}
	}	
	
	/**
	 *  Saves the low alarm limit value.
	 *  @param	lowAlarmLimitValue	low alarm limit value
	 *  @return	NONE     	 
	 */
	public void setLowAlarmLimitValue(float lowAlarmLimitValue){
		this.lowAlarmLimitValue = lowAlarmLimitValue;
	}	
	
	/**
	 *  Returns the low warning limit value.
	 *  @param	NONE
	 *  @return	lowWarningLimitValue	low warning limit value	 
	 */			
	public float getLowWarningLimitValue(){
		return this.lowWarningLimitValue;
	}
	
	
	/**
	 *  Returns the low warning limit value.
	 *  @param tempUnit	celsius or fahrenheit
	 *  @return	lowWarningLimitValue	low warning limit value	 
	 */			
	public float getLowWarningLimitValue(String tempUnit){
		// Stored limits are returned as-is for Celsius and there is no conversion back from
		// Fahrenheit. Setters must therefore be given Celsius values for the listed items.
		int intItemID =  Integer.parseInt(itemID);
		// temperature related alarm items
		if(intItemID == 25000 
				|| intItemID == 25001 
				|| intItemID == 25002 
				|| intItemID == 35000
				|| intItemID == 35010
				|| intItemID == 35020 
				|| intItemID == 35030
				|| intItemID == 35040){
			
			if(tempUnit.equalsIgnoreCase("Celsius") || tempUnit.equalsIgnoreCase("C")){
				return this.lowWarningLimitValue;
			}else{
				//Fahrenheit = cecius * 9/5 + 32
				return (lowWarningLimitValue * 9/5 + 32);			
			}					
		} else {
			return this.lowWarningLimitValue;
		}	
	}		
	
	
	/**
	 *  Saves the low warning limit value. 
	 *  @param	lowWarningLimitValue	low warning limit value
	 *  @return	NONE	 
	 */	
	public void setLowWarningLimitValue(float lowWarningLimitValue){
		this.lowWarningLimitValue = lowWarningLimitValue;
	}	
	
	/**
	 *  Returns the reference value.
	 *  @param	NONE
	 *  @return	referenceValue	reference value	 
	 */
	public float getReferenceValue(){
		// The reference value has no unit-aware getter and is always returned as stored, even for
		// the temperature items.
		return this.referenceValue;
	}
	
	/**
	 *  Saves the reference value.
	 *  @param	referenceValue	reference value
	 *  @return	NONE	 
	 */	
	public void setReferenceValue(float referenceValue){
		this.referenceValue = referenceValue;
	}
	
	/**
	 *  Returns the alarm item name.
	 *  @param	NONE
	 *  @return	itemName	alarm item name	 
	 */
	public String getItemName(){
		return this.itemName;
	}
	
	/**
	 *  Saves the itemName
	 *  @param	itemName	alarm item name
	 *  @return	NONE	 
	 */	
	public void setItemName(String itemName){
		this.itemName = itemName;
	}
	
	/**
	 *  Returns the display high alarm limit value.
	 *  @param	NONE
	 *  @return	displayHighAlarmLimitValue	display high alarm limit value	 
	 */	
	public String getDisplayHighAlarmLimitValue(){
		return this.displayHighAlarmLimitValue;
	}
	
	/**
	 *  Saves the display high alarm limit value.
	 *  @param	displayHighAlarmLimitValue	display high alarm limit value
	 *  @return	NONE	 
	 */	
	public void setDisplayHighAlarmLimitValue(String displayHighAlarmLimitValue){
		this.displayHighAlarmLimitValue = displayHighAlarmLimitValue;
	}
	
	/**
	 *  Returns the display high warning limit value.
	 *  @param	NONE
	 *  @return	displayHighWarningLimitValue	display high warning limit value	 
	 */
	public String getDisplayHighWarningLimitValue(){
		return this.displayHighWarningLimitValue;
	}
	
	/**
	 *  Saves the display high warning limit value.
	 *  @param	displayHighWarningLimitValue		display high warning limit value
	 *  @return	NONE	 
	 */	
	public void setDisplayHighWarningLimitValue(String displayHighWarningLimitValue){
		this.displayHighWarningLimitValue = displayHighWarningLimitValue;
	}
	
	/**
	 *  Returns the display low alarm limit value.
	 *  @param	NONE
	 *  @return	displayLowAlarmLimitValue	display low alarm limit value	 
	 */
	public String getDisplayLowAlarmLimitValue(){
		return this.displayLowAlarmLimitValue;
	}
	
	/**
	 *  Save the display low alarm limit value.
	 *  @param	displayLowAlarmLimitValue		display low alarm limit value
	 *  @return	NONE	 
	 */	
	public void setDisplayLowAlarmLimitValue(String displayLowAlarmLimitValue){
		this.displayLowAlarmLimitValue = displayLowAlarmLimitValue;
	}	
	
	/**
	 *  Returns the display low warning limit value.
	 *  @param	NONE
	 *  @return	displayLowWarningLimitValue	display low warning limit value	 
	 */
	public String getDisplayLowWarningLimitValue(){
		return this.displayLowWarningLimitValue;
	}
	
	/**
	 *  Saves the display low warning limit value.
	 *  @param	displayLowWarningLimitValue		display low warning limit value
	 *  @return	NONE	 
	 */	
	public void setDisplayLowWarningLimitValue(String displayLowWarningLimitValue){
		this.displayLowWarningLimitValue = displayLowWarningLimitValue;
	}
	
	/**
	 *  Return the display reference value.
	 *  @param	NONE
	 *  @return	displayReferenceValue	display reference value	 
	 */
	public String getDisplayReferenceValue(){
		return this.displayReferenceValue;
	}
	
	/**
	 *  Save the display reference value.
	 *  @param	displayReferenceValue		display reference value
	 *  @return	NONE	 
	 */	
	public void setDisplayReferenceValue(String displayReferenceValue){
		this.displayReferenceValue = displayReferenceValue;
	}	
	
	/**
	 *  Return the operating status.
	 *  @param	NONE
	 *  @return	operatingStatus	operating status	 
	 */		
	public int getOperatingStatus(){
		return this.operatingStatus;
	}
	
	/**
	 *  Save the operating status.
	 *  @param	operatingStatus	operating status
	 *  @return	NONE	 
	 */
	public void setOperatingStatus(int operatingStatus){
		this.operatingStatus = operatingStatus;
	}
	
	/**
	 *  Return the voltage setting.
	 *  @param	NONE
	 *  @return	voltage		voltage setting	 
	 */	
	public int getVoltage(){
		return this.voltage;
	}
	
	/**
	 *  Save the voltage setting.
	 *  @param	voltage		voltage setting
	 *  @return	NONE	 
	 */
	public void setVoltage(int voltage){
		this.voltage = voltage;
	}	
	
	/**
	 *  Return the battery type ID.
	 *  @param	NONE
	 *  @return	batteryTypeID		battery type id setting	 
	 */	
	public int getBatteryTypeID(){
		return this.batteryTypeID;
	}
	
	/**
	 *  Save the battery type ID.
	 *  @param	batteryTypeID		battery type id settings.
	 *  @return	NONE	 
	 */	
	public void setBatteryTypeID(int batteryTypeID){
		this.batteryTypeID = batteryTypeID;
	}
	
	/**
	 *  Return the battery type name.
	 *  @param	NONE
	 *  @return	batteryTypeName		battery type name
	 */		
	public String getBatteryTypeName(){
		return this.batteryTypeName;
	}
	
	/**
	 *  Save the battery type name.
	 *  @param	batteryTypeName	battery type name.
	 *  @return	NONE	 
	 */	
	public void setBatteryTypeName(String batteryTypeName){
		this.batteryTypeName = batteryTypeName;
	}	
	
	/**
	 *  Return alarm item ID.
	 *  @param	NONE
	 *  @return	alarmItemID		alarm item ID
	 */	
	public int getAlarmItemID(){
		return this.alarmItemID;
	}
	
	/**
	 *  Save the alarm item ID.
	 *  @param	alarmItemID		alarm item ID
	 *  @return	NONE	 
	 */	
	public void setAlarmItemID(int alarmItemID){
		this.alarmItemID = alarmItemID;
	}	
	
	/**
	 * The constructor sets this through the setter, so any logic added here also runs during
	 * construction.
	 */
	public int getApplicableTo() {
		return applicableTo;
	}

	public void setApplicableTo(int applicableTo) {
		this.applicableTo = applicableTo;
		
		switch (applicableTo){
			case 1:
				applicableToName = "Battery plant";
			break;
			
			case 2:
				applicableToName = "String";
			break;
			
			case 3:
				applicableToName = "Battery";
			break;
			
			default:
				applicableToName = "";
		}
	}	
	
}
