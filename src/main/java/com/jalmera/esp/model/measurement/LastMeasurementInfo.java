package com.jalmera.esp.model.measurement;

import java.io.Serializable;

/**
 * Data source and time of a string's last measurement. Both stay "" when there is none.
 */
public class LastMeasurementInfo implements Serializable {
	private static final long serialVersionUID = 5930471828630117452L;

	private String dataSource = "";
	private String lastTimestamp = "";

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getLastTimestamp() {
		return lastTimestamp;
	}

	public void setLastTimestamp(String lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}
}
