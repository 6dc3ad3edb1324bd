package com.jalmera.esp.action.report;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;

// sub-class to add a background image to a cell.  
class BackgroundImage implements PdfPCellEvent {
    // member variables  
    private Image bgImage = null;
    // constructor 
    public BackgroundImage(String imageFile) throws Exception {
        bgImage = Image.getInstance(imageFile);
    }
    // draws the background image  
    public void cellLayout(PdfPCell cell, Rectangle rect,  PdfContentByte[] canvas) {
        // Index 1 is PdfPTable.BACKGROUNDCANVAS, which is drawn beneath the cell's text.
        PdfContentByte cb = canvas[1];  // get canvas 
        try {  
            // One shared image is rescaled on every call to fill the cell. Its bottom-left corner
            // goes 5 points below the cell bottom: top 100 and bottom 80 give y = 75.
            bgImage.scaleAbsolute(rect.getRight()-rect.getLeft(),rect.getTop()-rect.getBottom());
            bgImage.setAbsolutePosition(rect.getLeft(),rect.getTop()-(rect.getTop()-rect.getBottom())-5);
            cb.addImage(bgImage,true);  // add image to cell 
        } catch (Exception e) {
            // ignored
        }  
    } 
} // end class
