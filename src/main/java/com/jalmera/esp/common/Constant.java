/*
 * Gathers the program's shared constants. These are string keys, most named as session entries;
 * integer codes for object levels, object types, report kinds, states, alarms, events and
 * access-right bits; and digit strings that identify measurement items. Every member is a public
 * static field set from a literal. The String, int and float fields are therefore compile-time
 * constants, which the Java compiler copies into each class that reads them. A changed value takes
 * effect in those classes only after they are recompiled. No method or instance state exists, so
 * nothing depends on call order.
 */
package com.jalmera.esp.common;

/**
 * Declared final and made up only of static fields, so nothing can extend it and each value is
 * read through the class name, as in Constant.PAGE_SIZE.
 */
public final class Constant {
	
	//Tester Information
	public final static String TesterSerialNumber = "";
	public final static String TesterPartNumber = "";

	public final static String DefaultID = "00000000-0000-0000-0000-000000000000";
	public final static String DefaultPassword = "DEFAULT-PASSWORD-PLACEHOLDER";

	/**
	 * Object-type codes run from 1 to 5. Values 1 through 4 equal NODE_TYPE, SITE_TYPE,
	 * STRING_SYSTEM_TYPE and STRING_TYPE further down, but here 5 is the battery code while
	 * LOCATION_TYPE is 5 there. A 5 therefore means different things depending on which set it is
	 * checked against.
	 */
	public final static int SYSTEM_OBJECT_TYPE_ENTITY = 1;
	public final static int SYSTEM_OBJECT_TYPE_SITE = 2;
	public final static int SYSTEM_OBJECT_TYPE_STRING_SYSTEM = 3;
	public final static int SYSTEM_OBJECT_TYPE_STRING = 4;
	public final static int SYSTEM_OBJECT_TYPE_BATTERY = 5;

	/**
	 * Each color is six hex digits in red, green, blue order with no leading '#'; FF0000, for
	 * example, sets the red pair to FF and the green and blue pairs to 00.
	 */
	public final static String COLOR_WHITE_VALUE = "FFFFFF";
	public final static String COLOR_BLACK_VALUE = "000000";
	public final static String COLOR_RED_VALUE = "FF0000";
	public final static String COLOR_GREEN_VALUE = "00FF00";
	public final static String COLOR_YELLOW_VALUE = "FFFF00";
	
	//Google map key
	public final static String GoogleMapKey = "GOOGLE-MAP-KEY";
	
	//Map zoom level
	public final static String MapZoomLevel = "MAP-ZOOM-LEVEL";
	
	//latitude and longitude location for the map 
	public final static String MapLatitude = "MAP-LATITUDE";
	/**
	 * The value is the name under which a longitude is stored, not a coordinate, so it is used as
	 * a lookup key and is never parsed as a number; the latitude and zoom entries above work the
	 * same way.
	 */
	public final static String MapLongitude = "MAP-LONGITUDE";

	
	//Application version, Java version, Tomcat version
	public final static String AppVersion = "APP-VERSION";
	/**
	 * Like the map entries, these version fields hold lookup names such as JAVA-VERSION rather
	 * than version numbers.
	 */
	public final static String JavaVersion = "JAVA-VERSION";
	public final static String TomcatVersion = "TOMCAT-VERSION";
	/**
	 * The alarm item list is filed under ALARM-ITEM-LIST, a name separate from every alarm-type
	 * code below.
	 */
	public final static String AlarmItemList = "ALARM-ITEM-LIST";
	
	//Alarm types
	public final static int ALARM_TYPE_BAD_VTC_ALARM = 30;
	/**
	 * This block of alarm type codes is 30, 31, 32, 34 and 35, with no 33. The ALARM_TYPE_* codes
	 * from 3100 up form a separate range further down and share no value with these.
	 */
	public final static int ALARM_TYPE_BAD_SENSOR_ALARM = 31;
	public final static int ALARM_TYPE_BAD_BCU_ALARM = 32;
	public final static int ALARM_TYPE_HANDHELD_TESTER_ALARM = 34;
	public final static int ALARM_TYPE_INITIAL_READING = 35;

	/**
	 * These flags are plain Java strings, so any match on them is case-sensitive; SRC-HTML and
	 * src-html would name different entries.
	 */
	public final static String SrcTreeFlag = "SRC-HTML";
	public final static String DesTreeFlag ="DES-HTML";
	public final static String ErrorFlag = "ERROR"; 
	
	//Country list
	public final static String CountryList = "COUNTRY-LIST";
	
	//Carrier list
	public final static String CarrierList = "CARRIER-LIST";
	
	//Simple user list
	public final static String SimpleUserListFlag = "SIMPLE-USER-LIST";
	
	//Simple company list
	public final static String CompanyList = "COMPANY-LIST";
	
	//Simple event user list
	public final static String SimpleEventUserListFlag = "SIMPLE-EVENT-USER-LIST";
	
	   /**
	    * The stored text is ENABLED-USERS, which differs from the field name. Anything that
	    * matches by text must use that exact string.
	    */
	   public final static String NumberOfUsers   ="ENABLED-USERS";
	

	//Session attribute keys
	public final static String UserSessionFlag = "USER";
	
