/*
 * Integration tests for the message senders. Before any test runs, a local SMTP server, an SMS
 * gateway and a push server are started with fixed accounts, and then the program itself. Tests
 * either call the sender classes directly or post forms to /msgsend, then inspect what the stub
 * servers received. All of these live for the whole class and are stopped after it, so received
 * mail and SMS build up across tests. Each check therefore finds its own item by a unique subject
 * or mobile number.
 */
package com.galnovex.uap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.MessagePushContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.SMSSender;
import com.galnovex.uap.service.MessageSend;
import com.galnovex.uap.service.impl.mail.EMailSend;
import com.galnovex.uap.service.impl.messagepush.MessagePush;
import com.galnovex.uap.service.impl.sms.SmsContentSenderForMicrosoco;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import local.apis.stubs.mailserver.MailServer;
import local.apis.stubs.pushserver.PushServer;
import local.apis.stubs.smsgateway.SmsGateway;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The senders against the local servers that message-senderInfo.xml points at (SMTP 12525, SMS gateway 18901,
 * push server 18902), and POST /msgsend in the started program.
 */
public class MessageSendTest {

	private static Server server;
	private static GreenMail smtp;
	private static SmsGateway gateway;
	private static PushServer push;

	/**
	 * The stub ports and accounts have to match the settings the senders read; port 0 lets the
	 * launcher choose a free port for the program, which Launcher.port reads back.
	 */
	@BeforeClass
	public static void start() throws Exception {
		smtp = MailServer.start(12525, "noreply@apis.local", "mailpass");
		gateway = new SmsGateway(18901, "apis", "smskey");
		push = new PushServer(18902, "apis", "pushkey");
		server = launcher.Launcher.start("localhost", 0, new File("."));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		smtp.stop();
		gateway.stop();
		push.stop();
	}

	/**
	 * Posts a form to the running program under its /011_uap context and returns the body as
	 * UTF-8; any status other than 200 fails the test before the body is read.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + launcher.Launcher.port(server)
				+ "/011_uap" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// The whole body is collected byte by byte before decoding, so multi-byte characters
			// are never split.
			for (int n; (n = in.read()) >= 0;)
				b.write(n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Waits up to 5 seconds for mail, then searches everything received so far; because the server
	 * keeps mail from earlier tests, the subject picks out the message this test sent.
	 */
	private static MimeMessage mailWithSubject(String subject) throws Exception {
		smtp.waitForIncomingEmail(5000, 1);
		for (MimeMessage m : smtp.getReceivedMessages())
			if (subject.equals(m.getSubject()))
				return m;
		throw new AssertionError("no mail " + subject);
	}

	@Test
	public void mailThroughMessageSendArrivesWithRecipientsAndAttachment() throws Exception {
		Map<String, byte[]> attach = new HashMap<String, byte[]>();
		attach.put("report.txt", "quarterly figures".getBytes(StandardCharsets.UTF_8));
		EmailContent content = new EmailContent("api-mail-1", "<p>你好</p>", "cc@apis.local", "bcc@apis.local", attach);
		// One comma-separated receiver string addresses both recipients in a single send, and the
		// first response's code "0" is what the mail sender returns on success.
		List<MessageResponse> r = new MessageSend(new MessageReceiver("to1@apis.local,to2@apis.local"), content).send();
		assertEquals("0", r.get(0).getResponseStatusCode());

		MimeMessage m = mailWithSubject("api-mail-1");
		assertEquals("noreply@apis.local", ((InternetAddress) m.getFrom()[0]).getAddress());
		assertEquals(2, m.getRecipients(Message.RecipientType.TO).length);
		assertEquals("cc@apis.local", m.getRecipients(Message.RecipientType.CC)[0].toString());
		int copies = 0; // one for each of to1, to2, cc and bcc
		for (MimeMessage each : smtp.getReceivedMessages())
			if ("api-mail-1".equals(each.getSubject()))
				copies++;
		assertEquals(4, copies);
		// The body plus one attachment gives two parts, so the attachment sits at index 1.
		Multipart parts = (Multipart) m.getContent();
		assertEquals(2, parts.getCount());
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("quarterly figures", GreenMailUtil.getBody(parts.getBodyPart(1)));
	}

