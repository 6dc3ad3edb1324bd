/*
 * Checks that an object with children takes its alert state and alarm count from them.
 */
package com.jalmera.esp.model.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class SystemObjectTest {

	private static SystemObject object(int type, int state, int alarms) {
		SystemObject o = new SystemObject();
		o.setObjectType(type);
		o.setAlarmState(state);
		o.setNumberOfAlarm(alarms);
		return o;
	}

	/** An entity takes the worst state of its sites and the sum of their alarms. */
	@Test
	public void anEntityTakesItsChildrensStateAndCounts() {
		// Child states 1, 2 and 0 give the largest, 2; alarm counts 2 + 3 + 0 give 5, which the
		// second call stores on the entity.
		SystemObject entity = object(1, 0, 0);
		ArrayList<SystemObject> children = new ArrayList<>();
		children.add(object(2, 1, 2));
		children.add(object(2, 2, 3));
		children.add(object(2, 0, 0));
		entity.setChildren(children);
		assertEquals(2, entity.recalculateAlertStatusByChildren("u"));
		entity.recalculateAlertNumberByChildren("u");
		assertEquals(5, entity.getNumberOfAlarm());
	}
}