	/**
	 * Each *SessionFlag string names one slot. Two fields with the same text would share a slot
	 * and overwrite each other, so a new key needs text that is not already used in this class.
	 */
	public final static String SystemSessionFlag = "SYSTEM";
	public final static String NodeSessionFlag = "NODE";	
	public final static String CustomerSessionFlag = "CUSTOMER";
	public final static String RegionSessionFlag = "REGION";
	public final static String SiteSessionFlag = "SITE";
	public final static String StringSystemSessionFlag = "STRING-SYSTEM";
	public final static String StringSessionFlag = "STRING";
	public final static String LocationSessionFlag = "LOCATION";
	public final static String PrevLocationSessionFlag = "PREV-LOCATION";
	public final static String NextLocationSessionFlag = "NEXT-LOCATION";
	public final static String BatteryTypeSessionFlag = "BATTERY-TYPE";
	public final static String BatteryGenerationSessionFlag = "BATTERY-GENERATION";
	public final static String CurrencyTypeSessionFlag = "CURRENCY-TYPE";
	public final static String EnclosureTypeSessionFlag = "ENCLOSURE-TYPE";
	public final static String SiteTypeSessionFlag = "SITE-TYPE";
	public final static String StrapTypeSessionFlag = "STRAP-TYPE";
	public final static String BatterySessionFlag = "BATTERY";
	
	/**
	 * The recycle-bin data, its combo-box contents and its just-deleted list each get their own
	 * key, so all three can be held at once.
	 */
	public final static String RecycleBinSessionFlag = "RECYCLE-BIN";
	public final static String RecycleBinComboxSessionFlag = "RECYCLE-BIN-COMBOX";
	public final static String RecycleBinJustDeletedSessionFlag = "RECYCLE-BIN-JUSTDELETED";
	
	
	public final static String RegionListSessionFlag = "REGION-LISE";
	
	/**
	 * These keys are distinct from MeasurementStartTimeSessionFlag and
	 * MeasurementEndTimeSessionFlag, whose texts carry a -MEASUREMENT suffix, so the two time
	 * ranges occupy separate slots.
	 */
	public final static String StartTimeSessionFlag = "START-TIME";
	public final static String EndTimeSessionFlag = "END-TIME";
	
	/**
	 * The full specification list and the simpler list view are kept under two different keys,
	 * BATTERY-SPEC-LIST and BATTERY-SPEC-SIMPLE-LIST.
	 */
	public final static String BatterySpecListSessionFlag = "BATTERY-SPEC-LIST";
	//Battery specification list view
	public final static String BatterySpecSimpleListSessionFlag = "BATTERY-SPEC-SIMPLE-LIST";
	
	/**
	 * A single specification and its ID are stored apart, as BATTERY-SPEC and BATTERY-SPEC-ID, so
	 * either can be replaced without touching the other.
	 */
	public final static String BatterySpecSessionFlag="BATTERY-SPEC";
	public final static String BatterySpecIDSessionFlag="BATTERY-SPEC-ID";
	public final static String CapacityUnitSessionFlag="CAPACITY-UNIT";
	public final static String CellConfigurationSessionFlag="CELL-CONFIGURATION";
	public final static String InstallStateSessionFlag="INSTALL-STATE";
	public final static String ManufacturerSessionFlag = "MANUFACTURER-LIST";
	/**
	 * Unlike most keys here, this text and the next are written in lower camel case. Because
	 * string keys match exactly, they must be spelled mfgID and mfgIDInUse.
	 */
	public final static String ManufacturerIDSessionFlag = "mfgID";
	public final static String ManufacturerIDInUseSessionFlag = "mfgIDInUse";	

	public final static String JalmeraFlagSessionFlag="jalmeraFlag";
    public final static String BatterySpecHideJalmeraHeader = "batterySpecHideJalmeraHeader";
	public final static String ManufacturerInUseSessionFlag = "MANUFACTURER-LIST-IN-USE";
	/**
	 * The in-use lists for manufacturers and battery models sit beside the full manufacturer list,
	 * each under its own -IN-USE key.
	 */
	public final static String BatteryModelInUseSessionFlag = "BATTERY-MODEL-LIST-IN-USE";
	
	public final static String TimezoneSessionFlag = "TIMEZONE";	
	public final static String ReportSessionFlag = "REPORT-FLAG";
	
	public final static String RowNumberSessionFlag = "ROW-NUMBER";
	
	/**
	 * This key separates its words with an underscore rather than a hyphen, as the PDF chart keys
	 * and the report-count and overview keys below also do.
	 */
	public final static String DischargeEventSessionFlag = "DISCHARGE_EVENT";
	
	//Number of active users
	public final static String NumberOfActiveUsers = "NUMBER-OF-ACTIVE-USERS";
	//Maximum number of active users.
	public final static String MaxNumberOfActiveUsers = "MAX-NUMBER-OF-ACTIVE-USERS";
	
	/**
	 * The warehouse ID and the warehouse level are kept as two separate entries.
	 */
	public final static String WarehouseIDSessionFlag = "WAREHOUSE-ID";
	public final static String WarehouseLevelSessionFlag = "WAREHOUSE-LEVEL";
	
