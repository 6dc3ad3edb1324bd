/*
 * Groups nine AccessControlBean instances, one per level named by its field (system, node,
 * customer, region, site, string system, string, location, parent). Each bean's flags are exposed
 * through flat boolean getters such as isSiteMeasure. The constructor creates every bean, so the
 * getters work before any data is loaded. Beans are filled in place through the getAcb getters or
 * swapped through the four setters. The boolean getters always read whichever bean the field holds
 * at that moment, so a change made through a returned reference shows up at once.
 */
package com.jalmera.esp.model.accesscontrol;

import java.io.Serializable;

public class SystemAccessControl implements Serializable{

	private static final long serialVersionUID = -1177127730460678086L;
	
	/**
	 * None of these is null after construction unless a setter is given null; the matching boolean
	 * getters then throw NullPointerException.
	 */
	private AccessControlBean acbSystem = null;
	private AccessControlBean acbNode = null;
	private AccessControlBean acbCustomer = null;
	private AccessControlBean acbRegion = null;
	private AccessControlBean acbSite = null;
	private AccessControlBean acbStringSystem = null;
	private AccessControlBean acbString = null;
	private AccessControlBean acbLocation = null;
	private AccessControlBean acbParent = null;
	
	public SystemAccessControl() {
		acbSystem = new AccessControlBean();
		acbCustomer = new AccessControlBean();
		acbRegion = new AccessControlBean();
		acbSite = new AccessControlBean();
		acbStringSystem = new AccessControlBean();
		acbString = new AccessControlBean();
		acbLocation = new AccessControlBean();
		acbParent = new AccessControlBean();
		acbNode = new AccessControlBean();
	}
	
	/**
	 * The parent level exposes only its configure flag here; its other flags are reachable only
	 * through getAcbParent.
	 */
	public boolean isParentConfigure() {
		return acbParent.isConfigure();
	}
	
	/**
	 * Each of the five getters per level forwards to the same-named method of that level's bean,
	 * with no fallback to parent or system flags.
	 */
	public boolean isSystemRead() {
		return acbSystem.isRead();
	}
	
	public boolean isSystemConfigure() {
		return acbSystem.isConfigure();
	}
		
	public boolean isSystemMeasure() {
		return acbSystem.isMeasure();
	}

	public boolean isSystemAlarmSetting() {
		return acbSystem.isAlarmSetting();
	}
	
	public boolean isSystemAlarmAcknowledge() {
		return acbSystem.isAlarmAcknowledge();
	}
	
	public boolean isNodeRead() {
		return acbNode.isRead();
	}
	
	public boolean isNodeConfigure() {
		return acbNode.isConfigure();
	}
		
	public boolean isNodeMeasure() {
		return acbNode.isMeasure();
	}

	public boolean isNodeAlarmSetting() {
		return acbNode.isAlarmSetting();
	}
	
	public boolean isNodeAlarmAcknowledge() {
		return acbNode.isAlarmAcknowledge();
	}

	public boolean isCustomerRead() {
		return acbCustomer.isRead();
	}

	public boolean isCustomerConfigure() {
		return acbCustomer.isConfigure();
	}
		
	public boolean isCustomerMeasure() {
		return acbCustomer.isMeasure();
	}
	
	public boolean isCustomerAlarmSetting() {
		return acbCustomer.isAlarmSetting();
	}

	public boolean isCustomerAlarmAcknowledge() {
		return acbCustomer.isAlarmAcknowledge();
	}
	
	public boolean isRegionRead() {
		return acbRegion.isRead();
	}
	
	public boolean isRegionConfigure() {
		return acbRegion.isConfigure();
	}
		
	public boolean isRegionMeasure() {
		return acbRegion.isMeasure();
	}

	public boolean isRegionAlarmSetting() {
		return acbRegion.isAlarmSetting();
	}

	public boolean isRegionAlarmAcknowledge() {
		return acbRegion.isAlarmAcknowledge();
	}

	public boolean isSiteRead() {
		return acbSite.isRead();
	}
	
	public boolean isSiteConfigure() {
		return acbSite.isConfigure();
	}
		
	public boolean isSiteMeasure() {
		return acbSite.isMeasure();
	}

	public boolean isSiteAlarmSetting() {
		return acbSite.isAlarmSetting();
	}
	
	public boolean isSiteAlarmAcknowledge() {
		return acbSite.isAlarmAcknowledge();
	}

	public boolean isStringSystemRead() {
		return acbStringSystem.isRead();
	}
	
	public boolean isStringSystemConfigure() {
		return acbStringSystem.isConfigure();
	}
		
	public boolean isStringSystemMeasure() {
		return acbStringSystem.isMeasure();
	}

	public boolean isStringSystemAlarmSetting() {
		return acbStringSystem.isAlarmSetting();
	}
	
	public boolean isStringSystemAlarmAcknowledge() {
		return acbStringSystem.isAlarmAcknowledge();
	}

	public boolean isStringRead() {
		return acbString.isRead();
	}
	
	public boolean isStringConfigure() {
		return acbString.isConfigure();
	}
		
	public boolean isStringMeasure() {
		return acbString.isMeasure();
	}

	public boolean isStringAlarmSetting() {
		return acbString.isAlarmSetting();
	}
	
	public boolean isStringAlarmAcknowledge() {
		return acbString.isAlarmAcknowledge();
	}


	public boolean isLocationRead() {
		return acbLocation.isRead();
	}
	
	public boolean isLocationConfigure() {
		return acbLocation.isConfigure();
	}
		
	public boolean isLocationMeasure() {
		return acbLocation.isMeasure();
	}

	public boolean isLocationAlarmSetting() {
		return acbLocation.isAlarmSetting();
	}
	
	public boolean isLocationAlarmAcknowledge() {
		return acbLocation.isAlarmAcknowledge();
	}

	/**
	 * Returns the live bean, not a copy, so passing it to
	 * AccessControlService.BuildAccessControlByUserAndObject clears and refills this object's
	 * location flags directly.
	 */
	public AccessControlBean getAcbLocation() {
		return acbLocation;
	}

	/**
	 * Replacing the bean cuts off any reference a caller kept to the old one; later reads use only
	 * the new bean.
	 */
	public void setAcbLocation(AccessControlBean acbLocation) {
		this.acbLocation = acbLocation;
	}

	/**
	 * The customer, region, site, string and string-system beans have no setters, so they can only
	 * be changed in place through their getters.
	 */
	public AccessControlBean getAcbCustomer() {
		return acbCustomer;
	}

	public AccessControlBean getAcbRegion() {
		return acbRegion;
	}

	public AccessControlBean getAcbSite() {
		return acbSite;
	}

	public AccessControlBean getAcbString() {
		return acbString;
	}

	public AccessControlBean getAcbStringSystem() {
		return acbStringSystem;
	}

	public AccessControlBean getAcbParent() {
		return acbParent;
	}

	public void setAcbParent(AccessControlBean acbParent) {
		this.acbParent = acbParent;
	}

	public AccessControlBean getAcbSystem() {
		return acbSystem;
	}

	public void setAcbSystem(AccessControlBean acbSystem) {
		this.acbSystem = acbSystem;
	}

	public AccessControlBean getAcbNode() {
		return acbNode;
	}

	public void setAcbNode(AccessControlBean acbNode) {
		this.acbNode = acbNode;
	}
	
	
}
