/*
 * Renders a SystemObject tree as HTML table rows. Each object gets one row, indented by its level,
 * with its icon and its HTML-filtered name. The walk is depth-first, but it stops at string
 * objects, which show their child count instead of their children.
 */
package com.jalmera.esp.action.system.hierarchy;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.SystemObject;

import org.apache.struts.util.ResponseUtils;
import com.jalmera.esp.common.Constant;

public class HerarchyHelper {

	/**
	 * The buffer is shared and appended to in place; the return value is its whole content so far.
	 * Indentation is level * 6 spaces, so level 2 gets 12. A string object with 3 children named
	 * S1 renders as "S1(3)", and its children are not rendered.
	 */
	public static String GenerateHierarchyHtml(StringBuffer previewTable, SystemObject parentObject) {
		if ( parentObject.getObjectType() == Constant.STRING_TYPE ) {
			String name = "";
			if ( parentObject.getChildren()!= null ) {
				name = parentObject.getObjectName() + "(" + parentObject.getChildren().size() + ")";
			} else {
				name = parentObject.getObjectName();
			}
			previewTable.append("<TR>");
			previewTable.append(Utility.td(Utility.HtmlSpace(parentObject.getObjectLevel() * 6) + 
									Utility.img("../images/" + Utility.GetPicture(parentObject.getObjectType(), "green")) + ResponseUtils.filter(name), "normal", "text-align:left;vertical-align:middle"));
			previewTable.append("</TR>");
			return previewTable.toString();
		} else {
			previewTable.append("<TR>");
			previewTable.append(Utility.td(Utility.HtmlSpace(parentObject.getObjectLevel() * 6) + 
										Utility.img("../images/" + Utility.GetPicture(parentObject.getObjectType(), "green")) + ResponseUtils.filter(parentObject.getObjectName()), "normal", "text-align:left;vertical-align:middle"));
			previewTable.append("</TR>");
			if ( parentObject.getChildren() != null ) {
				for ( int i = 0; i < parentObject.getChildren().size(); i ++ ) {
					// The recursive return value is ignored because every call writes into the
					// same buffer.
					GenerateHierarchyHtml(previewTable, parentObject.getChildren().get(i));
				}
			}
		}
		return previewTable.toString();
	}
	
	
}
