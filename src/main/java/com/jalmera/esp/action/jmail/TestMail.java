/*
 * Manual entry point that fills a SendMail with sample alert and threshold texts and sends it
 * once.
 */
package com.jalmera.esp.action.jmail;

public class TestMail {
    public static void main(String[] args) {
        SendMail sm = new SendMail("smtp.example", "alice@corp.example", "bob@corp.example");
        sm.setAlertTypeText("LOW");
        sm.setMeasurementTypeText("VOLTAGE");
        sm.setMeasurmentValueText("8888");
        sm.setHighAlarmText("9999");
        sm.setHighWarningText("8899");
        sm.setLowWarningText("2222");
        
        sm.Send();
    }
}
