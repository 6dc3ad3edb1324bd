package com.jalmera.esp.model.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocationBeanTest {

	/** The tree, the pages and the reports name a location after its battery, or its lack of one. */
	@Test
	public void aLocationIsNamedByItsBattery() {
		LocationBean location = new LocationBean("");
		location.setSequenceNumber(4);
		location.setBatteryID(null);
		assertEquals("No Battery(4)", location.getLocationName());
		location.setBatteryID("b");
		assertEquals("Battery 4", location.getLocationName());
		assertEquals("Battery 4", location.getObjectName());
	}
}
