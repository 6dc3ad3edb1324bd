/*
 * Colours 3D bars the same way as the flat renderer: alarm is red and warning is yellow, both
 * taken from the alert state list at the bar's column. Any other state gets a fixed green. The row
 * index plays no part.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.model.measurement.MeasurementReturnValue;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;

import org.jfree.chart.renderer.category.BarRenderer3D;
import com.jalmera.esp.common.Constant;

public class CustomRenderer3D extends BarRenderer3D {

	private static final long serialVersionUID = 7055689042510437529L;

	private ArrayList alarmList;

	/**
	 * @param alarmList
	 */
	public CustomRenderer3D(ArrayList alarmList) {
		this.alarmList = alarmList;
	}

	/**
	 * @param row
	 * @param column
	 */
	public Paint getItemPaint(final int row, final int column) {
		// Columns map one-to-one onto list entries, so the list must be at least as long as the
		// column count.
		MeasurementReturnValue objectAlarm = (MeasurementReturnValue) this.alarmList
				.get(column);
		if (objectAlarm.getNewState() == Constant.ALARM) {
			return Color.RED;
		} else if (objectAlarm.getNewState() == Constant.WARNING) {
			return Color.YELLOW;
		} else {
			return new Color(0, 175, 0);
		}
	}
}
