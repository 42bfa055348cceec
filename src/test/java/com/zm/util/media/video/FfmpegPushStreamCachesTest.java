package com.zm.util.media.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zm.util.net.ip.IPUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import web.sys.TestApp;

/**
 * Camera stream push: ffmpeg (/usr/local/ffmpeg/bin/ffmpeg) relays a camera's stream to an output. The
 * camera is a local test video (ffmpeg testsrc) handed out over HTTP on 127.0.0.1 at about its own pace;
 * the output is a local file.
 */
class FfmpegPushStreamCachesTest {

	private static Path dir;
	private static HttpServer camera;
	private static ServerSocket target;
	/**
	 * Counts connections accepted by the fake streaming server, one per push started.
	 */
	private static final AtomicInteger pushes = new AtomicInteger();

	@BeforeAll
	static void setUp() throws Exception {
		TestApp.start();
		dir = Files.createTempDirectory("j16cam");
		// Twenty seconds of 10 fps video with a keyframe every 10 frames, so a reader joining late
		// starts within a second.
		Process p = new ProcessBuilder(RemoteCameraHolder.ffmpeg, "-v", "error", "-f", "lavfi", "-i",
				"testsrc=duration=20:size=160x120:rate=10", "-c:v", "libx264", "-g", "10", "-f", "mpegts",
				dir.resolve("cam.ts").toString()).inheritIO().start();
		// A nonzero exit means the video file was not made and no test here can run.
		assertEquals(0, p.waitFor());
		byte[] video = Files.readAllBytes(dir.resolve("cam.ts"));
		camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each reader is held about 20 s by the pauses, and the accept loop runs on this pool too,
		// so the pool must grow.
		camera.setExecutor(Executors.newCachedThreadPool());
		camera.createContext("/cam/", ex -> { // 20 s of video in 40 parts, one each half second
			ex.sendResponseHeaders(200, video.length);
			try (OutputStream out = ex.getResponseBody()) {
				// The +1 keeps the part count at or below 40 when the length does not divide
				// evenly: 1000 bytes gives parts of 26 and 39 parts.
				int part = video.length / 40 + 1;
				for (int i = 0; i < video.length; i += part) {
					out.write(Arrays.copyOfRange(video, i, Math.min(video.length, i + part)));
					out.flush();
					// 40 pauses of 500 ms match the 20 s of video, so ffmpeg reads at about real
					// pace and the push stays alive.
					Thread.sleep(500);
				}
			} catch (Exception e) {
				// the reader went away
			}
		});
		camera.start();
		target = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		camera.getExecutor().execute(() -> { // a streaming server taking pushed streams
			// Closing target in tearDown makes accept throw, and then the loop ends.
			while (!target.isClosed()) {
				try {
					Socket s = target.accept();
					pushes.incrementAndGet();
					camera.getExecutor().execute(() -> {
						try (s) {
							// The pushed data is drained so the pusher never stalls on a full
							// socket buffer.
							s.getInputStream().transferTo(OutputStream.nullOutputStream());
						} catch (Exception e) {
							// the pusher went away
						}
					});
				} catch (Exception e) {
					// closed
				}
			}
		});
	}

	@AfterAll
	static void tearDown() throws Exception {
		target.close();
		camera.stop(0);
		for (File f : dir.toFile().listFiles()) {
			f.delete();
		}
		dir.toFile().delete();
	}

	private static JSONObject params(String indexno, int cameraPort) {
		JSONObject p = new JSONObject();
		p.put("indexno", indexno);
		p.put("cmdstr", "http://{ip_addr}:{camera_port}");
		p.put("inputurl", "/cam/{indexno}.ts");
		p.put("ip_addr", "127.0.0.1");
		p.put("camera_port", String.valueOf(cameraPort));
		p.put("camera_user", "admin");
		p.put("camera_pass", "admin");
		p.put("targettype", "remote");
		p.put("outip", "127.0.0.1");
		p.put("outport", String.valueOf(camera.getAddress().getPort()));
		p.put("outputurl", dir.toString() + "/{indexno}.flv");
		return p;
	}

	/** The job: the push starts, runs with a countdown, can be lengthened and stopped, and the output is written. */
	@Test
	void cameraIsPushedToTheOutput() throws Exception {
		FfmpegPushStreamCaches caches = FfmpegPushStreamCaches.getInstance();
		JSONObject added = caches.addPushStream(params("J16CAM1", camera.getAddress().getPort()));
		assertTrue(added.getBooleanValue("isok"), added.toJSONString());
		assertEquals("J16CAM1", added.getString("code"));

		boolean alive = false;
		// Up to 40 × 250 ms = 10 s for ffmpeg to start.
		for (int i = 0; i < 40 && !alive; i++) {
			Thread.sleep(250);
			alive = caches.isAlive("J16CAM1");
		}
		assertTrue(alive);
		int remain = caches.remainTime("J16CAM1");
		// A new push gets 120 s, and some seconds may pass before it is seen alive.
		assertTrue(remain > 100 && remain <= 120, "remain " + remain);
		// delay returns the new remaining time; 29 rather than 30 allows one second passing.
		assertTrue(caches.delay("J16CAM1", 30) >= remain + 29);

		caches.stop("J16CAM1");
		// Gives the ffmpeg process a second to end after stop.
		Thread.sleep(1000);
		assertFalse(caches.isAlive("J16CAM1"));
		File out = dir.resolve("J16CAM1.flv").toFile();
		assertTrue(out.length() > 0);
		byte[] head = Arrays.copyOf(Files.readAllBytes(out.toPath()), 3);
		// A written FLV file begins with the three bytes "FLV".
		assertEquals("FLV", new String(head, "US-ASCII"));
	}

