/*
 * Loads a classpath table of type/name keys mapped to integer ids, then checks both directions
 * through the Robolectric application's Resources. Each name must still resolve to its id, and
 * each id must map back to the same type and name.
 */
package com.pingan.investor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** Each id that the first commit's R.java gave to a shipped resource still names that resource. */
	@Test
	public void firstCommitIdsStillNameTheirResources() throws Exception {
		Properties ids = new Properties();
		InputStream in = getClass().getResourceAsStream("/first_commit_ids.properties");
		ids.load(in);
		in.close();
		// Guards against a nearly empty table passing with no real checks.
		assertTrue(ids.size() > 100);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Map.Entry<Object, Object> e : ids.entrySet()) {
			// A key such as drawable/splash splits into the type at index 0 and the name at index
			// 1; a key without a slash throws on index 1.
			String[] typeName = e.getKey().toString().split("/");
			// Integer.decode accepts 0x-prefixed hex as well as decimal values.
			int id = Integer.decode(e.getValue().toString());
			assertEquals(e.getKey().toString(), id, res.getIdentifier(typeName[1], typeName[0], "com.pingan.investor"));
			assertEquals(e.getKey().toString(), typeName[0] + "/" + typeName[1], res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
		}
	}
}
