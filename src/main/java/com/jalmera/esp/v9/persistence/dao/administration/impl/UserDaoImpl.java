package com.jalmera.esp.v9.persistence.dao.administration.impl;

import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.user.UserBean;
import com.jalmera.esp.model.user.UserService;
import com.jalmera.esp.v9.persistence.dao.administration.IUserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @class public class UserDaoImpl implements IUserDao
 * 
 * This is Dao implementation for user
 * @see IUserDao
 */
public class UserDaoImpl implements IUserDao {
	
	/**
	 * @see IUserDao#add
	 */
	@Override
	public String add(final UserBean userBean) throws Exception {
		// Add the user
		userBean.Insert();
		// The id is read from the bean after Insert, so Insert must set it there for a caller to
		// get it.
		return userBean.getUserID();
	}
	
	/**
	 * @see IUserDao#edit
	 */
	@Override
	public void edit(final UserBean userBean) throws Exception {
		userBean.Update();
	}
	
	/**
	 * @see IUserDao#delete
	 */
	@Override
	public void delete(final String userId) throws Exception {
		// Delete the user
		UserService.DeleteUser(userId);
	}
	
	/**
	 * @see IUserDao#updatePassword
	 */
	@Override
	public void updatePassword(final String userId, final String password) throws Exception {
		AccessControlService.ChangeUserPassword(userId, password);
	}
	
	/**
	 * @see IUserDao#updateState
	 */
	@Override
	public void updateState(final String userId, final boolean active) throws Exception {
		// The service takes the state as an int: true gives 1, false gives 0.
		final int state = active ? 1 : 0;
		
		UserService.SetState(userId, state);
	}
	
	/**
	 * @see IUserDao#list
	 */
	@Override
	public List<UserBean> list() throws Exception {
		ArrayList<UserBean> users = new ArrayList<UserBean>();
		// The list is filled in place by the service; an empty list is returned if it adds
		// nothing.
		UserService.GetUserList(users);
		return users;
	}
	
	/**
	 * @see IUserDao#find
	 */
	@Override
	public UserBean find(final String userId) throws Exception {
		UserBean user = new UserBean();
		// The new bean is filled in place and returned as is.
		user.DetailUserInfo(userId);
		return user;
	}
}
