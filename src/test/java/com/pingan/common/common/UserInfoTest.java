/*
 * Round-trips user fields through AbsUserInfoCommon. The values must survive dropping the cached
 * singleton and its SharedPreferences handle, and they must be stored as eight entries in the
 * UserInfo preferences file. clearUserInfo must then wipe all of them. getInstance on this
 * application yields a UserInfoCommon.
 */
package com.pingan.common.common;

import static org.junit.Assert.*;
import android.content.*;
import com.pingan.common.bean.*;
import com.pingan.investor.common.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Test
	public void userInfoKeptInUserInfoPreferences() {
		Context app = RuntimeEnvironment.getApplication();
		AbsUserInfoCommon.spf = null; // statics outlive the previous test's application
		AbsUserInfoCommon.userLoginCommon = null;
		AbsUserInfoCommon u = AbsUserInfoCommon.getInstance(app);
		assertTrue(u instanceof UserInfoCommon);
		u.setIsLogin(true);
		u.setUserScore("12");
		u.setRate(0.5f);
		u.setWebLogId(null, "w1");
		u.setLoginType(2);
		u.saveUserInfo(new AbsUserBean("id1", "138", "m1") {});
		// Nulling both statics forces getInstance to rebuild from the stored file instead of
		// returning what is held in memory.
		AbsUserInfoCommon.spf = null;
		AbsUserInfoCommon.userLoginCommon = null;
		u = AbsUserInfoCommon.getInstance(app);
		assertEquals("true 12 0.5 w1 2 id1 138 m1", all(u));
		SharedPreferences p = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Eight keys: the five settings set above plus the bean's three fields.
		assertEquals(8, p.getAll().size());
		u.clearUserInfo();
		// After clearing, login is false, the strings are empty, rate and type are zero, and the
		// bean fields come back empty.
		assertEquals("false  0.0  0   ", all(u));
		assertEquals(0, p.getAll().size());
	}

	private static String all(AbsUserInfoCommon u) {
		AbsUserBean b = u.getUserInfo();
		return u.isLogined() + " " + u.getUserScore() + " " + u.getRate() + " " + u.getWebLogId(null) + " "
				+ u.getLoginType() + " " + b.getLoginId() + " " + b.getUserMobile() + " " + b.getMemberId();
	}
}
