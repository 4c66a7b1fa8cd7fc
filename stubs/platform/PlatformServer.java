/*
 * Stand-in for the platform's API server, which can't be had here. It is not the real server: a small
 * in-memory HTTP server (JDK only) that checks appid and sign and computes each reply from the request.
 * It never marks an order paid. Start: java stubs/platform/PlatformServer.java [port] [appid] [signkey]
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PlatformServer {

	static final String LATEST = "1.1";
	static final String PAYS = "[{\"name\":\"Alipay\",\"type\":\"alipay\"},{\"name\":\"WeChat Pay\",\"type\":\"wechat\"},"
			+ "{\"name\":\"UnionPay\",\"type\":\"union\"},{\"name\":\"Platform coins\",\"type\":\"platform\"}]";

	final HttpServer http;
	final int appId;
	final String signKey;
	/** name -> {password, uid, real name} */
	final Map<String, String[]> accounts = new HashMap<>();
	/** sessid -> {name, token} */
	final Map<String, String[]> sessions = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, String> roles = new HashMap<>();
	final Map<String, String> orders = new HashMap<>();
	final Random random = new Random();

	PlatformServer(int port, int appId, String signKey) throws IOException {
		this.appId = appId;
		this.signKey = signKey;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static PlatformServer start(int port, int appId, String signKey) throws IOException {
		return new PlatformServer(port, appId, signKey);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 1001, args.length > 2 ? args[2] : "jzkey");
		System.out.println("platform stand-in on http://127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String reply;
		String type = "application/json";
		if (path.equals("/realname")) {
			type = "text/html";
			reply = realName(form(ex.getRequestURI().getRawQuery()), form(ex.getRequestHeaders().getFirst("Cookie")));
		} else {
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply = api(path.substring(path.lastIndexOf('/') + 1), p, ex.getRequestHeaders().getFirst("Host"));
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	String api(String call, Map<String, String> p, String host) {
		String sign = p.remove("sign");
		if (!String.valueOf(appId).equals(p.get("appid")) || !sign(p).equals(sign)) {
			return reply("fail", "bad appid or sign");
		}
		String[] session = sessions.get(p.get("sessid"));
		boolean auth = session != null && session[1].equals(p.get("token"));
		String name = p.getOrDefault("uname", "");
		String pwd = p.getOrDefault("password", "");
		switch (call) {
		case "SdkInit":
			return reply("success", "init ok", "packagename", p.get("packagename"));
		case "SdkUpdate":
			return reply("success", "checked", "latest", LATEST, "update", newer(LATEST, p.get("ver")) ? "1" : "0");
		case "Register":
			if ("1".equals(p.get("visitor"))) {
				do {
					name = "guest" + (100000 + random.nextInt(900000));
				} while (accounts.containsKey(name));
				pwd = token(8);
			} else if (name.isEmpty() || pwd.isEmpty()) {
				return reply("fail", "name and password required");
			} else if (accounts.containsKey(name)) {
				return reply("fail", "name taken");
			} else if (!p.getOrDefault("verifycode", "").isEmpty() && !p.get("verifycode").equals(smsCodes.remove(name))) {
				return reply("fail", "wrong verify code");
			}
			String uid = String.valueOf(10001 + accounts.size());
			accounts.put(name, new String[] { pwd, uid, "" });
			return reply("success", "registered", "username", name, "password", pwd, "uid", uid);
		case "Login":
			String[] account = accounts.get(name);
			if (account == null || !account[0].equals(pwd)) {
				return reply("fail", "wrong name or password");
			}
			String sessid = token(16);
			String gametoken = token(16);
			sessions.put(sessid, new String[] { name, gametoken });
			return reply("success", "login ok", "uid", account[1], "sessid", sessid, "gametoken", gametoken,
					"time", String.valueOf(System.currentTimeMillis() / 1000),
					"authurl", account[2].isEmpty() ? "http://" + host + "/realname" : null);
		case "RequestSMS":
			String mobile = p.getOrDefault("mobile", "");
			if (!mobile.matches("\\d{11}")) {
				return reply("fail", "mobile must be 11 digits");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code);
			return reply("success", "code sent");
		case "GetPay":
			return "{\"status\":\"success\",\"msg\":\"pay methods\",\"paylist\":" + PAYS + "}";
		case "Roleinfo":
			if (session == null || !accounts.get(session[0])[1].equals(p.get("uid"))) {
				return reply("fail", "not logged in");
			}
			roles.put(p.get("uid") + "@" + p.get("serverid"), p.get("rolename") + " lv" + p.get("rolelevel"));
			return reply("success", "role saved", "role", roles.get(p.get("uid") + "@" + p.get("serverid")));
		}
		if (!auth) {
			return reply("fail", "not logged in");
		}
		String realName = accounts.get(session[0])[2];
		switch (call) {
		case "Isshiming":
			return reply("success", realName.isEmpty() ? "no real name" : "real name on record",
					"isshiming", realName.isEmpty() ? "0" : "1");
		case "Loginout":
			sessions.remove(p.get("sessid"));
			return reply("success", "logged out");
		case "CenterToPay":
			if (!p.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?") || Double.parseDouble(p.get("amount")) <= 0) {
				return reply("fail", "bad amount");
			}
			String orderId = "JZ" + (orders.size() + 1);
			orders.put(orderId, session[0] + " " + p.get("amount") + " " + p.get("billno"));
			return reply("success", "order recorded", "orderid", orderId, "billno", p.get("billno"),
					"amount", p.get("amount"), "paystatus", "unpaid");
		}
		return reply("fail", "unknown call " + call);
	}

	/** the real-name page: the session comes in the cookies that the SDK sets */
	String realName(Map<String, String> query, Map<String, String> cookies) {
		String[] session = sessions.get(cookies.get("sessid"));
		if (session == null || !session[1].equals(cookies.get("token"))) {
			return "<html><body>Not logged in</body></html>";
		}
		if (!query.getOrDefault("name", "").isEmpty()) {
			accounts.get(session[0])[2] = query.get("name");
			return "<html><body>Real name recorded</body></html>";
		}
		return "<html><body><form action=\"/realname\">Real name: <input name=\"name\">"
				+ "<input type=\"submit\" value=\"OK\"></form></body></html>";
	}

	static boolean newer(String latest, String ver) {
		String[] a = latest.split("\\.");
		String[] b = (ver == null ? "" : ver).split("\\.");
		for (int i = 0; i < a.length; i++) {
			int d = Integer.parseInt(a[i]) - (i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	String sign(Map<String, String> p) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
			text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((text + signKey).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String token(int length) {
		StringBuilder s = new StringBuilder();
		while (s.length() < length) {
			s.append(Integer.toHexString(random.nextInt(16)));
		}
		return s.toString();
	}

	/** a=1&b=2 (or a cookie header a=1; b=2) as a map */
	static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("[&;]")) {
			String[] kv = pair.trim().split("=", 2);
			if (!kv[0].isEmpty()) {
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	/** JSON with status, msg and key/value pairs; a null value is left out */
	static String reply(String status, String msg, String... pairs) {
		StringBuilder json = new StringBuilder("{\"status\":" + quote(status) + ",\"msg\":" + quote(msg));
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				json.append(',').append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
			}
		}
		return json.append('}').toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
