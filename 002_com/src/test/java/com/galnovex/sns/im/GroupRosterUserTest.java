/*
 * Robolectric tests that drive the SDK's chat and roster managers against the loopback servers set
 * up by ImTestSupport. Each test logs one account in, calls a manager method with a Result
 * callback, and blocks on ok() or await(). Where the local store is written after the callback,
 * the test then polls it with waitFor. Peer accounts connect on the plain JUMP client, and packet
 * collectors show what the server forwards to them. The tests cover group creation, messaging,
 * rename, hand-over and dismissal, roster loading and subscription, per-account roster rows, and
 * user vCard loading, search and number fields.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import org.jump.JUMPConnection;
import org.jump.PacketCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J9 chat groups, J10 roster, J11 users and vCards. */
@RunWith(RobolectricTestRunner.class)
public class GroupRosterUserTest extends ImTestSupport {

	@Test
	public void groupIsCreatedAndMessaged() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		// Both collectors exist before alice logs in and creates the group, so the invite and the
		// group message forwarded to bob find a listener when they arrive.
		PacketCollector invited = collect(bob, MUCDetailInfoResultPacket.class);
		PacketCollector groupMessages = collect(bob, MUCMessagePacket.class);
		login("alice", "token-alice");

		Result<Object> created = new Result<Object>();
		YYIMChatManager.getInstance().createChatGroupAndInvite("team", Arrays.asList("bob"), created);
		// ok() waits for the callback and fails the test on an error; here the success value is
		// the new group id, cast to String.
		String groupId = (String) created.ok();
		// The group row is stored after the callback returns, so the test polls instead of reading
		// it once.
		waitFor("group stored", () -> YYIMChatManager.getInstance().getChatGroupById(groupId) != null);
		assertEquals("team", YYIMChatManager.getInstance().getChatGroupById(groupId).getChatGroupName());
		// Two members: the creator alice and the invited bob.
		waitFor("members stored", () -> YYIMChatManager.getInstance().getChatGroupMemberByid(groupId).size() == 2);
		// Bob's invite arrives as a detail-info result sent from the room's JID, which ties the
		// returned id to the room on the server.
		assertEquals(server.roomJid(groupId), invited.nextResult(5000).getFrom());

		Result<Object> sent = new Result<Object>();
		// The "groupchat" type makes the first argument a group id rather than a user id.
		YYIMChatManager.getInstance().sendTextMessage(groupId, "hello team", "groupchat", sent);
		sent.ok();
		MUCMessagePacket atBob = groupMessages.nextResult(5000);
		assertTrue(atBob.getContent().contains("hello team"));
		// The room rewrites the sender to the room JID plus a resource of user id, app key and
		// enterprise key joined by dots, here roomJid + "/alice.app1.etp1".
		assertEquals(server.roomJid(groupId) + "/alice." + APP + "." + ETP, atBob.getFrom());

		// Bob addresses the reply to the room JID, so the server passes it on to alice's SDK
		// connection.
		MUCMessagePacket reply = new MUCMessagePacket("bob-g1", null, server.roomJid(groupId), AbstractMessagePacket.ContentType.text,
				"{\"content\":\"hi alice\"}", true, System.currentTimeMillis());
		// Waits for the server's reply to bob's send before the test starts polling alice's store.
		bob.createPacketCollectorAndSend(reply).nextResultOrThrow();
		// Looks for the stored group message with pid "bob-g1" and passes only when its
		// counterpart id is "bob", so the stored sender is the member and not the room.
		waitFor("group message stored", () -> {
			List<YYMessage> list = YYIMChatManager.getInstance().getMessage(groupId, "groupchat");
			for (YYMessage m : list) {
				if ("bob-g1".equals(m.getPid())) {
					return "bob".equals(m.getOppoId());
				}
			}
			// Not stored yet, so waitFor tries again.
			return false;
		});

