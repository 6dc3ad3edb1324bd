/*
 * Renders the hierarchy of SystemObject records as HTML: a navigation tree, plus checkbox,
 * radio-button and flattened-list versions. The public BuildTree writes a fixed system row and a
 * warehouse row. With no selection it then lists the top-level objects collapsed; with a selection
 * it lists the chain from the topmost ancestor down to the selected object, which the private
 * recursive BuildTree writes one level per call. Small helpers build each row's pieces: anchor,
 * indent, toggle image, status icon, link span and hidden offset span. theObjectId is set by the
 * public BuildTree and read by ObjectSpan to mark the selected link, so it must be set before any
 * row is written. The static builders recurse over BuildChildrenList results and never read that
 * field.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.jalmera.esp.common.Constant;

public class TreeBuilder {
	/**
	 * Selected object ID for the current public BuildTree call. ObjectSpan compares each row's ID
	 * to it to add class="selected", and it keeps the last selection between calls on the same
	 * instance.
	 */
	String theObjectId ="";
	
	
	/**
	 * Dot image for leaf rows: it has the plus-minus-<id> id but no onclick, so the row can't be
	 * toggled.
	 */
	private String ImgDot(String name){
		return "<img src=\"images/dot.gif\"  id =\"plus-minus-"+name+"\" "+">";
	}
	/**
	 * Collapsed-row image. Types with a value of 2 or more call toggleAjax and lower ones call
	 * toggle, both with the object ID. ImgMinus builds the same element with minus.gif, so both
	 * images share the id plus-minus-<id>.
	 */
	private String ImgPlus(String name,int objectType){
		return "<img src=\"images/plus.gif\"  style=\"cursor:hand\"  id =\"plus-minus-"+name+"\" "
		+(objectType>=2?" onclick = \"toggleAjax('"+name+"');\"":" onclick = \"toggle('"+name+"');\"")+">";
	}
	private String ImgMinus(String name,int objectType){
		return "<img src=\"images/minus.gif\"  style=\"cursor:hand\"  id=\"plus-minus-"+name+"\" "
		+(objectType>=2?" onclick = \"toggleAjax('"+name+"');\"":" onclick = \"toggle('"+name+"');\"")+">";
	}
	/**
	 * The object type picks a file prefix and attr picks a colour, and GetPicture joins them; e.g.
	 * NODE_TYPE with WARNING gives images/node_yellow.bmp. An unlisted type leaves type empty, so
	 * GetPicture returns "" and src is just images/. An unlisted attr leaves the colour empty,
	 * giving e.g. node_.bmp.
	 */
	private String Img(int attr,int objectType){
		String type="";
		String warn="";
		switch(objectType){
		case Constant.SYSTEM_TYPE:type="system";
		break;
		case Constant.NODE_TYPE:type="entity";
		break;
		case Constant.SITE_TYPE:type="site";
		break;
		case Constant.STRING_SYSTEM_TYPE:type="string-system";
		break;
		case Constant.STRING_TYPE:type="string";
		break;
		case Constant.LOCATION_TYPE:type="battery";
		break;		
		}
		switch(attr){
		case Constant.NORMAL:warn="green";
		break;
		case Constant.WARNING:warn="yellow";
		break;
		case Constant.ALARM:warn="red";
		break;
		// The value 3 is shown red as well as ALARM.
		case 3:warn="red";
		break;
		}
		
		return "<img style=\"cursor:hand\" src=\"images/"+GetPicture(type,warn)+"\"/>";
	}
	/**
	 * Maps the lowercased type word to "<prefix>_<alarm>.bmp", e.g. ("site","red") gives
	 * site_red.bmp; any other word gives "".
	 */
	private String GetPicture(String type,String alarm){
		type=type.toLowerCase();
		
		if(type.equals("entity")){
			return "node_"+alarm+".bmp";
			
		}else if(type.equals("site")){
			return "site_"+alarm+".bmp";
			
		}
		else if(type.equals("string-system")){
			return "string_system_"+alarm+".bmp";
			
		}
		else if(type.equals("string")){
			return "string_"+alarm+".bmp";
			
		}
		else if(type.equals("battery")){
			return "battery_"+alarm+".bmp";
			
		}else if(type.equals("system")){
			return "system_"+alarm+".bmp";
			
		}
		else						 
			return "";	
	}
	
	/**
	 * Space(3) gives three "&nbsp;". A num of zero or less gives "".
	 */
	private String Space(int num){
		String space="";
		for(int i=1;i<=num;i++)
		{
			space+="&nbsp;";
		}
		return space;
	}
	/**
	 * Escapes the five HTML-special characters, so "A&B" becomes "A&amp;B". Null returns null.
	 */
	private static String escapeHtml(String text){
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++){
			char c = text.charAt(k);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Writes the row's indentation, counted in &nbsp;, into a hidden span with id
	 * offset-<objectID>.
	 */
	private String OffsetSpan(String objectID,int offset){
		return "<span style=\"display:none\" "+"id=\"offset-"+objectID+"\">"+Integer.toString(offset)+"</span>";
	}
	/**
	 * Named anchor anchor-<id>, so a URL fragment can scroll to the row.
	 */
	private String Anchor(String objectID){
		return "<a name=\"anchor-"+objectID+"\" ></a>";
	}
	/**
	 * Builds the clickable label: a per-type URL with select=<id>, always followed by
	 * &tree=1&t=<type>; e.g. NODE_TYPE with id 42 gives node/selectMode.do?select=42&tree=1&t=
	 * plus the NODE_TYPE value. Types without a case, such as LOCATION_TYPE, get only the appended
	 * part. name is inserted unchanged, so callers escape it themselves.
	 */
	private String ObjectSpan(String id,String name, int objectType){
		String link = "";
		switch(objectType){
		case Constant.SYSTEM_TYPE: link = "system/selectMode.do?select=system";
		break;
		case Constant.NODE_TYPE: link = "node/selectMode.do?select="+id;
		break;
		case Constant.SITE_TYPE: link = "site/selectMode.do?select="+id;
		break;
		case Constant.STRING_SYSTEM_TYPE: link = "stringsystem/selectMode.do?select="+id;
		break;
		case Constant.STRING_TYPE: link = "string/selectMode.do?select="+id;
		break;
		}
		link +="&tree=1&t="+Integer.toString(objectType);
		// Same threshold of 2 as ImgPlus: lower types use view, others viewAjax.
		String vAjax =(objectType<2?"view":"viewAjax");
		// The system row is marked selected when no object is selected, and its click always calls
		// view.
		if (theObjectId.equals("") && id.equals("system")){
			return "<span><a target=\"main\" id=\""+id+"\"" +
					" onclick=\"view('"+id+"');\"" +				
					" class=\"selected\""+
					" href=\"" +link+ "\">" +
						name+"&nbsp;" +
						"</a>" +
						"</span>";		
		}else if (id.equals(theObjectId)){
			// The selected object's link gets class="selected"; every other row falls through to
			// the plain link below.
			return "<span><a target=\"main\" id=\""+id+"\"" +
					" onclick=\""+vAjax+"('"+id+"');\"" +
					" class=\"selected\""+
					" href=\"" +link+ "\">" +
						name+"&nbsp;" +
						"</a>" +
						"</span>";
		}		
		else{
			return "<span><a target=\"main\" id=\""+id+"\"" +
					" onclick=\""+vAjax+"('"+id+"');\"" +
					" href=\"" +link+ "\">" +
						name+"&nbsp;" +
						"</a>" +
						"</span>";
		}
	}
	private String WarehouseSpan(String name){
		// The warehouse link is fixed and has no onclick, unlike the links from ObjectSpan.
		String link = "battery/viewbatteries.do?select=warehouse&level=0&tree=1";		
		return "<span><a target=\"main\" id=\"warehouse\" href=\"" +link+ "\">" +
						name+"&nbsp;" +
						"</a>" +
						"</span>";		
	}
	private String Link(String id,String href,String content){/*<a id="" href=""></a>*/ 
		return "<a id=\""+id+"\" "+" href=\""+"\">"+content+"</a>";
	}
	
	/**
	 * construct html tree.
	 * 
	 * @param out html output
	 * @param objectID selected object, empty for the system level
	 * @param offset base indentation of the tree
	 * @param nodes children to show under a selected node, or null
	 * @param userID current user
	 * @param allowedObjects objects that may be shown, or null for all
	 */
	public void BuildTree(StringBuffer out,String objectID,
			int offset,ArrayList nodes,String userID,HashMap<String,String> allowedObjects){
		// Buffer length before this call, so the catch can drop everything this call appended.
		int startLength = out.length();
		try{
			
			// With a filter present, a selected ID that isn't in it returns without writing
			// anything, not even the table.
			if ((allowedObjects!=null) && (!objectID.equals(""))){
				if(!allowedObjects.containsKey(objectID)){
					return;
				}
			}
			// Must be set before the first ObjectSpan call below.
			theObjectId= objectID;
			SystemObject theObject = new SystemObject();
			SystemObject so = new SystemObject();
			
			// An empty ID stands for the root. Its children are the top-level objects, used for
			// the system view and for the system row's alarm recalculation.
			theObject.setObjectID("");
			theObject.BuildChildrenList(userID);		
			
			if (!objectID.equals("")){
				// Loads the selected object so its parent list is known.
				so.DetailSystemObject(objectID);
				so.BuildChildrenList(userID);
			}
			
			if (objectID.equals("")){
				//current level is system level.
				out.append("\n<table id=\"table-system\" cellspacing=\"0\" cellpadding=\"0\" width=\"600\">\n");
				//add system
				out.append("\n<tr id=\"tr-system\">");
				out.append("\n<td  id=\"td-system\">");
				out.append(Anchor("system"));
				// The system icon colour comes from the state recalculated from its children.
				theObject.recalculateAlertStatusByChildren(userID);
				out.append(Img(theObject.getAlarmState(),Constant.SYSTEM_TYPE));
				out.append(ObjectSpan("system",CommonService.GetSystemName(),Constant.SYSTEM_TYPE));
				out.append(OffsetSpan("system",0));
								
				// Hidden span carrying the active ID: "system" here, the escaped selected ID in
				// the other branch.
				out.append("<span style=\"display:none\" id=\"active-id\">system</span>");
				out.append("<span style=\"display:none\" id=\"site-id\"></span>");
				
				out.append("\n</td>");
				out.append("\n</tr>");
				//add warehouse
								
				out.append("\n<tr id=\"tr-warehouse\">");
				out.append("\n<td  id=\"td-warehouse\">");
				out.append(Anchor("warehouse"));
				out.append(Space(6));
				out.append("<img style=\"cursor:hand\" src=\"images/warehouse_color.bmp\"/>");
				out.append(WarehouseSpan("Warehouse"));
				out.append(OffsetSpan("warehouse",3));
				out.append("\n</td>");
				out.append("\n</tr>");
				
				// Top-level objects, each shown collapsed with a plus image at 3 &nbsp;, skipping
				// those the filter lacks.
				Iterator iter = (theObject.getChildren()).iterator();
				while (iter.hasNext()){
					SystemObject so1 = (SystemObject)iter.next();
					if ((allowedObjects!=null) && (!allowedObjects.containsKey(so1.getObjectID()))){
						continue;
					}
					out.append("\n<tr id=\"tr-"+so1.getObjectID()+"\">");
					out.append("\n<td  id=\"td-"+so1.getObjectID()+"\">");					
					out.append(Anchor(so1.getObjectID()));
					out.append(Space(3));					
					
					out.append(ImgPlus(so1.getObjectID(),so1.getObjectType()));					
					// Node types load their children first so recalculateAlertStatusByChildren can
					// set the colour from them; other types keep their own state.
					if(so1.getObjectType() == Constant.NODE_TYPE){//get the node's children.
						so1.BuildChildrenList(userID);
						so1.recalculateAlertStatusByChildren(userID);
					}
					out.append(Img(so1.getAlarmState(),so1.getObjectType()));						
					out.append(ObjectSpan(so1.getObjectID(),Space(1)+escapeHtml(so1.getObjectName()),so1.getObjectType()));
					out.append(OffsetSpan(so1.getObjectID(),3));
					
					out.append("\n</td>");
					out.append("\n</tr>");
				}
			}else{
			
				// The path string is the selected ID followed by its parent list; e.g. ID S with
				// parents "N2,N1" gives "S,N2,N1". That splits to [S,N2,N1], so the recursion
				// starts at index 2 with N1.
				String strParentList = (so.getParentList().equals(""))?so.getObjectID():so.getObjectID()+","+so.getParentList();					
				String parentIDs[] = strParentList.split(",");
				// When only one entry remains, it is set to the selected ID itself.
				if(parentIDs.length==1) parentIDs[0] = so.getObjectID();
				
				out.append("\n<table id=\"table-system\" cellspacing=\"0\" cellpadding=\"0\" width=\"600\">");
				//add system
				out.append("\n<tr id=\"tr-system\">");
				out.append("\n<td  id=\"td-system\">");
				out.append(Anchor("system"));
				theObject.recalculateAlertStatusByChildren(userID);
				out.append(Img(theObject.getAlarmState(),Constant.SYSTEM_TYPE));
				out.append(ObjectSpan("system",CommonService.GetSystemName(),Constant.SYSTEM_TYPE));
				out.append(OffsetSpan("system",0));
				out.append("<span style=\"display:none\" id=\"active-id\">"+escapeHtml(objectID)+"</span>");
				out.append("<span style=\"display:none\" id=\"site-id\"></span>");
				
				out.append("\n</td>");
				out.append("\n</tr>");
				
				//add warehouse				
				out.append("\n<tr id=\"tr-warehouse\">");
				out.append("\n<td  id=\"td-warehouse\">");
				out.append(Anchor("warehouse"));
				out.append(Space(6));
				out.append("<img style=\"cursor:hand\" src=\"images/warehouse_color.bmp\"/>");
				out.append(WarehouseSpan("Warehouse"));
				out.append(OffsetSpan("warehouse",3));
				out.append("\n</td>");
				out.append("\n</tr>");
				
				// The rows for the path are written into this same system table.
				BuildTree(out,parentIDs,parentIDs.length-1,offset,nodes,userID,allowedObjects);
			}
			out.append("\n</table>");
		}catch (Exception e){
			// Any exception discards this call's partial HTML, leaving out as it was before the
			// call; the error is printed, not rethrown.
			out.setLength(startLength);
			e.printStackTrace();
		}
	}
	
	// objectID holds the selected object followed by its ancestors; rendering
	// starts at the topmost ancestor (last index) and walks down to index 0.
	private void BuildTree(StringBuffer out,String[] objectID,int level,
			int offset,ArrayList nodes,String userID,HashMap<String,String> allowedObjects)
	throws Exception{

		
			// Recursion ends once it passes the selected object at index 0.
			if (level<0) return;
			
			// Depth of this row below the system row. With three IDs, level 2 gives 1, level 1
			// gives 2 and level 0 gives 3, so the indents are offset+3, +6 and +9 &nbsp;.
			int i = objectID.length - level;
			String ID = objectID[level];
			SystemObject so = new SystemObject();
			so.DetailSystemObject(ID);
			
			// The parent's children are this object's siblings, including the object itself, and
			// are written in the order BuildChildrenList returns them.
			SystemObject parent = new SystemObject();
			
			parent.setObjectID(so.getParentID());
			parent.BuildChildrenList(userID);
			
			Iterator iter = (parent.getChildren()).iterator();
			while (iter.hasNext()){
				SystemObject so1 = (SystemObject)iter.next();
				if (so1.getObjectID().equals(ID)){
															
					// This branch is the selected object itself.
					if(level==0){
						// A string-type selection is a leaf: it gets a dot image and no nested
						// table, and it isn't checked against the filter.
						if(so.getObjectType()==Constant.STRING_TYPE){
							out.append("\n<tr id=\"tr-"+so1.getObjectID()+"\">");
							out.append("\n<td id=\"td-"+so1.getObjectID()+"\">");
							out.append(Anchor(so1.getObjectID()));
							out.append(Space(offset+3*i));
							out.append(ImgDot(so1.getObjectID()));
							out.append(Img(so1.getAlarmState(),so1.getObjectType()));
							out.append(ObjectSpan(so1.getObjectID(),Space(1)+escapeHtml(so1.getObjectName()),so1.getObjectType()));
						
							out.append(OffsetSpan(so1.getObjectID(),offset+3*i));
							out.append("\n</td>");
							out.append("\n</tr>");
																				
							
						}else{
							// A selected object the filter lacks is skipped along with its
							// children.
							if ((allowedObjects!=null) && (!allowedObjects.containsKey(so1.getObjectID()))){
								continue;
							}
							out.append("\n<tr id=\"tr-"+so1.getObjectID()+"\">");
							out.append("\n<td id=\"td-"+so1.getObjectID()+"\">");
							out.append(Anchor(so1.getObjectID()));
							out.append(Space(offset+3*i));
							// The selected object is shown expanded, so it gets the minus image.
							out.append(ImgMinus(so1.getObjectID(),so1.getObjectType()));
							
							if(so1.getObjectType() == Constant.NODE_TYPE){//get the node's children.
								so1.BuildChildrenList(userID);
								so1.recalculateAlertStatusByChildren(userID);
							}
							out.append(Img(so1.getAlarmState(),so1.getObjectType()));
							out.append(ObjectSpan(so1.getObjectID(),Space(1)+escapeHtml(so1.getObjectName()),so.getObjectType()));
							
							out.append(OffsetSpan(so1.getObjectID(),offset+3*i));
							ArrayList level1Children = null;
											
							// For a node, a caller-supplied nodes list replaces the fetched
							// children; otherwise the object's own children are used.
							if(so1.getObjectType() == Constant.NODE_TYPE && nodes!= null){
								level1Children = nodes;
							}else{
								level1Children = so1.getChildren();								
							}
							if (level1Children.size()<0) return;
							// This table stays open inside the row's cell and is closed together
							// with the row after the children.
							out.append("\n<table  id=\"table-"+so1.getObjectID()
									+"\"" +
									" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" >");
							
							Iterator iter0 = level1Children.iterator();
							while (iter0.hasNext()){
								SystemObject tmp =(SystemObject)iter0.next();
								// A child is shown when there is no filter, when it is string
								// type, or when the filter has it.
								if ((allowedObjects==null) || (tmp.getObjectType()==Constant.STRING_TYPE) || (allowedObjects.containsKey(tmp.getObjectID()))){	
									
									out.append("\n<tr id=\"tr-"+tmp.getObjectID()+"\">");
									out.append("\n<td  id=\"td-"+tmp.getObjectID()+"\">");
									out.append(Anchor(tmp.getObjectID()));
									// Children sit one step (3 &nbsp;) deeper than their parent.
									out.append(Space(offset+3*i+3));
									// Strings get a dot and can't be expanded; other children get
									// a plus.
									if(tmp.getObjectType()==Constant.STRING_TYPE){
										out.append(ImgDot(tmp.getObjectID()));
									}else{
										out.append(ImgPlus(tmp.getObjectID(),tmp.getObjectType()));
									}
									if(tmp.getObjectType() == Constant.NODE_TYPE){//get the node's children.
										tmp.BuildChildrenList(userID);
										tmp.recalculateAlertStatusByChildren(userID);
									}
									out.append(Img(tmp.getAlarmState(),tmp.getObjectType()));										
									out.append(ObjectSpan(tmp.getObjectID(),Space(1)+escapeHtml(tmp.getObjectName()),tmp.getObjectType()));
									out.append(OffsetSpan(tmp.getObjectID(),offset+3*i+3));
									out.append("\n</td>");
									out.append("\n</tr>");
								}
							}
							out.append("\n</table>");							
							out.append("\n</td>");
							out.append("\n</tr>");
						}
					}else{
						// An ancestor on the path that the filter lacks is skipped, and with it
						// the whole rest of the path.
						if ((allowedObjects!=null) && (!allowedObjects.containsKey(so1.getObjectID()))){
							continue;
						}
						out.append("\n<tr id=\"tr-"+so1.getObjectID()+"\">");
						out.append("\n<td  id=\"td-"+so1.getObjectID()+"\">");
						out.append(Anchor(so1.getObjectID()));
						// Ancestor rows get no plus or minus image, only the status icon.
						out.append(Space(offset+3*i));						
						if(so1.getObjectType() == Constant.NODE_TYPE){//get the node's children.
							so1.BuildChildrenList(userID);
							so1.recalculateAlertStatusByChildren(userID);
						}
						out.append(Img(so1.getAlarmState(),so1.getObjectType()));	
						out.append(ObjectSpan(so1.getObjectID(),Space(1)+escapeHtml(so1.getObjectName()),so1.getObjectType()));
						out.append(OffsetSpan(so1.getObjectID(),offset+3*i));
						// The ancestor's nested table holds the next level down, filled by the
						// recursive call before the table is closed.
						out.append("\n<table id=\"table-"+so1.getObjectID()+"\""+
								" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" >");
						BuildTree(out,objectID,level-1,offset,nodes,userID,allowedObjects);
						out.append("\n</table>");
						out.append("\n</td>");
						out.append("\n</tr>");
					}
					
				}else{
					// Siblings off the path are shown collapsed with a plus image at the same
					// indentation.
					if ((allowedObjects!=null) && (!allowedObjects.containsKey(so1.getObjectID()))){
						continue;
					}
					out.append("\n<tr id=\"tr-"+so1.getObjectID()+"\">");
					out.append("\n<td id=\"td-"+so1.getObjectID()+"\">");
					out.append(Anchor(so1.getObjectID()));
					out.append(Space(offset+3*i));
					out.append(ImgPlus(so1.getObjectID(),so1.getObjectType()));
					if(so1.getObjectType() == Constant.NODE_TYPE){//get the node's children.
						so1.BuildChildrenList(userID);
						so1.recalculateAlertStatusByChildren(userID);
					}
					out.append(Img(so1.getAlarmState(),so1.getObjectType()));
					out.append(ObjectSpan(so1.getObjectID(),Space(1)+escapeHtml(so1.getObjectName()),so1.getObjectType()));
					
					out.append(OffsetSpan(so1.getObjectID(),offset+3*i));
					
				
					out.append("\n</td>");
					out.append("\n</tr>");
				}
			}		
	}
	
	/**
	 * Writes one checkbox line, indented 17 px per level; e.g. offset 2 gives padding-left:34px.
	 * The box has name src, id c-<id> and the ID as its value, and only NODE_TYPE boxes get the
	 * OnCheckNode click handler.
	 */
	private static void AddCheckBox(StringBuffer out,SystemObject so,int offset)throws Exception
	{	
		
		if(so.getObjectType()==Constant.NODE_TYPE)//node
		{
			// Type value 1 shows the node image; any other type shows the site image.
			out.append("<p class=\"tree\" style=\"padding-left:"
					+ offset*17+ "px\"><nobr>"
					+ "<input type=\"checkbox\" onclick=\"OnCheckNode('"+so.getObjectID()+"');\" name=\"src\" id=\"c-"+
					so.getObjectID()+"\" value=\""+so.getObjectID()+"\" />"+
				(so.getObjectType()==1?"<img src=\"../images/node_green.bmp\">":"<img src=\"../images/site_green.bmp\">")+
					"&nbsp;"+escapeHtml(so.getObjectName())+"</nobr></p>");
		}
		else
		{
			out.append("<p class=\"tree\" style=\"padding-left:"
					+ offset*17+ "px\"><nobr>" +            
					  "<input type=\"checkbox\" name=\"src\" id=\"c-"+
					  so.getObjectID()+"\" value=\""+so.getObjectID()+"\" />"+
					(so.getObjectType()==1?"<img src=\"../images/node_green.bmp\">":"<img src=\"../images/site_green.bmp\">")+
					"&nbsp;"+escapeHtml(so.getObjectName())+"</nobr></p>");
		}	            
        }
	/**
	 * Radio line with name dest and id r-<id>, indented 17 px per level. NODE_TYPE shows the node
	 * image and other types show the site image.
	 */
	private static void AddRadioBox(StringBuffer out,SystemObject so,int offset)throws Exception
	{	
		out.append("<p class=\"tree\" style=\"padding-left:"
				+ offset*17+ "px\"><nobr>"+
				  "<input type=\"radio\" name=\"dest\" value=\""+so.getObjectID()
				  +"\"id=\"r-"+so.getObjectID()+"\" />"
				  +(so.getObjectType()==Constant.NODE_TYPE?"<img src=\"../images/node_green.bmp\">":"<img src=\"../images/site_green.bmp\">")+
					"&nbsp;"+escapeHtml(so.getObjectName())+"</nobr></p>");
        }
	/**
	 * Writes a checkbox tree in pre-order. An empty ID writes the fixed root line, then its
	 * top-level children at offset+1. A site gets its own checkbox, but its children are not
	 * walked.
	 */
	public static void BuildCheckBoxTree(StringBuffer out,String objectID,int offset,String userID)	throws Exception
	{		
		SystemObject so = new SystemObject();
		if(objectID.equals(""))
		{
			out.append("<p class=\"tree\"><img src=\"../images/system_green.bmp\">Celltraq</p>");
		}
		else
		{
			so.DetailSystemObject(objectID);
			AddCheckBox(out,so,offset);
		}
		
		if(so.getObjectType()==Constant.SITE_TYPE)//site
		{
			return;
		}
		
		so.BuildChildrenList(userID);
		// Each child recurses with offset+1, so it gets 17 px more padding than its parent.
		for(SystemObject tso:so.getChildren())
		{
			BuildCheckBoxTree(out,tso.getObjectID(),offset+1,userID);
		}
		
	}
	/**
	 * Works like BuildCheckBoxTree, except that a site gets no radio and nothing below it is
	 * walked. The root line carries its own fixed radio.
	 */
	public static void BuildRadioBoxTree(StringBuffer out,String objectID,int offset,String userID)	throws Exception
	{		
		SystemObject so = new SystemObject();
		if(objectID.equals(""))
		{
			out.append("<p class=\"tree\"><input type=\"radio\" value=\"celltraq\" name=\"dest\" id=\"celltraq\" />"
					+"<img src=\"../images/system_green.bmp\">Celltraq</p>");
		}
		else
		{
			so.DetailSystemObject(objectID);			
			if(so.getObjectType()==Constant.SITE_TYPE)//site
				return;
			AddRadioBox(out,so,offset);
		}
		
		
		
		so.BuildChildrenList(userID);
		for(SystemObject tso:so.getChildren())
		{
			BuildRadioBoxTree(out,tso.getObjectID(),offset+1,userID);
		}
		
	}
	/**
	 * Flattens the hierarchy into out in pre-order. Sites are excluded, and each name is prefixed
	 * with 3 &nbsp; per level (offset 2 gives 6).
	 */
	public static void BuildHirarchyList(ArrayList<SystemObject> out,String objectID,int offset,String userID)	throws Exception
	{		
		SystemObject so = new SystemObject();
		// The root adds no entry of its own, only its children's entries.
		if(objectID.equals(""))
		{
			so.setObjectID(objectID);
		}
		else
		{
			so.DetailSystemObjectSimple(objectID);			
			if(so.getObjectType()==Constant.SITE_TYPE)//site
				return;
			// The name is rewritten on the object itself to carry the indent.
			so.setObjectName(Utility.duplicate("&nbsp;",offset*3)+so.getObjectName()); 
			
			out.add(so);								
		}
		
		
		
		so.BuildChildrenList(userID);
		for(SystemObject tso:so.getChildren())
		{
			// Children are walked only when the current object is NODE_TYPE; an entry of any other
			// type ends its branch.
			if (so.getObjectType()  ==  Constant.NODE_TYPE)
				BuildHirarchyList(out,tso.getObjectID(),offset+1,userID);
		}
		
	}	
	/**
	 * CommonService fills a list of objects down to bottomLevel. Each one is then flattened,
	 * together with its children, through arrangeHierachy starting at level 0.
	 */
	public static void BuildHierachyDownTo(ArrayList<SystemObject> out,String userID,int bottomLevel) throws Exception{
		ArrayList<SystemObject> unrelatedList= new ArrayList<SystemObject>();
		
		CommonService.BuildHierachyDownTo(unrelatedList,userID,bottomLevel);
		
		int level=0;

		for(SystemObject so:unrelatedList){
			arrangeHierachy(so,out,level);
		}
	}
	
	/**
	 * Depth-first: adds so with 3*level &nbsp; put before its name, then each child one level
	 * deeper; null children end the branch. Names change on the objects themselves, so a second
	 * pass over the same objects adds the prefix again.
	 */
	private static void arrangeHierachy(SystemObject so,ArrayList<SystemObject> out,int level){
		so.setObjectName(Utility.duplicate("&nbsp;",level*3)+so.getObjectName());
		out.add(so);
		if(so.getChildren() == null) return;
		for(int i =0;i<so.getChildren().size();i++){
			arrangeHierachy(so.getChildren().get(i),out,level + 1);
		}
	}
}
