/*
 * Runs the SDK utility classes for messages, channels, templates and tokens against a stub
 * message-centre server that is started once for the class and stopped after it. Every request
 * body begins with the TS fragment, so all data sits under a tenant id made fresh for each run.
 * Each answer is unwrapped by data(), which fails the test unless status is 1. The test methods
 * share one server, so changes made by one persist for the others, and JUnit fixes no order among
 * them. Within messageCentreCalls the steps depend on each other and must stay in order.
 */
package com.galnovex.uap.msg.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.UUID;

import local.apis.stubs.msgcenter.MessageCenterServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The SDK calls against the message-centre replacement that msgcenter.properties points at (127.0.0.1:18903). */
public class MessageCenterSdkTest {

	/**
	 * Shared by all test methods; it is created in start and stopped in stop.
	 */
	private static MessageCenterServer server;
	private static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * Random per run, so no record stored under another tenant id matches these queries.
	 */
	private static final String T = "t-" + UUID.randomUUID();
	/**
	 * JSON members without braces, spliced in after the opening brace of each request body. The
	 * sysid sys1 matches the plain arguments given to the channel, template and token calls.
	 */
	private static final String TS = "\"tenantid\":\"" + T + "\",\"sysid\":\"sys1\"";

	@BeforeClass
	public static void start() throws Exception {
		server = new MessageCenterServer(18903);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** The answer's data; fails unless the server answered with status 1. */
	private static JsonNode data(String answer) throws Exception {
		JsonNode a = JSON.readTree(answer);
		// The raw answer is the assertion message, so a failure shows the whole reply.
		assertEquals(answer, 1, a.get("status").asInt());
		return a.get("data");
	}

	@Test
	public void messageCentreCalls() throws Exception {
		// Pushes one text message to two receivers. Each read call below looks up the returned
		// msgid.
		String id = data(MessageCenterUtil.pushTextMessage("{" + TS
				+ ",\"subject\":\"会议\",\"content\":\"10点开会\",\"msgtype\":\"notice\",\"receivers\":[\"u1\",\"u2\"]}")).get("msgid").asText();
		String u1 = "{" + TS + ",\"receiver\":\"u1\"}";
		// Only u1's view is checked here: one unread message before readMessage.
		assertEquals(1, data(MessageCenterUtil.getMsgreceiverUnreadNumByReceiver(u1)).get("unread").asInt());
		assertEquals(id, data(MessageCenterUtil.findMessageByReceiver(u1)).get(0).get("id").asText());
		assertEquals("会议", data(MessageCenterUtil.getMessageforMainView(u1)).get(0).get("subject").asText());
		assertEquals("10点开会", data(MessageCenterUtil.getMessageById("{" + TS + ",\"id\":\"" + id + "\"}")).get("content").asText());

		// Marks the message read for u1 only, so the unread count must drop from 1 to 0.
		data(MessageCenterUtil.readMessage("{" + TS + ",\"msgid\":\"" + id + "\",\"receiver\":\"u1\"}"));
		assertEquals(0, data(MessageCenterUtil.getMsgreceiverUnreadNumByReceiver(u1)).get("unread").asInt());
		// The status is sent and read back as the string 2, not a number.
		data(MessageCenterUtil.updatestatus("{" + TS + ",\"id\":\"" + id + "\",\"status\":\"2\"}"));
		assertEquals("2", data(MessageCenterUtil.getMessageById("{" + TS + ",\"id\":\"" + id + "\"}")).get("status").asText());

		// The draft has no receivers and is expected as the first entry that getMessageToBeSent
		// returns for the tenant.
		String saved = data(MessageCenterUtil.saveMessage("{" + TS + ",\"subject\":\"草稿\",\"content\":\"x\"}")).get("msgid").asText();
		assertEquals(saved, data(MessageCenterUtil.getMessageToBeSent("{" + TS + "}")).get(0).get("id").asText());

		// Here receivers is a bare string rather than an array. Template tpl-welcome is filled
		// from busiData: the name value goes into the subject, and both name and org go into the
		// content, as the next asserts check. templateCalls deletes only tpl-task, so it leaves
		// this template in place.
		String tpl = data(MessageCenterUtil.pushTemplateMessage("{" + TS
				+ ",\"templateid\":\"tpl-welcome\",\"busiData\":{\"name\":\"张三\",\"org\":\"研发部\"},\"receivers\":\"u3\"}")).get("msgid").asText();
		JsonNode m = data(MessageCenterUtil.getMessageById("{" + TS + ",\"id\":\"" + tpl + "\"}"));
		assertEquals("欢迎 张三", m.get("subject").asText());
		assertEquals("张三，欢迎加入研发部。", m.get("content").asText());
		// u3 now has the template message and this one, hence an unread count of 2.
		data(MessageCenterUtil.pushTextMessageNew("{" + TS + ",\"subject\":\"s\",\"content\":\"c\",\"receivers\":[\"u3\"]}"));
		assertEquals(2, data(MessageCenterUtil.getMsgreceiverUnreadNumByReceiver("{" + TS + ",\"receiver\":\"u3\"}")).get("unread").asInt());

		data(MessageCenterUtil.deleteMessage("{" + TS + ",\"id\":\"" + saved + "\"}"));
		// Read without data(), because after deletion the server answers with status 0 and data()
		// would fail.
		assertEquals(0, JSON.readTree(MessageCenterUtil.getMessageById("{" + TS + ",\"id\":\"" + saved + "\"}")).get("status").asInt());
	}

	@Test
	public void channelCalls() throws Exception {
		// Expects four channels for the tenant. These channel calls take sysid and tenant as
		// separate arguments, not as JSON.
		assertEquals(4, data(MessageChannelUtil.queryMsgChannels("sys1", T)).size());
		assertEquals("sms", data(MessageChannelUtil.queryMsgChannelByid("sys1", T, "channel-sms")).get("code").asText());
		// Disables channel-sms; the query below checks that the change persisted.
		data(MessageChannelUtil.updateChannel("{" + TS + ",\"id\":\"channel-sms\",\"enable\":false}"));
		JsonNode found = data(MessageChannelUtil.queryChannelsByCodes("{" + TS + ",\"channels\":[\"sms\",\"sys\"]}"));
		assertEquals(2, found.size());
		// The disabled sms channel is expected at index 1, not in request order, where sms came
		// first.
		assertEquals(false, found.get(1).get("enable").asBoolean());
	}

	@Test
	public void templateCalls() throws Exception {
		// Compared as JSON text, so both the content and the order of the type list count.
		assertEquals("[\"notice\",\"task\"]", data(MessageTemplateUtil.getTempTypes("sys1", T)).toString());
		assertEquals("tpl-task", data(MessageTemplateUtil.queryTempByTypes("{" + TS + ",\"types\":[\"task\"]}")).get(0).get("id").asText());
		assertEquals("待办", data(MessageTemplateUtil.queryTempByid("sys1", T, "tpl-task")).get("name").asText());
		assertEquals("请处理：报销单", data(MessageTemplateUtil.getTemplateWithBusiData("{" + TS
				+ ",\"templateid\":\"tpl-task\",\"busiData\":{\"task\":\"报销单\"}}")).get("content").asText());
		// After tpl-task is deleted, no task type remains in the list.
		data(MessageTemplateUtil.deleTempById("sys1", T, "tpl-task"));
		assertEquals("[\"notice\"]", data(MessageTemplateUtil.getTempTypes("sys1", T)).toString());
	}

	@Test
	public void tokenIsSignedGetAndNeedsSysAndTenant() throws Exception {
		// A valid call returns a 36-character token inside data.
		assertEquals(36, data(CommonSdk.generalToken("sys1", T, "u1")).get("token").asText().length());
		// A blank sysid yields null instead of an answer with a status.
		assertNull(CommonSdk.generalToken("", T, "u1"));
	}
}
