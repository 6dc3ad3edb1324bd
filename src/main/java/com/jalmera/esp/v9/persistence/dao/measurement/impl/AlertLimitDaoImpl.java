/*
 * Adapts the static AlarmLimitService calls to the IAlertLimitDao contract and keeps no state of
 * its own between calls. The two list methods give the service an empty list to fill, then keep
 * only the entries whose applicableTo value equals the requested level, in the order the service
 * produced them. Updates, deletes and single-limit lookups pass straight through to the service.
 */
package com.jalmera.esp.v9.persistence.dao.measurement.impl;

import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.v9.persistence.dao.measurement.IAlertLimitDao;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AlertLimitDaoImpl implements IAlertLimitDao {

	@Override
	public List<AlarmLimitBean> list(String objectID, int level,
			int operatingStatus, String tempScale, String language) throws Exception {
		List<AlarmLimitBean> results = new ArrayList<AlarmLimitBean>();
		AlarmLimitBean limit = new AlarmLimitBean();
		ArrayList<AlarmLimitBean> temp = new ArrayList<AlarmLimitBean>();
		
		// The service receives temp as an out-parameter, and the filter below sees only what it
		// adds there; if it adds nothing, the result is an empty list.
		AlarmLimitService.getArarmLimitList(objectID,
				temp, operatingStatus, tempScale, language);
		
		// Example: for level 2, with applicableTo values 1, 2, 2 and 3 in temp, only the second
		// and third entries are kept.
		for (ListIterator<AlarmLimitBean> li = temp.listIterator(); li.hasNext();) {
			AlarmLimitBean ali = li.next();
			if (ali.getApplicableTo() == level) {
				results.add(ali);
			}
		}
		
		return results;
	}

	@Override
	public String add(AlarmLimitBean limit) throws Exception {
		return null;
	}

	@Override
	public void update(AlarmLimitBean limit, String userID) throws Exception {
		AlarmLimitService.updateAlarmLimit(limit.getLimitID(),
				limit.getHighAlarmLimitValue(), limit.getHighWarningLimitValue(),
				limit.getLowAlarmLimitValue(), limit.getLowWarningLimitValue(),
				limit.getReferenceValue(), 1, limit.isEnabled(), limit.getOperatingStatus(), userID);
	}

	@Override
	public void delete(String limitID) throws Exception {
		AlarmLimitService.deleteAlarmLimit(limitID);
	}
	
	@Override
	public List<AlarmItem> listAlertItem(String objectID,
			int level, int operatingStatus, String language)
			throws Exception {
		List<AlarmItem> results = new ArrayList<AlarmItem>();
		ArrayList<AlarmItem> temp = new ArrayList<AlarmItem>();
		
		// The alarm-item list is filled and filtered the same way as the limit list above, without
		// a temperature scale.
		AlarmLimitService.getAlarmItemList(objectID, 
				temp, operatingStatus, language);
		for (ListIterator<AlarmItem> li = temp.listIterator(); li.hasNext();) {
			AlarmItem ai = li.next();
			if (ai.getApplicableTo() == level) {
				results.add(ai);
			}
		}
		
		return results;
	}

	@Override
	public AlarmLimitBean getAlertLimit(String objectID, int itemId,
			int level, int operatingStatus) throws Exception {
		// Here the level goes to the service as an argument instead of being filtered in memory as
		// in the list methods.
		return AlarmLimitService.getAlarmLimitByString(objectID, itemId, level, operatingStatus);
	}
}
