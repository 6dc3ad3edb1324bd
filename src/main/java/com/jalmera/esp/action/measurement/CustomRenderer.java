/*
 * Colours each bar from an alert state list, reading the entry at the bar's column index. An alarm
 * state gives red, a warning gives yellow, and anything else gives the colour passed to the
 * constructor. The row is ignored, so every series in a column shares that column's colour.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.model.measurement.MeasurementReturnValue;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;

import org.jfree.chart.renderer.category.BarRenderer;
import com.jalmera.esp.common.Constant;

public class CustomRenderer extends BarRenderer {

	private static final long serialVersionUID = 7055689042510437529L;

	private Color defaultColor = null;

	private ArrayList alarmList;

	/**
	 * @param alarmList
	 * @param normalColor
	 */
	public CustomRenderer(ArrayList alarmList, Color normalColor) {
		this.alarmList = alarmList;
		this.defaultColor = normalColor;
	}

	/**
	 * @param row
	 * @param column
	 */
	public Paint getItemPaint(final int row, final int column) {
		// The list must have an entry for every column; a shorter list makes get throw while
		// drawing.
		MeasurementReturnValue objectAlarm = (MeasurementReturnValue) this.alarmList
				.get(column);
		if (objectAlarm.getNewState() == Constant.ALARM) {
			return Color.RED;
		} else if (objectAlarm.getNewState() == Constant.WARNING) {
			return Color.YELLOW;
		} else {
			return this.defaultColor;
		}
	}
}