	@Test
	public void mailThroughMsgsendArrives() throws Exception {
		String json = post("/msgsend", "type=eamil&msgReceivers=web@apis.local&msgTitle=api-mail-2&msgContent=" + enc("内容"));
		assertTrue(json, json.contains("\"responseStatusCode\":\"0\""));
		MimeMessage m = mailWithSubject("api-mail-2");
		assertEquals("web@apis.local", m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("内容", ((Multipart) m.getContent()).getBodyPart(0).getContent());
		// the type spelt "email" sends too
		json = post("/msgsend", "type=email&msgReceivers=web@apis.local&msgTitle=api-mail-4&msgContent=" + enc("内容"));
		assertTrue(json, json.contains("\"responseStatusCode\":\"0\""));
		assertEquals("web@apis.local", mailWithSubject("api-mail-4").getRecipients(Message.RecipientType.TO)[0].toString());
	}

	@Test
	public void mailChannelTakesReplyToAndCcByUserIdFromOrigin() throws Exception {
		// A plain MessageContent with the mail channel named explicitly; the mail extras travel
		// only in origin.
		MessageContent content = new MessageContent("api-mail-3", "body");
		Map<String, Object> origin = new HashMap<String, Object>();
		origin.put("mailRelyTo", "reply@apis.local");
		// The cc list mixes a user id listed in mailCcIds, which the test expects to be resolved
		// through userEmailMap, with a direct address kept as written, in that order.
		origin.put("mailCc", "u9,direct@apis.local");
		origin.put("mailCcIds", Arrays.asList("u9"));
		origin.put("userEmailMap", Collections.singletonMap("u9", "u9@apis.local"));
		content.setOrigin(origin);
		List<MessageResponse> r = new MessageSend(new MessageReceiver("to3@apis.local"), content, "mail").send();
		assertEquals("0", r.get(0).getResponseStatusCode());
		MimeMessage m = mailWithSubject("api-mail-3");
		assertEquals("reply@apis.local", m.getReplyTo()[0].toString());
		assertEquals("u9@apis.local", m.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals("direct@apis.local", m.getRecipients(Message.RecipientType.CC)[1].toString());
	}

	@Test
	public void wrongMailPasswordIsReportedAsFailure() {
		// Same host and port as the stub SMTP server but a wrong password, so authentication
		// fails; the sender reports code "1" with the intended receiver instead of throwing.
		Map<String, Object> sender = new HashMap<String, Object>();
		sender.put("userName", "noreply@apis.local");
		sender.put("userPwd", "wrong");
		sender.put("hostName", "127.0.0.1");
		sender.put("port", "12525");
		List<MessageResponse> r = new EMailSend("a", "b", "c").send(sender, new MessageReceiver("x@apis.local"),
				new EmailContent("t", "c"));
		assertEquals("1", r.get(0).getResponseStatusCode());
		assertEquals("x@apis.local", r.get(0).getReceiver());
	}

	@Test
	public void smsReachesTheGatewayPerNumber() throws Exception {
		// as 025's controllers call it: a plain MessageReceiver
		List<MessageResponse> r = new MessageSend(new MessageReceiver("13800000001,13800000002"),
				new SMSContent("验证", "验证码为123456", 0)).send();
		// One response per number: the receiver string is split on commas and each number is sent
		// on its own.
		assertEquals(2, r.size());
		assertEquals("1000", r.get(0).getResponseStatusCode());
		assertEquals("1000", r.get(1).getResponseStatusCode());
		assertTrue(received("13800000001", "验证码为123456"));
		assertTrue(received("13800000002", "验证码为123456"));
	}

	@Test
	public void failedGatewayReplyIsReportedAsFailure() throws Exception {
		// For a malformed number, the gateway's refusal code and text come back as the response,
		// with the receiver kept.
		List<MessageResponse> r = new MessageSend(new MessageReceiver("12ab"), new SMSContent(null, "x", 0)).send();
		assertEquals("1002", r.get(0).getResponseStatusCode());
		assertEquals("手机号码格式错误", r.get(0).getResponseContent());
		assertEquals("12ab", r.get(0).getReceiver());
	}

	@Test
	public void smsTextWithFormCharactersArrivesWhole() throws Exception {
		// Ampersand, equals, plus and percent would change a form body if not encoded, so the
		// gateway must receive the text unchanged.
		new MessageSend(new MessageReceiver("13800000003"), new SMSContent(null, "A&B=1+1 100%", 0)).send();
		assertTrue(received("13800000003", "A&B=1+1 100%"));
	}

	@Test
	public void microsocoSenderUsesBatchEndpointAndMapsItsStatus() {
		// The account's URL points at the gateway stub, and one response comes back for each
		// number in the receiver string.
		SMSSender account = new SMSSender("apis", "smskey", "http://127.0.0.1:18901/ms");
		List<MessageResponse> r = new SmsContentSenderForMicrosoco().sendPost(null,
				new MessageReceiver("13800000004,13800000005"), new SMSContent(null, "批量 & 短信", 0), account);
		assertEquals(2, r.size());
		assertEquals("1000", r.get(1).getResponseStatusCode());
		assertEquals("13800000005", r.get(1).getReceiver());
		assertTrue(received("13800000005", "批量 & 短信"));
		// With a wrong key, the refusal comes back as a response code rather than as an exception.
		r = new SmsContentSenderForMicrosoco().sendPost(null, new MessageReceiver("13800000006"),
				new SMSContent(null, "x", 0), new SMSSender("apis", "bad", "http://127.0.0.1:18901/ms"));
		assertEquals("102", r.get(0).getResponseStatusCode());
	}

	private static boolean received(String mobile, String text) {
		// Iterates under the list's own monitor, so writers that lock the same list cannot change
		// it mid-loop.
		synchronized (gateway.received()) {
			for (SmsGateway.Sms s : gateway.received())
				if (mobile.equals(s.mobile) && text.equals(s.content))
					return true;
		}
		return false;
	}

	@Test
	public void appPushThroughMsgsendReachesEachDevice() throws Exception {
		// devicesID lists two devices for one app id; the push stub must record one delivery each,
		// in order, and nothing may reach the SMS gateway under the app id.
		String json = post("/msgsend", "type=app_push&msgReceivers=app01&devicesID=dev-a,dev-b&msgTitle=hello&msgContent=" + enc("推送内容"));
		assertTrue(json, json.contains("\"responseStatusCode\":\"0\""));
		assertEquals(2, push.received().size());
		assertEquals("app01", push.received().get(0).appId);
		assertEquals("dev-b", push.received().get(1).device);
		assertEquals("推送内容", push.received().get(1).content);
		assertTrue(gatewayHasNo("app01"));
	}

	@Test
	public void refusedPushIsReportedAsFailure() {
		// The receiver is given as app:device; a wrong key makes the push server refuse, and its
		// message text is returned with code "1".
		List<MessageResponse> r = new MessagePush("apis", "wrong", "http://127.0.0.1:18902/push").send(null,
				new MessageReceiver("app02:dev-c"), new MessagePushContent("t", "c", 0));
		assertEquals("1", r.get(0).getResponseStatusCode());
		assertEquals("推送账号或密钥错误", r.get(0).getResponseContent());
	}

	/**
	 * True when no SMS held by the gateway was addressed to the given value.
	 */
	private static boolean gatewayHasNo(String mobile) {
		for (SmsGateway.Sms s : gateway.received())
			if (mobile.equals(s.mobile))
				return false;
		return true;
	}
}
