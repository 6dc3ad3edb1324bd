/*
 * Base for importing an object hierarchy from a spreadsheet. A subclass checks the header and
 * body, then builds an in-memory tree under celltraq in preview. Later, createHierarchy creates
 * database objects from that tree. The tree, the line counters and lineList live on the instance,
 * so preview and createHierarchy must run on the same instance, in that order. checkVersion picks
 * the sheet kind from the header.
 */
package com.jalmera.esp.action.system.hierarchy;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.SystemObject;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.struts.action.ActionMessages;

public abstract class HierarchyProcessor {
	protected HashMap<String ,String> specList=new HashMap<String,String>();
	/**
	 * Keys are the distinct sheet rows reached during creation; its size drives the progress
	 * count.
	 */
	protected HashMap<String ,String> lineList=new HashMap<String ,String>();
	/**
	 * Root of the preview tree; createHierarchy starts from it when no parent is given.
	 */
	protected SystemObject celltraq=new SystemObject();
	protected int addressColumn =-1;
	protected int latitudeColumn =-1;
	
	protected int stringColumn =-1;
	protected int manufacturerColumn =-1;
	
	protected String version="string";
	/**
	 * Sheet row of the object being created, used in error messages.
	 */
	protected int currentLine=1;
	
	protected int processedLine=0;
	protected int companyId =0;
	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getProcessedLine() {
		return processedLine;
	}

	public void setProcessedLine(int processedLine) {
		this.processedLine = processedLine;
	}

	/**
	 * When true, createHierarchy keeps going after a failed insert instead of returning false.
	 */
	protected boolean ignoreError =false;
	/**
	 * Scans header cells left to right up to the first blank and keeps the last non-blank one.
	 * Example: Entity|Site|Battery Plant gives "plant", and Entity|Site gives "string". A blank
	 * first cell leaves the value empty, which also gives "string".
	 */
	public static String checkVersion(XSSFRow header){
		
		String previousHeader="";
		for(int i=0;;i++){
			if(Utility.IsBlankCell(header.getCell(i))){
				break;
			}
			previousHeader=Utility.ParseCell(header.getCell(i), "");
		}
		if(previousHeader.equalsIgnoreCase("battery plant")){
			return "plant";
		}else{
			return "string";
		}
	}
	public abstract String preview(XSSFSheet ws,int rowCount, HttpSession session,boolean notifyClient);
	public abstract boolean checkHeader(XSSFRow X, HierarchyCheckResult rs);
	/**
	 * 
	 * @return the number of data rows, or the negated row number of the first invalid row.
	 */
	public abstract int checkBody(XSSFSheet ws, HierarchyCheckResult returnResult);
	
	public abstract boolean createHierarchy(SystemObject parentObject, XSSFSheet ws,int rowCount,HttpServletRequest request,ActionMessages messages ) throws Exception;

	public boolean isIgnoreError() {
		return ignoreError;
	}

	public void setIgnoreError(boolean ignoreError) {
		this.ignoreError = ignoreError;
	}
	
}
