/*
 * Keeps the local roster in step with presence traffic. After each authentication, the login
 * listener loads the roster on a new thread. processPacket ignores public-account and group
 * senders and turns a roster presence into an online or offline state for the client kind in its
 * resource. It answers or stores a subscribe request by the shared mode, and refetches the roster
 * when a request is answered or withdrawn. monitor attaches both the packet and connection
 * listeners; cancelMonitor removes both.
 */
package com.galnovex.sns.im.core.manager.roster;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMRosterDBUtil;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.JIDUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.packet.presence.RosterPresencePacket;

import org.jump.ConnectionListener;
import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;
import org.jump.filter.OrJumpFilter;

import java.util.Collections;

/**
 * 联系人监听: answers friend requests by the subscription mode (accept all, reject all, or keep
 * them as invites for the user to decide), reloads the roster when a request is answered, and
 * loads the roster from the server after each login.
 */
public class RosterHanler extends PacketHandler implements PacketListener {
	private static final String TAG = RosterHanler.class.getSimpleName();

	public enum SubscriptionMode {
		accept_all, reject_all, manual
	}

	/**
	 * Static and volatile: one mode for every handler, and a change from any thread is seen by the
	 * next subscribe; manual until set.
	 */
	private static volatile SubscriptionMode defaultSubscriptionMode = SubscriptionMode.manual;

	public static void setDefaultSubscriptionMode(SubscriptionMode mode) {
		defaultSubscriptionMode = mode;
	}

	private final ConnectionListener loginListener = new ConnectionListener() {
		@Override
		public void connected(JUMPConnection connection) {
		}

		@Override
		public void authenticated(JUMPConnection connection) {
			// Each authentication starts a new thread, so the connection callback returns without
			// waiting on the roster load.
			new Thread("load roster thread") {
				@Override
				public void run() {
					YYIMProviderHandler.getInstance().getRosterProvider().getRosterItems();
				}
			}.start();
		}

		@Override
		public void connectionClosed() {
		}

		@Override
		public void connectionClosedOnError(Exception e) {
		}

		@Override
		public void reconnectingIn(int seconds) {
		}

		@Override
		public void reconnectionSuccessful() {
		}

		@Override
		public void reconnectionFailed(Exception e) {
		}
	};

	@Override
	public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
		String from = packet.getFrom();
		// Public-account and group senders are skipped here; a null sender is dropped before the
		// address checks run.
		if (from == null || JIDUtil.isPubAccountJID(from) || JIDUtil.isMUCJID(from)) {
			return;
		}
		if (packet instanceof RosterPresencePacket) {
			// A roster's client came online or went offline: the per-client state is updated.
			RosterPresencePacket p = (RosterPresencePacket) packet;
			// Type "unavailable" maps to offline; any other type, null included, maps to online.
			YYIMProviderHandler.getInstance().getRosterProvider().updateRosterState(JUMPHelper.getBareId(from),
					clientOf(p.getResource()), "unavailable".equals(p.getType()) ? YYRoster.STATE_OUT_LINE : YYRoster.STATE_ON_LINE);
			return;
		}
		if (!(packet instanceof PresencePacket)) {
			return;
		}
		PresencePacket presence = (PresencePacket) packet;
		// Ignoring a null type also keeps the switch from throwing on a null enum.
		if (presence.getType() == null) {
			return;
		}
		String rosterId = JUMPHelper.getBareId(from);
		switch (presence.getType()) {
			case subscribe:
				processSubscribe(rosterId);
				break;
			case subscribed:
			case unsubscribe:
			case unsubscribed:
				// Answered or withdrawn requests refetch the whole roster rather than editing one
				// row.
				YYIMProviderHandler.getInstance().getRosterProvider().getRosterItems();
				break;
			default:
				break;
		}
	}

	private void processSubscribe(String rosterId) throws JUMPException.NotConnectedException {
		switch (defaultSubscriptionMode) {
			case accept_all:
				// accept_all replies subscribed at once and stores nothing locally.
				getConnect().sendPacket(new PresencePacket(JUMPHelper.processUserId(rosterId), PresencePacket.Type.subscribed));
				break;
			case reject_all:
				getConnect().sendPacket(new PresencePacket(JUMPHelper.processUserId(rosterId), PresencePacket.Type.unsubscribed));
				break;
			// Reached for manual, the default mode.
			default:
				// Kept as an invite: a roster row that is neither subscribed nor asked by the user.
				RosterItem item = new RosterItem();
				item.setJid(JUMPHelper.processUserId(rosterId));
				// The id doubles as the display name here.
				item.setName(rosterId);
				item.setRecv(YYRoster.RECV_SUB);
				YYRoster invite = new YYRoster(item);
				YYIMLogger.d(TAG, "roster invite from " + rosterId);
				YYIMRosterDBUtil.bulkUpdateRosters(Collections.singletonList(invite));
				break;
		}
	}

	/**
	 * Substring checks run in the order android, ios, web, so "ios-web" gives iOS. Matching is
	 * case-sensitive, so "Android" falls through to desktop, and a null resource counts as
	 * Android.
	 */
	private static int clientOf(String resource) {
		if (resource == null) {
			return YYRoster.CLIENT_ANDROID;
		}
		if (resource.contains("android")) {
			return YYRoster.CLIENT_ANDROID;
		}
		if (resource.contains("ios")) {
			return YYRoster.CLIENT_IOS;
		}
		if (resource.contains("web")) {
			return YYRoster.CLIENT_WEB;
		}
		return YYRoster.CLIENT_DESK;
	}

	@Override
	public void monitor() {
		JUMPConnection connection = JUMPManager.getInstance().getConnection();
		connection.removePacketListener(this);
		connection.addPacketListener(this, new OrJumpFilter(new JumpReplyFilter(PresencePacket.class),
				new JumpReplyFilter(RosterPresencePacket.class)));
		// The login listener is a field, so this same instance can be removed here and in
		// cancelMonitor; remove-then-add avoids a duplicate.
		connection.removeConnectionListener(loginListener);
		connection.addConnectionListener(loginListener);
	}

	@Override
	public void cancelMonitor() {
		getConnect().removePacketListener(this);
		getConnect().removeConnectionListener(loginListener);
	}
}
