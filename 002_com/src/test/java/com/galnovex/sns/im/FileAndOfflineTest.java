/*
 * Three Robolectric tests run the SDK against the loopback IM and REST servers of the base class.
 * In each test the SDK is logged in as alice, and bob talks to it through the plain JUMP client.
 * The first test sends a file and checks both bob's file packet and the bytes stored on the REST
 * server. The second has bob message alice while she is offline, then checks that login brings the
 * message in and that the server acknowledges it. The third clears a group chat locally and checks
 * that fetching the group's offline messages restores bob's message.
 */
package com.galnovex.sns.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;

import org.jump.JUMPConnection;
import org.jump.PacketCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** J5 file message (upload over REST, then the packet), J6 offline messages fetched over REST after login. */
@RunWith(RobolectricTestRunner.class)
public class FileAndOfflineTest extends ImTestSupport {

	@Test
	public void fileIsUploadedAndAnnounced() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		// The collector exists before alice sends, so the announcement to bob is captured.
		PacketCollector toBob = collect(bob, MessagePacket.class);
		login("alice", "token-alice");
		// The bytes written here are compared later with what the REST server stored.
		File f = new File(app.getCacheDir(), "report.txt");
		byte[] data = "quarterly report".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();

		Result<Object> sent = new Result<Object>();
		YYIMChatManager.getInstance().sendFileMessage("bob", f.getPath(), "chat", sent);
		// ok() waits up to 15 s and fails on onError, so a failed upload stops the test before
		// bob's packet is awaited.
		sent.ok();
		// Waits at most 5 s; null means no packet arrived and fails the next assertion.
		MessagePacket atBob = toBob.nextResult(5000);
		assertNotNull(atBob);
		assertEquals(AbstractMessagePacket.ContentType.file, atBob.getContentType());
		// attachId is the key of the upload on the REST server, which links the packet to the
		// stored bytes.
		String attachId = JSON.parseObject(atBob.getContent()).getString("attachId");
		assertEquals("report.txt", JSON.parseObject(atBob.getContent()).getString("name"));
		assertArrayEquals(data, rest.fileData(attachId));
		bob.disconnect();
	}

	@Test
	public void messagesSentWhileOfflineArriveAfterLogin() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		// The message is addressed to alice while she has no session, so the server has to keep it
		// for her.
		MessagePacket m = new MessagePacket(null, null, server.jid("alice"), AbstractMessagePacket.ContentType.text,
				"{\"content\":\"while you were away\"}", true, System.currentTimeMillis());
		// A fixed id lets the check after login match the stored message's pid.
		m.setId("offline-1");
		// Waiting for the server's reply ensures the message was accepted before bob disconnects.
		bob.createPacketCollectorAndSend(m).nextResultOrThrow();
		bob.disconnect();

		login("alice", "token-alice");
		waitFor("offline message", () -> {
			List<YYMessage> list = YYIMChatManager.getInstance().getMessage("bob", "chat");
			return list != null && !list.isEmpty() && "offline-1".equals(list.get(0).getPid());
		});
		// the page was acknowledged: nothing is kept for alice any more
		waitFor("ack", () -> server.keptMessages("alice") == 0);
		assertEquals("while you were away", YYIMChatManager.getInstance().getMessage("bob", "chat").get(0).getChatContent().getMessage());
	}

	@Test
	public void groupHistoryIsStoredInTheGroup() throws Exception {
		JUMPConnection bob = peer("bob", "token-bob");
		login("alice", "token-alice");
		Result<Object> created = new Result<Object>();
		// The callback value is the new group's id.
		YYIMChatManager.getInstance().createChatGroupAndInvite("team", Arrays.asList("bob"), created);
		String groupId = (String) created.ok();
		// Two members means alice and bob; bob's message is sent only after membership is stored.
		waitFor("members stored", () -> YYIMChatManager.getInstance().getChatGroupMemberByid(groupId).size() == 2);
		MUCMessagePacket m = new MUCMessagePacket("bob-h1", null, server.roomJid(groupId), AbstractMessagePacket.ContentType.text,
				"{\"content\":\"before you cleared\"}", true, System.currentTimeMillis());
		bob.createPacketCollectorAndSend(m).nextResultOrThrow();
		waitFor("group message stored", () -> !YYIMChatManager.getInstance().getMessage(groupId, "groupchat").isEmpty());
		bob.disconnect();
		// Deleting the local chat means the history check below can pass only after a refetch.
		YYIMChatManager.getInstance().deleteChatById(groupId);

		MessageHandler.getBigChatGroupOffLineMessage(groupId, 0);
		waitFor("history stored", () -> {
			List<YYMessage> list = YYIMChatManager.getInstance().getMessage(groupId, "groupchat");
			return list != null && !list.isEmpty() && "bob-h1".equals(list.get(0).getPid());
		});
		YYMessage stored = YYIMChatManager.getInstance().getMessage(groupId, "groupchat").get(0);
		// oppoId holds the sender, bob, not the group.
		assertEquals("bob", stored.getOppoId());
		assertEquals("before you cleared", stored.getChatContent().getMessage());
	}
}
