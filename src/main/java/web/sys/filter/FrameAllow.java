/*
 * Servlet filter that checks a request's Origin header against the URLs of registered platforms
 * and, on a match, adds framing and cross-origin headers naming that origin. Every request is then
 * passed on down the chain. The platform codes come from one list in SysPlatmformUtil, and each
 * code is resolved through that utility's map of platform objects.
 */
package web.sys.filter;

import com.zm.util.debug.DebugUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import modules.base.sys.obj.Sys_platform;
import modules.base.sys.util.SysPlatmformUtil;

public class FrameAllow implements Filter {

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {

		// 指定允许ifram jsonp ajax访问的域名

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;

		String originHeader = request.getHeader("Origin");
		if (originHeader != null) {
			DebugUtil.getInstance().DebugMsg("originHeader:" + originHeader);
			if (checkPlatform(originHeader)) {
				DebugUtil.getInstance().DebugMsg(
						"允许" + originHeader + "跨域！");
				response.setHeader("x-frame-options", "ALLOW-FROM "
						+ originHeader);
				response.setHeader("Access-Control-Allow-Origin", originHeader);
			}

		}

		// Runs whether or not a match was found, so an unmatched origin still gets the response,
		// only without the two headers.
		chain.doFilter(request, response);

	}

	public void init(FilterConfig filterConfig) throws ServletException {

	}

	private boolean checkPlatform(String originHeader) {
		boolean allow = false;
		for (int i = 0; i < SysPlatmformUtil.getInstance().getALLPLATFORMS()
				.size(); i++) {
			String platmCode = SysPlatmformUtil.getInstance().getALLPLATFORMS()
					.getString(i);
			Sys_platform platm = (Sys_platform) SysPlatmformUtil.getInstance()
					.getGROUPPLATFORMSHT().get(platmCode);
			// Codes with no map entry are skipped. The comparison is exact and case-sensitive
			// after trimming both sides, so a trailing slash difference fails to match.
			if (platm != null && originHeader.trim().equals(platm.getPlatformurl().trim())) {

				allow = true;
				// The first matching platform decides the result, so the remaining platforms are
				// not checked.
				break;
			}
		}

		return allow;

	}

}