		Result<Object> renamed = new Result<Object>();
		YYIMChatManager.getInstance().renameChatGroup(groupId, "team b", renamed);
		renamed.ok();
		// The new name also reaches the store asynchronously.
		waitFor("rename stored", () -> "team b".equals(YYIMChatManager.getInstance().getChatGroupById(groupId).getChatGroupName()));
		// stopServers only logs the SDK out and stops the servers, so the peer connection is
		// closed here.
		bob.disconnect();
	}

	@Test
	public void groupIsHandedOverOrDismissed() throws Exception {
		// Bob never connects in this test; he exists only as a server account, which is enough to
		// be invited and made owner.
		login("alice", "token-alice");
		Result<Object> kept = new Result<Object>();
		YYIMChatManager.getInstance().createChatGroupAndInvite("kept", Arrays.asList("bob"), kept);
		String keptId = (String) kept.ok();
		waitFor("members stored", () -> YYIMChatManager.getInstance().getChatGroupMemberByid(keptId).size() == 2);
		// Reads bob's member id from the store instead of assuming its form, taking the first
		// member that is not alice; the wait above guarantees two members, so get() finds one.
		String bob = YYIMChatManager.getInstance().getChatGroupMemberByid(keptId).stream()
				.map(YYChatGroupMember::getMemberId).filter(id -> !"alice".equals(id)).findFirst().get();
		Result<Object> handed = new Result<Object>();
		YYIMChatManager.getInstance().changeGroupOwner(keptId, bob, handed);
		handed.ok();
		// Checks the hand-over on the server rather than in the local store: the SDK's own
		// connection asks for the room info, and the owner must be bob's JID.
		MUCInfoResultPacket info = JUMPManager.getInstance().getConnection()
				.createPacketCollectorAndSend(new MUCInfoRequestPacket(server.roomJid(keptId))).nextResultOrThrow();
		assertEquals(server.jid("bob"), info.getOwner());

		Result<Object> gone = new Result<Object>();
		YYIMChatManager.getInstance().createChatGroupAndInvite("gone", Arrays.asList("bob"), gone);
		String goneId = (String) gone.ok();
		waitFor("group stored", () -> group(goneId) != null);
		Result<Object> dismissed = new Result<Object>();
		YYIMChatManager.getInstance().dismissChatGroup(goneId, dismissed);
		dismissed.ok();
		// Dismissal removes the local group row, so the lookup turns null.
		waitFor("group removed", () -> group(goneId) == null);
	}

	@Test
	public void rosterComesFromTheServerAndInvitesAreAnswered() throws Exception {
		// The friendship is seeded on the server before login, so bob can only reach alice's
		// roster through the roster load that follows login.
		server.addFriends("alice", "bob");
		JUMPConnection carol = peer("carol", "token-carol");
		// Carol listens for presence packets to receive alice's subscription request.
		PacketCollector requests = collect(carol, PresencePacket.class);
		login("alice", "token-alice");
		waitFor("roster loaded", () -> rosterIds().contains("bob"));

		Result<Object> asked = new Result<Object>();
		// The callback confirms only that the request went out; carol appears in the roster later,
		// after she answers.
		YYIMRosterManager.getInstance().addRoster("carol", asked);
		asked.ok();
		PresencePacket request = requests.nextResult(5000);
		assertEquals(PresencePacket.Type.subscribe, request.getType());
		// Carol accepts by sending a subscribed presence to alice's JID, which is what adds her to
		// alice's roster.
		PresencePacket accept = new PresencePacket(server.jid("alice"), PresencePacket.Type.subscribed);
		carol.sendPacket(accept);
		waitFor("carol added", () -> rosterIds().contains("carol"));
		carol.disconnect();
	}

	@Test
	public void removingAFriendKeepsTheRostersOfOtherAccounts() throws Exception {
		// Bob is a friend of both accounts, so the roster table holds a bob row for each owner's
		// user_jid.
		server.addFriends("alice", "bob");
		server.addFriends("carol", "bob");
		login("carol", "token-carol");
		waitFor("carol's roster", () -> rosterIds().contains("bob"));
		// Logging out and in again switches the current account while keeping the same local
		// database.
		YYIMChatManager.getInstance().logout();
		login("alice", "token-alice");
		waitFor("alice's roster", () -> rosterIds().contains("bob"));
		Result<Object> removed = new Result<Object>();
		YYIMRosterManager.getInstance().removeRoster("bob", removed);
		// await() instead of ok(): an error callback does not fail the test here, since the result
		// is judged by the roster after the next login.
		removed.await();
		YYIMChatManager.getInstance().logout();
		// A fresh login reloads the roster from the server, so bob must stay absent for alice.
		login("alice", "token-alice");
		waitFor("bob removed", () -> !rosterIds().contains("bob"));
		// Reads the roster table directly for rows owned by carol's JID; exactly one row (bob)
		// shows that removing alice's friend left carol's row in place.
		Cursor carols = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, null, "user_jid=?",
				new String[] { server.jid("carol") }, null);
		assertEquals(1, carols.getCount());
		carols.close();
	}

	@Test
	public void usersAreLoadedAndSearched() throws Exception {
		login("alice", "token-alice");
		Result<Object> loaded = new Result<Object>();
		// The callback is not awaited; the test polls until the stored user's name is "Bob", the
		// display name registered in setup.
		YYIMChatManager.getInstance().loadUser("bob", loaded);
		waitFor("vcard stored", () -> YYIMChatManager.getInstance().queryUser("bob") != null
				&& "Bob".equals(YYIMChatManager.getInstance().queryUser("bob").getName()));

		Result<Object> found = new Result<Object>();
		// The prefix "caro" must match only the carol account, with a name filled in.
		YYIMChatManager.getInstance().searchUserByKey("caro", found);
		@SuppressWarnings("unchecked")
		List<YYSearchEntity> list = (List<YYSearchEntity>) found.ok();
		assertEquals(1, list.size());
		assertEquals("carol", list.get(0).getId());
		assertNotNull(list.get(0).getName());
	}

	@Test
	public void userNumbersKeepTheirPlaceWhenSavedAgain() throws Exception {
		login("alice", "token-alice");
		YYIMChatManager.getInstance().loadUser("bob", new Result<Object>());
		waitFor("vcard stored", () -> YYIMChatManager.getInstance().queryUser("bob") != null);
		YYUser bob = YYIMChatManager.getInstance().queryUser("bob");
		// Setup registers bob's mobile as "13800000002", and the stored user must carry it.
		assertEquals("13800000002", bob.getMobile());
		// Writes the user back through toContentValues under the full id; the read after it must
		// still return the same mobile, so saving again keeps the number in its own column.
		YYIMDBHandler.getInstance().update(UserDBTable.CONTENT_URI, bob.toContentValues(), "jid=?",
				new String[] { JUMPHelper.getFullId("bob") });
		assertEquals("13800000002", YYIMChatManager.getInstance().queryUser("bob").getMobile());

		VCardEntity card = new VCardEntity();
		card.setUsername("bob");
		card.setMobile("13800000002");
		card.setTelephone("010-5550002");
		// Round trip vCard to YYUser to vCard: mobile and telephone must each come back in their
		// own field.
		VCardEntity back = new YYUser(card).toVcardEntity();
		assertEquals("13800000002", back.getMobile());
		assertEquals("010-5550002", back.getTelephone());
	}

	/**
	 * Roster ids of the account now logged in, used as polling conditions above.
	 */
	private static List<String> rosterIds() {
		List<String> ids = new java.util.ArrayList<String>();
		for (YYRoster r : YYIMRosterManager.getInstance().getRosters()) {
			ids.add(r.getRosterId());
		}
		return ids;
	}

	/**
	 * Shorthand for the group lookup, which returns null once the group is gone.
	 */
	private static YYChatGroup group(String id) {
		return YYIMChatManager.getInstance().getChatGroupById(id);
	}
}