	/**
	 * The current-object keys come as type and ID pairs, one pair for the object and one for its
	 * parent, with name, warning and alarm entries for the object alone.
	 */
	public final static String CurrentObjectTypeSessionFlag = "CURRENT-OBJECT-TYPE";
	public final static String CurrentParentObjectTypeSessionFlag = "CURRENT-PARENT-OBJECT-TYPE";
	public final static String CurrentParentObjectIDSessionFlag = "CURRENT-PARENT-OBJECT-ID";
	public final static String CurrentObjectIDSessionFlag = "CURRENT-OBJECT-ID";
	public final static String CurrentObjectNameSessionFlag = "CURRENT-OBJECT-NAME";
	public final static String CurrentObjectWarningSessionFlag = "CURRENT-OBJECT-WARNING";
	public final static String CurrentObjectAlarmSessionFlag = "CURRENT-OBJECT-ALARM";
	public final static String CurrentObjectAlarmStateFlag = "";
	/**
	 * The Create keys cover seven kinds: node, customer, region, site, string system, string and
	 * user. The Delete keys at the end of the block cover five, from customer down to string.
	 */
	public final static String CreateNodeFromSessionFlag = "CREATE-NODE-FROM";
	public final static String CreateCustomerFromSessionFlag = "CREATE-CUSTOMER-FROM";
	public final static String CreateRegionFromSessionFlag = "CREATE-REGION-FROM";
	public final static String CreateSiteFromSessionFlag = "CREATE-SITE-FROM";                              
	public final static String CreateStringSystemFromSessionFlag = "CREATE-STRING-SYSTEM-FROM";
	public final static String CreateStringFromSessionFlag = "CREATE-STRING-FROM";
	public final static String CreateUserFromSessionFlag = "CREATE-USER-FROM";
	public final static String DeleteCustomerFromSessionFlag = "DELETE-CUSTOMER-FROM";
	public final static String DeleteRegionFromSessionFlag = "DELETE-REGION-FROM";
	public final static String DeleteSiteFromSessionFlag = "DELETE-SITE-FROM";
	public final static String DeleteStringSystemFromSessionFlag = "DELETE-STRING-SYSTEM-FROM";
	public final static String DeleteStringFromSessionFlag = "DELETE-STRING-FROM";

	//update license from
	public final static String UpdateLicenseFromSessionFlag = "UPDATE-LICENSE-FROM";

	//clicked node
	public final static String ClickedNodeFlag = "CLICKED-NODE";
	
	/**
	 * The alarm type, the alarm itself and the battery and string alarms each have their own key.
	 */
	public final static String AlarmTypeSessionFlag = "ALARM-TYPE";
	public final static String AlarmSessionFlag = "ALARM";
	public final static String BatteryAlarmSessionFlag = "BATTERY-ALARM";
	public final static String StringAlarmSessionFlag = "STRING-ALARM";
	
	
	
	/**
	 * Each enter-from key pairs with an object-ID key: ENTER-ALARM-FROM with ALARM-OBJECT here,
	 * and further down ENTER-EVENT-FROM with EVENT-OBJECT and ENTER-MEASUREMENT-FROM with
	 * OBJECT-ID-MEASUREMENT.
	 */
	public final static String AlarmEnterFromFlag = "ENTER-ALARM-FROM";
	public final static String AlarmObjectIDFlag = "ALARM-OBJECT";
	
	public final static String EmailConfigSessionFlag = "EMAIL-CONFIG";
	public final static String MaintenanceConfigSessionFlag = "MAINTENANCE-CONFIG";
	
	public final static String NextBackupSessionFlag = "NEXT-BACKUP";
	public final static String NextCompressionSessionFlag = "NEXT-COMPRESSION";
	
	public final static String EventSessionFlag = "EVENT";
	public final static String EventEnterFromFlag = "ENTER-EVENT-FROM";
	public final static String EventObjectIDFlag = "EVENT-OBJECT";
	
	/**
	 * The logged-in user's language, ID, company, name and role flags are each stored under their
	 * own LOGIN-USER key.
	 */
	public final static String LoginUserLanguageFlag = "LOGIN-USER-LANGUAGE";
	public final static String LoginUserIDFlag = "LOGIN-USER-ID";
	public final static String LoginUserCompanyIDFlag = "LOGIN-USER-COMPANY-ID";
	public final static String LoginUserNameFlag = "LOGIN-USER-NAME";
	public final static String LoginUserAdministratorFlag = "LOGIN-USER-ADMINISTRATOR";
	public final static String LoginUserSupervisorFlag = "LOGIN-USER-SUPERVISOR";
	/**
	 * Three right keys are kept: the user's overall rights, the rights on the current object and
	 * the current rights. Each holds a combination of the bit values below.
	 */
	public final static String LoginUserAccessRightFlag = "LOGIN-USER-RIGHT";
	public final static String LoginCurrentObjectUserAccessRightFlag = "LOGIN-USER-CURRENT-OBJECT-RIGHT"	;
	public final static String LoginUserCurrentAccessRightFlag = "LOGIN-USER-CURRENT-RIGHT";
	/**
	 * Access-right values are distinct powers of two (1, 2, 4, 8, 16), so any set of rights fits
	 * in one int as their bitwise OR. Read plus measure is 1 | 4 = 5. A right is present when
	 * (rights & flag) != 0; for example, 5 & 2 = 0 shows that configure is absent. All five rights
	 * together make 31.
	 */
	public final static int accessRightReadFlag = 1;
	public final static int accessRightConfigureFlag = 2;
	public final static int accessRightMeasureFlag = 4;
	public final static int accessRightAlarmSettingFlag = 8;
	public final static int accessRightAlarmAcknowledge = 16;
	
