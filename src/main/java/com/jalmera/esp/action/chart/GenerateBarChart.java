/*
 * Chart builder whose SetData discards the list and whose BuildChart always returns null, so
 * callers get no chart.
 */
package com.jalmera.esp.action.chart;

import java.util.ArrayList;

import org.jfree.chart.JFreeChart;

public class GenerateBarChart implements ChartBuilder{
    public void SetData( ArrayList _list ) { }
    
    public JFreeChart BuildChart( String title, String xname, String yname )
    {
        return null;
    }
}
