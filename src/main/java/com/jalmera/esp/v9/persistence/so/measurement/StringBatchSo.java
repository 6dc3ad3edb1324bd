/*
 * Copies one upload batch record from StringBatch into six string fields for JSON output. Each
 * field is tagged with UploadBatchView, so a writer using that view includes all of them. Dates
 * are kept as the strings the source returns, with no parsing or reformatting.
 */
package com.jalmera.esp.v9.persistence.so.measurement;

import com.jalmera.esp.model.common.StringBatch;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import org.codehaus.jackson.map.annotate.JsonView;

public class StringBatchSo {

	@JsonView ({ServiceObjectView.UploadBatchView.class})
	private String batchId;
	@JsonView ({ServiceObjectView.UploadBatchView.class})
	private String stringId;
	@JsonView ({ServiceObjectView.UploadBatchView.class})
	private String maxVTDate;
	@JsonView ({ServiceObjectView.UploadBatchView.class})
	private String maxGDate;
	@JsonView ({ServiceObjectView.UploadBatchView.class})
	private String maxVTDateComplete;
	@JsonView ({ServiceObjectView.UploadBatchView.class}) 
	private String maxGDateComplete;
	
	/**
	 * Leaves all six fields null until setters run. Jackson's bean deserialization needs this
	 * constructor.
	 */
	public StringBatchSo(){}
	
	/**
	 * Copies all six values unchanged. A null batch throws NullPointerException, while null values
	 * pass through as null fields.
	 */
	public StringBatchSo(StringBatch batch){
		this.batchId = batch.getBatchId();
		this.stringId = batch.getStringId();
		this.maxVTDate = batch.getMaxVTDate();
		this.maxGDate = batch.getMaxGDate();
		this.maxVTDateComplete = batch.getMaxVTDateComplete();
		this.maxGDateComplete = batch.getMaxGDateComplete();
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getStringId() {
		return stringId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}

	public String getMaxVTDate() {
		return maxVTDate;
	}

	public void setMaxVTDate(String maxVTDate) {
		this.maxVTDate = maxVTDate;
	}

	public String getMaxGDate() {
		return maxGDate;
	}

	public void setMaxGDate(String maxGDate) {
		this.maxGDate = maxGDate;
	}

	public String getMaxVTDateComplete() {
		return maxVTDateComplete;
	}

	public void setMaxVTDateComplete(String maxVTDateComplete) {
		this.maxVTDateComplete = maxVTDateComplete;
	}

	public String getMaxGDateComplete() {
		return maxGDateComplete;
	}

	public void setMaxGDateComplete(String maxGDateComplete) {
		this.maxGDateComplete = maxGDateComplete;
	}
	
	
	
	

}