	public final static String MySiteList = "MY-SITE";
	public final static String MeasurementListSessionFlag = "MEASUREMENT-LIST";
	/**
	 * Each -2 variant gives a second slot beside its base key, such as MEASUREMENT-LIST next to
	 * MEASUREMENT-LIST-2, so two item selections can be held side by side.
	 */
	public final static String MeasurementListSessionFlag2 = "MEASUREMENT-LIST-2";
	public final static String FinalMeasurementListSessionFlag = "FINAL-MEASUREMENT-LIST";
	public final static String StringBatteryMeasurementListSessionFlag="STRING-BATTERY-MEASUREMENT-LIST";
	public final static String MeasurementEnterFromFlag = "ENTER-MEASUREMENT-FROM";
	public final static String MeasurementObjectIDSessionFlag = "OBJECT-ID-MEASUREMENT";
	public final static String MeasurementObjectNameSessionFlag = "OBJECT-NAME-MEASUREMENT";
	public final static String ShowTimestampSessionFlag = "SHOW-TIMESTAMP";
	/**
	 * The plain, average and compare trend dates use three separate keys.
	 */
	public final static String TrendDateSessionFlag = "TREND-DATE";
	public final static String TrendDateAverageSessionFlag = "TREND-DATE-AVERAGE";
	public final static String TrendDateCompareSessionFlag = "TREND-DATE-COMPARE";
	public final static String MeasurementItemIDSessionFlag = "ITEM-ID-MEASUREMENT";
	public final static String MeasurementItemIDSessionFlag2 = "ITEM-ID-MEASUREMENT-2";
	/**
	 * The available date range and the selected range are stored separately, as
	 * MEASUREMENT-DATE-RANGE and MEASUREMENT-DATE-RANGE-SELECT.
	 */
	public final static String MeasurementDateRangeSessionFlag = "MEASUREMENT-DATE-RANGE";
	public final static String MeasurementDateRangeSelectedSessionFlag = "MEASUREMENT-DATE-RANGE-SELECT";
	public final static String BatteryMeasurementGeneralChartTypeSessionFlag = "VIEW-BATTERY-GENERAL-CHART-TYPE";
	/**
	 * The discharge item IDs repeat the -2 pairing, once for the string-level discharge items and
	 * once for the battery-level ones.
	 */
	public final static String DischargeMeasurementItemIDSessionFlag = "ITEM-ID-DISCHARGE-MEASUREMENT";
	public final static String DischargeMeasurementItemIDSessionFlag2 = "ITEM-ID-DISCHARGE-MEASUREMENT-2";
	public final static String DischargeBatteryMeasurementItemIDSessionFlag = "ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT";
	public final static String DischargeBatteryMeasurementItemIDSessionFlag2 = "ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT-2";
	public final static String DischargeBatteryMeasurementChartTypeSessionFlag="VIEW-DISCHARGE-CHART-TYPE";
	public final static String MeasurementStartTimeSessionFlag = "START-TIME-MEASUREMENT";
	public final static String MeasurementEndTimeSessionFlag = "END-TIME-MEASUREMENT";
	public final static String MeasurementItemSessionFlag = "MEASUREMENT-ITEM";
	public final static String SelectedMeasurementItemSessionFlag = "SELECTED-MEASUREMENT-ITEM";
	public final static String GravityDateListSessionFlag = "GRAVITY-DATE-LIST";
	
	
	/**
	 * The discharge keys are aligned with extra spaces, which has no effect on their values. The
	 * list, its second copy and the final list are three separate slots.
	 */
	public final static String DischargeDateListSessionFlag =   "DISCHARGE-DATE-LIST";
	public final static String DischargeBeanSessionFlag     =   "DISCHARGE-MEASUREMENT-LIST";
	public final static String DischargeBeanSessionFlag2     =  "DISCHARGE-MEASUREMENT-LIST-2";
	public final static String FinalDischargeBeanSessionFlag =  "FINAL-DISCHARGE-MEASUREMENT-LIST";
	public final static String DischargeDateSessionFlag     =   "DISCHARGE-DATE";
	public final static String DischargeTimeSessionFlag     =   "DISCHARGE-TIME";
	public final static String DischargeItemSessionFlag     =   "DISCHARGE-ITEM";
	public final static String DischargeLastDateSessionFlag =   "DISCHARGE-LAST-DATE";
	public final static String DischargeObjectIDSessionFlag =   "DISCHARGE-OBJECT-ID";
	
	
	public final static String ModeSessionFlag = "MODE";
	
	/**
	 * The first, last and current page are each tracked under their own key.
	 */
	public final static String FirstPageSessionFlag = "FIRSTPAGE";
	public final static String LastPageSessionFlag = "LASTPAGE";
	public final static String CurrentPageSessionFlag = "CURRENTPAGE";
	
	public final static String OperatingStatusFlag = "OPERATINGSTATUS";
	
	
	/**
	 * Operating status codes run from 1 to 3. They match, value for value,
	 * NOTIFICATION_TYPE_NORMAL_STARTED, CHARGE_STARTED and DISCHARGE_STARTED further down. NORMAL
	 * among the state codes is 0 instead, so the two "normal" values cannot be swapped for each
	 * other.
	 */
	public final static int OperatingStatusNormal = 1;
	public final static int OperatingStatusCharge = 2;
	public final static int OperatingStatusDischarge = 3;
	
	 
	/**
	 * The line, bar and trend PDF charts each use their own underscore-style key.
	 */
	public final static String pdfLineChartSessionFlag = "PDF_LINE_CHART_SESSION";
	public final static String pdfBarChartSessionFlag = "PDF_BAR_CHART_SESSION";
	public final static String pdfTrendChartSessionFlag = "PDF_TREND_CHART_SESSION";
	
	public final static String systemReportCountFlag="SYSTEM_REPORT_COUNT_FLAG";

	public final static String systemOverViewState="SYSTEM_OVER_VIEW_STATE";
    public final static String CelltraqReportBatterySessionFlag  = "CELLTRAQ_REPORT_BATTERY_FLAG";
    public final static String CelltraqReportsStringSessionFlag  = "CELLTRAQ_REPORT_STRING_FLAG";
	
