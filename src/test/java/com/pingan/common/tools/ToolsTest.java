/*
 * Checks static utilities. These are URL lookup from a resource map, reflection lookups of R ids
 * and Constants fields by dotted name under package P, and string array search. They also include
 * MD5 and SHA-1 hex digests, and LogsPrinter output gated by AbsInitApplication.isDebug and read
 * back through ShadowLog. The second test pins which bad names throw IllegalArgumentException and
 * shows that setting an unknown constant is ignored. Teardown resets the static debug flag and
 * cookie.
 */
package com.pingan.common.tools;

import static org.junit.Assert.*;
import android.util.*;
import com.pingan.common.encrypt.*;
import com.pingan.investor.*;
import com.pingan.investor.common.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private static final String P = "com.pingan.investor";

	@After
	public void reset() {
		AbsInitApplication.isDebug = false;
		Constants.Set_Cookie = "";
	}

	@Test
	public void urlsNamesLogsAndDigests() {
		assertEquals("https://ir.example", UrlUtils.getUrlFromMap(RuntimeEnvironment.getApplication(), "base"));
		// Names resolve relative to P, so the R class named here is the one in P.
		assertEquals(R.layout.activity_splash, ReflectionUtils.getResIdFromName(P, "R.layout.activity_splash"));
		assertEquals("prod", ReflectionUtils.getConstantsValueFromName(P, "common.Constants.ENVIRONMENT"));
		ReflectionUtils.setConstantsValueFromName(P, "common.Constants.Set_Cookie", "c=1");
		assertEquals("c=1", Constants.Set_Cookie);
		assertTrue(StringHelper.arrayContainsString(new String[] {"a", "b"}, "b"));
		assertFalse(StringHelper.arrayContainsString(new String[] {"a"}, "b"));
		String sha = "a9993e364706816aba3e25717850c26c9cd0d89d";
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Encryptor.encrypt("abc"));
		assertEquals(sha, Sha1Encryptor.encrypt("abc"));
		// encryptBySHA1 gives the same hex digest as Sha1Encryptor.
		assertEquals(sha, MD5Encryptor.encryptBySHA1("abc"));

		// With isDebug false this logs nothing, so tag T holds only entries made after the flag is
		// set.
		LogsPrinter.debugError("T", "off");
		AbsInitApplication.isDebug = true;
		LogsPrinter.debugError("T", "e");
		LogsPrinter.logMap("T", Collections.singletonMap("a", (Object) 1));
		LogsPrinter.debugInfo("i");
		// logMap writes each entry as key:value followed by " - ".
		assertEquals("e|a:1 - |", logs("T"));
		// debugInfo takes no tag and logs under investor.
		assertEquals("i|", logs("investor"));
	}

	@Test
	public void unknownNamesThrow() {
		// A missing field, an unknown resource kind and a name without the R.kind.name shape all
		// throw.
		for (String n : new String[] {"R.layout.none", "R.nokind.x", "layout"}) {
			assertThrows(IllegalArgumentException.class, () -> ReflectionUtils.getResIdFromName(P, n));
		}
		assertThrows(IllegalArgumentException.class, () -> ReflectionUtils.getConstantsValueFromName(P, "common.Constants.NONE"));
		assertThrows(IllegalArgumentException.class, () -> ReflectionUtils.getConstantsValueFromName(P, "common.None.VERSION"));
		ReflectionUtils.setConstantsValueFromName(P, "common.Constants.NONE", "x"); // ignored
	}

	private static String logs(String tag) {
		String s = "";
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) s += i.msg + "|";
		return s;
	}
}
