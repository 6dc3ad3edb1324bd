/*
 * Holds one note row and offers static helpers that get a note DAO from DAOFactory on every call
 * and pass insert, update and list requests to it. The helpers share no state, and each one prints
 * any failure's stack trace and rethrows it unchanged. BuildNotesList gives the caller's list to
 * GetNotes, which fills it with beans built from query rows. After construction, the SQL Server
 * loader calls both no-argument date setters to trim the dates and then sets the ownership flag,
 * so those fields depend on that order of calls.
 */
package com.jalmera.esp.model.note;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteBean implements Serializable
{
   private static final long serialVersionUID = 5776312671383648506L;
   private               String     notesID;
   private               String     notes;
   
   /** This variable holds the system object id. */
   private               String     systemObjectID;
   
   private               String     addedDate;
   private               String     updatedDate;
   
   private               String     userID;
   private               String     userName;
   
   /**
    * Starts true, and only setBelongToLoginUser changes it, only ever to false, so a bean that no
    * loader has checked counts as the login user's.
    */
   private               boolean    belongToLoginUser = true;

   /**
    * Stores every value as given, with no trimming, so the date strings keep whatever length the
    * caller passed until the date setters run.
    */
   public NoteBean (String inNotesID, String note, String inSystemObjectID, String inAddedDate, String inUpdatedDate, String inUserID, String inUserName)
   {
      notesID = inNotesID;
      notes = note;
      systemObjectID = inSystemObjectID;      
      addedDate = inAddedDate;
      updatedDate = inUpdatedDate;
      userID = inUserID;
      userName = inUserName;
   }
   
   /**
    * A failure from the factory or from the DAO is printed here and rethrown to the caller.
    */
   public static void UpdateNote(String noteID, String note) throws Exception
   {
      try
      {
         INoteDAO notesDAO = DAOFactory.createNoteDAO();
         notesDAO.UpdateNote(noteID, note);

      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw e;
      }   
   }
   
   public static void InsertNote(String systemObjectID, String userID, String note) throws Exception
   {
      try
      {
         INoteDAO notesDAO = DAOFactory.createNoteDAO();
         notesDAO.InsertNote(systemObjectID, userID, note);

      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw e;
      }   
   }

   /**
    * Gives loginUserId to the DAO so that it can set each bean's ownership flag while it fills
    * notesList.
    */
   public static void BuildNotesList(ArrayList notesList, String systemObjectID, String loginUserId) throws Exception
   {
      try
      {
         INoteDAO notesDAO = DAOFactory.createNoteDAO();
         notesDAO.GetNotes(notesList, systemObjectID, loginUserId);

      }
      catch(Exception e)
      {
         e.printStackTrace();
         throw e;
      }   
   }

   public String getNotesID()
   {
      return notesID;
   }

   public String getNotes()
   {
      return notes;
   }

   public String getSystemObjectID()
   {
      return systemObjectID;
   }
   
   public String getAddedDate()
   {
      return addedDate;
   }
   
   public String getUpdatedDate()
   {
      return updatedDate;
   }
   
   public String getUserID()
   {
      return userID;
   }
      
   public String getUserName()
   {
      return userName;
   }

   public boolean getBelongToLoginUser()
   {
      return belongToLoginUser;
   }

   public void setNotesID(String id)
   {
      notesID = id;
   }

   public void setNotes(String note)
   {
      notes = note;
   }
   
   public void setSystemObjectID(String systemId)
   {
      systemObjectID = systemId;
   }
   
   /**
    * Takes no argument and cuts the stored value in place to its first 19 characters, so a value
    * of the form yyyy-MM-dd HH:mm:ss.fff keeps only yyyy-MM-dd HH:mm:ss. It throws if the value is
    * null or shorter than 19 characters.
    */
   public void setAddedDate()
   {
      addedDate = addedDate.substring(0,19);
   }

   /**
    * Makes the same in-place 19-character cut as setAddedDate, applied to the updated date.
    */
   public void setUpdatedDate()
   {
      updatedDate = updatedDate.substring(0,19);
   }
   
   public void setUserID(String userId)
   {
      userID = userId;
   }
      
   public void setUserName(String userName_)
   {
      userName = userName_;
   }   
         
   /**
    * Compares the id passed in, not the bean's userID field, with equals. Differing ids clear the
    * flag and equal ids leave it unchanged. A null userID_ throws, and a null loginUserID counts
    * as different.
    */
   public void setBelongToLoginUser(String userID_, String loginUserID)
   {     
      if (!userID_.equals(loginUserID))
      {
         belongToLoginUser = false;
      }
   }      

}
