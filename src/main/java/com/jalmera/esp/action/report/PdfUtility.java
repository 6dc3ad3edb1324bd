/*
 * Builds table cells for iText PDF tables. One full method sets the content, centered horizontal
 * alignment, border width, optional background color, vertical alignment and optional background
 * image. The shorter overloads call it with no color, no image, middle alignment and border 0
 * unless those are given.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;

public class PdfUtility {

	public static PdfPCell NewCell(Element e,Color bgColor, String bgImage, int vAlign, float border) throws Exception{
		PdfPCell cell = new PdfPCell();

		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.addElement(e);
		cell.setBorderWidth(border);
		
		if(bgColor != null)cell.setBackgroundColor(bgColor);
		cell.setVerticalAlignment(vAlign); 
		
		// The image is attached as a cell event, which iText calls when it lays out the cell.
		if(bgImage != null) {
			BackgroundImage event = new BackgroundImage(bgImage);
			cell.setCellEvent(event);
		}

		return cell;
	}
	
	public static PdfPCell NewCell(Element e,float border) throws Exception{
		return NewCell(e,null, null, Element.ALIGN_MIDDLE, border);
	}

	public static PdfPCell NewCell(Element e) throws Exception{
		return NewCell(e,null, null, Element.ALIGN_MIDDLE, 0);
	}
	
	public static PdfPCell NewCell(Element e,Color bgColor) throws Exception{
		return NewCell(e,bgColor, null, Element.ALIGN_MIDDLE, 0);
	}	
	
	public static PdfPCell NewCell(Element e,Color bgColor,float border) throws Exception{
		return NewCell(e,bgColor, null, Element.ALIGN_MIDDLE, border);
	}

	public static PdfPCell NewCell(Element e,String bgImage) throws Exception{
		return NewCell(e,null, bgImage, Element.ALIGN_MIDDLE, 0);
	}

}
