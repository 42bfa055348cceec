package modules.base.sys.api.sys.action;

import static modules.base.sys.api.BaseActionTest.sql;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import modules.base.sys.util.NotFoundTool;

import web.sys.TestApp;

/** 404 answers: images and icons to the stock pictures, other paths by base_not_found. */
public class CommActionTest {

	static final String ERR = "/api/public/sys/err.data";

	/** The host's forward to the 404 error page (web.xml): Jetty gives the missing path only as the request uri. */
	static JSONObject err404(String url) throws Exception {
		MockHttpServletRequest req = TestApp.request(ERR, "doAction", "err404");
		req.setDispatcherType(DispatcherType.ERROR);
		req.setAttribute(RequestDispatcher.ERROR_STATUS_CODE, 404);
		req.setAttribute(RequestDispatcher.ERROR_MESSAGE, "Not Found");
		req.setAttribute(RequestDispatcher.ERROR_REQUEST_URI, url);
		return TestApp.data(req);
	}

	@Test
	public void notFoundAnswers() throws Exception {
		// Image and icon paths get the stock pictures with no base_not_found row needed.
		assertEquals("/common/images/pic404.png", err404("/t8/missing.png").getString("H_Location"));
		assertEquals("/common/favicon.ico", err404("/t8/favicon.ico").getString("H_Location"));
		// Removing the row first lets the insert below succeed when an earlier run left the same
		// indexno behind.
		sql("DELETE FROM base_not_found WHERE indexno = 'T8NF1'");
		sql("INSERT INTO base_not_found (indexno, fromurl, tourl, state, type, totype) VALUES ('T8NF1', '/t8/gone.html', '/t8/here.html', 0, 0, 0)");
		// The new row is picked up only once initNotFound reloads the rules, so this call must
		// come after the insert.
		NotFoundTool.getInstance().initNotFound();
		assertEquals("/t8/here.html", err404("/t8/gone.html").getString("H_Location"));
	}
}