	//Excel report version flag	
	public final static String ExcelVersionFlag = "EXCEL-VERSION-FLAG";
	
	//Temperature scale flag
	public final static String TempScaleSessionFlag = "TEMP-SCALE-FLAG";
	//Refresh rate flag
	public final static String RefreshRateSessionFlag = "REFRESH-RATE-FLAG";
	
	//Global item id flag
	public final static String GlobalItemIDSessionFlag = "GLOBAL-ITEM-ID-FLAG";
	//All sites flag
	public final static String AllSitesSessionFlag = "ALL-SITES-FLAG";
	
	/**
	 * These two keys, like AllSitesSessionFlag above, mark an all-items choice for manufacturers
	 * and for battery models.
	 */
	public final static String AllManufacturersFlag = "ALL-MANUFACTURERS-FLAG";
	public final static String AllBatteryModelsFlag = "ALL-BATTERY-MODELS-FLAG";

	//flag in report session
	public final static String BatteryReportSessionFlag  = "BATTERY-REPORT-SESSION-FLAG";
	/**
	 * The report keys are grouped by report. Each report has a data key, and most also have keys
	 * for header columns, hierarchy or the selected site.
	 */
	public final static String StringReportSessionFlag   = "STRING-REPORT-SESSION-FLAG";
	public final static String CelltraqReportTypeFlag = "CELLTRAQ-REPORT-TYPE-FLAG";
	public final static String SiteAlertReportDataFlag = "SITE-ALERT-REPORT-DATA-FLAG";
	public final static String SiteAlertReportLevelFlag = "SITE-ALERT-REPORT-LEVEL-FLAG";
	public final static String DegradationReportDataFlag = "DEGRADATION-REPORT-DATA-FLAG";
	public final static String ImportReportDataFlag = "IMPORT-REPORT-DATA-FLAG";
	public final static String StringHealthReportDataFlag = "STRING-HEALTH-REPORT-DATA-FLAG";
	public final static String StringHealthReportHeaderEntityColumnFlag = "STRING-HEALTH-REPORT-HEADER-ENTITY-COLUMN-FLAG";
	public final static String StringHealthReportHeaderMeasurementColumnFlag = "STRING-HEALTH-REPORT-HEADER-MEASUREMENT-COLUMN-FLAG";
	public final static String StringHealthReportEntityHierarchyFlag      = "STRING-HEALTH-REPORT-ENTITY-HIERARCHY-FLAG";
	public final static String StringHealthReportAlertTypeListFlag     = "STRING-HEALTH-REPORT-ALERT-TYPE-LIST-FLAG";
	public final static String StringHealthReportStatusListFlag   = "STRING-HEALTH-REPORT-STATUS-LIST-FLAG";
	public final static String StringHealthReportMeasurementItemListFlag ="STRING-HEALTH-REPORT-MEASUREMENT-ITEM-LIST-FLAG";
	public final static String StringHealthReportMeasurementItemIdStringFlag ="STRING-HEALTH-REPORT-MEASUREMENT-ITEM-ID-STRING-FLAG";
	public final static String StringHealthReportSelectedAlertTypeFlag  = "STRING-HEALTH-REPORT-SELCTED-ALERT-TYPE-FLAG";
	public final static String StringHealthReportSelectedMeasurementTypeFlag  = "STRING-HEALTH-REPORT-SELCTED-MEASUREMENT-TYPE-FLAG";
	
	/**
	 * Its text leaves out the -REPORT- segment that the other string-health keys carry, reading
	 * STRING-HEALTH-SELECTED-SITE-FLAG. The battery-analysis selected-site key below has the same
	 * shape.
	 */
	public final static String StringHealthReportSelectedSiteFlag  = "STRING-HEALTH-SELECTED-SITE-FLAG";
	
	public final static String BatteryAnalysisReportDataFlag = "BATTERY-ANALYSIS-REPORT-DATA-FLAG";
	public final static String BatteryAnalysisReportHeaderEntityColumnFlag = "BATTERY-ANALYSIS-REPORT-HEADER-ENTITY-COLUMN-FLAG";
	public final static String BatteryAnalysisReportEntityHierarchyFlag      = "BATTERY-ANALYSIS-REPORT-ENTITY-HIERARCHY-FLAG";
	public final static String BatteryAnalysisReportSelectedSiteFlag  = "BATTERY-ANALYSIS-SELECTED-SITE-FLAG";
	
//	Auto hierarchy process
	   public final static String AutoHierarchyProcess  = "AUTO-HIERARCHY-PROCESS";
	   /**
	    * The auto hierarchy process and its thread have separate keys, so each can be stored and
	    * looked up on its own.
	    */
	   public final static String AutoHierarchyProcessThread  = "AUTO-HIERARCHY-PROCESS-THREAD";
	   
	   
	   public final static String ReportDataBySpec  = "REPORT-DATA-BY-SPEC";
	
	//String notes list
	public final static String StringNotesList = "STRING-NOTES-LIST";
	//Photo list
    public final static String PhotoList = "PHOTO-LIST";
    
  //selected data source
    public final static String StringDataSource  = "STRING-DATA-SOURCE";
    
  //data source flag
    public final static String DataSourceFlag  = "DATA-SOURCE-FLAG";
    
    /**
     * Navigation mode has its own key, apart from the data-source keys above it.
     */
    public final static String NavigationModeFlag  = "NAVIGATION-MODE-FLAG";
    
    
    //site country list
    public final static String SiteCountryListFlag = "SITE-COUNTRY-LIST-FLAG";
    
