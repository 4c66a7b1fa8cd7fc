/*
 * The README's example: what a game does with the SDK, hosted by Robolectric as Android.
 * mvn -Pexample test                     starts the platform stand-in in-process
 * mvn -Pexample test -Dplatform=URL      uses a stand-in already running at URL
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolio.R;
import com.jalrolio.callback.ResultCallback;
import com.jalrolio.common.JzApi;
import com.jalrolio.model.LoginMessageinfo;
import com.jalrolio.model.PayItem;
import com.jalrolio.net.HttpClient;
import com.jalrolio.net.ResourceUtil;
import com.jalrolio.pay.adapter.PaymentAdapter;
import com.jalrolio.sdk.LoginManager;
import com.jalrolio.sdk.SdkRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Every result is queued here in arrival order: strings from ResultCallback and msg.obj from
	 * JzApi.handler, which for the login step is a LoginMessageinfo. next() takes them out one at
	 * a time.
	 */
	private final List<Object> got = new ArrayList<>();

	private final ResultCallback reply = new ResultCallback() {
		public void onSuccess(String result) {
			got.add(result);
		}

		public void onFail(String msg) {
			// A failure is queued as text instead of thrown. It gets printed at the init step, but
			// at the pay step it is not JSON and parsing it throws.
			got.add("fail: " + msg);
		}
	};

	/**
	 * Polls every 10 ms for up to 10 s. HttpClient and the game Handler both deliver on the main
	 * looper, which Robolectric runs only when idled here. If nothing arrives in time, remove(0)
	 * throws IndexOutOfBoundsException.
	 */
	private Object next() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (got.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got.remove(0);
	}

	@Test
	public void play() throws Exception {
		String platform = System.getProperty("platform");
		// Without -Dplatform a server starts on port 0, so the system picks a free port that
		// port() reads back. With it, server stays null and nothing is stopped at the end.
		PlatformServer server = platform == null ? PlatformServer.start(0, 1001, "jzkey") : null;
		// Every SDK url is redirected to this base through HttpClient.address.
		HttpClient.baseUrl = platform == null ? "http://127.0.0.1:" + server.port() : platform;
		// The SDK's global appid and key, kept equal to the values the server started with and
		// that each call below passes.
		ResourceUtil.appId = 1001;
		ResourceUtil.signKey = "jzkey";
		// The login outcome comes to this Handler rather than to a ResultCallback, so it too feeds
		// got.
		JzApi.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.obj);
			}
		};
		// Robolectric creates, starts and resumes a plain Activity to act as the game's context.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		SdkRequest.getInstance().initSdk(game, 1001, "jzkey", "1.0", reply);
		System.out.println("init: " + next());

		// The constructor alone starts the login, and its outcome arrives later through
		// JzApi.handler.
		new LoginManager(game);
		LoginMessageinfo login = (LoginMessageinfo) next();
		System.out.println("login: " + login.getResult() + " as " + login.getUserName() + ", uid " + login.getUid());

		SdkRequest.getInstance().getPay(game, 1001, "jzkey", "1.0", "android", reply);
		// The reply must be JSON with a paylist array of objects that each have name and type.
		JSONArray pays = new JSONObject((String) next()).getJSONArray("paylist");
		List<PayItem> items = new ArrayList<>();
		for (int i = 0; i < pays.length(); i++) {
			items.add(new PayItem(pays.getJSONObject(i).getString("name"), pays.getJSONObject(i).getString("type")));
		}
		ListView list = new ListView(game);
		list.setAdapter(new PaymentAdapter(game, items));
		for (int i = 0; i < items.size(); i++) {
			// getView is called directly with no convertView, as a ListView would for a new row,
			// to read back each row's label.
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.payname);
			System.out.println("pay row: " + name.getText());
		}
		if (server != null) {
			server.stop();
		}
	}
}
