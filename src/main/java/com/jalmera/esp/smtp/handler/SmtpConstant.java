/*
 * Holds fixed string codes as public static final fields: thread markers, OK and ERROR results for
 * each upload and discharge operation, transport and SMTP failures, and validation and entity
 * failures, grouped by the comments below. Each field is a compile-time constant, so Java copies
 * its value into every class that uses it, and a changed value takes effect only in classes
 * compiled again afterwards.
 */
package com.jalmera.esp.smtp.handler;

/**
 * The constants used in Handler
 */
public class SmtpConstant {
	
	public static final String DEFAULT_USER_ID = "00000000-0000-0000-0000-000000000000";
	
	/**
	 * The start and end markers form a pair and, unlike the API results below, carry no OK or
	 * ERROR suffix.
	 */
	public static final String THREAD_STARTED = "THREAD-STARTED";
	public static final String THREAD_ENDED = "THREAD-ENDED";
	
	// api responses
	public static final String DISCHARGE_EVENT_OK = "DISCHARGE-EVENT-OK";
	/**
	 * Each operation in this group comes as a pair sharing one stem, such as DISCHARGE-EVENT-OK
	 * and DISCHARGE-EVENT-ERROR; add or rename both halves together so the pairs stay aligned.
	 */
	public static final String DISCHARGE_EVENT_ERROR = "DISCHARGE-EVENT-ERROR";
	
	public static final String DISCHARGE_STRING_DATA_OK = "DISCHARGE-STRING-DATA-OK";
	public static final String DISCHARGE_STRING_DATA_ERROR = "DISCHARGE-STRING-DATA-ERROR";
	
	public static final String DISCHARGE_BATTERY_DATA_OK = "DISCHARGE-BATTERY-DATA-OK";
	public static final String DISCHARGE_BATTERY_DATA_ERROR = "DISCHARGE-BATTERY-DATA-ERROR";	
	
	public static final String DISCHARGE_START_EVENT_OK = "DISCHARGE-START-EVENT-OK";
	public static final String DISCHARGE_START_EVENT_ERROR = "DISCHARGE-START-EVENT-ERROR";
	
	public static final String DISCHARGE_STOP_EVENT_OK = "DISCHARGE-STOP-EVENT-OK";
	public static final String DISCHARGE_STOP_EVENT_ERROR = "DISCHARGE-STOP-EVENT-ERROR";
	
	/**
	 * Here ERROR is declared before OK; declaration order has no effect, only the string values
	 * matter.
	 */
	public static final String UPLOAD_STRING_DATA_ERROR = "UPLOAD-STRING-DATA-ERROR";
	public static final String UPLOAD_STRING_DATA_OK = "UPLOAD-STRING-DATA-OK";
	
	public static final String UPLOAD_STRING_SYSTEM_DATA_OK = "UPLOAD-STRING-SYSTEM-DATA-OK";
	public static final String UPLOAD_STRING_SYSTEM_DATA_ERROR = "UPLOAD-STRING-SYSTEM-DATA-ERROR";
	
	public static final String UPLOAD_BATTERY_DATA_OK = "UPLOAD-BATTERY-DATA-OK";
	public static final String UPLOAD_BATTERY_DATA_ERROR = "UPLOAD-BATTERY-DATA-ERROR";
	
	/**
	 * Among the codes, this is the one value that is not its field name with underscores turned
	 * into hyphens: it is plain ERROR, not GENERAL-ERROR.
	 */
	public static final String GENERAL_ERROR = "ERROR";
	public static final String HTTP_ERROR = "HTTP-ERROR";
	public static final String SERVER_ERROR = "SERVER-ERROR";
	public static final String RESPONSE_ERROR = "RESPONSE-ERROR";
	public static final String CONNECT_ERROR = "CONNECT-ERROR";
	public static final String UNKNOWN_ERROR = "UNKNOWN-ERROR";
	public static final String RESPONSE_XML_ERROR = "RESPONSE-XML-ERROR";
	/**
	 * The SMTP codes end in -FAIL rather than -ERROR, so a check for an -ERROR suffix would not
	 * match them.
	 */
	public static final String SMTP_CONNECT_FAIL = "SMTP-CONNECT-FAIL";
	public static final String SMTP_AUTHENTICATE_FAIL = "SMTP-AUTHENTICATE-FAIL";
	
	// format errors
	public static final String EMAIL_FORMAT_ERROR = "EMAIL-FORMAT-ERROR";
	/**
	 * Each of the five data kinds here has a matching date-time code further down, e.g.
	 * STRING-DATA-FORMAT-ERROR pairs with STRING-DATA-DATE-TIME-FORMAT-ERROR; the email code has
	 * none.
	 */
	public static final String STRING_SYSTEM_DATA_FORMAT_ERROR = "STRING-SYSTEM-DATA-FORMAT-ERROR";
	public static final String STRING_DATA_FORMAT_ERROR = "STRING-DATA-FORMAT-ERROR";
	public static final String BATTERY_DATA_FORMAT_ERROR = "BATTERY-DATA-FORMAT-ERROR";
	public static final String STRING_DISCHARGE_DATA_FORMAT_ERROR = "STRING-DISCHARGE-DATA-FORMAT-ERROR";
	public static final String BATTERY_DISCHARGE_DATA_FORMAT_ERROR = "BATTERY-DISCHARGE-DATA-FORMAT-ERROR";