    public final static String numberOfCountryFlag = "NUMBER-OF-COUNTRY-FLAG";
    
    public final static String CurrentCountryFlag = "CURRENT-COUNTRY-LIST-FLAG";
    
	/**
	 * Level codes run consecutively from 0 to 8 in the order listed, one step apart; SITE_LEVEL,
	 * 3, is two steps after CUSTOMER_LEVEL, 1.
	 */
	public final static int SYSTEM_LEVEL = 0;
	public final static int CUSTOMER_LEVEL = 1;
	public final static int REGION_LEVEL = 2;
	public final static int SITE_LEVEL = 3;
	public final static int STRING_SYSTEM_LEVEL = 4;
	public final static int STRING_LEVEL = 5;
	public final static int LOCATION_LEVEL = 6;
	public final static int BATTERY_LEVEL = 7;
	public final static int NOTE_LEVEL = 8;	
	
	/**
	 * Type codes run from 0 to 5. SITE_TYPE is 2 while SITE_LEVEL is 3, so the type and level
	 * codes for the same kind differ and must not be mixed.
	 */
	public final static int SYSTEM_TYPE = 0;
	public final static int NODE_TYPE = 1;
	public final static int SITE_TYPE = 2;
	public final static int STRING_SYSTEM_TYPE = 3;
	public final static int STRING_TYPE = 4;
	public final static int LOCATION_TYPE = 5;

	/**
	 * Report codes cover 0 through 25, each value used once. Codes 24 and 25 are declared here
	 * beside 9, and the run from 10 to 23 follows them. Codes 0 to 6 equal the level codes of the
	 * same names, SYSTEM_LEVEL through LOCATION_LEVEL.
	 */
	public final static int SYSTEM_REPORT = 0;
	public final static int CUSTOMER_REPORT = 1;
	public final static int REGION_REPORT = 2;
	public final static int SITE_REPORT = 3;
	public final static int STRING_SYSTEM_REPORT = 4;
	public final static int STRING_REPORT = 5;
	public final static int LOCATION_REPORT = 6;
	public final static int ALARM_REPORT = 7;
	public final static int EVENT_REPORT = 8;
	public final static int STRING_BATTERIES_REPORT = 9;
	
	public final static int STRING_BATTERIES_HISTORY_REPORT = 24;
	public final static int STRING_COMPARE_BATTERIES_REPORT = 25;
	public final static int NODE_REPORT = 10;
	public final static int CELLTRAQ_CURRENT_REPORT = 11;
	public final static int CELLTRAQ_HISTORY_REPORT = 12;	
    public final static int ACTIVE_ALERT_REPORT = 13;
    
    public final static int MEASUREMENT_REPORT = 14;
    
    public final static int DEGRADATION_REPORT = 15; 

    public final static int RECYCLE_BIN_REPORT = 16; 

    public final static int SPEC_REPORT = 17;
    
    public final static int IMPORT_REPORT = 18;
    
    //string health report
    public final static int STRING_HEALTH_REPORT = 19;

    public final static int BATTERY_ANALYSIS_REPORT = 20;
    
    public final static int BATTERY_MEASUREMENT_REPORT = 21;
    
    public final static int GENERAL_REPORT = 22;
    
    /**
     * This closes the run from 10 to 23. A new report code needs a value not already taken, and
     * the next free one is 26.
     */
    public final static int DISCHARGE_LINE_GRAPH_REPORT = 23;
	
	/**
	 * State codes 0 to 3 follow the order of ObjectStateImageSubfix's four entries: NORMAL matches
	 * green.bmp, WARNING yellow.bmp, ALARM red.bmp and EMPTY empty.bmp.
	 */
	public final static int NORMAL = 0;
	public final static int WARNING = 1;
	public final static int ALARM = 2;
	public final static int EMPTY = 3;
	
	public final static String VIEW_MODE = "VIEW";
	public final static String CONFIGURE_MODE = "CONFIGURE";
	public final static String REPORT_MODE = "REPORT";
	public final static String ADMINSTRATION_MODE = "ADMINISTRATION";
	
	/**
	 * At 20 rows per page, 45 rows need ceil(45 / 20) = 3 pages, with 5 rows on the last.
	 */
	public final static int PAGE_SIZE = 20;
	
	public final static String LogoPathSessionFlag = "LOGO-PATH";
	

	
	
	public final static String Display_Copy = "DISPLAY-COPY";
	
