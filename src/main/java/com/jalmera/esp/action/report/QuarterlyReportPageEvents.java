/*
 * Draws the page furniture of a PDF report whose first page is a cover. Each page gets a logo at
 * the top, a border and a footer logo, and from page 2 on also the reporting date and a "Page n of
 * total" line whose numbers leave out the cover. The total goes into a template placed on every
 * numbered page and is filled only when the document closes. onOpenDocument must succeed first,
 * since the other events read the images, font and template it sets.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.jalmera.esp.common.GlobalVars;

public class QuarterlyReportPageEvents extends PdfPageEventHelper {
	private Image headerImage;
	private Image footerImage;
	private String reportingDate="";

	  public QuarterlyReportPageEvents(String reportingDate) {
		  this.reportingDate = reportingDate;
	}

	public PdfTemplate footerTpl;
	  public BaseFont helv;

	  public void onOpenDocument(PdfWriter writer, Document document) {
	    try {
		  headerImage = Image.getInstance(GlobalVars.RootPath+"images/logo.jpg"); 
	      headerImage.scaleAbsolute(80,80);
		  
		  footerImage = Image.getInstance(GlobalVars.RootPath+"images/spplogo.jpg"); 
	      footerImage.scaleAbsolute(80,80);
	      
	      helv = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
	      footerTpl = writer.getDirectContent().createTemplate(550, 20);
	      // The bounding box is wider than the 550 by 20 template, so text drawn near x = left +
	      // 480 inside it is not cut off.
	      footerTpl.setBoundingBox(new Rectangle(-20, -20, 600, 100));
	      
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	  }

	  public void onStartPage(PdfWriter writer, Document document) {
		try {
		   PdfContentByte cb = writer.getDirectContent();
		   cb.saveState();

		   // The matrix scales the logo to its own width and height and puts its lower-left corner
		   // at 22, 745 points, near the top of the page.
		   cb.addImage(headerImage,headerImage.getWidth(),0,0,headerImage.getHeight(),22,745);

	        // the first page is the cover page and shows no reporting date
	        if(writer.getPageNumber()>1){
	    		cb.beginText();
	    		cb.setFontAndSize(helv, 12);
	    		cb.setTextMatrix(document.left() +400, document.top() + 80);
	    		cb.showText(reportingDate);
	    		cb.endText();    	
	        }
	        
		   cb.restoreState();
		}
		catch(Exception e) {
		  e.printStackTrace();			
		}		
	  }

	  public void onEndPage(PdfWriter writer, Document document) {
		  try {
			  PdfContentByte cb = writer.getDirectContent();
			  cb.saveState();
			  cb.setLineWidth(1);
		      cb.rectangle(20, 20, document.getPageSize().getWidth() - 40, document.getPageSize().getHeight() - 40);
		      cb.stroke();
	        if(writer.getPageNumber()>1){
		          cb.addImage(footerImage,footerImage.getWidth(),0,0,footerImage.getHeight(),document.right()/2 - 70,document.bottom()-27);
			      // Shown numbers skip the cover, so the writer's page 3 reads "Page 2 of ".
			      String text = "Page "+(writer.getPageNumber()-1)+" of ";
			      float textSize = helv.getWidthPoint(text, 12);
			      float textBase = document.bottom()-20;
		          cb.beginText();
		          cb.setFontAndSize(helv, 12);
		          cb.setTextMatrix(document.left() + 480, textBase);
		          cb.showText(text);
		          cb.endText();
		          // The template is placed at left + textSize, and its number is drawn at left +
		          // 480 inside it, so the number's final x is the sum of both offsets.
		          cb.addTemplate(footerTpl, document.left() + textSize, textBase);
		      } else {
		          // The cover gets only the footer logo, placed 17 points higher than on the other
		          // pages.
		          cb.addImage(footerImage,footerImage.getWidth(),0,0,footerImage.getHeight(),document.right()/2 - 70,document.bottom()-10);		    	  
		      }
	          cb.restoreState();
		  } catch(Exception e) {
			 e.printStackTrace();
		  }
	   }
	    
	    public void onCloseDocument(PdfWriter writer, Document document) {
	      footerTpl.beginText();
	      footerTpl.setFontAndSize(helv, 12);
	      footerTpl.setTextMatrix(document.left() + 480, 0);
	      // Subtracts 2: one because at close the writer counts one page past the last, and one
	      // for the cover. So 6 written pages read 7 and show 5.
	      footerTpl.showText(""+(writer.getPageNumber()-2));
	      footerTpl.endText();
	    }
	  }
