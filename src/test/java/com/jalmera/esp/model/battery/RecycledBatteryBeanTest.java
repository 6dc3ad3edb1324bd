package com.jalmera.esp.model.battery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecycledBatteryBeanTest {

	/** The recycle bin's filter names a site, plant and string only when all three are known. */
	@Test
	public void theFilterLabelNeedsAllThreeNames() {
		RecycledBatteryBean battery = new RecycledBatteryBean();
		battery.setComboxName("kept");
		battery.setSiteName("North");
		battery.setStringSystemName("");
		battery.setStringName("A");
		assertEquals("kept", battery.getComboxName());
		battery.setStringSystemName("S1");
		assertEquals("North/ S1/ A", battery.getComboxName());
	}
}
