/*
 * Base for tests that talk to a live PlatformServer. Each test gets a fresh server on a free port
 * with a known appid and key, and the SDK's static state is pointed at it and cleared. The server
 * is stopped afterwards. call() turns one callback-style request into a blocking call that returns
 * the reply as JSON, driving Robolectric's main looper until the reply arrives.
 */
package com.jalrolio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalrolio.callback.ResultCallback;
import com.jalrolio.net.HttpClient;
import com.jalrolio.net.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import platform.PlatformServer;

/** Starts the platform stand-in for each test and points the SDK at it. */
public abstract class PlatformTest {

	protected static final int APP_ID = 1001;
	protected static final String KEY = "testkey";

	protected PlatformServer server;
	protected Context context;

	@Before
	public void startPlatform() throws Exception {
		// Port 0 lets the system choose a free port, and port() reads the chosen one back for
		// baseUrl.
		server = PlatformServer.start(0, APP_ID, KEY);
		context = RuntimeEnvironment.getApplication();
		HttpClient.baseUrl = "http://127.0.0.1:" + server.port();
		ResourceUtil.appId = APP_ID;
		ResourceUtil.signKey = KEY;
		// ResourceUtil is static and outlives a test, so session state left by an earlier test's
		// login is cleared here.
		ResourceUtil.sessionId = "";
		ResourceUtil.token = "";
		ResourceUtil.loggedIn = false;
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	/** Runs the main looper until done, for ten seconds at most. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// Checked before each wait, so a test fails with this message instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
			// HttpClient posts replies to the main looper, and Robolectric runs those posts only
			// when the looper is idled from the test thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Makes one request and returns its reply; onFail gives {"onFail": msg}. */
	protected static JSONObject call(Consumer<ResultCallback> request) throws Exception {
		String[] reply = new String[1];
		request.accept(new ResultCallback() {
			public void onSuccess(String result) {
				reply[0] = result;
			}

			public void onFail(String msg) {
				// quote escapes the text, so a message containing quotes still gives valid JSON,
				// and a test can spot failure with has("onFail").
				reply[0] = "{\"onFail\":" + JSONObject.quote(msg) + "}";
			}
		});
		await(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}
}
