/*
 * Central factory that hands out data-access objects for each model area, such as users, sites,
 * batteries, alarms and measurements. Every method follows the same pattern. It asks SystemConfig
 * for the database type and, when that is MSSQL, returns a new SQL Server implementation typed as
 * the area's interface; otherwise it returns null. Because getDbType is fixed to MSSQL, all of
 * these methods currently return a non-null instance.
 */
package com.jalmera.esp.common;

import com.jalmera.esp.model.accesscontrol.AccessControlDAOMssql;
import com.jalmera.esp.model.accesscontrol.IAccessControlDAO;
import com.jalmera.esp.model.alarm.AlarmDAOMssql;
import com.jalmera.esp.model.alarm.IAlarmDAO;
import com.jalmera.esp.model.alarmlimit.AlarmLimitDAOMssql;
import com.jalmera.esp.model.alarmlimit.IAlarmLimitDAO;
import com.jalmera.esp.model.battery.BatteryDAOMssql;
import com.jalmera.esp.model.battery.IBatteryDAO;
import com.jalmera.esp.model.batteryspec.BatterySpecDAOMssql;
import com.jalmera.esp.model.batteryspec.IBatterySpecDAO;
import com.jalmera.esp.model.common.CommonDAOMssql;
import com.jalmera.esp.model.common.ICommonDAO;
import com.jalmera.esp.model.company.CompanyDAOMssql;
import com.jalmera.esp.model.company.ICompanyDAO;
import com.jalmera.esp.model.email.ConfigDAOMssql;
import com.jalmera.esp.model.email.IConfigDAO;
import com.jalmera.esp.model.event.EventDAOMssql;
import com.jalmera.esp.model.event.IEventDAO;
import com.jalmera.esp.model.location.ILocationDAO;
import com.jalmera.esp.model.location.LocationDAOMssql;
import com.jalmera.esp.model.measurement.DischargeMeasurementDAOMssql;
import com.jalmera.esp.model.measurement.IDischargeMeasurementDAO;
import com.jalmera.esp.model.measurement.IMeasurementDAO;
import com.jalmera.esp.model.measurement.MeasurementDAOMssql;
import com.jalmera.esp.model.node.INodeDAO;
import com.jalmera.esp.model.node.NodeDAOMssql;
import com.jalmera.esp.model.note.INoteDAO;
import com.jalmera.esp.model.note.NoteDAOMssql;
import com.jalmera.esp.model.photo.IPhotoDAO;
import com.jalmera.esp.model.photo.PhotoDAOMssql;
import com.jalmera.esp.model.site.ISiteDAO;
import com.jalmera.esp.model.site.SiteDAOMssql;
import com.jalmera.esp.model.string.IStringDAO;
import com.jalmera.esp.model.string.StringDAOMssql;
import com.jalmera.esp.model.stringsystem.IStringSystemDAO;
import com.jalmera.esp.model.stringsystem.StringSystemDAOMssql;
import com.jalmera.esp.model.system.ISystemDAO;
import com.jalmera.esp.model.system.SystemDAOMssql;
import com.jalmera.esp.model.tree.ITreeDAO;
import com.jalmera.esp.model.tree.TreeDAOMssql;
import com.jalmera.esp.model.user.IUserDAO;
import com.jalmera.esp.model.user.UserDAOMssql;

public class DAOFactory{
	public static IUserDAO createUserDAO(){
		// The configured type is upper-cased before the comparison, so lowercase or mixed-case
		// spellings of mssql also select this branch.
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			// A fresh DAO is built on each call and nothing is cached, so two callers never share
			// an instance through this factory.
			return  new UserDAOMssql();
		}
		// An unrecognized database type produces null rather than an exception, so callers receive
		// no DAO and see no error at this point.
		return null;
	}
	/**
	 * The method name says limit, but it supplies the alarm-limit DAO behind IAlarmLimitDAO.
	 */
	public static IAlarmLimitDAO createLimitDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new AlarmLimitDAOMssql();
		}
		return null;
	}
	public static ISiteDAO createSiteDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new SiteDAOMssql();
		}
		return null;
	}
	
	/**
	 * String systems and strings have distinct DAOs: this method serves IStringSystemDAO, while
	 * createStringDAO serves IStringDAO.
	 */
	public static IStringSystemDAO createStringSystemDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new StringSystemDAOMssql();
		}
		return null;
	}
	
	public static IAccessControlDAO createAccessControlDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new AccessControlDAOMssql();
		}
		return null;
	}
	
	public static IStringDAO createStringDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new StringDAOMssql();
		}
		return null;
	}
	
	public static ILocationDAO createLocationDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new LocationDAOMssql();
		}
		return null;
	}
	
	public static IEventDAO createEventDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new EventDAOMssql();
		}
		return null;
	}
	
	public static IBatteryDAO createBatteryDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new BatteryDAOMssql();
		}
		return null;
	}
	
	public static IAlarmDAO createAlarmDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new AlarmDAOMssql();
		}
		return null;
	}
	
	/**
	 * The method is named for email, yet it returns the configuration DAO behind IConfigDAO from
	 * the email model package.
	 */
	public static IConfigDAO createEmailDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new ConfigDAOMssql();
		}
		return null;
	}
	
	public static ITreeDAO createTreeDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new TreeDAOMssql();
		}
		return null;
	}
	
	/**
	 * Ordinary measurements and discharge measurements have separate factories returning separate
	 * interfaces, IMeasurementDAO and IDischargeMeasurementDAO.
	 */
	public static IMeasurementDAO createMeasurementDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new MeasurementDAOMssql();
		}
		return null;
	}
	
	/**
	 * The system DAO is distinct from the string-system DAO produced by createStringSystemDAO.
	 */
	public static ISystemDAO createSystemDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new SystemDAOMssql();
		}
		return null;
	}
	
	public static ICommonDAO createCommonDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new CommonDAOMssql();
		}
		return null;
	}
	
	/**
	 * The battery specification DAO is kept apart from the battery DAO returned by
	 * createBatteryDAO, and each has its own interface.
	 */
	public static IBatterySpecDAO createBatterySpecDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new BatterySpecDAOMssql();
		}
		return null;
	}
	
	public static IDischargeMeasurementDAO createDischargeMeasurementDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new DischargeMeasurementDAOMssql();
		}
		return null;
	}
	
	public static INodeDAO createNodeDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new NodeDAOMssql();
		}
		return null;
	}

	public static INoteDAO createNoteDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new NoteDAOMssql();
		}
		return null;
	}
	
	public static IPhotoDAO createPhotoDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new PhotoDAOMssql();
		}
		return null;
	}
	
	/**
	 * Supporting another database type means adding a branch here and to every other method, since
	 * each one repeats the type check on its own.
	 */
	public static ICompanyDAO createCompanyDAO(){
		if (SystemConfig.getDbType().toUpperCase().equals("MSSQL")) {
			return  new CompanyDAOMssql();
		}
		return null;
	}
	
	
}
