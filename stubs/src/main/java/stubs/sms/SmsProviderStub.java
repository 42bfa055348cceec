package stubs.sms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the templated SMS provider that com.zm.base.sms.SMSSYUtil posts to (the APIURL of
 * its Business_useapi_conf row): a form POST with appid, signature (the app key), project (the
 * template code), to (the mobile number) and vars (JSON of the template's variables). It checks
 * the account, the template and the number, fills the template's @var(name) places, keeps each
 * sent text and answers {status:"success", send_id}; a refusal answers {status:"error", code, msg}.
 * Runs on 127.0.0.1 with a free port.
 */
public class SmsProviderStub {

	private final HttpServer server;
	private final String appid;
	private final String appKey;
	private final Map<String, String> templates = new HashMap<String, String>();
	private final AtomicLong sendIds = new AtomicLong(5000);
	/** Sent messages: {to, project, text, send_id}. */
	public final List<JSONObject> sent = new CopyOnWriteArrayList<JSONObject>();

	public SmsProviderStub(String appid, String appKey) throws IOException {
		this.appid = appid;
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/message/send", this::send);
		server.start();
	}

	/** A template the account owns, its text with @var(name) places. */
	public void addTemplate(String project, String text) {
		templates.put(project, text);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/message/send";
	}

	public void stop() {
		server.stop(0);
	}

	private void send(HttpExchange ex) throws IOException {
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!appid.equals(form.get("appid")) || !appKey.equals(form.get("signature"))) {
			answer(ex, error(101, "appid or signature is wrong"));
			return;
		}
		String template = templates.get(form.get("project"));
		if (template == null) {
			answer(ex, error(201, "template not found: " + form.get("project")));
			return;
		}
		String to = form.get("to");
		if (to == null || !to.matches("1\\d{10}")) {
			answer(ex, error(301, "invalid mobile number: " + to));
			return;
		}
		JSONObject vars = new JSONObject();
		if (form.get("vars") != null && !form.get("vars").isEmpty()) {
			try {
				vars = JSON.parseObject(form.get("vars"));
			} catch (Exception e) {
				answer(ex, error(302, "vars is not JSON"));
				return;
			}
		}
		Matcher m = Pattern.compile("@var\\((\\w+)\\)").matcher(template);
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			if (!vars.containsKey(m.group(1))) {
				answer(ex, error(303, "missing variable: " + m.group(1)));
				return;
			}
			m.appendReplacement(text, Matcher.quoteReplacement(vars.getString(m.group(1))));
		}
		m.appendTail(text);
		String sendId = String.valueOf(sendIds.incrementAndGet());
		JSONObject kept = new JSONObject();
		kept.put("to", to);
		kept.put("project", form.get("project"));
		kept.put("text", text.toString());
		kept.put("send_id", sendId);
		sent.add(kept);
		JSONObject back = new JSONObject();
		back.put("status", "success");
		back.put("send_id", sendId);
		// fee is always 1 here, whatever the text length; the real provider bills a long text as
		// several messages.
		back.put("fee", 1);
		answer(ex, back);
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static JSONObject error(int code, String msg) {
		JSONObject back = new JSONObject();
		back.put("status", "error");
		back.put("code", code);
		back.put("msg", msg);
		return back;
	}

	private static void answer(HttpExchange ex, JSONObject json) throws IOException {
		byte[] out = json.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
