/*
 * Imports sheets whose header is Entity columns, then Site, then optionally Battery Plant.
 * checkHeader validates the column order, and checkBody checks every row and counts them. preview
 * merges rows into the celltraq tree and renders it as HTML. createHierarchy walks that tree,
 * looking up each node, site and string system by parent and name and inserting it if absent. Both
 * preview and createHierarchy report progress in the session and wake threads waiting on
 * GetProcessServlet.lockVariable.
 */
package com.jalmera.esp.action.system.hierarchy;

import com.jalmera.esp.action.system.GetProcessServlet;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.jalmera.esp.common.Constant;

public class PlantHierarchyProcessor extends HierarchyProcessor {
	public PlantHierarchyProcessor(){
		
		this.version="string";
	}
	@Override
	public boolean checkHeader(XSSFRow header,HierarchyCheckResult result) {
		// Header errors always point at row 1 with 1-based columns.
		result.setRow(1);
		if(Utility.IsBlankCell(header.getCell(0))){
			result.setCol(1);
			result.setMsgKey("error.auto-hierarchy.header-error.invalid-header");
			return false;
		}
		
		if(Utility.ParseCell(header.getCell(0), "").trim().equalsIgnoreCase("entity")||Utility.ParseCell(header.getCell(0), "").trim().equalsIgnoreCase("site")){
			
		}else{
			result.setCol(1);
			result.setMsgKey("error.auto-hierarchy.header-error.site-or-entity-first");
			return false;
		}
		boolean findSite =false;
		int i=0;
		// Entity columns are accepted until the first Site column; any other name before it is an
		// invalid header, and columns after Site are not checked here. Example: Entity|Entity|Site
		// passes, Entity|Plant fails at column 2, and Entity alone fails with no-site at column 2.
		for(i=0;;i++){
			if(Utility.IsBlankCell(header.getCell(i))){
				break;
			}
			String headerContent=Utility.ParseCell(header.getCell(i), "").trim();
			if(headerContent.equalsIgnoreCase("entity")){
				
			}else if(headerContent.equalsIgnoreCase("site")){
				findSite=true;
				break;
			}else{
				result.setCol(i+1);
				result.setMsgKey("error.auto-hierarchy.header-error.invalid-header");
				return false;
			}
		}
		if(!findSite){
			result.setCol(i+1);
			result.setMsgKey("error.auto-hierarchy.header-error.no-site");
			return false;
		}
		return true;
	}
	@Override
	public int checkBody(XSSFSheet ws, HierarchyCheckResult result) {
		// Rows are read from index 1 until getRow returns null, so the first missing row ends the
		// scan. Example: rows 1 to 5 present and row 6 absent returns 5. On an error, the column
		// is 0-based, the message key is the lowercased header name, and the negated row index is
		// returned.
		XSSFRow header = ws.getRow(0);
		XSSFRow row=null;
		int i=0;
		int startRow=0;
		String columnId="";
		for(startRow=1;;startRow++){
			i=0;
			row=ws.getRow(startRow);
			//no more rows: return the number of data rows
			if(row==null){
				result.setRow(startRow);
				result.setCol(i);
				return startRow-1;
			}
			boolean entityFound=false;
			for(;;i++){
				if(Utility.IsBlankCell(header.getCell(i))){
					break;
				}
				columnId=Utility.ParseCell(header.getCell(i), "").trim().toLowerCase();
				
				if(Utility.IsBlankCell(row.getCell(i))){
					//an entity cell may be empty only before the first filled entity cell
					if(columnId.equals("entity") && !entityFound){
						continue;
					}
					result.setRow(startRow);
					result.setCol(i);
					result.setMsgKey(columnId);
					return -startRow;
				}
				if(columnId.equals("entity")){
					entityFound=true;
				}
			}
		}
	}
	
