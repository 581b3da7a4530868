/*
 * Mirrors server group pushes into the local group tables. A dismissal, or an exit or kick naming
 * the current user, deletes the group and its members. Any other notification or detail result
 * refetches the group list and that group's members through the providers. monitor attaches the
 * listener and cancelMonitor detaches it.
 */
package com.galnovex.sns.im.core.manager.muc;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCNotifyPacket;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;
import org.jump.filter.OrJumpFilter;

/**
 * 群组监听: keeps the local chat groups in step with what the server pushes. A group the user
 * was invited into (MUCDetailInfoResultPacket) or a change of a group (PresenceMUCNotifyPacket)
 * reloads the group list and that group's members; a dismissed group, or one the user was
 * removed from, is deleted locally.
 */
public class ChatGroupHandler extends PacketHandler implements PacketListener {
	private static final String TAG = ChatGroupHandler.class.getSimpleName();

	public static final String OPERATION_DISMISS = "dismiss";
	public static final String OPERATION_EXIT = "exit";
	public static final String OPERATION_KICK = "kick";

	@Override
	public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
		// The sender's bare id names the group; if none can be derived, the packet is dropped
		// before any table is touched.
		String groupId = JUMPHelper.getBareId(packet.getFrom());
		if (groupId == null) {
			return;
		}
		if (packet instanceof PresenceMUCNotifyPacket) {
			PresenceMUCNotifyPacket notify = (PresenceMUCNotifyPacket) packet;
			String self = YYIMSessionManager.getInstance().getUserId();
			// Only an exit or kick that lists the current user counts, e.g. a kick naming another
			// member falls through to the reload below.
			boolean selfRemoved = (OPERATION_EXIT.equals(notify.getOperation()) || OPERATION_KICK.equals(notify.getOperation()))
					&& notify.getMembers() != null && containsUser(notify, self);
			if (OPERATION_DISMISS.equals(notify.getOperation()) || selfRemoved) {
				// Both the group row and its member rows go; the return keeps the reload below
				// from fetching back a group the user has left.
				YYIMChatDBUtil.deleteChatGroup(groupId, true);
				YYIMChatDBUtil.deleteMembersById(groupId, true);
				return;
			}
		}
		if (packet instanceof PresenceMUCNotifyPacket || packet instanceof MUCDetailInfoResultPacket) {
			YYIMLogger.d(TAG, "chat group changed: " + groupId);
			// Refetches the whole group list, not only this group, then the members of this group.
			YYIMProviderHandler.getInstance().getChatGroupProvider().getChatGroups();
			YYIMProviderHandler.getInstance().getChatGroupMemberProvider().getGroupMembers(groupId);
		}
	}

	private static boolean containsUser(PresenceMUCNotifyPacket notify, String userId) {
		for (String m : notify.getMembers()) {
			if (userId.equals(JUMPHelper.getBareId(m))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void monitor() {
		// Removing before adding keeps repeated monitor calls from stacking a second registration
		// of this listener.
		getConnect().removePacketListener(this);
		getConnect().addPacketListener(this, new OrJumpFilter(new JumpReplyFilter(PresenceMUCNotifyPacket.class),
				new JumpReplyFilter(MUCDetailInfoResultPacket.class)));
	}

	@Override
	public void cancelMonitor() {
		getConnect().removePacketListener(this);
	}
}
