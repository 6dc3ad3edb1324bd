package com.jalmera.esp.model.measurement;

/**
 *
 * This is a class which is used for the TrendData.
 */
public class TrendDataBean {
	/**
	 * A plain holder with no validation. systemObjectID stays null and sequenceNum stays 0 until
	 * set, so an unset sequence number looks the same as an explicit 0.
	 */
	private String systemObjectID;
    private int sequenceNum;

    /**
     * ctor.
     */
    public TrendDataBean() {
    }

    /**
     * get the system object id.
     * @return String.
     */
    public String getSystemObjectID() {
        return systemObjectID;
    }

    /**
     * set the system object id.
     * @param systemObjectID - String.
     */
    public void setSystemObjectID(String systemObjectID) {
        this.systemObjectID = systemObjectID;
    }

    /**
     * get the sequence number.
     * @return int.
     */
    public int getSequenceNum() {
        return sequenceNum;
    }

    /**
     * set the sequence number.
     * @param sequenceNum - int.
     */
    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }
}