	@Override
	public String preview(XSSFSheet ws, int rowCount, HttpSession session,
			boolean notifyClient) {
		celltraq.setObjectType(Constant.SYSTEM_TYPE);
		celltraq.setObjectLevel(Constant.SYSTEM_LEVEL);
		celltraq.setObjectName("Celltraq");
		XSSFRow row=null;
		
		XSSFRow header = ws.getRow(0);
		int startRow=0;
		
		// Each row walks down from the root and reuses a child of the same name, so rows with a
		// shared prefix merge. Example: rows A|S1 and A|S2 give A with children S1 and S2. A new
		// object's level is the count of filled columns so far, and its alarm state holds the
		// 0-based sheet row that created it.
		for(startRow=1;startRow<=rowCount;startRow++){
			
			SystemObject parentObject=celltraq;
			SystemObject child=null;
			
			session.setAttribute("AUTO-HIERARCHY-PROCESS", Integer.toString(startRow) + "/" + Integer.toString(rowCount));
			// Exceptions while waking waiting threads are ignored so that progress reporting
			// cannot stop the preview.
			if(notifyClient){
				try {
					synchronized (GetProcessServlet.lockVariable) {
						GetProcessServlet.lockVariable.notifyAll();
					}
				} catch (Exception e) {
				}
			}
			
			int j=0;
			
			String c=null;
			
			String columnName=null;
			int level=0;
			row = ws.getRow(startRow);
			for(;;j++){
				child=null;
				c=null;
				if(Utility.IsBlankCell(header.getCell(j))){
					break;
				}
				columnName=Utility.ParseCell(header.getCell(j), "").trim().toLowerCase();
				// A null parse result is treated as an empty cell.
				c=Utility.ParseCell(row.getCell(j), "");
				if(c==null){
					c="";
				}else{
					c=c.trim();
				}	
				
				if(columnName.equalsIgnoreCase("entity")){
					// an empty entity cell is skipped
					if(!c.equals("")){
						level++;
						child=parentObject.findChildByName(c);
						if(child==null){
							child=new SystemObject();
							child.setObjectName(c);
							child.setObjectLevel(level);
							child.setObjectType(Constant.NODE_TYPE);
							child.setAlarmState(startRow);
							parentObject.addChild(child);
							
						}
						parentObject=child;
						
					}
				}else if(columnName.equalsIgnoreCase("site")){
					level++;
					child=parentObject.findChildByName(c);
					if(child==null){
						child=new SystemObject();
						child.setObjectName(c);
						child.setObjectLevel(level);
						child.setObjectType(Constant.SITE_TYPE);
						child.setAlarmState(startRow);
						parentObject.addChild(child);
					}
					parentObject=child;
				}else if(columnName.equalsIgnoreCase("battery plant")){
					level++;
					child=parentObject.findChildByName(c);
					if(child==null){
						child=new SystemObject();
						child.setObjectName(c);
						child.setObjectLevel(level);
						child.setObjectType(Constant.STRING_SYSTEM_TYPE);
						child.setAlarmState(startRow);
						parentObject.addChild(child);
					}
					parentObject=child;
				}
			}
			
		}
		
		StringBuffer previewTable = new StringBuffer("<table cellpadding=\"0\" cellspacing=\"0\">");
		HerarchyHelper.GenerateHierarchyHtml(previewTable, celltraq);
		previewTable.append("</table>");
		return previewTable.toString();
		
	}
	
	
	@Override
	public boolean createHierarchy(SystemObject parentObject, XSSFSheet ws,int rowCount,HttpServletRequest request,ActionMessages messages ) throws Exception {
		if (parentObject == null) {
			parentObject=celltraq;
		}

		// Depth-first: each child is looked up by parent ID and name and inserted only when the
		// lookup returns "". Node and site children are then recursed into, while string systems
		// are leaves.
		for(int i=0;i<parentObject.getChildren().size();i++){
			SystemObject child = parentObject.getChildren().get(i);
			currentLine=child.getAlarmState();
			// A row can own several objects, so progress counts distinct rows, giving
			// "n/rowCount".
			if(!lineList.containsKey(Integer.toString(currentLine))){
				lineList.put(Integer.toString(currentLine), Integer.toString(currentLine));
			}
			request.getSession().setAttribute("AUTO-HIERARCHY-PROCESS",String.valueOf(Integer.toString(lineList.size())) + "/" + Integer.toString(rowCount));
			try {
				synchronized (GetProcessServlet.lockVariable) {
					GetProcessServlet.lockVariable.notifyAll();
				}
			} catch (Exception e) {
			}
			child.setParentID(parentObject.getObjectID());
			if(child.getObjectType()==Constant.NODE_TYPE){
				String nodeId=CommonService.GetObjectIdByParentIDAndName(parentObject.getObjectID(), child.getObjectName());
				if(nodeId.equals("")){
					NodeBean node=new NodeBean();
					node.setParentID(parentObject.getObjectID());
					node.setNodeName(child.getObjectName());
					// The new node then inherits access rights from its parent.
					nodeId=NodeService.InsertNodeDirectly(node.getParentID(), child.getObjectName(), "", "Created from excel file");
					AccessControlService.InheritRightFromParent(nodeId);
				}
				child.setObjectID(nodeId);
				boolean theResult=createHierarchy(child, ws, rowCount,request,messages);
				// A failure anywhere below stops the whole walk unless ignoreError is set.
				if(!theResult&&!ignoreError){
					return false;
				}
			}else if(child.getObjectType()==Constant.SITE_TYPE){
				String siteId=CommonService.GetObjectIdByParentIDAndName(parentObject.getObjectID(), child.getObjectName());
				if(siteId.equals("")){
					SiteBean site=new SiteBean();
					site.setParentID(parentObject.getObjectID());
					site.setObjectName(child.getObjectName());
					site.setSiteDescription("Created from excel file");
					site.InsertDirectly();					
					siteId=site.getSiteID();
					if(site.getSiteID().equals("")){
						// The row is shown as currentLine+1, turning the 0-based sheet row into
						// the row number the user sees, so index 3 appears as 4. With ignoreError,
						// the site keeps an empty ID and its children are still processed under
						// it.
						ActionMessage msg = new ActionMessage("error.auto-hierarchy.failed-to-create-site", child.getObjectName(),currentLine+1);
						messages.add("error", msg);
						if(!ignoreError){
							if(!ignoreError){
								return false;
							}
						}
					}else{
						AccessControlService.InheritRightFromParent(siteId);
					}
				}			
				child.setObjectID(siteId);
				boolean theResult=createHierarchy(child, ws, rowCount,request,messages);
				if(!theResult&&!ignoreError){
					return false;
				}
			}else if(child.getObjectType()==Constant.STRING_SYSTEM_TYPE){
				String stringSystemId=CommonService.GetObjectIdByParentIDAndName(parentObject.getObjectID(), child.getObjectName());
				if(stringSystemId.equals("")){
					// New string systems get fixed battery and enclosure type IDs and an empty
					// room number and secondary ID.
					StringSystemBean  stringSystem=new StringSystemBean();
					stringSystem.setSiteID(parentObject.getObjectID());
					stringSystem.setStringSystemName(child.getObjectName());
					stringSystem.setBatteryTypeID(1);
					stringSystem.setEnclosureTypeID(1);
					stringSystem.setRoomNumber("");
					stringSystem.setsecondaryID("");
					stringSystem.setStringSystemDescription("Created from excel file");
					stringSystem.InsertDirectly();					
					stringSystemId=stringSystem.getStringSystemID();	
					child.setObjectID(stringSystemId);
					if(stringSystemId.equals("")){
						ActionMessage msg = new ActionMessage("error.auto-hierarchy.failed-to-create-string-system", child.getObjectName(),currentLine+1);
						messages.add("error", msg);
						if(!ignoreError){//failed to insert string system
							return false;
						}
					}
				}
				child.setObjectID(stringSystemId);
				currentLine++;
			}
		}
		
		return true;
	}

}
