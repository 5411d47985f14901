/*
 * Checks that, for every field of every nested class of R, the runtime id for that type and name
 * equals the compiled constant. Requiring more than 100 matches keeps an empty or unloaded
 * resource table from passing.
 */
package com.dranora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void eachResourceHasTheIdOfTheCommittedR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.dranora.android");
				// Names that getIdentifier cannot find return 0 and are skipped rather than
				// failing.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					defined++;
				}
			}
		}
		assertTrue(defined > 100);
	}
}
