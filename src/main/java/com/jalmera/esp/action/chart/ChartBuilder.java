/*
 * Chart builders receive their data through SetData and then produce a titled JFreeChart through
 * BuildChart.
 */
package com.jalmera.esp.action.chart;

import java.util.ArrayList;

import org.jfree.chart.JFreeChart;

public interface ChartBuilder
{
	public void SetData(ArrayList chartData);
	public JFreeChart BuildChart(String title, String xLable, String yLable);
}
