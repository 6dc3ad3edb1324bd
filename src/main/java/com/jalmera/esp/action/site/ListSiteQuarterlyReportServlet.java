/*
 * Replies with HTML OPTION elements listing the quarterly reports stored for the site given by
 * "id", sorted in descending string order. It scans the "quarterly-report" folder under
 * GlobalVars.RootPath and keeps files whose last underscore segment matches the site ID, ignoring
 * case. A quarter key is taken from the segment before that, and each key is labelled with a
 * localized quarter name. Any exception makes the whole reply "-1".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListSiteQuarterlyReportServlet extends HttpServlet
{
  private static final long serialVersionUID = -7198235280571819298L;
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
                       throws ServletException, IOException
  {
    doGet(request, response);
  }
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
                         throws ServletException, IOException
  {
    PrintWriter out = response.getWriter();
    String siteID = request.getParameter("id");
    StringBuffer result = new StringBuffer();
    try
    {
      File dir = new File(GlobalVars.RootPath + "quarterly-report");
      File []files = dir.listFiles();
      // A missing or unreadable folder gives null. The return still runs the finally block, which
      // prints the empty result, so the reply is empty.
      if(files == null)return;
      
      String tmp[];
      ArrayList quarterList = new ArrayList();
      for(int i=0;i<files.length;i++)
      {
        File dataFile = files[i];
        if(dataFile.isDirectory())continue;
        // Removes ".pdf" wherever it appears in the name, not only at the end.
        String fileName = dataFile.getName().replace(".pdf","");
        // the last "_" part of the name is the site ID, the one before it holds the quarter
        String []yearAndQuarter = fileName.split("_");
        System.out.println(fileName);
        // A null "id" throws here and the reply becomes "-1". A matching name with no underscore
        // makes the index below -1 and gives "-1" as well.
        if(yearAndQuarter[yearAndQuarter.length - 1].toLowerCase().equals(siteID.toLowerCase()))
        {
          // Keeps the text before the first space and drops its last two characters, so "A-B12 x"
          // becomes "A-B".
          String []tmpYearAndQuarter = yearAndQuarter[yearAndQuarter.length - 2].split(" ");
          quarterList.add(tmpYearAndQuarter[0].substring(0,tmpYearAndQuarter[0].length() - 2));
        }        
      }
      
      Comparator comparator = Collections.reverseOrder();
      Collections.sort(quarterList,comparator);
      
      for(Iterator i = quarterList.iterator();i.hasNext();)
      {
        String quarter = (String)i.next();
        // For "A-B" the label is the property "common.quarter-B", a space and then "A", and "A-B"
        // is the option value.
        tmp = quarter.split("-");      
        result.append("<OPTION value=\"" + quarter + "\">" +
                      GlobalVars.GetProperty("common.quarter-" + tmp[tmp.length - 1],request.getLocale().getLanguage()) + 
                      " " + tmp[tmp.length - 2] + "</OPTION>");
      }
    }
    catch (Exception e)
    {
      // Discards any options already built, so the reply is exactly "-1".
      result = new StringBuffer();
      result.append("-1");      
    }
    finally
    {
      // Runs after the early return and after errors, so some body is always written.
      out.print(result.toString());
      out.close();  
    }
    
   
  }
}
