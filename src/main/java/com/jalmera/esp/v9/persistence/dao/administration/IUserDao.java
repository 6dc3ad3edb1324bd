package com.jalmera.esp.v9.persistence.dao.administration;

import com.jalmera.esp.model.user.UserBean;

import java.util.List;

/**
 * @class public interface IUserDao
 * 
 * This is Dao interface for user
 */
public interface IUserDao {
	/**
	 * create new user.
	 * @param user the user
	 * @throws Exception the exception
	 */
	String add(final UserBean user) throws Exception;
	
	/**
	 * update the user profile.
	 * @param user the user
	 * @throws Exception the exception
	 */
	void edit(final UserBean user) throws Exception;
	
	/**
	 * delete a user.
	 * @param userId the user id
	 * @throws Exception the exception
	 */
	void delete(final String userId) throws Exception;
	
	/**
	 * update password for user with login.
	 * @param userId the user id
	 * @param password the password
	 * @throws Exception the exception
	 */
	void updatePassword(final String userId, final String password) throws Exception;
	
	/**
	 * update state for user with login.
	 * @param userId the user id
	 * @param state the user state
	 * @throws Exception the exception
	 */
	void updateState(final String userId, final boolean state) throws Exception;
	
	/**
	 * get user list.
	 * 
	 * @return the users
	 *          
	 * @throws Exception the exception.
	 */
	List<UserBean> list() throws Exception;
	
	/**
	 * get user detail.
	 * 
	 * @param userId.
	 *          
	 * @return the user
	 *          
	 * @throws Exception the exception.
	 */
	UserBean find(final String userId) throws Exception;
}
