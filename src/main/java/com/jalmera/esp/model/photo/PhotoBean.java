/*
 * Holds one photo row's id, object id, dates and description. Static helpers get a photo DAO from
 * DAOFactory on each call and pass list, insert, delete and update requests to it. Each helper
 * prints any exception, including one from the factory, and rethrows it unchanged. BuildPhotoList
 * gives the caller's list to GetPhotos to fill in place. Unlike the note bean, every setter takes
 * a value and stores it unchanged, with no date trimming.
 */
package com.jalmera.esp.model.photo;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoBean implements Serializable
{
   private static final long serialVersionUID = -2493000268104743762L;

   private               String     photoID;
   private               String     systemObjectID;
   private               String     addedDate;
   private               String     updatedDate;
   private               String     photoDescription;
   
   /**
    * Stores all five values as given, without checks, so the row loader's date columns keep their
    * full length.
    */
   public PhotoBean(String id, 
                    String objectID, 
                    String added,
                    String updated,
                    String descr)
   {
      photoID = id;
      systemObjectID = objectID;
      addedDate = added;
      updatedDate = updated;
      photoDescription = descr;
   }   
   
   public static void BuildPhotoList(ArrayList photoList, String systemObjectID) throws Exception
   {
      try
      {
         IPhotoDAO photoDAO = DAOFactory.createPhotoDAO();
         
         photoDAO.GetPhotos(photoList, systemObjectID);
      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw e;
      }   
   }
   
   /**
    * Returns whatever string the DAO's InsertPhoto returns. With PhotoDAOMssql, that is the
    * procedure's third parameter, an output parameter.
    */
   public static String InsertPhoto(String systemObjectID, String description)  throws Exception
   {
      try
      {
         IPhotoDAO photoDAO = DAOFactory.createPhotoDAO();
         
         return photoDAO.InsertPhoto(systemObjectID, description);
         
      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Photos are deleted by photo id alone, and no object id is needed.
    */
   public static void DeletePhoto(String photoID)  throws Exception
   {
      try
      {
         IPhotoDAO photoDAO = DAOFactory.createPhotoDAO();
         
         photoDAO.DeletePhoto(photoID);
      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw e;
      }
   }

   public static void UpdatePhoto(String photoID, String photoDesc)  throws Exception
   {
      try
      {
         IPhotoDAO photoDAO = DAOFactory.createPhotoDAO();
         
         photoDAO.UpdatePhoto(photoID, photoDesc);
      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw e;
      }
   }
   
   public String getPhotoID()
   {
      return photoID;
   }
   
   public void setPhotoID(String photoID)
   {
      this.photoID = photoID;
   }
   
   public String getSystemObjectID()
   {
      return systemObjectID;
   }
   
   public void setSystemObjectID(String systemObjectID_)
   {
      this.systemObjectID = systemObjectID_;
   }
   
   public String getAddedDate()
   {
      return addedDate;
   }
   
   public void setAddedDate(String addedDate_)
   {
      this.addedDate = addedDate_;
   }
   
   public String getUpdatedDate()
   {
      return updatedDate;
   }
   
   public void setUpdatedDate(String updatedDate_)
   {
      this.updatedDate = updatedDate_;
   }
   
   public String getPhotoDescription()
   {
      return photoDescription;
   }
   
   public void setPhotoDescription(String photoDescription_)
   {
      this.photoDescription = photoDescription_;
   }

}
