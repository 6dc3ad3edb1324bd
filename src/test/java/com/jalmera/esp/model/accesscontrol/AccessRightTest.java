/*
 * Checks the access-rights bit mask both ways. Mask 5 is bits 0 and 2, read and measure, shown as
 * "RcMsa" with granted rights in upper case. The flags false, true, false, true, true give 2 + 8 +
 * 16 = 26.
 */
package com.jalmera.esp.model.accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccessRightTest {

	@Test
	public void theRightsMaskHasOneBitARight() {
		AccessRight ar = new AccessRight();
		AccessRight.IntegerToBoolean(5, ar);
		assertTrue(ar.isRead() && ar.isMeasure());
		assertFalse(ar.isConfigure() || ar.isAlarmSetting() || ar.isAlarmAcknowledge());
		assertEquals("RcMsa", ar.getAccessRightString());
		assertEquals(26, AccessRight.BooleanToInteger(new AccessRight(false, true, false, true, true)));
	}
}
