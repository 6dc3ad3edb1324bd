/*
 * Decorates every PDF page with a thin border inset 20 points and a "Page n of total" line at the
 * bottom right. The total is not known while pages are written, so each page places a shared
 * template right after its text. That template is drawn once, when the document closes.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

public class PageEvents extends PdfPageEventHelper {
	  public PdfTemplate tpl;
	  public BaseFont helv;

	  /**
	   * Sets helv and tpl, which both later events read.
	   */
	  public void onOpenDocument(PdfWriter writer, Document document) {
	    try {
	      helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
	      // The same small template is placed on every page, so writing the total into it once
	      // updates all pages.
	      tpl = writer.getDirectContent().createTemplate(100, 100);
	      tpl.setBoundingBox(new Rectangle(-20, -20, 100, 100));
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	  }

	   public void onEndPage(PdfWriter writer, Document document) {
	      try {
	          PdfContentByte cb = writer.getDirectContent();
	          cb.saveState();
	          String text = "Page "+writer.getPageNumber()+" of ";
		      float textSize = helv.getWidthPoint(text, 12);
		      float textBase = document.bottom()-10;
	          cb.beginText();
	          cb.setFontAndSize(helv, 12);
	          cb.setTextMatrix(document.right() - 70, textBase);
	          cb.showText(text);
	          cb.endText();
	          // total page count is filled into the template when the document closes
	          cb.addTemplate(tpl, document.right() - 70 + textSize, textBase);
	          cb.setLineWidth(1);
	          cb.rectangle(20, 20, document.getPageSize().getWidth() - 40, document.getPageSize().getHeight() - 40);
	          cb.stroke();
	          cb.restoreState();
	      }
	      catch(Exception e) {
	        e.printStackTrace();
	      }
	   }
	    
	    public void onCloseDocument(PdfWriter writer, Document document) {
	      tpl.beginText();
	      tpl.setFontAndSize(helv, 12);
	      tpl.setTextMatrix(0, 0);
	      // At close, the writer's page number is one past the last page, so 5 written pages read
	      // 6 and the template shows 5.
	      tpl.showText(""+(writer.getPageNumber()-1));
	      tpl.endText();
	      	      
	    }
	  }
