/*
 * Calls SdkRequest methods directly against PlatformServer, without LoginManager, and checks
 * fields of each JSON reply. One test follows a whole session, from a visitor registration and
 * login to logout. It copies the reply's session and token into ResourceUtil by hand, as
 * LoginCallback does.
 */
package com.jalrolio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrolio.PlatformTest;
import com.jalrolio.net.HttpClient;
import com.jalrolio.net.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest extends PlatformTest {

	private final SdkRequest sdk = SdkRequest.getInstance();

	@Test
	public void initAndUpdateAreSignedWithTheGamesKey() throws Exception {
		JSONObject init = call(r -> sdk.initSdk(context, APP_ID, KEY, "1.0", r));
		assertEquals("success", init.getString("status"));
		assertEquals(context.getPackageName(), init.getString("packagename"));
		// "1.0" is older than the server's latest, "1.1", so update is "1": newer compares 1 with
		// 1, then 1 with 0, and the first difference is positive.
		assertEquals("1", call(r -> sdk.sdkUpdate(context, APP_ID, KEY, "1.0", r)).getString("update"));
		// The server recomputes the sign with its own key, gets a different digest for the wrong
		// key and refuses.
		assertEquals("bad appid or sign", call(r -> sdk.initSdk(context, APP_ID, "wrong", "1.0", r)).getString("msg"));
	}

	@Test
	public void sessionCallsRunUntilLogout() throws Exception {
		// Empty name and password with visitor "1": the server invents both, so they are read back
		// from the reply.
		JSONObject account = call(r -> sdk.register(context, APP_ID, KEY, "1.0", "", "", "", "1", r));
		String name = account.getString("username");
		String password = account.getString("password");
		JSONObject login = call(r -> sdk.login(context, APP_ID, KEY, "1.0", name, password, r));
		// Session calls are expected to send these values, so they are put into ResourceUtil the
		// way LoginCallback leaves them.
		ResourceUtil.sessionId = login.getString("sessid");
		ResourceUtil.token = login.getString("gametoken");
		String uid = login.getString("uid");

		// A new visitor has no real name yet, so isshiming is "0".
		assertEquals("0", call(r -> sdk.checkRealName(context, APP_ID, KEY, r)).getString("isshiming"));
		// The server stores the role under uid and server id and echoes rolename + " lv" + level,
		// here "Hero lv3".
		assertEquals("Hero lv3", call(r -> sdk.roleInfo(context, APP_ID, KEY, "1.0", uid, "s1", "Server 1", "r1",
				"Hero", "3", r)).getString("role"));
		JSONObject order = call(r -> sdk.centerToPay(context, APP_ID, KEY, "1.0", uid, "6", "", "", "", "bill-1", "",
				"gems", "s1", "0", "Hero", "3", "r1", r));
		// The order is only recorded, so its status is unpaid and the caller's bill number comes
		// back unchanged.
		assertEquals("unpaid", order.getString("paystatus"));
		assertEquals("bill-1", order.getString("billno"));
		assertEquals("success", call(r -> sdk.payOrder(context, APP_ID, KEY, "1.0", uid, "6", "", "", "", "bill-2",
				"", "gems", "s1", "0", "Hero", "3", "r1", r)).getString("status"));

		assertEquals("success", call(r -> sdk.logout(context, APP_ID, KEY, "1.0", r)).getString("status"));
		// Logout removed the session on the server, so the same call that worked before now fails.
		assertEquals("not logged in", call(r -> sdk.checkRealName(context, APP_ID, KEY, r)).getString("msg"));
	}

	@Test
	public void payMethodsAndSmsCodes() throws Exception {
		// The server's pay list has four entries.
		assertEquals(4, call(r -> sdk.getPay(context, APP_ID, KEY, "1.0", "android", r)).getJSONArray("paylist").length());
		// Ten digits are refused because the server requires exactly eleven.
		assertEquals("fail", call(r -> sdk.requestSms(context, APP_ID, KEY, "1.0", "1380013800", "1", r)).getString("status"));
		assertEquals("success", call(r -> sdk.requestSms(context, APP_ID, KEY, "1.0", "13800138000", "1", r)).getString("status"));
	}

	@Test
	public void unreachablePlatformGivesOnFail() throws Exception {
		// Nothing listens on port 1 of the loopback host, so the connection is refused and
		// HttpClient reports onFail. @After still stops the server that was started.
		HttpClient.baseUrl = "http://127.0.0.1:1";
		assertTrue(call(r -> sdk.initSdk(context, APP_ID, KEY, "1.0", r)).has("onFail"));
	}
}
