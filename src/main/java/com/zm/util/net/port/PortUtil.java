package com.zm.util.net.port;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class PortUtil {

	/**
	 * 获取Web容器的HTTP监听端口：
	 * 先取启动参数jetty.http.port，再查Tomcat的HTTP Connector(JMX)，都没有时为jetty默认端口8080
	 */
	public static String getTomctLisenPort() {
		String port = System.getProperty("jetty.http.port", "");
		if (!"".equals(port)) {
			return port;
		}
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			// Searches all JMX domains. The set's order is unspecified, so with several HTTP
			// connectors the one returned is arbitrary.
			Set<ObjectName> names = server.queryNames(new ObjectName("*:type=Connector,*"), null);
			for (ObjectName name : names) {
				String protocol = String.valueOf(server.getAttribute(name, "protocol"));
				// Matches "HTTP/1.1" and class-style names containing Http11; AJP connectors are
				// skipped.
				if (protocol.startsWith("HTTP") || protocol.contains("Http11")) {
					return String.valueOf(server.getAttribute(name, "port"));
				}
			}
		} catch (Exception e) {
			// 非Tomcat容器
		}
		// Also returned when the JMX query fails.
		return "8080";
	}
}
