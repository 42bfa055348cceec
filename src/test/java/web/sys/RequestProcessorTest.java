package web.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Static page cache: a page listed as static (zm.xml static-config) is fetched from the program's own
 * domain once, kept as static/<module>_<action>m<menuid>p<page>.shtml and served from there until a
 * listed table changes. The program's domain is a small HTTP server on 127.0.0.1 handing each request
 * to the program's processing the way ActionServlet.doRequest does once the system is loaded, and
 * following forwards as a servlet host does.
 */
class RequestProcessorTest {

	private static final String PAGE = "/private/login.zm";
	private static final String PAGE_ACTION = PAGE + "?doAction=toSetLicense&menuid=&page=";
	private static final File CACHED = new File(TestApp.WEBAPP + "static/private/login_toSetLicensemp.shtml");
	private static HttpServer domain;
	private static String oldDomain;

	@BeforeAll
	static void setUp() throws Exception {
		TestApp.start();
		domain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		domain.setExecutor(Executors.newCachedThreadPool());
		domain.createContext("/", ex -> {
			try {
				MockHttpServletRequest req = TestApp.request(ex.getRequestURI().getPath());
				req.setMethod(ex.getRequestMethod());
				addQuery(req, ex.getRequestURI().getRawQuery());
				byte[] body = run(req).getContentAsByteArray();
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			} catch (Exception e) {
				ex.sendResponseHeaders(500, -1);
			}
		});
		domain.start();
		oldDomain = Globals.SYS_DOMAIN;
		Globals.SYS_DOMAIN = "http://127.0.0.1:" + domain.getAddress().getPort();
		// as zm.xml <static page="/private/login.zm?doAction=toSetLicense&menuid=&page=" tables="j16_tbl_a;j16_tbl_b"/>
		Globals.SYS_STATIC_CONFIG.put(PAGE, "1");
		Globals.SYS_STATIC_CONFIG.put(PAGE_ACTION, "1");
		Globals.SYS_STATIC_TABLES.put(PAGE, "j16_tbl_a;j16_tbl_b");
		CACHED.delete();
	}

	@AfterAll
	static void tearDown() {
		Globals.SYS_STATIC_CONFIG.remove(PAGE);
		Globals.SYS_STATIC_CONFIG.remove(PAGE_ACTION);
		Globals.SYS_STATIC_TABLES.remove(PAGE);
		Globals.SYS_DOMAIN = oldDomain;
		CACHED.delete();
		domain.stop(0);
	}

	private static void addQuery(MockHttpServletRequest req, String query) throws Exception {
		if (query != null) {
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					req.addParameter(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
	}

	/** ActionServlet.doRequest's steps for a loaded system, forwards followed. */
	private static MockHttpServletResponse run(MockHttpServletRequest req) throws Exception {
		ActionServlet servlet = TestApp.servlet();
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.doInitRequest(req, resp);
		servlet.setContentType(req, resp);
		new RequestProcessor(servlet).process(req, resp);
		String fwd = resp.getForwardedUrl();
		if (fwd != null && !fwd.startsWith("/static")) {
			MockHttpServletRequest next = TestApp.request(fwd.replaceFirst("\\?.*", ""));
			next.setMethod("GET");
			addQuery(next, fwd.indexOf('?') > 0 ? fwd.substring(fwd.indexOf('?') + 1) : null);
			return run(next);
		}
		return resp;
	}

	private static MockHttpServletResponse open() throws Exception {
		return run(TestApp.request(PAGE, "doAction", "toSetLicense"));
	}

	/** The job: the first request stores the page fetched from the domain (its folder made), the next one is served from the file. */
	@Test
	void pageIsCachedThenServedFromTheFile() throws Exception {
		CACHED.delete();
		CACHED.getParentFile().delete();
		MockHttpServletResponse first = open();
		assertNull(first.getForwardedUrl());
		String page = new String(Files.readAllBytes(CACHED.toPath()), StandardCharsets.UTF_8);
		assertTrue(!page.isEmpty() && page.equals(first.getContentAsString()), page);
		assertEquals("/static/private/login_toSetLicensemp.shtml", open().getForwardedUrl());
	}

	/** A change to one of the page's tables makes the next request fetch the page again; another name does not. */
	@Test
	void listedTableChangeRenewsTheFile() throws Exception {
		open();
		Files.write(CACHED.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		Globals.Update("j16_tbl");
		assertEquals("/static/private/login_toSetLicensemp.shtml", open().getForwardedUrl());
		Globals.Update("j16_tbl_b");
		MockHttpServletResponse renewed = open();
		assertNull(renewed.getForwardedUrl());
		assertEquals(renewed.getContentAsString(), new String(Files.readAllBytes(CACHED.toPath()), StandardCharsets.UTF_8));
	}
}
