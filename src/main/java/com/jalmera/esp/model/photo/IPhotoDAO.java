/*
 * Declares the photo storage operations that PhotoBean's static helpers call. InsertPhoto alone
 * returns a value, a string that PhotoBean.InsertPhoto passes back to its caller.
 */
package com.jalmera.esp.model.photo;

import java.util.ArrayList;

public interface IPhotoDAO
{
   public String InsertPhoto(String systemObjectID, String description) throws Exception;
   public void UpdatePhoto(String photoID, String photoDesc) throws Exception;
   public void GetPhotos(ArrayList photoList, String systemObjectID) throws Exception;
   public void DeletePhoto(String photoID) throws Exception;
}
