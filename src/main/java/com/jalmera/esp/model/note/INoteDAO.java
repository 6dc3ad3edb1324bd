/*
 * Declares the note storage operations that NoteBean's static helpers call through a DAO from
 * DAOFactory: insert, update, and list by object.
 */
package com.jalmera.esp.model.note;

import java.util.ArrayList;

public interface INoteDAO
{
   public void InsertNote(String systemObjectID, String userID, String note) throws Exception;
   public void UpdateNote(String noteID, String note) throws Exception;
   public void GetNotes(ArrayList notesArray, String systemObjectID, String loginUserId) throws Exception;
}
