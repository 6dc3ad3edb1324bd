/*
 * Builds a vertical 3D bar chart from a list of measurement beans, with one bar per bean keyed by
 * its object index. SetData must be called first to supply the list. BuildChart then walks the
 * list once, collecting values, min and max bounds, and a parallel list of alert states that the
 * custom renderer reads per bar. The axis range, label visibility and tick spacing are then set
 * from those bounds and from the bar count.
 */
package com.jalmera.esp.action.chart;

import com.jalmera.esp.action.measurement.CustomRenderer;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;

public class Generate3dBarChart implements ChartBuilder{
    /**
     * Measurement beans supplied by SetData; BuildChart throws NullPointerException if this is
     * still null.
     */
    ArrayList list = null;
    public void SetData( ArrayList _list ) { list = _list; }
    
    JFreeChart chart = null;
    public JFreeChart BuildChart( String title, String xname, String yname )
    {
        int count = 0;
        Iterator i = list.iterator();
        MeasurementBean mb = null;
        // dmax starts at 1 and dmin at 0, so the bounds always span 0 to 1; dmin can only fall
        // below 0 and dmax can only rise above 1.
        float dmax = 1;
        float dmin = 0;
        DefaultCategoryDataset dataset1 = new DefaultCategoryDataset();
        ArrayList alertStateList = new ArrayList();
        
        while(i.hasNext()){
            count ++;
            mb = (MeasurementBean) i.next();
            dataset1.addValue( mb.getValue(), "string", String.valueOf(mb.getObjectIndex()) );
            // Each bean adds exactly one alert entry, in dataset order; if the lookup throws, the
            // entry keeps whatever state a new MeasurementReturnValue starts with.
            MeasurementReturnValue objectAlarm = new MeasurementReturnValue();
            try{
            objectAlarm.setNewState(MeasurementBean.GetAlertStateOfMeasurement( mb.getMeasurementID()));
            }catch(Exception espEx){
            }
            alertStateList.add(objectAlarm);
            if( mb.getValue() > dmax )
                dmax = mb.getValue();
            else
                if( mb.getValue() < dmin )
                    dmin = mb.getValue();
        }

        // an empty y label falls back to the item name of the last measurement
        chart = ChartFactory.createBarChart3D( title , xname, yname.equals("") ? mb == null ? "" : mb.getItemName() : yname, dataset1, PlotOrientation.VERTICAL, false, true, false );
        chart.getTitle().setFont( new Font( "Arial", Font.PLAIN, 12 ) );
        chart.setBackgroundPaint( new Color( 221, 221, 221 ) );

        // get a reference to the plot for further customisation...
        CategoryPlot plot = chart.getCategoryPlot();
        BarRenderer renderer = new CustomRenderer( alertStateList, new Color( 0, 157, 0 ) );
        renderer.setSeriesPaint( 0, new Color( 0x33, 0x66, 0x99 ) );
        renderer.setItemLabelGenerator( new StandardCategoryItemLabelGenerator() );

        renderer.setItemMargin( 0.1 );
        renderer.setItemLabelAnchorOffset( 0.8 );
        renderer.setMaximumBarWidth( 0.05 );
        renderer.setItemMargin( 100 );
        renderer.setItemLabelsVisible( true );
        
        CategoryAxis domainAxis = plot.getDomainAxis( );
        plot.setDomainAxis( domainAxis );
        
        ValueAxis rangeAxis = plot.getRangeAxis( );
        plot.setRangeAxis( rangeAxis );

        rangeAxis.setUpperMargin( 0.05 );
        // dmin is never above 0 and dmax never below 1, so the range is always dmin*1.5 to
        // dmax*1.2; values 5 and -2 give -3 to 6, and an empty list gives 0 to 1.2.
        rangeAxis.setRange( dmin > 0 ? dmin * 0.5 : dmin * 1.5, dmax > 0 ? dmax * 1.2 : dmax * 0.6 );
        domainAxis.setLowerMargin( 0.05 );
        plot.setDomainAxisLocation( AxisLocation.BOTTOM_OR_LEFT );
        plot.setRangeAxisLocation( AxisLocation.TOP_OR_LEFT );
        

        plot.setRenderer( 0, renderer );
        plot.setAxisOffset( new RectangleInsets( 0.0, 0.0, 0.0, 0.0 ) );
        chart.setAntiAlias( false );
        
        // With 40 or more bars a tick interval of 9 is applied; above 20 bars the value labels are
        // switched off, overriding the earlier setItemLabelsVisible(true).
        if( count >= 40 )
        {
            com.jalmera.esp.action.measurement.ChartBuilder.SetTickInterval(chart.getCategoryPlot(), 9);
        }
        if( count > 20 )
            chart.getCategoryPlot().getRenderer().setItemLabelsVisible( false );
        else
            chart.getCategoryPlot().getRenderer().setItemLabelsVisible( true );
        return chart;
    }
}
