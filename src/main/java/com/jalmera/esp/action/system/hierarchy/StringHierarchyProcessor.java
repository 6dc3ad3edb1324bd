/*
 * Validates and imports a spreadsheet that lays out a battery hierarchy: optional entity levels,
 * then site, battery plant, string and batteries, with one sheet row per string or per battery.
 * checkHeader fixes the column layout and stores column positions in inherited fields. checkBody
 * scans the data rows and returns either the row count or a coded error. preview turns the rows
 * into an in-memory SystemObject tree under celltraq, merging rows that share names and tagging
 * each object with the sheet row it came from. createHierarchy then walks that tree depth first
 * and saves each object, so it must run after preview on the same instance, because preview also
 * sets manufacturerColumn and version.
 */
package com.jalmera.esp.action.system.hierarchy;

import com.jalmera.esp.action.system.GetProcessServlet;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import com.jalmera.esp.common.Constant;

/**
 * Column positions, the spec cache, lineList, currentLine, ignoreError and the celltraq root are
 * inherited from HierarchyProcessor; this subclass fills and reads them.
 */
public class StringHierarchyProcessor extends HierarchyProcessor
{
	long startTime = System.currentTimeMillis();
	long endTime = System.currentTimeMillis();
	long totalTime = endTime - startTime;
	/**
	 * Starts in the "string" layout; preview switches version to "battery" when the header has a
	 * battery number column. companyId scopes the battery specifications that getSpecId looks up
	 * or creates.
	 */
	public StringHierarchyProcessor(int companyId)
	{
		this.version = "string";
		this.companyId = companyId;
	}
	