	/**
	 * Event type codes are even numbers from 0 to 64, with no value repeated. The values 30, 44
	 * and 46 are not assigned here. 48 and 56 are declared before 40 and 42 even though they are
	 * larger.
	 */
	public final static  int EVENT_TYPE_OBJECT_ADDED =        0;
	public final static  int EVENT_TYPE_OBJECT_CHANGED =      2;
	public final static  int EVENT_TYPE_OBJECT_REMOVED =      4;
	public final static  int EVENT_TYPE_BATTERY_INSTALLED =   6;
	public final static  int EVENT_TYPE_BATTERY_MOVED_TO_WAREHOUSE =8;
	public final static  int EVENT_TYPE_BATTERY_RECYCLED =     10;
	public final static  int EVENT_TYPE_ALERT_LEVEL_DEFINED =  12;
	public final static  int EVENT_TYPE_ALERT_LEVEL_CHANGED =  14;
	public final static  int EVENT_TYPE_ALERT_LEVEL_CLEARED =  16;
	public final static  int EVENT_TYPE_USER_CREATED =         18;
	public final static  int EVENT_TYPE_USER_CHANGED =         20;
	public final static  int EVENT_TYPE_USER_REMOVED =         22;
	public final static  int EVENT_TYPE_USER_LOGON =           24;
	public final static  int EVENT_TYPE_USER_LOGOUT =          26;
	public final static  int EVENT_TYPE_USER_LOGON_FAILURE =   28;
	public final static  int EVENT_TYPE_ALARM_DETECTED =       32;
	public final static  int EVENT_TYPE_ALARM_ACKNOWLEDGED =   34;
	public final static  int EVENT_TYPE_ALARM_CLEARED =        36;
	public final static  int EVENT_TYPE_EMAIL_NOTIFICATION_SENT = 38;
	public final static int EVENT_TYPE_TEXT_NOTIFICATION_SENT = 48;
	public final static int EVENT_TYPE_SNMP_TRAP_SENT = 56;
	public final static  int EVENT_TYPE_BATTERY_CHANGED =       40;
	public final static  int EVENT_TYPE_BATTERY_CREATED =       42;
	public final static int EVENT_TYPE_QUARTERLY_REPORT_SENT = 50;
	public final static int EVENT_TYPE_SNOOZE_STARTED = 52;
	public final static int EVENT_TYPE_SNOOZE_ENDED = 54;
	public final static int EVENT_TYPE_DATE_CAPTURE = 58;
	public final static int EVENT_TYPE_STRAP_RESISTANCE = 60;
	public final static int EVENT_TYPE_RECYCLE_BIN_DELETE = 62;
	
	/**
	 * Declared apart from the rest, this is the largest event code at 64; the next even value
	 * above it is 66.
	 */
	public final static int EVENT_TYPE_UPLOAD_MEASUREMENTS = 64;
    
    public final static int NOTIFICATION_TYPE_NORMAL_STARTED =      1;
	public final static int NOTIFICATION_TYPE_CHARGE_STARTED =      2;
	public final static int NOTIFICATION_TYPE_DISCHARGE_STARTED =   3;

	/**
	 * These alarm codes go up in hundreds from 3100 to 3300 and share no value with the 30 to 35
	 * alarm codes near the top.
	 */
	public final static  int ALARM_TYPE_BLOWN_FUSE = 3100;
	public final static  int ALARM_TYPE_LOW_ELECTROLYTE_LEVEL = 3200;
	public final static  int ALARM_TYPE_LOW_ELECTROLYTE_LEVEL_CLEARED = 3300;

	
	/**
	 * Clear uses 10000 and discharge uses 100. SNMP_TRAP_CONFIG_ID_FOR_DISCHARGE_EVENT further
	 * down holds the same 100, so the two discharge names compare equal.
	 */
	public final static int SNMP_TRAP_CONFIG_ID_ALERT_CLEAR = 10000;
	public final static int SNMP_TRAP_CONFIG_ID_DISCHARGE_EVENT = 100;
	/**
	 * The compare keys hold the selected date as a value and again as a string, along with the
	 * measurement list, the battery index and the conductance display option.
	 */
	public final static String CompareSelectedDate = "COMPARE-SELECTED-DATE";
	public final static String CompareBatteryMeasurementsList = "COMPARE-BATTERY-MEASUREMENTS-LIST";
	public final static String CompareBatteryIndex = "COMPARE-BATTERY-INDEX";
	public final static String CompareSelectedDateString = "COMPARE-SELECTED-DATE-STRING";
	public final static String CompareSelectedConductanceDisplayOption = "COMPARE-SELECTED-CONDUCTANCE-DISPLAY-OPTION";
	
//	Guest credential
	public final static String GuestCredentialFlag = "GUEST-CREDENTIAL";
	
//	Tree Application
	
	public final static String TreeApplicationFlag="TREE-APPLICATION";
	
//  Check tree thread flag
	public final static String TreeThreadRunningFlag="TREE-RUNING-FLAG";
//	Tree version
	public final static String TreeVersionApplicationFlag="TREE-VERSION";
	
	/**
	 * The invalid-credential marker is a plain key, separate from GUEST-CREDENTIAL above.
	 */
	public final static String INVALID_CREDENTIAL = "INVALID-CREDENTIAL";
	
	public final static int SNMP_TRAP_CONFIG_ID_FOR_DISCHARGE_EVENT = 100;

	public final static float DECEMBER_FIRST_2006 = 39051;
	public final static float JAN_FIRST_2006 = 38717;

	
	/**
	 * The seven prefixes are indexed 0 to 6 in the same order as SYSTEM_LEVEL through
	 * LOCATION_LEVEL, with tray_ at LOCATION_LEVEL 6, so SITE_LEVEL 3 selects site_. BATTERY_LEVEL
	 * 7 and NOTE_LEVEL 8 lie past the end, and indexing with either throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static String[] ObjectLevelImagePrefix =	{"system_", "customer_", "region_", "site_", "string_system_", "string_", "tray_"};
	
	/**
	 * Four suffixes are indexed by the state codes 0 to 3. Taking index SITE_LEVEL from the
	 * prefixes and index ALARM from this array gives site_ and red.bmp, which join to
	 * site_red.bmp.
	 */
	public final static String[] ObjectStateImageSubfix =	{"green.bmp", "yellow.bmp", "red.bmp", "empty.bmp"};
	
	public final static String MANUFACTURER_TYPE = "MANUFACTURER_TYPE";
	/**
	 * The definer codes are 1 and 0. With 0 as USER_DEFINE, an int left at Java's default of 0
	 * reads as user-defined.
	 */
	public final static int JALMERA_DEFINE= 1;
	public final static int USER_DEFINE = 0;
	
