/*
 * Static entry points create a fresh IUserDAO from DAOFactory on every call and hand the work to
 * it, so no state is kept between calls. Some methods reshape the result: the user count is
 * lowered by one, and a lookup failure becomes an empty string instead of an exception.
 */
package com.jalmera.esp.model.user;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class UserService implements Serializable {
    /**
     * Insert Mobile Carrier
     */
    public static int InsertMobileCarrier(String carrierName, String gateway) throws Exception {
        IUserDAO user1DAO = DAOFactory.createUserDAO();
        return user1DAO.InsertMobileCarrier(carrierName, gateway);
    }

    /**
     * Get User List (No paging, just get all records)
     */
    public static void GetUserList(ArrayList list) throws Exception {
        IUserDAO user1DAO = DAOFactory.createUserDAO();
        // Zero page arguments are passed so every user is loaded in a single call.
        user1DAO.GetUserList(list, 0, 0, 0);
    }

    /*
     * Get Number Of User Except the Admin
     */
    public static int GetNumberOfUsers() throws Exception {
        try {
            IUserDAO user1DAO = DAOFactory.createUserDAO();
            int i = user1DAO.GetNumberOfUsers();
            // Example: a DAO count of 5 gives 4, while 1 or 0 gives 0, so the result is never
            // negative.
            if (i < 2)
                return 0;
            else
                return i - 1;
        } catch (Exception e) {
            throw e;
        }
    }

    public static int GetUserCompanyId(String userId) throws Exception {
        try {
            IUserDAO user1DAO = DAOFactory.createUserDAO();
            return user1DAO.GetUserCompanyId(userId);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Every exception is swallowed, so the caller gets "" on failure and cannot tell it apart from
     * a name that does not exist.
     */
    public static String GetUserIdByName(String userName) {
        String result = "";
        try {
            IUserDAO user1DAO = DAOFactory.createUserDAO();
            result = user1DAO.GetUserIdByUserName(userName);
        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    public static void GetUserListForTree(ArrayList list) throws Exception {
        IUserDAO userDAO;
        try {
            if (list == null) {
                list = new ArrayList();
            } else {
                // An existing list is emptied before loading, so it ends up holding only the rows
                // from this call.
                list.clear();
            }

            userDAO = DAOFactory.createUserDAO();
            userDAO.GetUserList(list, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void SetState(String userID, int state) throws Exception {
        IUserDAO user1DAO = DAOFactory.createUserDAO();
        user1DAO.SetState(userID, state);
    }

    public static void DeleteUser(String userID) throws Exception {
        IUserDAO user1DAO = DAOFactory.createUserDAO();
        user1DAO.DeleteUser(userID);
    }
}
