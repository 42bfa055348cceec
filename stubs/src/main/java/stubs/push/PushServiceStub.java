package stubs.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands for the mobile push service that the push client library (cn.jpush jpush-client) posts
 * to: POST {host}/v3/push with HTTP Basic auth appKey:masterSecret and a JSON payload. It checks
 * the account and the payload (platform, audience, notification), keeps each accepted push and
 * answers {sendno, msg_id}; refusals answer an HTTP error with {error:{code,message}}.
 * Runs on 127.0.0.1 with a free port.
 */
public class PushServiceStub {

	private final HttpServer server;
	private final String appKey;
	private final String masterSecret;
	private final AtomicLong msgIds = new AtomicLong(1000);
	/** Accepted pushes, each the payload received plus "msg_id". */
	public final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

	public PushServiceStub(String appKey, String masterSecret) throws IOException {
		this.appKey = appKey;
		this.masterSecret = masterSecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/v3/push", this::push);
		server.start();
	}

	/** The value for the library's push host setting. */
	public String host() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void push(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!"POST".equals(ex.getRequestMethod())) {
			answer(ex, 405, error(1000, "method not allowed"));
			return;
		}
		String expected = "Basic " + Base64.getEncoder()
				.encodeToString((appKey + ":" + masterSecret).getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			answer(ex, 401, error(1004, "authentication failed"));
			return;
		}
		JSONObject payload;
		try {
			payload = JSON.parseObject(body);
		} catch (Exception e) {
			payload = null;
		}
		if (payload == null) {
			answer(ex, 400, error(1003, "payload is not JSON"));
			return;
		}
		// Only the presence of platform is checked; the real service also refuses values other
		// than "all" or a list of known platforms.
		if (!payload.containsKey("platform")) {
			answer(ex, 400, error(1003, "platform is missing"));
			return;
		}
		Object audience = payload.get("audience");
		if (audience == null || (audience instanceof JSONObject && ((JSONObject) audience).isEmpty())) {
			answer(ex, 400, error(1003, "audience is missing"));
			return;
		}
		if (!payload.containsKey("notification") && !payload.containsKey("message")) {
			answer(ex, 400, error(1003, "notification or message is required"));
			return;
		}
		long msgId = msgIds.incrementAndGet();
		JSONObject kept = (JSONObject) payload.clone();
		kept.put("msg_id", msgId);
		received.add(kept);
		JSONObject options = payload.getJSONObject("options");
		JSONObject back = new JSONObject();
		back.put("sendno", options == null ? "0" : options.getString("sendno"));
		back.put("msg_id", String.valueOf(msgId));
		answer(ex, 200, back);
	}

	private static JSONObject error(int code, String message) {
		JSONObject err = new JSONObject();
		err.put("code", code);
		err.put("message", message);
		JSONObject back = new JSONObject();
		back.put("error", err);
		return back;
	}

	private static void answer(HttpExchange ex, int status, JSONObject json) throws IOException {
		byte[] out = json.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
