/*
 * Syncs the local followed public-account table with the server. An items result replaces the
 * stored set: accounts absent from it are deleted and the rest are written. A confirmed follow or
 * unfollow from a public-account address calls loadPubAccouts again.
 */
package com.galnovex.sns.im.core.manager.pubaccount;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.JIDUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.PubaccountItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;
import org.jump.filter.OrJumpFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 公众号监听: stores the followed public accounts the server sends (the answer to
 * loadPubAccouts) and asks for the list again after a follow or unfollow is confirmed.
 */
public class PubAccountHandler extends PacketHandler implements PacketListener {
	private static final String TAG = PubAccountHandler.class.getSimpleName();

	@Override
	public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
		if (packet instanceof PubaccountItemsResultPacket) {
			// Holds the new rows to write, plus their ids for the membership test in the prune
			// loop.
			List<YYPubAccount> list = new ArrayList<YYPubAccount>();
			Set<String> ids = new HashSet<String>();
			List<PubaccountItem> items = ((PubaccountItemsResultPacket) packet).getItems();
			// A null items list counts as an empty result, so every stored account is then deleted
			// and nothing is written.
			if (items != null) {
				for (PubaccountItem item : items) {
					YYPubAccount account = new YYPubAccount(item);
					list.add(account);
					ids.add(account.getAccountId());
				}
			}
			// Accounts no longer followed are removed from the local list.
			for (YYPubAccount old : YYIMChatDBUtil.queryPubAccounts()) {
				// E.g. stored A and B, server sends B and C: A is deleted, then B and C go to the
				// bulk update.
				if (!ids.contains(old.getAccountId())) {
					YYIMChatDBUtil.deletePubAccount(old.getAccountId());
				}
			}
			YYIMChatDBUtil.bulkUpdatePubAccounts(list);
		} else if (packet instanceof PresencePacket && packet.getFrom() != null && JIDUtil.isPubAccountJID(packet.getFrom())) {
			PresencePacket.Type type = ((PresencePacket) packet).getType();
			if (PresencePacket.Type.subscribed.equals(type) || PresencePacket.Type.unsubscribed.equals(type)) {
				YYIMLogger.d(TAG, "pub account changed: " + JUMPHelper.getBareId(packet.getFrom()));
				// The whole list is reloaded rather than one account patched.
				YYIMChatManager.getInstance().loadPubAccouts();
			}
		}
	}

	@Override
	public void monitor() {
		getConnect().removePacketListener(this);
		getConnect().addPacketListener(this, new OrJumpFilter(new JumpReplyFilter(PubaccountItemsResultPacket.class),
				new JumpReplyFilter(PresencePacket.class)));
	}

	@Override
	public void cancelMonitor() {
		getConnect().removePacketListener(this);
	}
}
