/*
 * Gives t-io a per-IP statistics listener through the shared instance me. Every IpStatListener
 * callback is overridden with an empty body, so connect, receive, decode, handle, send,
 * decode-error and expiry events for an IP are accepted and nothing is recorded.
 */
package com.zm.base.msg.websocket.comm;

import org.tio.core.ChannelContext;
import org.tio.core.TioConfig;
import org.tio.core.intf.Packet;
import org.tio.core.stat.IpStat;
import org.tio.core.stat.IpStatListener;

/**
 * 统计监听器，可通过此监听器得到一些监控通知
 */
public class CommIpStatListener implements IpStatListener {
	/** 声明个单例 */
	public static final CommIpStatListener me = new CommIpStatListener(); 

	/**
	 * isConnected and isReconnect arrive here, but nothing reads them.
	 */
	@Override
	public void onAfterConnected(ChannelContext channelContext, boolean isConnected, boolean isReconnect, IpStat ipStat) throws Exception {

	}

	@Override
	public void onAfterHandled(ChannelContext channelContext, Packet packet, IpStat ipStat, long cost) throws Exception {

	}

	@Override
	public void onAfterReceivedBytes(ChannelContext channelContext, int receivedBytes, IpStat ipStat) throws Exception {

	}

	@Override
	public void onDecodeError(ChannelContext channelContext, IpStat ipStat) {

	}

	@Override
	public void onAfterSent(ChannelContext channelContext, Packet packet, boolean isSentSuccess, IpStat ipStat) throws Exception {

	}

	/**
	 * Unlike the other callbacks, this one receives the TioConfig instead of a ChannelContext,
	 * because it concerns an IpStat rather than a connection.
	 */
	@Override
	public void onExpired(TioConfig tioConfig, IpStat ipStat) {

	}

	@Override
	public void onAfterDecoded(ChannelContext channelContext, Packet packet, int packetSize, IpStat ipStat) throws Exception {

	}
}
