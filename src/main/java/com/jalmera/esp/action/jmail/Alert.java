/*
 * Declares the mail operations of an alert: appending content from an SNMP4JAGENT or as text,
 * building a message with or without a subject, and sending it, each in paired mail and text-mail
 * variants.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;

public interface Alert{

    public void AppendMail( SNMP4JAGENT snmp ) throws Exception;
    public void AppendTextMail() throws Exception;

    public boolean BuildMail( String msgBody ) throws Exception;
    public boolean BuildTextMail( String msgBody ) throws Exception;

    public boolean BuildMail( String subject, String msgBody ) throws Exception;
    public boolean BuildTextMail( String subject, String msgBody ) throws Exception;

    public boolean SendMail();
    public boolean SendTextMail();
}
