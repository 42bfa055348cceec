package com.zm.base.msg.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.net.NetUtil;
import com.zm.util.properties.cnf.msg.MsgUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import web.sys.TestApp;

/** Test support: a JDK WebSocket client of the program's WebSocket server (WSPORT) that keeps what it receives. */
public class WsClient implements WebSocket.Listener, AutoCloseable {

	/**
	 * Complete messages, each parsed as one JSON object, waiting for next().
	 */
	private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
	/**
	 * Collects the fragments of one text message until its last part. Only onText uses it.
	 */
	private final StringBuilder part = new StringBuilder();
	private WebSocket ws;

	/** The program's start began the server; if another test JVM held the port then, waits for it and starts it again. */
	public static synchronized int server() throws Exception {
		TestApp.start();
		// WSPORT comes from the message config, so the client connects where the server listens.
		int port = Integer.parseInt(MsgUtil.getInstance().getMsgCnf().getString("WSPORT"));
		// At most 240 one-second waits (about four minutes) for another JVM to free the port.
		// Start is tried only while the port is free.
		for (int i = 0; i < 240 && !ZMWSStarter.getInstance().isWsServerStarted(); i++) {
			if (!NetUtil.isLocalPortUsing(port)) {
				ZMWSStarter.getInstance().start();
			} else {
				Thread.sleep(1000);
			}
		}
		if (!ZMWSStarter.getInstance().isWsServerStarted()) {
			throw new IllegalStateException("WebSocket port " + port + " stays taken");
		}
		return port;
	}

	/** Connects with the login name and password (encrypted as the program's clients send it) and an optional token. */
	public static WsClient connect(String loginname, String password, String token) throws Exception {
		int port = server();
		// Each value is URL-encoded because Base64 output can hold '+', '/' and '='. The password
		// is keyed by the login name.
		String query = "loginname=" + enc(loginname) + "&password=" + enc(DecodeUtil.EncryptBase64(password, loginname, true))
				+ (token == null ? "" : "&token=" + enc(token));
		WsClient c = new WsClient();
		c.ws = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://127.0.0.1:" + port + "/?" + query), c).get(10, TimeUnit.SECONDS);
		return c;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	@Override
	public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
		part.append(data);
		if (last) {
			// Every complete message must be a JSON object, or parseObject throws in the listener.
			inbox.add(JSON.parseObject(part.toString()));
			part.setLength(0);
		}
		// Without this request the JDK client delivers no further messages.
		webSocket.request(1);
		// null because the data is already copied into part, so the client may reuse its buffer.
		return null;
	}

	public void send(String text) throws Exception {
		ws.sendText(text, true).get(5, TimeUnit.SECONDS);
	}

	/** The next message received, or null after 5 s. */
	public JSONObject next() throws InterruptedException {
		return inbox.poll(5, TimeUnit.SECONDS);
	}

	/** The first message (skipping others) that matches, or null after 5 s. */
	public JSONObject next(Predicate<JSONObject> match) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// The wait shrinks with the time left but stays at least 1 ms. Messages that don't match
		// are dropped for good.
		for (JSONObject m; (m = inbox.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null;) {
			if (match.test(m)) {
				return m;
			}
		}
		return null;
	}

	/** The first message of this msgtype (the chat side's {msgtype, data} messages). */
	public JSONObject next(int msgtype) throws InterruptedException {
		return next(m -> m.getIntValue("msgtype") == msgtype);
	}

	@Override
	public void close() {
		try {
			ws.sendClose(WebSocket.NORMAL_CLOSURE, "").get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			// If the close handshake fails or times out, the connection is dropped instead.
			ws.abort();
		}
	}
}