	// missing fields
	
	public static final String STRING_SYSTEM_ID_NULL_ERROR = "STRING-SYSTEM-ID-NULL-ERROR";
	public static final String STRING_ID_NULL_ERROR = "STRING-ID-NULL-ERROR";
	
	// date fields issue
	public static final String DATE_TIME_FORMAT_ERROR = "DATE-TIME-FORMAT-ERROR";
	public static final String STRING_SYSTEM_DATA_DATE_TIME_FORMAT_ERROR = "STRING-SYSTEM-DATA-DATE-TIME-FORMAT-ERROR";
	public static final String STRING_DATA_DATE_TIME_FORMAT_ERROR = "STRING-DATA-DATE-TIME-FORMAT-ERROR";
	public static final String BATTERY_DATA_DATE_TIME_FORMAT_ERROR = "BATTERY-DATA-DATE-TIME-FORMAT-ERROR";
	public static final String STRING_DISCHARGE_DATA_DATE_TIME_FORMAT_ERROR = "STRING-DISCHARGE-DATA-DATE-TIME-FORMAT-ERROR";
	public static final String BATTERY_DISCHARGE_DATA_DATE_TIME_FORMAT_ERROR = "BATTERY-DISCHARGE-DATA-DATE-TIME-FORMAT-ERROR";	
	
	/**
	 * Belongs with the null-id codes above even though it sits after the date-time group; its
	 * value follows the same NAME-ID-NULL-ERROR form.
	 */
	public static final String BATTERY_ID_NULL_ERROR = "BATTERY-ID-NULL-ERROR";
	
	//Entity issues
	public static final String CREATE_ENTITY_ERROR = "CREATE-ENTITY-ERROR";
	/**
	 * Entities and sites each get a create, update and delete code, three per kind.
	 */
	public static final String UPDATE_ENTITY_ERROR = "UPDATE-ENTITY-ERROR";
	public static final String DELETE_ENTITY_ERROR = "DELETE-ENTITY-ERROR";
	public static final String CREATE_SITE_ERROR = "CREATE-SITE-ERROR";
	public static final String UPDATE_SITE_ERROR = "UPDATE-SITE-ERROR";
	public static final String DELETE_SITE_ERROR = "DELETE-SITE-ERROR";
	
	//String system issues
	public static final String CREATE_STRING_SYSTEM_ERROR = "CREATE-STRING-SYSTEM-ERROR";
	
	//String issues
	public static final String CREATE_STRING_ERROR = "CREATE-STRING-ERROR";
	/**
	 * Beyond the general CREATE-STRING-ERROR, each of these names the specific input that failed:
	 * a null string system id, a null string name, or an invalid string system name.
	 */
	public static final String CREATE_STRING_WITH_STRING_SYSTEM_ID_NULL_ERROR = "CREATE-STRING-WITH-STRING-SYSTEM-ID-NULL-ERROR";
	public static final String CREATE_STRING_WITH_STRING_NAME_NULL_ERROR = "CREATE-STRING-WITH-STRING-NAME-NULL-ERROR";
	public static final String CREATE_STRING_WITH_INVALID_STRING_SYSTEM_NAME_ERROR = "CREATE-STRING-WITH-INVALID-STRING-SYSTEM-NAME-ERROR";
	
	//Discharge rate format problem
	public static final String STRING_SYSTEM_DISCHARGE_EVENT_FORMAT_ERROR = "STRING-SYSTEM-DISCHARGE-EVENT-FORMAT-ERROR";
	
	//String system id reference does not exist problem in discharge rate
	public static final String DISCHARGE_EVENT_STRING_SYSTEM_ID_NULL_ERROR = "DISCHARGE-EVENT-STRING-SYSTEM-ID-NULL-ERROR";

	//String issues
	public static final String DELETE_STRING_ERROR = "DELETE-STRING-ERROR";
	/**
	 * For strings and string systems, update and delete each have a general code and an ID-NULL
	 * variant, while string system creation has only the single code above.
	 */
	public static final String UPDATE_STRING_ERROR = "UPDATE-STRING-ERROR";
	public static final String DELETE_STRING_ID_NULL_ERROR = "DELETE-STRING-ID-NULL-ERROR";
	public static final String UPDATE_STRING_ID_NULL_ERROR = "UPDATE-STRING-ID-NULL-ERROR";
	
	//String system issues
	public static final String DELETE_STRING_SYSTEM_ERROR = "DELETE-STRING-SYSTEM-ERROR";
	public static final String UPDATE_STRING_SYSTEM_ERROR = "UPDATE-STRING-SYSTEM-ERROR";
	public static final String UPDATE_STRING_SYSTEM_ID_NULL_ERROR = "UPDATE-STRING-SYSTEM-ID-NULL-ERROR";
	public static final String DELETE_STRING_SYSTEM_ID_NULL_ERROR = "DELETE-STRING-SYSTEM-ID-NULL-ERROR";
}
