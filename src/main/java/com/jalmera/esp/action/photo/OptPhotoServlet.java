/*
 * Answers photo requests with a plain-text body: the photo ID on success, "-1" when no user is
 * logged in, and "-2" when a check fails or any exception is thrown. The session's
 * CURRENT-OBJECT-TYPE picks the folder under images, with "stringsystem" mapped to "plant". The
 * "delete" operation removes the database row and three file copies. The "savepreview" operation
 * inserts a row, renames the named image file to the new ID and copies it into a database folder.
 * Any other operation updates a description.
 */
package com.jalmera.esp.action.photo;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.photo.PhotoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is for back-end operations such as delete or save.
 * 
 */
public class OptPhotoServlet extends HttpServlet
{
	private static final long serialVersionUID = 2272562049555650745L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Obtained before the try so the finally block can close it on every path, including the
		// early returns.
		PrintWriter out = response.getWriter();		
		try
		{
			String userID = null;
			String operation = request.getParameter("operation");//得到参数字符串
			//得到用户名字符串
			if (request.getSession().getAttribute("LOGIN-USER-ID") != null)		//判断用户名是否有效
			{
				userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
			} // if							
			if (userID == null || userID.equals(""))
			{
				out.print("-1");
				return;
			} // if
			String objectType = (String) request.getSession().getAttribute("CURRENT-OBJECT-TYPE");
			// For example "stringsystem" becomes "plant-photo", while "string" becomes
			// "string-photo".
			objectType = (objectType.equals("stringsystem") ? "plant" : objectType) + "-photo";
			if (operation.equals("delete"))
			{
				String photoID = request.getParameter("id");
				// The photo must resolve directly inside the folder and belong to the session's
				// CURRENT-OBJECT-ID before anything is deleted.
				if (!isFileInFolder(GlobalVars.RootPath + "/images/" + objectType, photoID + ".jpg")
						|| !OptPhoto.isPhotoOfObject(photoID, (String) request.getSession().getAttribute("CURRENT-OBJECT-ID")))
				{
					out.print("-2");
					return;
				} // if
				PhotoBean.DeletePhoto(photoID);
				Utility.DeleteFile(GlobalVars.RootPath + "/images/" + objectType + "/" + photoID + ".jpg");
				Utility.DeleteFile(GlobalVars.RootPath + "../database/" + objectType + "/" + photoID + ".jpg");
				Utility.DeleteFile(GlobalVars.RootPath + "../Photo/" + objectType + "/" + photoID + ".jpg");
				out.print(photoID);
			} // if
			else if (operation.equals("savepreview"))
			{
				//保存图片到数据库
				String systemObjectID = request.getParameter("systemObjectID");
				String prephotoDesc = request.getParameter("prephotoDesc");
				String prephotoUrl = request.getParameter("prephotoUrl");
				// Only the last path segment is used as the file name, so
				// "string-photo/u1-tmp.jpg" gives "u1-tmp.jpg".
				String[] fileurl = prephotoUrl.split("/");
				if (!isFileInFolder(GlobalVars.RootPath + "/images/" + objectType, fileurl[fileurl.length-1]))
				{
					out.print("-2");
					return;
				} // if
				// The row is inserted first because its new ID names the renamed file; a failed
				// rename answers "-2".
				String photoID = PhotoBean.InsertPhoto(systemObjectID, prephotoDesc);
				File photofile=new File(GlobalVars.RootPath + "/images/" + objectType + "/" + fileurl[fileurl.length-1]);
				File savephoto =new File(GlobalVars.RootPath + "/images/" + objectType + "/" + photoID + ".jpg");
				if(photofile.renameTo(savephoto))
				{
					out.print(photoID);
					//服务器本地保存
					if(savephoto.exists())
					{
						 int bytesum = 0;
						 int byteread = 0;
						 InputStream inStream = new FileInputStream(savephoto);
						 try {
						 FileOutputStream fs = new FileOutputStream(GlobalVars.RootPath + "../database/" + objectType + "/" + photoID + ".jpg"); 
						 try {
						 // Copies in 3072-byte chunks, and bytesum holds the running total that is
						 // printed after each chunk.
						 byte[] buffer = new byte[3072];
					
						 while ( (byteread = inStream.read(buffer)) != -1) { 
						 bytesum += byteread; 
						 System.out.println(bytesum); 
						 fs.write(buffer, 0, byteread); 
						 } 
						 
						 } finally {
						 // The nested finally blocks close the output and then the input, even
						 // when a read or write throws.
						 fs.close();
						 }
						 } finally {
						 inStream.close();
						 }
					}			
				}
				else
				{
					out.print("-2");
				}
			} // if
			else
			{
				//保存图片信息到数据库
				String photoDesc = request.getParameter("photoDesc");
				String photoID = request.getParameter("id");
				// A description change is allowed only for a photo listed under the session's
				// current object.
				if (!OptPhoto.isPhotoOfObject(photoID, (String) request.getSession().getAttribute("CURRENT-OBJECT-ID")))
				{
					out.print("-2");
					return;
				} // if
				PhotoBean.UpdatePhoto(photoID, photoDesc);
				out.print(photoID);
			} // else
		} // try		
		catch (Exception e)
		{
			e.printStackTrace();
			out.print("-2");
		} // catch		
		finally
		{
			out.close();
		} // finally
	} // doPost()

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET requests are handled exactly like POST.
		doPost(request, response);
	} // doGet()

	/**
	 * Compares the canonical folder with the canonical parent of the resolved file, so "a.jpg"
	 * passes while "../a.jpg" or "sub/a.jpg" fails.
	 */
	private static boolean isFileInFolder(String folder, String fileName) throws IOException
	{
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		return base.equals(target.getParentFile());
	} // isFileInFolder()

} // class
