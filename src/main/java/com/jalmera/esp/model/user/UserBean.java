/*
 * Holds one user's account fields and runs that user's persistence calls, each through an IUserDAO
 * fetched from DAOFactory at the time of the call. Insert, Update, Delete and ChangeState send the
 * bean's current field values to the DAO, while DetailUserInfo goes the other way and overwrites
 * those fields from the stored row. A caller loads or sets fields first, then calls one of these
 * methods. Fields start as empty strings, 0 or false, so a bean that was never loaded or set sends
 * those defaults.
 */
package com.jalmera.esp.model.user;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One user's account, plus the list of all users once BuildUserList runs. The password field
 * holds the stored (encrypted) value after DetailUserInfo.
 */
public class UserBean implements Serializable {
	private final static long serialVersionUID = -6203478130157724981L;

	private String userID = "";
	private String departmentID = "";
	private String userNumber = "";
	private String userName = "";
	private String email = "";
	private String smsEmail = "";
	private String password = "";
	private String telephone = "";
	private String cellphone = "";
	private int carrierID = 0;
	/**
	 * Not set by the full constructor; only DetailUserInfo or setCarrierName fills it, and Insert
	 * and Update do not send it.
	 */
	private String carrierName = "";
	private String pagerNumber = "";
	/**
	 * There is no setter, so this changes only through the full constructor or DetailUserInfo.
	 */
	private boolean administrator = false;
	private boolean supervisor = false;
	private int state = 0;
	private int companyId = 0;
	/**
	 * Has no setter and is not passed by Insert or Update; it is filled by the constructor or
	 * DetailUserInfo.
	 */
	private String companyName = "";
	private String authenticationType = "";
	/**
	 * Left at 0 by the full constructor and not sent by Insert or Update, so
	 * setSiteReportRecipient alone does not persist a change.
	 */
	private int siteReportRecipient = 0;

	/**
	 * Null until BuildUserList runs.
	 */
	private ArrayList userList = null;

	public UserBean()
	{
	}

	/**
	 * Takes every field except carrierName and siteReportRecipient, which keep their defaults of
	 * "" and 0.
	 */
	public UserBean(String userID, String departmentID, String userNumber, String userName, String email,
			String smsEmail, String password, String telephone, String cellphone, int carrierID,
			String pagerNumber, boolean administrator, boolean supervisor, int state, int companyId,
			String companyName, String authenticationType)
	{
		this.userID = userID;
		this.departmentID = departmentID;
		this.userNumber = userNumber;
		this.userName = userName;
		this.email = email;
		this.smsEmail = smsEmail;
		this.password = password;
		this.telephone = telephone;
		this.cellphone = cellphone;
		this.carrierID = carrierID;
		this.pagerNumber = pagerNumber;
		this.administrator = administrator;
		this.supervisor = supervisor;
		this.state = state;
		this.companyId = companyId;
		this.companyName = companyName;
		this.authenticationType = authenticationType;
	}

	/**
	 * Loads the user and copies every stored field onto this bean. userList is not touched.
	 */
	public void DetailUserInfo(String userID) throws Exception
	{
		IUserDAO userDAO = DAOFactory.createUserDAO();
		// The DAO must return a bean, because the lines below read its fields directly and a null
		// return would throw NullPointerException on the first read.
		UserBean user = userDAO.GetUser(userID);

		// Takes the id from the argument rather than from the loaded bean, so this bean keeps the
		// id it was asked to load.
		this.userID = userID;
		this.departmentID = user.departmentID;
		this.userNumber = user.userNumber;
		this.userName = user.userName;
		this.email = user.email;
		this.smsEmail = user.smsEmail;
		this.password = user.password;
		this.telephone = user.telephone;
		this.cellphone = user.cellphone;
		this.carrierID = user.carrierID;
		this.carrierName = user.carrierName;
		this.pagerNumber = user.pagerNumber;
		this.administrator = user.administrator;
		this.supervisor = user.supervisor;
		this.state = user.state;
		this.companyId = user.companyId;
		this.companyName = user.companyName;
		this.authenticationType = user.authenticationType;
		this.siteReportRecipient = user.siteReportRecipient;
	}

	/**
	 * The same list object is cleared and refilled with all users in name order.
	 */
	public void BuildUserList() throws Exception
	{
		// The list is created once and then reused, so a reference taken earlier from getUserList
		// sees each refill.
		if (userList == null) userList = new ArrayList();

		IUserDAO userDAO = DAOFactory.createUserDAO();
		userDAO.GetUserList(userList, 0, 0, 0);
	}

	/**
	 * The typed password is stored encrypted, as logon compares it. On success userID holds the
	 * new user's ID.
	 */
	public void Insert() throws Exception
	{
		IUserDAO userDAO = DAOFactory.createUserDAO();
		// Of all the fields, only the password is transformed before sending. The bean itself goes
		// along as the last argument, and the returned id replaces userID.
		this.userID = userDAO.InsertUser(departmentID, userNumber, userName, email, smsEmail,
				Utility.encrypt(password), telephone, cellphone, carrierID, pagerNumber, administrator,
				supervisor, state, companyId, authenticationType, this);
	}

	/**
	 * The password goes back as held: the stored value that DetailUserInfo loaded. New passwords
	 * are set through AccessControlService.ChangeUserPassword.
	 */
	public void Update() throws Exception
	{
		IUserDAO userDAO = DAOFactory.createUserDAO();
		// siteReportRecipient and carrierName are not among the arguments, so edits to them are
		// not saved by this call.
		userDAO.UpdateUser(userID, departmentID, userNumber, userName, email, smsEmail, password,
				telephone, cellphone, carrierID, pagerNumber, administrator, supervisor, state,
				companyId, authenticationType, this);
	}

	public void Delete() throws Exception
	{
		IUserDAO userDAO = DAOFactory.createUserDAO();
		// Only userID is used, so it must be set or loaded first; the DAO receives "" when it is
		// not.
		userDAO.DeleteUser(userID);
	}

	public void ChangeState() throws Exception
	{
		IUserDAO userDAO = DAOFactory.createUserDAO();
		// Sends just userID and the state field, so setState must come before this call.
		userDAO.SetState(userID, state);
	}

	/**
	 * Does not read any field of this bean.
	 */
	public List<UserBean> listReportUsersBySiteID(String siteID) throws Exception
	{
		IUserDAO userDAO = DAOFactory.createUserDAO();
		return userDAO.listReportUsersBySiteID(siteID);
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(String departmentID) {
		this.departmentID = departmentID;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSmsEmail() {
		return smsEmail;
	}

	public void setSmsEmail(String smsEmail) {
		this.smsEmail = smsEmail;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public int getCarrierID() {
		return carrierID;
	}

	public void setCarrierID(int carrierID) {
		this.carrierID = carrierID;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getPagerNumber() {
		return pagerNumber;
	}

	public void setPagerNumber(String pagerNumber) {
		this.pagerNumber = pagerNumber;
	}

	public boolean isAdministrator() {
		return administrator;
	}

	public boolean isSupervisor() {
		return supervisor;
	}

	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public int getSiteReportRecipient() {
		return siteReportRecipient;
	}

	public void setSiteReportRecipient(int siteReportRecipient) {
		this.siteReportRecipient = siteReportRecipient;
	}

	/**
	 * Returns the bean's own list rather than a copy; it is null until BuildUserList has run.
	 */
	public ArrayList getUserList() {
		return userList;
	}
}
