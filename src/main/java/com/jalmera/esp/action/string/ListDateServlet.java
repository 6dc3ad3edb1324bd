/*
 * Answers with the measurement dates of one item of a string as plain text, each date preceded by
 * a colon. The list can be limited to dates that a second item also has. Item 1 comes from the
 * "item" parameter, or else the ITEM-ID-MEASUREMENT session value. Item 2 comes only from
 * ITEM-ID-MEASUREMENT-2. When item 1 resolves to -1 nothing is written. An exception writes -2,
 * and the writer is closed in every case.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.measurement.MeasurementService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListDateServlet extends HttpServlet {

    public ListDateServlet() {
    }
    
    /**
     * POST is handled exactly like GET.
     */
    public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws ServletException, IOException {
        doGet(httpservletrequest, httpservletresponse);
    }

    public void doGet(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)  throws ServletException, IOException {
        
        PrintWriter out = httpservletresponse.getWriter();
        try {
            String stringID = httpservletrequest.getParameter("id");
            String item = httpservletrequest.getParameter("item");
            String date="";
            
            int itemID1=-1;
            int itemID2=-1;
            
            
            // Session values are Strings, and a non-numeric one throws and produces -2.
            if(httpservletrequest.getSession().getAttribute("ITEM-ID-MEASUREMENT")!=null) //get item id 1 value from session
                itemID1=Integer.parseInt((String)httpservletrequest.getSession().getAttribute("ITEM-ID-MEASUREMENT"));
            
            if(httpservletrequest.getSession().getAttribute("ITEM-ID-MEASUREMENT-2")!=null) //get item id 2 value from session
                itemID2=Integer.parseInt((String)httpservletrequest.getSession().getAttribute("ITEM-ID-MEASUREMENT-2"));
                
            // A non-empty request parameter overrides the session value for item 1.
            if (item!=null && !item.equals("")){  //get item id 1 value from parameter
                itemID1=Integer.parseInt(item);
            }
                        
            ArrayList list1 = new ArrayList();
            ArrayList list2 = new ArrayList();
            ArrayList finalList = new ArrayList();
            
            
            
            // With no item 1 from either source the response body stays empty.
            if (itemID1==-1) 
                return;

            //process data list1 from item id 1
            MeasurementService.getBatteryDate(list1,stringID,itemID1);
            
            //process data list2 from item id 2
            if(itemID2>0) //compare with item id 2
                MeasurementService.getBatteryDate(list2,stringID,itemID2);
            
            //keep the dates present for both items
            for(Iterator i = list1.iterator(); i.hasNext();) {
                date=(String) i.next();
                
                // When item 2 is -1, every item-1 date is kept; otherwise only dates found in
                // list2 survive. If item 2 is 0, list2 is never filled, so no dates are kept.
                if(itemID2==-1){
                    finalList.add(date);
                }else{
                    // indexOf compares with equals, so dates must match as exact strings.
                    if(list2.indexOf(date)>=0) //test date exist in item 2
                        finalList.add(date);
                }   
             
                
            } 
                        
            //change the return format
            for(Iterator i = finalList.iterator(); i.hasNext();) {
                date=(String) i.next();
                // For dates A and B the body is ":A:B"; the caller splits on the colon.
                out.print(":" + date);    
            }
                
        } catch(Exception exception) {
           exception.printStackTrace();
            // -2 tells the caller the request failed. Any dates already printed before the
            // exception stay in front of it.
            out.print("-2");
        } finally {
            out.close();
        }

    }
}
