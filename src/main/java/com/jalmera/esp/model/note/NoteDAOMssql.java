/*
 * Runs note stored procedures over JDBC. Each call opens a new connection from ConnectionFactory
 * and closes the statement, then the connection, in a finally block. Insert and update bind their
 * string arguments in the order of the procedure's placeholders and return nothing. GetNotes
 * clears the caller's list, queries one object's notes, and turns each row into a NoteBean whose
 * two dates are trimmed to 19 characters and whose ownership flag compares the row's user with the
 * login user. Failures are printed and rethrown unchanged.
 */
package com.jalmera.esp.model.note;

import com.jalmera.esp.common.ConnectionFactory;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class NoteDAOMssql implements INoteDAO, Serializable
{
   private static final long serialVersionUID = 4631680160445138307L;

   /**
    * These are JDBC call escapes, and each question mark is a positional parameter bound from 1
    * upward, so the argument order in each method must match the procedure's.
    */
   private final String INSERT_NOTES = "{call upInsertNotes(?,?,?)}";
   private final String UPDATE_NOTES = "{call upUpdateNotes(?,?)}";
   private final String GET_NOTES = "{call upGetNotes(?)}";
   

   @Override
   public void InsertNote(String systemObjectID, String userID, String note) throws Exception
   {
      Connection conn = null;
      CallableStatement stmt = null; 
      
      try
      {
         conn = ConnectionFactory.createConnection();
         stmt = conn.prepareCall(INSERT_NOTES);
         
         // Counts the 1-based parameter positions, so the three setString calls fill placeholders
         // 1, 2 and 3 in turn.
         int index = 1;
         
         stmt.setString(index++, systemObjectID);
         stmt.setString(index++, userID);
         stmt.setString(index++, note);
         
         stmt.execute();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw e;
      }
      finally
      {
         // Either object may still be null if createConnection or prepareCall threw before it was
         // assigned, which is why each close is guarded.
         if (stmt != null)
            stmt.close();
         if(conn != null)
            conn.close() ;   
      }
   }

   @Override
   public void UpdateNote(String noteID, String note) throws Exception
   {
      Connection conn = null;
      CallableStatement stmt = null;
      
      try
      {
         conn = ConnectionFactory.createConnection();
         stmt = conn.prepareCall(UPDATE_NOTES);
         
         int index = 1;
         
         stmt.setString(index++, noteID);
         stmt.setString(index++, note);
         
         stmt.execute();
         
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw e;
      }
      finally
      {
         if (stmt != null)
            stmt.close();
         if (conn != null)
            conn.close();
      }

   }

   @Override
   public void GetNotes(ArrayList notesArray, String systemObjectID, String loginUserId) throws Exception
   {
      // The list is emptied before the query, so no earlier entries survive. If a later row fails,
      // the beans added before it stay in the list.
      notesArray.clear();
      
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet         rs   = null;
      
      NoteBean          ObjectNotes = null;
      
      try
      {
         conn = ConnectionFactory.createConnection();
         // Prepared as an ordinary statement. Its one placeholder is bound to the object id, and
         // executeQuery reads the rows the procedure returns.
         stmt = conn.prepareStatement(GET_NOTES);
         
         int index = 1;
         stmt.setString(index++, systemObjectID);           
         
         rs = stmt.executeQuery();
        
         while(rs.next())
        {
            // Columns are read by name, so the procedure's result set must supply these seven
            // column names.
            ObjectNotes = new NoteBean(rs.getString("notes_id"),
                                       rs.getString("notes"),
                                       rs.getString("system_object_id"),
                                       rs.getString("added_date"),
                                       rs.getString("updated_date"),
                                       rs.getString("users_id"),
                                       rs.getString("users_name")
                                       );
            //truncate the millisecond part
            ObjectNotes.setAddedDate();
            // Both dates must be at least 19 characters long, or substring throws and the load
            // stops with the list only partly filled.
            ObjectNotes.setUpdatedDate();
            
            String temp_userID = ObjectNotes.getUserID();              
            // Ownership is decided by comparing the row's users_id with the login id the caller
            // passed in.
            ObjectNotes.setBelongToLoginUser(temp_userID, loginUserId);
   
           notesArray.add(ObjectNotes);
        }
 
        // Closed only on success, but the finally block closes the statement, and under JDBC that
        // also closes its open result set.
        rs.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw e;
      }
      finally
      {
         if (stmt != null)
            stmt.close();
         if(conn != null)
            conn.close() ;
      }   
      
   }

}
