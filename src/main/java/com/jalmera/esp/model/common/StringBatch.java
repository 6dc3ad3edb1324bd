package com.jalmera.esp.model.common;

/**
 * Plain holder for one batch's values. Every field starts null, and no setter checks, trims or
 * converts its input, so callers handle null and the date text format themselves.
 */
public class StringBatch {

    private String batchId;                 // Batch Id
    /**
     * No link between stringId and batchId is enforced here. Each is set and read on its own.
     */
    private String stringId;
    private String maxVTDate;
    private String maxGDate;
    private String maxVTDateComplete;
    private String maxGDateComplete;
    /**
     * Set and returned exactly as given. Nothing in this class builds it from batchId or the date
     * fields.
     */
    private String combineBatchNDate;

    /**
     * @return the batchId
     */
    public String getBatchId() {
        return batchId;
    }

    /**
     * @param batchId the batchId to set
     */
    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    /**
     * @return the maxVTDate
     */
    public String getMaxVTDate() {
        return maxVTDate;
    }

    /**
     * @param maxVTDate the maxVTDate to set
     */
    public void setMaxVTDate(String maxVTDate) {
        this.maxVTDate = maxVTDate;
    }

    /**
     * @return the maxGDate
     */
    public String getMaxGDate() {
        return maxGDate;
    }

    /**
     * @param maxGDate the maxGDate to set
     */
    public void setMaxGDate(String maxGDate) {
        this.maxGDate = maxGDate;
    }

    /**
     * @return the maxVTDateComplete
     */
    public String getMaxVTDateComplete() {
        return maxVTDateComplete;
    }

    /**
     * @param maxVTDateComplete the maxVTDateComplete to set
     */
    public void setMaxVTDateComplete(String maxVTDateComplete) {
        this.maxVTDateComplete = maxVTDateComplete;
    }

    /**
     * @return the maxGDateComplete
     */
    public String getMaxGDateComplete() {
        return maxGDateComplete;
    }

    /**
     * @param maxGDateComplete the maxGDateComplete to set
     */
    public void setMaxGDateComplete(String maxGDateComplete) {
        this.maxGDateComplete = maxGDateComplete;
    }

    /**
     * @return the combineBatchNDate
     */
    public String getCombineBatchNDate() {
        return combineBatchNDate;
    }

    /**
     * @param combineBatchNDate the combineBatchNDate to set
     */
    public void setCombineBatchNDate(String combineBatchNDate) {
        this.combineBatchNDate = combineBatchNDate;
    }

    /**
     * @return the stringId
     */
    public String getStringId() {
        return stringId;
    }

    /**
     * @param stringId the stringId to set
     */
    public void setStringId(String stringId) {
        this.stringId = stringId;
    }
}