	/**
	 * The resource path uses '/' separators and has no file extension.
	 */
	public final static String MODEL_SQL_RESOURCES="sqlresource/ModelSqlResources";
	public final static String OPR_NODE_TYPE           ="oprNodeType";
	public final static String OPR_NODE_TYPE_ABOVE     ="above";

    /**
     * Item IDs are decimal digit strings rather than ints, so they are compared with equals and
     * not with ==. String voltage is 20000 and string current is 20400.
     */
    public final static String ITEM_STRING_VOLTAGE = "20000";
    public final static String ITEM_STRING_CURRENT = "20400";
    	
    /**
     * Cell items follow one pattern: a base ending in 00 for the whole cell, then cells A to D add
     * 10, 20, 30 and 40, so ITEM_CELL_C_VOLTAGE is 30000 + 30 = 30030. The same pattern holds for
     * conductance from 30100, the _P set from 30700 and the _PTC set from 30800.
     */
    public final static String ITEM_CELL_VOLTAGE = "30000";   
    public final static String ITEM_CELL_A_VOLTAGE = "30010";  
    public final static String ITEM_CELL_B_VOLTAGE = "30020";  
    public final static String ITEM_CELL_C_VOLTAGE = "30030";  
    public final static String ITEM_CELL_D_VOLTAGE = "30040";  
    
    public final static String ITEM_CELL_CONDUCTANCE = "30100";   
    public final static String ITEM_CELL_A_CONDUCTANCE = "30110";  
    public final static String ITEM_CELL_B_CONDUCTANCE = "30120";  
    public final static String ITEM_CELL_C_CONDUCTANCE = "30130";  
    public final static String ITEM_CELL_D_CONDUCTANCE = "30140";  
   
    public final static String ITEM_CELL_CONDUCTANCE_P = "30700";   
    public final static String ITEM_CELL_A_CONDUCTANCE_P = "30710";  
    public final static String ITEM_CELL_B_CONDUCTANCE_P = "30720";  
    public final static String ITEM_CELL_C_CONDUCTANCE_P = "30730";  
    public final static String ITEM_CELL_D_CONDUCTANCE_P = "30740"; 
    
    public final static String ITEM_CELL_CONDUCTANCE_PTC = "30800";   
    public final static String ITEM_CELL_A_CONDUCTANCE_PTC = "30810";  
    public final static String ITEM_CELL_B_CONDUCTANCE_PTC = "30820";  
    public final static String ITEM_CELL_C_CONDUCTANCE_PTC = "30830";  
    public final static String ITEM_CELL_D_CONDUCTANCE_PTC = "30840";     
    
    /**
     * Strap IDs use two schemes. Unlettered straps 1 to 3 add 10, 20 and 30 to 30300. Lettered
     * straps put the letter in the tens digit (A=1 to D=4) and the strap number in the units
     * digit, so ITEM_STRAP_C_2_RESISTANCE is 30332. As a result, ITEM_STRAP_2_RESISTANCE, 30320,
     * shares its 3032 start with the B straps, 30321 to 30323.
     */
    public final static String ITEM_STRAP_RESISTANCE = "30300";    
    public final static String ITEM_STRAP_1_RESISTANCE = "30310";  
    public final static String ITEM_STRAP_2_RESISTANCE = "30320";  
    public final static String ITEM_STRAP_3_RESISTANCE = "30330";
    
    public final static String ITEM_STRAP_A_1_RESISTANCE = "30311";  
    public final static String ITEM_STRAP_A_2_RESISTANCE = "30312";  
    public final static String ITEM_STRAP_A_3_RESISTANCE = "30313";
    
    public final static String ITEM_STRAP_B_1_RESISTANCE = "30321";  
    public final static String ITEM_STRAP_B_2_RESISTANCE = "30322";  
    public final static String ITEM_STRAP_B_3_RESISTANCE = "30323";
    
    public final static String ITEM_STRAP_C_1_RESISTANCE = "30331";  
    public final static String ITEM_STRAP_C_2_RESISTANCE = "30332";  
    public final static String ITEM_STRAP_C_3_RESISTANCE = "30333";
    
    /**
     * The D straps end the lettered run at 30341 to 30343. No lettered strap uses a units digit of
     * 0 or one above 3.
     */
    public final static String ITEM_STRAP_D_1_RESISTANCE = "30341";  
    public final static String ITEM_STRAP_D_2_RESISTANCE = "30342";  
    public final static String ITEM_STRAP_D_3_RESISTANCE = "30343";
       
    /**
     * Temperature items start at 35000, 5000 above the cell voltage base, and keep the same A-to-D
     * step of 10.
     */
    public final static String ITEM_CELL_TEMPERATURE = "35000";   
    public final static String ITEM_CELL_A_TEMPERATURE = "35010";  
    public final static String ITEM_CELL_B_TEMPERATURE = "35020";  
    public final static String ITEM_CELL_C_TEMPERATURE = "35030";  
    public final static String ITEM_CELL_D_TEMPERATURE = "35040";
    //Celltraq.net struts forwards
    
    public final static String CELLTRAQNET_STRUTS_CONFIG_SUCCESS = "celltraqNetSuccess";
    /**
     * Struts looks up a forward by its exact name, so these two texts have to match the forward
     * names in the configuration character for character.
     */
    public final static String CELLTRAQNET_STRUTS_CONFIG_FAIL = "celltraqNetFail";
}