	private static void awaitPushes(int n) throws Exception {
		for (int i = 0; i < 60 && pushes.get() < n; i++) {
			Thread.sleep(250);
		}
		assertEquals(n, pushes.get());
	}

	/** start: a running push gets two more minutes and goes on; a stopped push is pushed again. */
	@Test
	void startLengthensARunningPushAndRestartsAStoppedOne() throws Exception {
		FfmpegPushStreamCaches caches = FfmpegPushStreamCaches.getInstance();
		JSONObject params = params("J16CAM4", camera.getAddress().getPort());
		// A TCP output to the fake server shows each push as one accepted connection.
		params.put("outputurl", "tcp://127.0.0.1:" + target.getLocalPort() + "?{indexno}");
		assertTrue(caches.addPushStream(params).getBooleanValue("isok"));
		awaitPushes(1);
		int remain = caches.remainTime("J16CAM4");
		assertEquals(params.getString("outputurl"), caches.start("J16CAM4"));
		// Two more minutes are added; 119 allows one second passing.
		assertTrue(caches.remainTime("J16CAM4") >= remain + 119, "remain " + caches.remainTime("J16CAM4"));
		Thread.sleep(1000);
		// Still one connection, so the running push was not started again.
		assertEquals(1, pushes.get());

		caches.stop("J16CAM4");
		// A stopped push is started anew and opens a second connection.
		caches.start("J16CAM4");
		awaitPushes(2);
		caches.stop("J16CAM4");
	}

	/** A local push (HLS) is checked at this machine's address and web port, and writes its playlist. */
	@Test
	void localPushWritesItsPlaylist() throws Exception {
		// The local check connects to this machine's address at jetty.http.port, so something must
		// listen there.
		try (ServerSocket web = new ServerSocket(0, 5, InetAddress.getByName(IPUtil.getInterIP1()))) {
			System.setProperty("jetty.http.port", String.valueOf(web.getLocalPort()));
			JSONObject params = params("J16CAM5", camera.getAddress().getPort());
			params.put("targettype", "local");
			params.remove("outip");
			params.remove("outport");
			params.put("outputurl", dir + "/{indexno}.m3u8");
			FfmpegPushStreamCaches caches = FfmpegPushStreamCaches.getInstance();
			JSONObject added = caches.addPushStream(params);
			assertTrue(added.getBooleanValue("isok"), added.toJSONString());
			File list = dir.resolve("J16CAM5.m3u8").toFile();
			// Waits up to 15 s for ffmpeg to write the first playlist.
			for (int i = 0; i < 60 && !list.exists(); i++) {
				Thread.sleep(250);
			}
			caches.stop("J16CAM5");
			String playlist = Files.readString(list.toPath());
			// -hls_wrap 6 keeps segment numbers from 0 to 5, giving names J16CAM50.ts to
			// J16CAM55.ts.
			assertTrue(playlist.matches("(?s)#EXTM3U.*\\nJ16CAM5[0-5]\\.ts\\n.*"), playlist);
		} finally {
			// Cleared even on failure, so other tests do not see this port.
			System.clearProperty("jetty.http.port");
		}
	}

	@Test
	void closedCameraPortIsRefused() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		JSONObject added = FfmpegPushStreamCaches.getInstance().addPushStream(params("J16CAM2", closed));
		assertFalse(added.getBooleanValue("isok"));
		assertEquals("推送目标网络监察失败请检查！", added.getString("errmsg"));
		// start gives null for a code that has no push.
		assertNull(FfmpegPushStreamCaches.getInstance().start("J16CAM2")); // nothing was added under its code
	}

	@Test
	void commandRelaysTheInputToTheOutput() {
		RemoteCameraHolder remote = new RemoteCameraHolder(params("J16CAM3", 554));
		assertEquals(Arrays.asList(RemoteCameraHolder.ffmpeg, "-i", "http://127.0.0.1:554/cam/J16CAM3.ts", "-vcodec", "copy",
				"-ar", "11025", "-f", "flv", dir + "/J16CAM3.flv"), Arrays.asList(remote.command().toStrings()));
		JSONObject local = params("J16CAM3", 554);
		local.put("targettype", "local");
		local.put("outip", "127.0.0.1");
		local.put("outport", "8080");
		// A local target swaps the flv options for HLS ones; the output is still the outputurl,
		// .flv name and all.
		assertEquals(Arrays.asList(RemoteCameraHolder.ffmpeg, "-i", "http://127.0.0.1:554/cam/J16CAM3.ts", "-hls_wrap", "6",
				"-hls_time", "1", "-hls_list_size", "3", "-vcodec", "copy", "-acodec", "copy", "-f", "hls", dir + "/J16CAM3.flv"),
				Arrays.asList(new RemoteCameraHolder(local).command().toStrings()));
	}
}
