package stubs.sms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the in-house voice SMS server that com.zm.base.msg.sms.voicesms.VoiceSmsUtil posts
 * JSON to (the APIURL of its Business_useapi_conf row): {To, Type, Encoding, Text}, where Type
 * Call reads Text to the numbers in To, SMS sends Text to them, and Broadcast plays Text To times.
 * It checks the request, keeps each accepted job and answers {Reply:"OK"}; a refusal answers
 * {Reply:<reason>}. Runs on 127.0.0.1 with a free port.
 */
public class VoiceSmsServerStub {

	private final HttpServer server;
	/** Accepted jobs: {Type, To (numbers or loop count), Text}. */
	public final List<JSONObject> jobs = new CopyOnWriteArrayList<JSONObject>();

	public VoiceSmsServerStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/voice", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/voice";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		JSONObject req;
		try {
			req = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			req = null;
		}
		String reply = req == null ? "Bad request" : check(req);
		if ("OK".equals(reply)) {
			JSONObject job = new JSONObject();
			job.put("Type", req.getString("Type"));
			job.put("To", req.get("To"));
			job.put("Text", req.getString("Text"));
			jobs.add(job);
		}
		JSONObject back = new JSONObject();
		back.put("Reply", reply);
		byte[] out = back.toJSONString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String check(JSONObject req) {
		String text = req.getString("Text");
		if (text == null || text.trim().isEmpty()) {
			return "Text is empty";
		}
		String type = req.getString("Type");
		if ("Broadcast".equals(type)) {
			String loops = req.getString("To");
			return loops != null && loops.matches("[1-9]\\d{0,2}") ? "OK" : "Bad loop count";
		}
		if ("Call".equals(type) || "SMS".equals(type)) {
			Object to = req.get("To");
			if (!(to instanceof JSONArray) || ((JSONArray) to).isEmpty()) {
				return "No number";
			}
			for (Object n : (JSONArray) to) {
				if (n == null || !String.valueOf(n).matches("\\d{5,15}")) {
					return "Bad number: " + n;
				}
			}
			return "OK";
		}
		return "Unknown Type: " + type;
	}
}
