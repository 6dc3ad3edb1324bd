/*
 * Reads the file named by preview-string-photo from the string photo directory and streams it back
 * as a JPEG attachment. When that value is absent or empty it answers 404.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.GlobalVars;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet is responsible for serving the jpeg photo file.
 * 
 * The filename should be set in session's preview-string-photo
 *
 */
public class LoadPhotoServlet extends HttpServlet {
    private static final long serialVersionUID = 1138717308109150260L;

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        HttpSession session=request.getSession();
        String fileName=null;
        if(session.getAttribute("preview-string-photo")!=null)
            fileName=GlobalVars.StringPhotoPath +  "/" + (String)session.getAttribute("preview-string-photo");
        // Both a null and an empty name give 404. An empty name still builds a path first, which
        // is then ignored.
        if(fileName==null || ((String)session.getAttribute("preview-string-photo")).length()==0) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        File f= new File(fileName);
        
        int length = 0;
        ServletOutputStream op = response.getOutputStream();
        String mimetype = "image/jpeg";
        
        //
        //  Set the response and go!
        //
        //
        response.setContentType( (mimetype != null) ? mimetype : "application/octet-stream" );
        // The content length and the buffer size both come from File.length() cast to int.
        response.setContentLength( (int) f.length() );
        response.setHeader( "Content-Disposition", "attachment; filename=\"" + f.getName() + "\"" );

        //
        //  Stream to the requester.
        //
        
        length = (int) f.length();
        // The buffer holds the whole file, so the loop normally copies it in one read. For an
        // empty file the zero-length read returns 0 and nothing is written. A missing file makes
        // FileInputStream throw, and doGet passes that on.
        byte[] bbuf = new byte[length];
        DataInputStream in = new DataInputStream(new FileInputStream(f));

        try {
            while (in != null && (length = in.read(bbuf)) > 0){
                op.write(bbuf,0,length);
            }
        } finally {
            // The input stream is closed even if writing to the response fails.
            in.close();
        }
        op.flush();
        op.close();            
        
    }

    
}