	/**
	 * Checks the header against a fixed order: first cell entity or site, a site column before the
	 * first blank, an optional five-column address block, an optional latitude block, battery
	 * plant, string, either a battery count or a battery number block, then manufacturer, model,
	 * battery type, voltage and reference. On failure it stores a message key and column in result
	 * and returns false. Most reported columns are 1-based because the index was already
	 * post-incremented. As a side effect it sets addressColumn, latitudeColumn and stringColumn
	 * for the later passes.
	 */
	@Override
	public boolean checkHeader(XSSFRow header,
			HierarchyCheckResult result)
	{
		// Every header error is reported on spreadsheet row 1.
		result.setRow(1);
		if(Utility.IsBlankCell(header.getCell(0)))
		{
			result.setCol(1);
			result.setMsgKey("error.auto-hierarchy.header-error.invalid-header");
			return false;
		}
		System.out.println("header.getCell(0)-> " + header.getCell(0));
		if (!Utility.ParseCell(header.getCell(0), "").trim().equalsIgnoreCase("entity")
				&& !Utility.ParseCell(header.getCell(0), "").trim().equalsIgnoreCase("site"))
		{
			result.setCol(1);
			result.setMsgKey("error.auto-hierarchy.header-error.site-or-entity-first");
			return false;
		}
		// The loop stops at the first "site" or at a blank header cell; in the blank case i points
		// at that blank and i + 1 is its 1-based column.
		int i = 0;
		boolean findSite =false;
		for (i = 0; !Utility.IsBlankCell(header.getCell(i)); i++)
		{
			if (Utility.ParseCell(header.getCell(i), "").trim().equalsIgnoreCase("site"))
			{
				findSite = true;
				break;
			}
		}
		if (!findSite)
		{			
			result.setCol(i + 1);
			result.setMsgKey("error.auto-hierarchy.header-error.no-site");
			return false;
		}
		try
		{
			// The column right after site decides whether the address block is present.
			i++;
			if(Utility.ParseCell(header.getCell(i), "").trim().equalsIgnoreCase("site street"))
			{
				addressColumn = i;
			}
			else
			{
				// Without an address block the next column must start the latitude block or be the
				// battery plant; both are matched again further down.
				if (Utility.ParseCell(header.getCell(i), "").trim().equalsIgnoreCase("site latitude")
						|| Utility.ParseCell(header.getCell(i), "").trim().equalsIgnoreCase("battery plant"))
				{
				
				}
				else
				{				
					result.setCol(i + 1);
					result.setMsgKey("error.auto-hierarchy.header-error.address-or-plant-follows");
					return false;
				}
			}
			// Street is already matched at addressColumn, so city, state, zip code and country
			// must follow. Example: entity 0, site 1, street 2 gives city 3 through country 6 and
			// leaves i at 7.
			if (addressColumn > 0)
			{				
				i++;								
				if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase(
				"site city"))
				{
					result.setCol(i);
					result.setMsgKey("error.auto-hierarchy.header-error.no-city");
					return false;
				}				
				if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase(
				"site state"))
				{
					result.setCol(i);
					result.setMsgKey("error.auto-hierarchy.header-error.no-state");
					return false;
				}				
				if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase(
				"site zip code"))
				{
					result.setCol(i);
					result.setMsgKey("error.auto-hierarchy.header-error.no-zip");
					return false;
				}				
				if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase(
				"site country"))
				{
					result.setCol(i);
					result.setMsgKey("error.auto-hierarchy.header-error.no-country");
					return false;
				}
			}			
			// Latitude is followed by longitude and description, which are skipped unchecked;
			// createHierarchy reads them at latitudeColumn + 1 and + 2.
			if (Utility.ParseCell(header.getCell(i), "").trim().equalsIgnoreCase(
				"site latitude"))
			{
				latitudeColumn = i;	
				i+=3;			
			}				
			if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase("battery plant"))
			{
				result.setCol(i);
				result.setMsgKey("error.auto-hierarchy.header-error.no-plant");
				return false;
			}
			if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase("string"))
			{
				result.setCol(i);
				result.setMsgKey("error.auto-hierarchy.header-error.no-string");
				return false;
			}
			else
			{
				// i was post-incremented past the string column, so i - 1 is its 0-based index,
				// and createHierarchy computes the battery columns as offsets from it.
				stringColumn = i-1;
			}
			// Two layouts are allowed. A single battery count column means one row per string.
			// Battery number plus two more columns (serial and price, as createHierarchy reads
			// them) means one row per battery. Either way i ends on manufacturer.
			if (Utility.ParseCell(header.getCell(i), "").trim().equalsIgnoreCase("num of batteries"))
			{
				i++;				
			}
			else
			{
				if(Utility.ParseCell(header.getCell(i), "").trim().equalsIgnoreCase("battery number"))
				{
					i += 3;
				}
				else
				{
					result.setCol(i);
					result.setMsgKey("error.auto-hierarchy.header-error.no-battery-num");
					return false;
				}
			}								
			if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase("manufacturer"))
			{
				result.setCol(i);
				result.setMsgKey("error.auto-hierarchy.header-error.no-manufacturer");
				return false;
			}				
			if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase("model"))
			{
				result.setCol(i);
				result.setMsgKey("error.auto-hierarchy.header-error.no-model");
				return false;
			}				
			if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase("battery type"))
			{
				result.setCol(i);
				result.setMsgKey("error.auto-hierarchy.header-error.no-battery-type");
				return false;
			}				
			if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase("voltage"))
			{
				result.setCol(i);
				result.setMsgKey("error.auto-hierarchy.header-error.no-voltage");
				return false;
			}				
			if (!Utility.ParseCell(header.getCell(i++), "").trim().equalsIgnoreCase("reference"))
			{
				result.setCol(i);
				result.setMsgKey("error.auto-hierarchy.header-error.no-reference");
				return false;
			}						
		}catch(Exception e)
		{
			result.setCol(i);
			result.setMsgKey("error.auto-hierarchy.header-error.invalid-header");
			return false;
		}		
		return true;
	}

	/**
	 * Scans data rows from sheet row 1 until a row is missing or a site or spec cell
	 * (manufacturer, model, battery type, voltage, reference) is blank; either one marks the end
	 * of the data. A non-negative return is the number of data rows before that point. -row means
	 * a required cell is blank in that row. Integer.MIN_VALUE means a numeric column does not
	 * parse. Integer.MIN_VALUE + 1 means a battery count or number of "0". For errors, result gets
	 * the row, the 0-based column and the header text as the message key.
	 */
	@Override
	public int checkBody(XSSFSheet ws, HierarchyCheckResult result)
	{
		XSSFRow headerRow = ws.getRow(0);
		XSSFRow dataRow = null;
		String header = "";
		int row = 1, col = 1;
		while(true)
		{
			col = 0;
			dataRow = ws.getRow(row);
			// A missing sheet row ends the body; with data in rows 1 to 5, getRow(6) is null and 5
			// is returned.
			if(dataRow == null)
			{
				result.setRow(row);
				result.setCol(col);
				return row-1;
			}
			// One blank entity cell per row is accepted, so a row can leave out one entity level;
			// a second blank entity in the same row returns -row.
			boolean entityFound = false;			
			while(!Utility.IsBlankCell(headerRow.getCell(col)))
			{				
				header = Utility.ParseCell(headerRow.getCell(col),"").trim().toLowerCase();			
				if(Utility.IsBlankCell(dataRow.getCell(col)))
				{
					if(header.equals("entity"))
					{		
						if(entityFound)
						{
							result.setRow(row);
							result.setCol(col);
							result.setMsgKey(header);
							return -row;
						}
						entityFound = true;
					}
					else if(header.equals("site"))
					{						
						// A blank site ends the data without an error, so later rows are not
						// checked; the five spec columns below behave the same way.
						return row-1;
					}															
					else if(header.equals("manufacturer"))
					{						
						return row-1;
					}
					else if(header.equals("model"))
					{						
						return row-1;
					}
					else if(header.equals("battery type"))
					{						
						return row-1;
					}
					else if(header.equals("voltage"))
					{						
						return row-1;
					}
					else if(header.equals("reference"))
					{						
						return row-1;
					}
					else if(header.equals("site latitude"))
					{
						
					}
					else if(header.equals("site longitude"))
					{
						
					}
					else if(header.equals("site description"))
					{
						
					}
					else if(header.equals("battery serial"))
					{
						
					}
					else if(header.equals("battery price"))
					{
						
					}					
					else
					{
						// Latitude, longitude, description, serial and price may be blank. Any
						// other blank column, such as battery plant, string, an address field or
						// the battery count, makes the row invalid.
						result.setRow(row);
						result.setCol(col);
						result.setMsgKey(header);
						return -row;
					}					
				}
				else//not empty
				{
					// Non-blank cells are checked only for numeric format; name and text columns
					// are accepted as they are.
					String value = Utility.ParseCell(dataRow.getCell(col),"");
					String cellVal = value;
					if(header.equals("site latitude"))
					{
						try
						{
							if(!value.equals(""))
								Float.parseFloat(value);
						}catch(Exception e)
						{
							result.setRow(row);
							result.setCol(col);
							result.setMsgKey(header);
							return Integer.MIN_VALUE;
						}
					}
					else if(header.equals("site longitude"))
					{
						try
						{
							if(!value.equals(""))
								Float.parseFloat(value);
						}catch(Exception e)
						{
							result.setRow(row);
							result.setCol(col);
							result.setMsgKey(header);
							return Integer.MIN_VALUE;
						}
					}
					else if(header.equals("battery number") || header.equals("num of batteries"))
					{					
						try
						{						
							// A value of "0" is thrown as a dedicated exception so the catch can
							// return the distinct code Integer.MIN_VALUE + 1; any other
							// non-integer value returns Integer.MIN_VALUE.
							if(value.equalsIgnoreCase("0"))
							{
								throw new Exception("Battery Number is zero!");
							}							
							Integer.parseInt(value);															
						}catch(Exception e)
						{							
							result.setRow(row);
							result.setCol(col);
							result.setMsgKey(header);
							if(e.getMessage().equalsIgnoreCase("Battery Number is zero!"))
								return Integer.MIN_VALUE + 1;//-2147483647
							else
								return Integer.MIN_VALUE;
						}						
					}
					else if(header.equals("battery price"))
					{
						try
						{
							if(!value.equals(""))
								Float.parseFloat(value);
						}catch(Exception e)
						{
							result.setRow(row);
							result.setCol(col);
							result.setMsgKey(header);
							return Integer.MIN_VALUE;
						}
					}
					else if(header.equals("reference"))
					{
						try
						{
							if(!value.equals(""))
								Float.parseFloat(value);
						}catch(Exception e)
						{
							result.setRow(row);
							result.setCol(col);
							result.setMsgKey(header);
							return Integer.MIN_VALUE;
						}
					}
					else if(header.equals("voltage"))
					{
						try
						{
							if(!value.equals(""))
								Float.parseFloat(value);
						}catch(Exception e)
						{
							result.setRow(row);
							result.setCol(col);
							result.setMsgKey(header);
							return Integer.MIN_VALUE;
						}
					}
				}
				col++;				
			}//end while
			row++;
		}
	}

	/**
	 * Builds the preview tree for sheet rows 1 to rowCount under celltraq and returns it as an
	 * HTML table. Each row is walked from the root, left to right. Each non-blank entity, then
	 * site, battery plant and string, reuses a child with the same name or adds a new one, so rows
	 * with the same path share objects. A new object's alarm state holds the index of the sheet
	 * row that created it; createHierarchy uses it to find that row's cells again.
	 */
	@Override
	public String preview(XSSFSheet ws, int rowCount, HttpSession session, boolean notifyClient)
	{
		celltraq.setObjectType(Constant.SYSTEM_TYPE);
		celltraq.setObjectLevel(Constant.SYSTEM_LEVEL);
		celltraq.setObjectName("Celltraq");
		SystemObject parentObject = null;
		XSSFRow headerRow = ws.getRow(0);				
		for(int i =1; i<=rowCount; i++)
		{
			parentObject = celltraq;
			// Progress is stored as "row/total", e.g. "3/10"; notifyAll wakes any thread waiting
			// on GetProcessServlet.lockVariable, and failures there are ignored.
			session.setAttribute("AUTO-HIERARCHY-PROCESS",Integer.toString(i)+"/"+Integer.toString(rowCount));
			if(notifyClient)
			{
				try
				{
					synchronized(GetProcessServlet.lockVariable)
					{
						GetProcessServlet.lockVariable.notifyAll();
					}
				}catch(Exception e)
				{
					
				}
			}			
			// level counts the objects placed on this row's path, so the first object under the
			// root gets level 1, the next 2, and so on.
			int index = 0;
			int level = 0;
			boolean hasAddress = false;
			String header;		
			XSSFRow dataRow = ws.getRow(i);			
			while(true)
			{
				SystemObject currentObject = null;				
				if(Utility.IsBlankCell(headerRow.getCell(index)))			
					break;
				header = Utility.ParseCell(headerRow.getCell(index),"").trim().toLowerCase();
				String cellValue = Utility.ParseCell(dataRow.getCell(index),"");
				if(cellValue != null)
					cellValue = cellValue.trim();
				else
					cellValue = "";
				if(header.equalsIgnoreCase("site street"))				
					hasAddress = true;				
				else if(header.equalsIgnoreCase("entity"))				
				{					
					// A blank entity is skipped without raising the level, so the next object
					// hangs from the last non-blank one.
					if(!cellValue.equals(""))
					{
						level++;
						currentObject = parentObject.findChildByName(cellValue);
						if(currentObject == null)
						{
							currentObject = new SystemObject();						
							currentObject.setObjectName(cellValue);
							currentObject.setObjectLevel(level);						
							currentObject.setObjectType(Constant.NODE_TYPE);
							// Only the first row that creates an object is recorded; later rows
							// that reach it by the same names keep that first row index.
							currentObject.setAlarmState(i);
							parentObject.addChild(currentObject);
						}
						parentObject = currentObject;
					}
				}
				else if(header.equalsIgnoreCase("site"))
				{
					level++;
					currentObject = parentObject.findChildByName(cellValue);
					if(currentObject == null)
					{
						currentObject = new SystemObject();						
						currentObject.setObjectName(cellValue);
						currentObject.setObjectLevel(level);						
						currentObject.setObjectType(Constant.SITE_TYPE);
						currentObject.setAlarmState(i);
						parentObject.addChild(currentObject);
					}
					parentObject = currentObject;
				}
				else if(header.equalsIgnoreCase("battery plant"))
				{
					level++;
					currentObject = parentObject.findChildByName(cellValue);
					if(currentObject == null)
					{
						currentObject = new SystemObject();						
						currentObject.setObjectName(cellValue);
						currentObject.setObjectLevel(level);						
						currentObject.setObjectType(Constant.STRING_SYSTEM_TYPE);
						currentObject.setAlarmState(i);
						parentObject.addChild(currentObject);
					}
					parentObject = currentObject;
				}
				else if(header.equalsIgnoreCase("string"))
				{
					level++;
					currentObject = parentObject.findChildByName(cellValue);
					if(currentObject == null)
					{
						currentObject = new SystemObject();						
						currentObject.setObjectName(cellValue);
						currentObject.setObjectLevel(level);						
						currentObject.setObjectType(Constant.STRING_TYPE);
						currentObject.setAlarmState(i);
						parentObject.addChild(currentObject);
					}
					parentObject = currentObject;
					// Looks one column ahead. With a battery count the string gets that many
					// battery children named from "0" upward (count 3 gives "0", "1", "2") and the
					// row ends. Otherwise the walk continues to the battery number column.
					header = Utility.ParseCell(headerRow.getCell(index+1),"").trim().toLowerCase();
					if(header.equals("num of batteries"))
					{
						// In this layout the spec columns start two after string.
						// manufacturerColumn and version are shared fields that createHierarchy
						// reads later.
						manufacturerColumn = index + 2;
						version = "string";
						String numOfBattery = Utility.ParseCell(dataRow.getCell(index+1),"");
						numOfBattery = numOfBattery.trim().toLowerCase();
						for(int j = 0; j<Integer.parseInt(numOfBattery); j++)
						{
							SystemObject battery = new SystemObject();							
							battery.setObjectName(Integer.toString(j));
							battery.setObjectLevel(level + 1);							
							battery.setObjectType(Constant.LOCATION_TYPE);
							battery.setAlarmState(i);
							currentObject.addChild(battery);
						}
						break;
					}
				}
				else if(header.equalsIgnoreCase("battery number"))
				{
					level++;
					// In the per-battery layout, manufacturer sits three columns after battery
					// number, past serial and price. Each battery is named "#" plus its number,
					// e.g. "#4", and is reused if the string already has it.
					manufacturerColumn = index+3;
					version = "battery";
					currentObject = parentObject.findChildByName("#" + cellValue);
					if(currentObject == null)
					{
						currentObject = new SystemObject();						
						currentObject.setObjectName("#" + cellValue);
						currentObject.setObjectLevel(level);						
						currentObject.setObjectType(Constant.LOCATION_TYPE);
						currentObject.setAlarmState(i);
						parentObject.addChild(currentObject);
					}
					parentObject = currentObject;
					// Ends this row's walk; the spec, serial and price cells are read later by
					// createHierarchy.
					break;
				}
				index++;
			}
		}
		StringBuffer previewTable = new StringBuffer("<table cellpadding=\"0\" cellspacing=\"0\">");		
		// The helper is given the root, so the table shows the merged tree of all rows.
		HerarchyHelper.GenerateHierarchyHtml(previewTable, celltraq);		
		previewTable.append("</table>");        
		return previewTable.toString();
	}
	
	/**
	 * Resolves the battery specification ID for one spec combination, creating the manufacturer
	 * and the specification when none exists. The five values are joined with "|" into a cache
	 * key, e.g. "M|X|T|12|100", so repeated rows skip the lookup. Adds an error to messages and
	 * returns null when the manufacturer cannot be created or the battery type name is unknown.
	 * Voltage and reference must be integer text; otherwise Integer.parseInt throws out of the
	 * method.
	 */
	private String getSpecId(String manufacturer, String model, String batteryType, String voltage, String reference, int currentLine, ActionMessages messages) throws Exception
	{
		String specKey = manufacturer + "|" + model + "|" + batteryType + "|" + voltage + "|" + reference;
		String specId = specList.get(specKey);
		if(specId == null)
			specId = BatterySpecService.CheckBatterySpecByParameter(manufacturer, model, batteryType, Integer.parseInt(voltage), Integer.parseInt(reference), companyId);	
		
		// An empty ID means no matching specification exists yet.
		if (specId.equals(""))
		{
			String makerID = BatterySpecService.GetManufacturerIdByName(manufacturer);
			if (makerID.equals(""))
			{
				// New manufacturers are stored in upper case, while CreateSpecification receives
				// the manufacturer in lower case and the model in upper case.
				makerID = Manufacturer.CreateManufacturer(manufacturer.toUpperCase());
				if (makerID.equals(""))
				{
					ActionMessage msg = new ActionMessage(
							"error.auto-hierarchy.invalid-manufacturer",
							manufacturer, currentLine);
					messages.add("error", msg);
					return null;
				}
			}
			int batteryTypeId = BatterySpecService.GetBatteryTypeIDByName(batteryType);
			if (batteryTypeId == 0)
			{
				ActionMessage msg = new ActionMessage(
						"error.auto-hierarchy.invalid-battery-type",
						batteryType, currentLine);
				messages.add("error", msg);
				return null;
			}
			specId = BatterySpecService.CreateSpecification(manufacturer.toLowerCase(), model
					.toUpperCase(), batteryTypeId, Integer.parseInt(voltage),
					Integer.parseInt(reference), companyId);
		}
		// The cache gets both found and newly created IDs, so later rows with the same five values
		// reuse them.
		specList.put(specKey, specId);
		return specId;
	}
	
	/**
	 * Saves the preview tree depth first, starting from celltraq when parentObject is null. Each
	 * child is matched by parent ID and name against existing objects. Nodes, sites and battery
	 * plants are created only when absent and then recursed into, while a string that already
	 * exists is reported as an error. A false result from a recursive call stops the walk unless
	 * ignoreError is set; a missing battery specification always returns false.
	 */
	@Override
	public boolean createHierarchy(SystemObject parentObject, XSSFSheet ws, int rowCount, HttpServletRequest request, ActionMessages messages) throws Exception
	{
		if(parentObject == null)
			parentObject = celltraq;
		
		for(int i = 0; i<parentObject.getChildren().size(); i++)
		{
			SystemObject currentObject = parentObject.getChildren().get(i);
			// The alarm state carries the sheet row index set by preview. lineList keeps each
			// distinct row once, so progress counts rows reached, not objects, e.g. "4/10".
			currentLine = currentObject.getAlarmState();
			if(!lineList.containsKey(Integer.toString(currentLine)))			
				lineList.put(Integer.toString(currentLine), Integer.toString(currentLine));
			request.getSession().setAttribute("AUTO-HIERARCHY-PROCESS",Integer.toString(lineList.size())+"/"+Integer.toString(rowCount));
			try
			{
				synchronized(GetProcessServlet.lockVariable)
				{
					GetProcessServlet.lockVariable.notifyAll();
				}
			}catch(Exception e)
			{
				
			}
			XSSFRow dataRow = ws.getRow(currentLine);
			
			dataRow = ws.getRow(currentObject.getAlarmState());
											
			// The parent's ID is already set because each parent is saved before its children are
			// visited.
			currentObject.setParentID(parentObject.getObjectID());
			
			// node
			if(currentObject.getObjectType() == Constant.NODE_TYPE)
			{	
				startTime = System.currentTimeMillis();
				// An existing object with this name under the same parent is reused instead of
				// inserting another one.
				String objectId = CommonService.GetObjectIdByParentIDAndName(parentObject.getObjectID(), currentObject.getObjectName());
				if(objectId.equals(""))
				{
					NodeBean node = new NodeBean();
					node.setParentID(parentObject.getObjectID());
					node.setNodeName(currentObject.getObjectName());
					objectId = NodeService.InsertNodeDirectly(node.getParentID(), currentObject.getObjectName(), "", "Created from excel file");
					// A new node takes its access rights from its parent.
					AccessControlService.InheritRightFromParent(objectId);
				}
				currentObject.setObjectID(objectId);						

				boolean theResult = createHierarchy(currentObject, ws, rowCount, request, messages);
				if(!theResult && !ignoreError)
					return false;
			}
			// site
			else if(currentObject.getObjectType() == Constant.SITE_TYPE)
			{				
				startTime = System.currentTimeMillis();
				String objectId = CommonService.GetObjectIdByParentIDAndName(parentObject.getObjectID(), currentObject.getObjectName());															
					
				if(objectId.equals(""))
				{
					SiteBean site = new SiteBean();											
					site.setParentID(parentObject.getObjectID());
					site.setObjectName(currentObject.getObjectName());
					// The address comes from five consecutive columns starting at addressColumn
					// (street, city, state, zip, country), and the coordinates and description
					// from latitudeColumn to latitudeColumn + 2, as laid out by checkHeader.
					if(addressColumn > 0)
					{
						site.setSerialNumber("");
						site.setStreet(Utility.ParseCell(dataRow.getCell(addressColumn),"").trim());
						site.setCity(Utility.ParseCell(dataRow.getCell(addressColumn+1),"").trim());
						site.setProvince(Utility.ParseCell(dataRow.getCell(addressColumn+2),"").trim());
						site.setZip(Utility.ParseCell(dataRow.getCell(addressColumn+3),"").trim());
						site.setCountryCode(Utility.ParseCell(dataRow.getCell(addressColumn+4),"").trim());												
					}
					if(latitudeColumn > 0)
					{
						site.setLatitude(Double.parseDouble(Utility.ParseCell(dataRow.getCell(latitudeColumn),"double").trim()));
						site.setLongitude(Double.parseDouble(Utility.ParseCell(dataRow.getCell(latitudeColumn+1),"double").trim()));
						site.setSiteDescription(Utility.ParseCell(dataRow.getCell(latitudeColumn+2),"").trim());						
					}
					else
					{
						site.setSiteDescription("Created from excel file");
					}					
					site.InsertDirectly();
					objectId = site.getSiteID();				
					if(site.getSiteID().equals(""))					
					{
						ActionMessage msg = new ActionMessage("error.auto-hierarchy.failed-to-create-site", currentObject.getObjectName(), currentLine+1);
						messages.add("error", msg);
						if(!ignoreError)
							return false;
					}
					else
					{
						AccessControlService.InheritRightFromParent(objectId);
					}
				}
				currentObject.setObjectID(objectId);												
				
				boolean theResult = createHierarchy(currentObject, ws, rowCount, request, messages);
				if(!theResult && !ignoreError)
					return false;
			}
			// battery plant
			else if(currentObject.getObjectType() == Constant.STRING_SYSTEM_TYPE)
			{	
				startTime = System.currentTimeMillis();
				String objectId = CommonService.GetObjectIdByParentIDAndName(parentObject.getObjectID(), currentObject.getObjectName());
				
				if(objectId.equals(""))
				{
					StringSystemBean stringSystem = new StringSystemBean();
					stringSystem.setSiteID(parentObject.getObjectID());
					stringSystem.setStringSystemName(currentObject.getObjectName());
					// New battery plants get type and enclosure ID 1 and no room number or
					// secondary ID.
					stringSystem.setBatteryTypeID(1);
					stringSystem.setEnclosureTypeID(1);
					stringSystem.setRoomNumber("");
					stringSystem.setsecondaryID("");
					stringSystem.setStringSystemDescription("Created from excel file");
					stringSystem.InsertDirectly();					
					objectId = stringSystem.getStringSystemID();
					currentObject.setObjectID(objectId);					
					if(objectId.equals(""))
					{
						ActionMessage msg = new ActionMessage("error.auto-hierarchy.failed-to-create-string-system", currentObject.getObjectName(),currentLine+1);
						messages.add("error", msg);
						if(!ignoreError)
							return false;
					}
				}
				currentObject.setObjectID(objectId);
				
				boolean theResult = createHierarchy(currentObject, ws, rowCount, request, messages);
				if(!theResult && !ignoreError)
					return false;
			}
			// string
			else if(currentObject.getObjectType() == Constant.STRING_TYPE)
			{							
				startTime = System.currentTimeMillis();
				
				String stringId;
				String numberOfBatteries = null;
				String batteryType = null; 
				int batteryTypeId = 0;				
				String model = null; 
				String voltage = null;
				String reference = null; 
				String manufacturer = null;
				try
				{
					// The battery count is the number of children preview added, not the cell
					// text; in the battery layout that is the number of distinct battery numbers
					// across this string's rows.
					numberOfBatteries = Integer.toString(currentObject.getChildren().size());
					// Reads from the manufacturerColumn field set by preview. A read failure is
					// swallowed and leaves the value null for getSpecId.
					manufacturer = Utility.ParseCell(dataRow.getCell(manufacturerColumn),"").trim();
					model = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 1),"").trim();
					batteryType = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 2),"").trim();						
					voltage = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 3),"int").trim();						
					reference = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 4),"int").trim();
				}catch(Exception e)
				{
					
				}
				stringId = CommonService.GetObjectIdByParentIDAndName(parentObject.getObjectID(), currentObject.getObjectName());											
				
				// With ignoreError set, the existing string and its batteries are skipped and the
				// loop moves on to the next sibling.
				if(!stringId.equals(""))
				{
					ActionMessage msg = new ActionMessage("error.auto-hierarchy.string-already-exists", currentObject.getObjectName(), currentLine+1);
					messages.add("error", msg);
					if(!ignoreError)
						return false;
					else
					{
						currentLine +=(currentObject.getChildren().size());
						continue;
					}
				}
				
				// A missing specification ends the whole import even when ignoreError is set.
				String specId = getSpecId(manufacturer, model, batteryType, voltage, reference, currentLine, messages);
				if(specId == null)
					return false;
									
				StringBean string = new StringBean();
				string.setStringSystemID(parentObject.getObjectID());										
				string.setStringName(currentObject.getObjectName());
				string.setBatteryPerString(Integer.parseInt(numberOfBatteries));
				string.setDescription("Created from excel file");
				string.setEnclosureTypeID(1);
				string.setBatteryTypeID(batteryTypeId);
				string.Insert();										
				stringId = string.getStringID();
				// After insert the string gets a VTC multiplier of 0, the settings of its
				// specification and the default alarm limits for that specification.
				StringService.updateStringVtcMultiplier(string.getStringID(), 0);
				StringService.UpdateStringBySpec(string.getStringID(), specId);
				currentObject.setObjectID(stringId);
				
				startTime = System.currentTimeMillis();
				AlarmLimitService.InsertDefaultAlarmLimit(stringId, specId);					
				
				startTime = System.currentTimeMillis();
				// In the count layout all batteries are inserted in one call, stamped with the
				// current time as yyyy-MM-dd HH:mm:ss, and the "0".."n-1" children from preview
				// are not visited. In the per-battery layout the recursion reaches each "#n" child
				// instead.
				if(version.equals("string"))
				{
					BatteryBean battery = new BatteryBean();
					battery.setSpecID(specId);
					battery.setManufacturingDate("");
					battery.setPurchaseDate("");
					battery.setPurchaseCost(0.0f);
					battery.setCurrencyTypeID(1);						
					battery.InsertIntoString(stringId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),currentObject.getChildren().size(),0, 1);
					// move on to the next sheet row
					currentLine++;
				}					
				else
				{
					currentObject.setObjectID(stringId);	
					boolean theResult = createHierarchy(currentObject, ws, rowCount, request, messages);
					if(!theResult && !ignoreError)
						return false;
				}
				
			}
			// battery
			else if(currentObject.getObjectType() == Constant.LOCATION_TYPE)
			{			
				startTime = System.currentTimeMillis();
				
				String batteryType = null; 								
				String model = null; 
				String voltage = null;
				String reference = null; 
				String manufacturer = null;												
				// This local shadows the field and depends on the layout. With string at column
				// 11, the battery layout gives battery number 12, serial 13, price 14 and
				// manufacturer 15.
				int manufacturerColumn = stringColumn;
				if(version.equals("string"))
					manufacturerColumn = stringColumn+2;
				else
					manufacturerColumn = stringColumn+4;
				try
				{				
					manufacturer = Utility.ParseCell(dataRow.getCell(manufacturerColumn),"").trim();
					model = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 1),"").trim();
					batteryType = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 2),"").trim();					
					voltage = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 3),"int").trim();											
					reference = Utility.ParseCell(dataRow.getCell(manufacturerColumn + 4),"int").trim();					
				}catch(Exception e)
				{
					
				}
				
				String specId = getSpecId(manufacturer, model, batteryType, voltage, reference, currentLine, messages);
				if(specId == null)
					return false;
				
				float fPrice = 0.0f;
				// Price sits one column before manufacturer and serial two before; an unparsable
				// price leaves 0.
				if(!Utility.IsBlankCell(dataRow.getCell(manufacturerColumn - 1)))
				{
					String sPrice = Utility.ParseCell(dataRow.getCell(manufacturerColumn - 1),"").trim();
					try
					{
						fPrice = Float.parseFloat(sPrice);
					}catch(Exception e)
					{
						
					}					
				}
				
				String serialNumber = "";
				if(!Utility.IsBlankCell(dataRow.getCell(manufacturerColumn - 2)))
				{		
					serialNumber = Utility.ParseCell(dataRow.getCell(manufacturerColumn - 2),"").trim();
				}
				
				// The battery is added to the string that is its parent in the tree, using the
				// resolved spec, serial and price.
				BatteryService.InsertBatteryIntoString(parentObject.getObjectID(), specId,
						serialNumber, "", "", fPrice, 1, "", 1,0, 1);
				// move on to the next sheet row
				currentLine = currentLine + 1;
			}
		}	
		return true;
	}
}
