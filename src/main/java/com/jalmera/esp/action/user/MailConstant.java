/*
 * Numeric item IDs for email and alarm configuration entries, each held twice with the same
 * number. The int form has an I_ prefix and the boxed Integer form has none. Callers use whichever
 * type suits them; ListEmailConfigAction, for example, compares getItemID() with
 * LANGUAGE.intValue(). The two sets must stay in step, because code may match an item against
 * either form.
 */
package com.jalmera.esp.action.user;

public class MailConstant
{
    /**
     * Primitive forms. Each value must equal its boxed counterpart below, because both name the
     * same stored item.
     */
    public static final int I_SENDER_ADDRESS = 1;
    public static final int I_SMTP_SERVER_ADDRESS = 2;
    public static final int I_USER_NAME = 3;
    public static final int I_USER_PASSWORD = 23;
    public static final int I_REPLY_ADDRESS = 24;
    public static final int I_SALUTATION = 25;
    public static final int I_FOOTER = 26;
    public static final int I_CELLTRAQ_URL = 27;
    public static final int I_LANGUAGE = 28;
    public static final int I_LINK_EXPIRATION = 29;
    public static final int I_HIGH_ALARM = 57;
    public static final int I_HIGH_WARNING = 58;
    public static final int I_LOW_ALARM = 59;
    public static final int I_LOW_WARNING = 60;
    public static final int I_BATTERY_PLANT = 61;
    public static final int I_STRING = 62;
    public static final int I_BATTERY = 63;
    public static final int I_SMTP_SERVER_PORT = 101;
    public static final int I_AUTHENTICATION_REQUIRED = 102;
    public static final int I_SSL = 103;

    /**
     * Boxed forms, created through Integer.valueOf. REMINDER_INTERVAL (64) exists only in this set
     * and has no I_ primitive.
     */
    public static final Integer SENDER_ADDRESS = Integer.valueOf(1);
    public static final Integer SMTP_SERVER_ADDRESS = Integer.valueOf(2);
    public static final Integer USER_NAME = Integer.valueOf(3);
    public static final Integer USER_PASSWORD = Integer.valueOf(23);
    public static final Integer REPLY_ADDRESS = Integer.valueOf(24);
    public static final Integer SALUTATION = Integer.valueOf(25);
    public static final Integer FOOTER = Integer.valueOf(26);
    public static final Integer CELLTRAQ_URL = Integer.valueOf(27);
    public static final Integer LANGUAGE = Integer.valueOf(28);
    public static final Integer LINK_EXPIRATION = Integer.valueOf(29);
    public static final Integer HIGH_ALARM = Integer.valueOf(57);
    public static final Integer HIGH_WARNING = Integer.valueOf(58);
    public static final Integer LOW_ALARM = Integer.valueOf(59);
    public static final Integer LOW_WARNING = Integer.valueOf(60);
    public static final Integer BATTERY_PLANT = Integer.valueOf(61);
    public static final Integer STRING = Integer.valueOf(62);
    public static final Integer BATTERY = Integer.valueOf(63);
    public static final Integer REMINDER_INTERVAL = Integer.valueOf(64);
    public static final Integer SMTP_SERVER_PORT = Integer.valueOf(101);
    public static final Integer AUTHENTICATION_REQUIRED = Integer.valueOf(102);
    public static final Integer SSL = Integer.valueOf(103);

}
