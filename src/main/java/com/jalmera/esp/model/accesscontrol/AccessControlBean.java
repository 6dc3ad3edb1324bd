package com.jalmera.esp.model.accesscontrol;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;

public class AccessControlBean implements Serializable {
	
    private static final long serialVersionUID = 7259054621533841302L;
    private String accessRightsID = "";   // the primary key of the Access Rights table that can uniquely identify a user's access right over an object
	private String userID = "";           
	private String userName = "";		  
	private String userNumber = ""; 
	private int    objectLevel = 0;		  // the level of the object	
	private String objectID = "";		  // the object ID that can uniquely identify a object 
	private int rights = 0;				  // Right of a user over an object
	private boolean administrator = false;
	private boolean supervisor = false;
	private AccessRight  ar = null; 	
	private IAccessControlDAO  accessControlDAO = null;
	public AccessControlBean() {
		accessControlDAO = DAOFactory.createAccessControlDAO();
		ar = new AccessRight();				
	}

	public void Clear(){
		administrator = false; 
		supervisor = false;
		setRights(0);
	}

	/**
	 * Get the details of a access control entity
	 * @param rightID - specifies the primary key of a user's access control right over an object 
	 * @throws Exception
	 */
	public void DetailAccessControlInfo(String rightID)throws Exception{
		try {
			AccessControlBean	acb =  accessControlDAO.GetAccessControl(rightID);
			this.accessRightsID = rightID;
			this.userID = acb.getUserID();
			this.userName = acb.getUserName();
			this.userNumber = acb.getUserNumber();
			setRights(acb.getRights());
			this.administrator = acb.isAdministrator();
			this.supervisor = acb.isSupervisor();
			this.objectID = acb.getObjectID();
			this.objectLevel = acb.getObjectLevel();
		}catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Update the access control right of user over an object 
	 * @throws Exception
	 */
	public void Update() throws Exception{
		
	   try {
		   accessControlDAO.UpdateAccessControl(this.userID, this.objectLevel, this.objectID, this.ar);
	   }catch (Exception e){
			e.printStackTrace();
			throw e;
	   }
	}

	/**
	 * @return true if and only if this user is an administrator
	 */
	public boolean isAdministrator() {
		return administrator;
	}

	/**
	 * @param administrator an boolean to specify if this user is administrator or not
	 */
	public void setAdministrator(boolean administrator) {
		this.administrator = administrator;
	}

	/**
	 * @return true if the user has the right of Alarm Setting.
	 */
	public boolean isAlarmSetting() {
		return this.ar.isAlarmSetting();
	}

	/**specify if the user shall be allowed to have the right of Alarm Setting.
	 * @param alarmSetting an boolean to specify if the user shall be allowed to have the right of Alarm Setting.
	 */
	public void setAlarmSetting(boolean alarmSetting) {
		ar.setAlarmSetting(alarmSetting);
	}

	/**
	 * @return true if the user has the right of Configure.
	 */
	public boolean isConfigure() {
		return this.ar.isConfigure();
	}

	/** specify if the user shall be allowed to have the right of Configure.
	 * @param configure an boolean to specify if the user shall be allowed to have the right of Configure.
	 */
	public void setConfigure(boolean configure) {
		ar.setConfigure(configure);
	}

	/**
	 * @return true if this user has the right of Measure.
	 */
	public boolean isMeasure() {
		return this.ar.isMeasure();
	}
	
	/** specify if the user shall be allowed to have the right of Measure.
	 * @param measure an boolean to specify if the user shall be allowed to have the right of Measure.
	 */
	public void setMeasure(boolean measure) {
		ar.setMeasure(measure);
	}

	/**
	 * @return ID of the object
	 */
	public String getObjectID() {
		return objectID;
	}

	/** specify the ID of a object
	 * @param objectID specify the ID of an object 
	 */
	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}
	
	/** get the level of the object
	 * @return the level of the object
	 */
	public int getObjectLevel() {
		return objectLevel;
	}

	/** specify the level of the object
	 * @param objectLevel the level of the object
	 */
	public void setObjectLevel(int objectLevel) {
		this.objectLevel = objectLevel;
	}

	/** 
	 * @return true if and only if this user is allowed to have the right of "read"
	 */
	public boolean isRead() {
		return this.ar.isRead();
	}

	/**specify if the user shall be allowed to have the right of Read.
	 * @param read an boolean to specify if the user shall be allowed to have the right of Read.
	 */
	public void setRead(boolean read) {
		ar.setRead(read);
	}

	/**
	 * @return true if the user has the right of Acknowledge
	 */
	public boolean isAlarmAcknowledge() {
		return this.ar.isAlarmAcknowledge();
	}

	/**specify if the user shall be allowed to have the right of Alarm Acknowledge
	 * @param alarmAcknowledge an boolean to specify if the user shall be allowed to have the right of Alarm Acknowledge
	 */
	public void setAlarmAcknowledge(boolean alarmAcknowledge) {
		ar.setAlarmAcknowledge(alarmAcknowledge);
	}

	/**
	 * @return string ID that can uniquely indicate a user's right over an object
	 */
	public String getAccessRightsID() {
		return accessRightsID;
	}
	
	/**
	 * 
	 * @return an string that contains a text representation of the access rights
	 */
	public String getAccessRightString(){
		return this.ar.getAccessRightString();
		
	}


	/**Specify the string ID that can uniquely indicate a user's right over an object
	 * @param rightsID string ID that can uniquely indicate a user's right over an object
	 */
	public void setAccessRightsID(String rightsID) {
		this.accessRightsID = rightsID;
	}

	/**Get the user ID that can uniquely identify a user
	 * @return the user ID that can uniquely identify a user
	 */
	public String getUserID() {
		return userID;
	}

	/**Specify the user ID that can uniquely identify a user
	 * @param userID the user ID that can uniquely identify a user
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	/**Get the user name
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**Specify the user name
	 * @param userName the user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** get a set of access right of a user over an object in the format of integer
	 * @return a set of access right
	 */
	public int getRights() {
		return rights;
	}

	/** Specify a full set of access right in one integer. In this function, an access right object is initialized. 
	 * @param rights a set of access right
	 */
	public void setRights(int rights) {
		this.rights = rights;
		AccessRight.IntegerToBoolean(rights, this.ar);
	}
	
	/**Get the user number that can uniquely identify a user
	 * @return the user number that can uniquely identify a user
	 */
	public String getUserNumber() {
		return userNumber;
	}
	
	/**Specify the user number that can uniquely identify a user
	 * @param userNumber the user number that can uniquely identify a user
	 */
	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	/**Retrieve the information about if this user is supervisor
	 * @return an boolean indicate if this user is supervisor or not
	 */
	public boolean isSupervisor() {
		return supervisor;
	}

	/**
	 * @param supervisor an boolean indicate if this user is a supervisor or not
	 */
	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}
}
