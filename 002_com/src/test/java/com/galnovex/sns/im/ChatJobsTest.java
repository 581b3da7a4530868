package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;

import org.jump.JUMPConnection;
import org.jump.PacketCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J2 login, J5 send, J6 receive, J7 local store, J8 read receipts. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ImTestSupport {

	@Test
	public void textIsSentReceivedAndMarkedRead() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		PacketCollector toBob = collect(bob, MessagePacket.class);
		PacketCollector receiptsToBob = collect(bob, MessageReceiptsPacket.class);
		login("alice", "token-alice");
		assertTrue(YYIMChatManager.getInstance().isConnected());

		// alice -> bob: the server's arrival receipt marks it 2, bob's read receipt marks it 4
		Result<Object> sent = new Result<Object>();
		YYIMChatManager.getInstance().sendTextMessage("bob", "hello bob", "chat", sent);
		sent.ok();
		MessagePacket atBob = toBob.nextResult(5000);
		assertNotNull(atBob);
		assertTrue(atBob.getContent().contains("hello bob"));
		waitFor("arrival", () -> status("bob", atBob.getId()) == YYMessage.STATE_SENT_OR_READ);
		bob.sendPacket(new MessageReceiptsPacket(atBob.getId(), null, server.jid("alice"), MessageReceiptsPacket.STATE_READED));
		waitFor("read receipt", () -> status("bob", atBob.getId()) == YYMessage.STATE_DELIVERED);

		// bob -> alice: stored as received, acknowledged, and read by alice
		MessagePacket m = new MessagePacket(null, null, server.jid("alice"), AbstractMessagePacket.ContentType.text,
				"{\"content\":\"hi alice\"}", true, System.currentTimeMillis());
		m.setId("bob-1");
		bob.sendPacket(m);
		waitFor("message stored", () -> find("bob", "bob-1") != null);
		YYMessage in = find("bob", "bob-1");
		assertEquals("hi alice", in.getChatContent().getMessage());
		assertEquals(Integer.valueOf(YYMessage.DIRECTION_RECEIVE), in.getDirection());
		// the server's acknowledgement, alice's arrival receipt, then her read receipt
		YYIMChatManager.getInstance().sendReceiptReaded(in);
		boolean arrived = false;
		boolean read = false;
		for (MessageReceiptsPacket r; (r = receiptsToBob.nextResult(5000)) != null && !read;) {
			assertEquals("bob-1", r.getId());
			arrived |= r.getState() == null && r.getFrom().startsWith(server.jid("alice"));
			read |= MessageReceiptsPacket.STATE_READED.equals(r.getState());
		}
		assertTrue(arrived && read);
		bob.disconnect();
	}

	@Test
	public void aFailingQueuedTaskDoesNotStopLaterSends() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		PacketCollector toBob = collect(bob, MessagePacket.class);
		login("alice", "token-alice");
		MessageSendManage.getInstance().addRunnable(() -> {
			throw new IllegalStateException("task failed");
		});
		Result<Object> sent = new Result<Object>();
		YYIMChatManager.getInstance().sendTextMessage("bob", "after it", "chat", sent);
		sent.ok();
		assertNotNull(toBob.nextResult(5000));
		bob.disconnect();
	}

	@Test
	public void aMentionOfAnotherUserWhoseIdHoldsMineIsNoMentionOfMe() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		login("alice", "token-alice");
		bob.sendPacket(new MessagePacket("at-1", null, server.jid("alice"), AbstractMessagePacket.ContentType.text,
				"{\"content\":\"hi\",\"atuser\":[\"malice\"]}", true, System.currentTimeMillis()));
		waitFor("message stored", () -> find("bob", "at-1") != null);
		assertFalse(find("bob", "at-1").isAT());
		bob.disconnect();
	}

	@Test
	public void deletingTheNewestUnreadMessageLowersTheUnreadCount() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		login("alice", "token-alice");
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 2; i++) {
			bob.sendPacket(new MessagePacket("u" + i, null, server.jid("alice"), AbstractMessagePacket.ContentType.text,
					"{\"content\":\"note " + i + "\"}", true, now + i));
		}
		waitFor("two unread", () -> YYIMChatManager.getInstance().getUnreadMsgsCount("bob") == 2);
		YYIMChatManager.getInstance().deleteSingleChatById("u2");
		assertEquals(1, YYIMChatManager.getInstance().getUnreadMsgsCount("bob"));
		bob.disconnect();
	}

	@Test
	public void messagesLeftSendingAreFailedAtTheNextLogin() throws Exception {
		login("alice", "token-alice");
		YYMessage stale = new YYMessage();
		stale.setPid("stale-1");
		stale.setFromId("alice");
		stale.setToId("bob");
		stale.setOppoId("bob");
		stale.setDirection(YYMessage.DIRECTION_SEND);
		stale.setStatus(YYMessage.STATE_NEW);
		stale.setType(2);
		stale.setChat_type("chat");
		stale.setMessage("{\"content\":\"pending\"}");
		stale.setDate(System.currentTimeMillis());
		YYIMChatDBUtil.addMessageToDB(stale, false);
		assertEquals(YYMessage.STATE_NEW, status("bob", "stale-1"));
		YYIMChatManager.getInstance().logout();
		login("alice", "token-alice");
		assertEquals(YYMessage.STATE_FAILD, status("bob", "stale-1"));
	}

	@Test
	public void storeUpgradedFromVersion23GetsTheLaterColumnsAndTables() {
		BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		// the store as version 23 left it: no cloud files yet, chats without the later columns
		for (String table : new String[] { "chats", "cloud_file", "file_http", "recentchats", "netmeeting_record" }) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		db.execSQL("CREATE TABLE chats (_id INTEGER PRIMARY KEY AUTOINCREMENT,pid TEXT,self_id TEXT,group_chat_id TEXT,opposite_id TEXT,direction INTEGER,"
				+ "message TEXT,status INTEGER,res_status INTEGER,specific_status INTEGER,type INTEGER,res_local TEXT,res_thumb_local TEXT,chat_type TEXT,res TEXT,date INTEGER)");
		db.setVersion(23);
		helper.close();
		db = helper.getWritableDatabase();
		db.rawQuery("SELECT ISAT, UUID FROM chats", null).close();
		db.rawQuery("SELECT ID, STATE, MD5 FROM file_http", null).close();
	}

	private static YYMessage find(String peer, String pid) {
		List<YYMessage> list = YYIMChatManager.getInstance().getMessage(peer, "chat");
		if (list != null) {
			for (YYMessage m : list) {
				if (pid.equals(m.getPid())) {
					return m;
				}
			}
		}
		return null;
	}

	private static int status(String peer, String pid) {
		YYMessage m = find(peer, pid);
		return m == null ? -1 : m.getStatus();
	}
}
