/*
 * Runs photo stored procedures over JDBC. Each call takes a new connection from ConnectionFactory
 * and closes the statement, then the connection, in a finally block. Insert binds the object id
 * and description and returns the string output parameter the procedure sets. Update and delete
 * bind their inputs and return nothing. GetPhotos empties the caller's list, queries one object's
 * photos, and adds a PhotoBean for each row, keeping the dates as the driver returns them. Every
 * failure is printed and rethrown unchanged.
 */
package com.jalmera.esp.model.photo;

import com.jalmera.esp.common.ConnectionFactory;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;

public class PhotoDAOMssql  implements IPhotoDAO, Serializable
{
   private static final long serialVersionUID = 5087519637950892609L;
   
   /**
    * Has three placeholders: the object id and the description are inputs, and the third is
    * registered in InsertPhoto as a VARCHAR output.
    */
   private final String INSERT_PHOTO = "{call upInsertPhoto(?,?,?)}";
   private final String UPDATE_PHOTO = "{call upUpdatePhoto(?,?)}";
   private final String GET_PHOTOS = "{call upGetPhotos(?)}";
   private final String DELETE_PHOTO = "{call upDeletePhoto(?)}";

   @Override
   public String InsertPhoto(String systemObjectID, String photoDescription) throws Exception
   {
      Connection conn = null;
      CallableStatement stmt = null; 
      
      try
      {
         conn = ConnectionFactory.createConnection();
         stmt = conn.prepareCall(INSERT_PHOTO);
         
         int index = 1;
         
         stmt.setString(index++, systemObjectID);
         stmt.setString(index++, photoDescription);
         // After the two inputs, index is 3 here. This output must be registered before execute so
         // that the driver collects the procedure's value.
         stmt.registerOutParameter(index++, Types.VARCHAR  ); 
         
         stmt.execute();
         
         // Reads position 3 by its literal number, which matches the registered output only while
         // exactly two inputs come before it. An SQL NULL output gives a null return.
         return stmt.getString(3);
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
   
   @Override
   public void UpdatePhoto(String photoID, String photoDesc) throws Exception
   {
      Connection conn = null;
      CallableStatement stmt = null; 
      
      try
      {
         conn = ConnectionFactory.createConnection();
         stmt = conn.prepareCall(UPDATE_PHOTO);
         
         int index = 1;
         
         // photoID selects the row and photoDesc is the new description, bound second to match the
         // procedure's placeholder order.
         stmt.setString(index++, photoID);         
         stmt.setString(index++, photoDesc);
         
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
         if(conn != null)
            conn.close() ;   
      }
   }
   
   @Override
   public void DeletePhoto(String photoID) throws Exception
   {
      Connection conn = null;
      CallableStatement stmt = null; 
      
      try
      {
         conn = ConnectionFactory.createConnection();
         stmt = conn.prepareCall(DELETE_PHOTO);
         
         int index = 1;
         
         stmt.setString(index++, photoID);         
         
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
         if(conn != null)
            conn.close() ;   
      }
   }   

   @Override
   public void GetPhotos(ArrayList photoList, String systemObjectID) throws Exception
   {
      // Emptied first, so on return the list holds only this object's photos. If a row fails, the
      // beans added before it stay in the list.
      photoList.clear();
      
      Connection          conn = null;
      PreparedStatement   stmt = null;
      ResultSet           rs   = null;
      
      PhotoBean          PhotoInfo = null;
      
      try
      {
         conn = ConnectionFactory.createConnection();
         // Prepared as an ordinary statement. Its single placeholder is bound to the object id,
         // and executeQuery reads the rows the procedure returns.
         stmt = conn.prepareStatement(GET_PHOTOS);
         
         int index = 1;
         stmt.setString(index++, systemObjectID);     
         
         rs = stmt.executeQuery();
        
         while(rs.next())
         {
            
              // Columns are read by name, so the result set must supply these five column names.
              // The dates are stored untrimmed, unlike in the note loader.
              PhotoInfo =  new PhotoBean(rs.getString("photo_id"),
                                         rs.getString("system_object_id"),
                                         rs.getString("added_date"),
                                         rs.getString("updated_date"),
                                         rs.getString("photo_description")
                                          );
   
            photoList.add(PhotoInfo);
         }
 
        // Closed only on success, but the finally block closes the statement, and under JDBC that
        // also closes any open result set.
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
