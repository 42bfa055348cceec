package com.zm.util.net.ip;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import com.zm.util.debug.DebugUtil;

public class IPUtil {

	/**
	 * 获取本机内网IPv4地址，优先取局域网地址，取不到时返回本机地址
	 */
	public static String getInterIP1() {
		String ip = "";
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				NetworkInterface net = nets.nextElement();
				if (net.isLoopback() || net.isVirtual() || !net.isUp()) {
					continue;
				}
				Enumeration<InetAddress> addrs = net.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						// The first site-local address is returned at once. Otherwise the first
						// other non-loopback IPv4 address is kept.
						if (addr.isSiteLocalAddress()) {
							return addr.getHostAddress();
						}
						if ("".equals(ip)) {
							ip = addr.getHostAddress();
						}
					}
				}
			}
			if ("".equals(ip)) {
				// The fallback can be a loopback address. After an exception the result is
				// whatever was found so far, possibly "".
				ip = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return ip;
	}
}
