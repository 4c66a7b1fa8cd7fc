/*
 * Drives LoginManager end to end against PlatformServer. The constructor alone starts a login, and
 * each outcome is collected from the game Handler in JzApi as a what == 1 message. The tests cover
 * each account LoginManager can log in with (a new visitor, a saved one, one from shared storage,
 * a registered one) and what follows: a refusal shown as a Toast, or the real-name page opened
 * after login.
 */
package com.jalrolio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalrolio.PlatformTest;
import com.jalrolio.activity.JzUserinfoActivity;
import com.jalrolio.common.JzApi;
import com.jalrolio.model.LoginMessageinfo;
import com.jalrolio.net.HttpClient;
import com.jalrolio.net.ResourceUtil;
import com.jalrolio.utils.AccountSaver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest extends PlatformTest {

	private final List<LoginMessageinfo> results = new ArrayList<>();

	@Before
	public void handInGameHandler() {
		// Runs after PlatformTest.startPlatform, because JUnit runs a superclass's @Before methods
		// first. Messages with other codes are ignored, so results holds only login outcomes.
		JzApi.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					results.add((LoginMessageinfo) msg.obj);
				}
			}
		};
	}

	private LoginMessageinfo awaitLogin() throws InterruptedException {
		// Takes the oldest outcome, so successive calls see successive logins in order.
		await(() -> !results.isEmpty());
		return results.remove(0);
	}

	private void registerOnPlatform(String name, String password) throws Exception {
		// Registers straight through SdkRequest, bypassing LoginManager, so the account exists on
		// the server without producing a login outcome. The reply is ignored.
		call(r -> SdkRequest.getInstance().register(context, APP_ID, KEY, "1.0", name, password, "", "0", r));
	}

	@Test
	public void visitorIsRegisteredLoggedInAndKeptForTheNextStart() throws Exception {
		// With no saved account, the manager is expected to register a visitor, whose name the
		// server builds as "guest" plus six digits, and log in with it.
		new LoginManager(context);
		LoginMessageinfo first = awaitLogin();
		assertEquals("success", first.getResult());
		assertTrue(first.getUserName().startsWith("guest"));
		assertEquals(ResourceUtil.token, first.getGametoken());
		assertEquals(ResourceUtil.sessionId, first.getSessid());
		assertTrue(ResourceUtil.loggedIn);

		// A second manager sees the account the first one saved through AccountSaver, so it must
		// log into the same name and uid instead of registering again.
		new LoginManager(context);
		LoginMessageinfo second = awaitLogin();
		assertEquals(first.getUserName(), second.getUserName());
		assertEquals(first.getUid(), second.getUid());
	}

	@Test
	public void sharedAccountsAreSavedAndTheFirstLoggedIn() throws Exception {
		// The server gives uid 10001 + accounts.size(), which is 10001 and 10002 for these first
		// two registrations, matching the uids written into the file below.
		registerOnPlatform("ann", "pw1");
		registerOnPlatform("ben", "pw2");
		File file = new File(Environment.getExternalStorageDirectory(), "jalrolio/accounts.properties");
		file.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(file)) {
			out.write("user0=ann:pw1:10001\nuser1=ben:pw2:10002\n");
		}
		// AccountStorage.isReady is true only when the state reads mounted, so the test sets it
		// through Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		LoginManager manager = new LoginManager(context);
		LoginMessageinfo result = awaitLogin();
		assertEquals("success", result.getResult());
		assertEquals("ann", result.getUserName());
		// The picked account, user0, must also become the current account in the app's own
		// AccountSaver file.
		assertEquals("ann", manager.accountSaver.read("jzaccount_1"));
	}

	@Test
	public void namedRegistrationLogsInAndATakenNameIsRefused() throws Exception {
		LoginManager manager = new LoginManager(context);
		// The visitor login from the constructor is taken first, so the next outcome is the
		// registration's.
		awaitLogin();
		manager.register("alice", "secret", "", "0");
		LoginMessageinfo result = awaitLogin();
		assertEquals("success", result.getResult());
		assertEquals("alice", result.getUserName());

		// A taken name produces no login outcome to wait for, only the server's message, so the
		// test polls the latest Toast instead.
		manager.register("alice", "other", "", "0");
		await(() -> "name taken".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wrongPasswordFailsWithAToast() throws Exception {
		registerOnPlatform("bob", "right");
		// A saved account makes the constructor log in with it rather than register, so the
		// server's refusal text must reach both the result and a Toast.
		new AccountSaver(context).save("bob", "wrong", "10001");
		new LoginManager(context);
		LoginMessageinfo result = awaitLogin();
		assertEquals("fail", result.getResult());
		// Stays false after a failed login, as PlatformTest reset it.
		assertFalse(ResourceUtil.loggedIn);
		assertEquals("wrong name or password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithAuthUrlOpensTheRealNamePage() throws Exception {
		// A fresh visitor has no real name on record, so the server's login reply carries an
		// authurl at its own /realname page. LoginManager is expected to open JzUserinfoActivity
		// with type AUTHENTICATION for it.
		new LoginManager(context);
		awaitLogin();
		// Robolectric records started activities instead of launching them; this takes the first
		// one recorded.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JzUserinfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("AUTHENTICATION", intent.getStringExtra("type"));
		// The server builds authurl from the Host header it received, which is baseUrl's host and
		// port, so the expected address is baseUrl plus /realname.
		String url = HttpClient.baseUrl + "/realname";
		assertEquals(url, intent.getStringExtra("url"));
		// The session cookie must already be set for the page's host, or the server would answer
		// the page with its not-logged-in text.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("sessid=" + ResourceUtil.sessionId));

		// Builds the page from that same Intent to check that its WebView, the only content view,
		// loads exactly that url.
		JzUserinfoActivity page = Robolectric.buildActivity(JzUserinfoActivity.class, intent).setup().get();
		FrameLayout content = page.findViewById(android.R.id.content);
		assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}
}
