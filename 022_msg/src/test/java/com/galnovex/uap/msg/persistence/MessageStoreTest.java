/*
 * Loads the message persistence Spring context once and checks saving, counting, status updates,
 * type lookup and user contact maps against a live database. Each test runs under one random
 * tenant set in InvocationInfoProxy, so counts only see rows from this run. The tests reach
 * services and the SDK only through beans from the shared context, which is closed after the
 * class.
 */
package com.galnovex.uap.msg.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.msg.persistence.entity.MessageEntity;
import com.galnovex.uap.msg.persistence.entity.MsgReceiverEntity;
import com.galnovex.uap.msg.persistence.entity.MsgTypeEntity;
import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;
import com.galnovex.uap.msg.persistence.entity.UnReadMsgReceiverEntity;
import com.galnovex.uap.msg.persistence.sdk.MessageServiceSdk;
import com.galnovex.uap.msg.persistence.service.IMessageService;
import com.galnovex.uap.msg.persistence.service.IMsgReceiverService;
import com.galnovex.uap.msg.persistence.service.IMsgTypeService;
import com.galnovex.uap.msg.persistence.service.IMsgUserService;
import com.galnovex.uap.msg.persistence.service.IUserInfoService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

/** The message store over PostgreSQL through the shipped msg-persistence.xml; each run uses its own tenant. */
public class MessageStoreTest {

	private static GenericXmlApplicationContext ctx;
	/**
	 * Random per run, so counts and "all types" queries do not pick up rows from earlier runs.
	 */
	private static final String TENANT = "t-" + UUID.randomUUID();

	@BeforeClass
	public static void start() {
		ctx = new GenericXmlApplicationContext("classpath:msg-persistence.xml");
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	@Before
	public void tenant() {
		// Reset before every test because typesAreLookedUpWithinTheTenant switches to another
		// tenant partway through.
		InvocationInfoProxy.setTenantid(TENANT);
	}

	/**
	 * Leaves id and tenant unset. The tests read m.getId() after saveMessage and expect the stored
	 * tenant to be TENANT, so the save fills both in.
	 */
	private static MessageEntity message(String type, String subject) {
		MessageEntity m = new MessageEntity();
		m.setSubject(subject);
		m.setContent("body of " + subject);
		m.setMsgtype(type);
		m.setSender("admin");
		m.setSendtime("2026-01-01 10:00:00");
		return m;
	}

	/**
	 * Builds a map from alternating keys and values; of("receiver", "u1", "tenantid", T) gives
	 * {receiver=u1, tenantid=T}. An odd number of arguments throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> of(String... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void savedMessageIsReadCountedUnreadAndMarkedRead() {
		MessageServiceSdk sdk = ctx.getBean(MessageServiceSdk.class);
		IMessageService messages = ctx.getBean(IMessageService.class);
		MessageEntity m = message("notice", "store-1");
		sdk.saveMessage(m);
		MsgReceiverEntity r = new MsgReceiverEntity();
		r.setId(UUID.randomUUID().toString());
		r.setMsgid(m.getId());
		r.setReceiver("u1");
		// Status "0" is the unread state these tests count, and "1" is read.
		r.setStatus("0");
		UnReadMsgReceiverEntity u = new UnReadMsgReceiverEntity();
		// The unread row shares the receiver row's id, message and receiver.
		u.setId(r.getId());
		u.setMsgid(m.getId());
		u.setReceiver("u1");
		sdk.saveWebMessage(Collections.singletonList(r), Collections.singletonList(u));

		assertEquals("store-1", messages.queryMessageById(m.getId()).getSubject());
		assertEquals(TENANT, messages.queryMessageById(m.getId()).getTenantid());
		Map<String, Object> q = of("receiver", "u1", "tenantid", TENANT);
		assertEquals(1, messages.getUnReadMessageNum(q));
		assertEquals(m.getId(), messages.getUnReadMessage(q).get(0).getId());

		r.setStatus("1");
		sdk.updateStatus(r);
		assertEquals(0, messages.getUnReadMessageNum(q));
		assertEquals("1", ctx.getBean(IMsgReceiverService.class).queryReceiverByMsgIdAndReceiver(m.getId(), "u1").getStatus());
		// Marking the message read drops the unread count to 0, while the total for the receiver
		// stays 1.
		assertEquals(1, messages.getMessageNum(q));
	}

	@Test
	public void countsByTypeStatusAndReceiver() {
		MessageServiceSdk sdk = ctx.getBean(MessageServiceSdk.class);
		IMessageService messages = ctx.getBean(IMessageService.class);
		// Each entry is {type, receiver, status}. u2 gets two notices, one of them read, and one
		// unread task, and u3 gets one unread task.
		String[][] sent = { { "notice", "u2", "0" }, { "notice", "u2", "1" }, { "task", "u2", "0" }, { "task", "u3", "0" } };
		for (String[] s : sent) {
			MessageEntity m = message(s[0], "count");
			sdk.saveMessage(m);
			MsgReceiverEntity r = new MsgReceiverEntity();
			r.setMsgid(m.getId());
			r.setReceiver(s[1]);
			r.setStatus(s[2]);
			UnReadMsgReceiverEntity u = new UnReadMsgReceiverEntity();
			u.setMsgid(m.getId());
			u.setReceiver(s[1]);
			sdk.saveWebMessage(Collections.singletonList(r),
					"0".equals(s[2]) ? Collections.singletonList(u) : Collections.<UnReadMsgReceiverEntity>emptyList());
		}
		List<Map<String, Object>> byType = messages.queryMsgTypeNumber("u2");
		// The test relies on the order of the rows: notice, with 2 messages for u2, comes before
		// task, with 1.
		assertEquals("notice", byType.get(0).get("msgtype"));
		assertEquals(2L, ((Number) byType.get(0).get("num")).longValue());
		assertEquals(1L, ((Number) byType.get(1).get("num")).longValue());
		// Exactly one of u2's notices has status "1".
		assertEquals(1, messages.queryMsgNumByType("notice", "1", "u2"));
		// u2 has two messages in status "0": one notice and one task.
		assertEquals(2, messages.getMessageNum(of("receiver", "u2", "status", "0", "tenantid", TENANT)));
		Map<String, Object> batch = new HashMap<String, Object>(of("tenantid", TENANT));
		batch.put("receivers", Arrays.asList("u2", "u3"));
		// Both u2 and u3 have unread messages, and the batch query returns two entries.
		assertEquals(2, messages.getUnReadMsgNumBatch(batch).size());
	}

	@Test
	public void typesAreLookedUpWithinTheTenant() {
		IMsgTypeService types = ctx.getBean(IMsgTypeService.class);
		MsgTypeEntity t = new MsgTypeEntity();
		t.setTypecode("notice");
		t.setTypename("通知");
		// Inserted with no tenant set on the entity, yet found by code in the current tenant.
		types.insert(t);
		assertEquals("通知", types.queryMsgTypeByCode("notice").getTypename());
		// Exactly one type, because the tenant is unique to this run.
		assertEquals(1, types.queryAllMsgType().size());
		InvocationInfoProxy.setTenantid("other-" + TENANT);
		// The same code under another tenant finds nothing.
		assertNull(types.queryMsgTypeByCode("notice"));
	}

	@Test
	public void userContactsMapBothWays() {
		IMsgUserService users = ctx.getBean(IMsgUserService.class);
		MsgUserEntity a = new MsgUserEntity();
		a.setCode("zhang");
		a.setEmail("zhang@apis.local");
		a.setPhone("13800000011");
		users.save(a);
		MsgUserEntity b = new MsgUserEntity();
		b.setCode("li");
		// b has a code but no mailbox or phone.
		users.save(b);
		Map<String, Map<String, String>> maps = ctx.getBean(IUserInfoService.class)
				.getUserMobileEmailMap(new String[] { a.getId(), b.getId() });
		assertEquals("zhang@apis.local", maps.get("userEmailMap").get(a.getId()));
		assertEquals(a.getId(), maps.get("mobileUserMap").get("13800000011"));
		// Only a has a mailbox, so the mailbox-to-user map holds one entry.
		assertEquals(1, maps.get("emailUserMap").size());
		assertEquals("li", maps.get("userCodeMap").get(b.getId()));
		// The tenant was never set on the entity but is read back as TENANT.
		assertEquals(TENANT, ctx.getBean(IUserInfoService.class).getUserInfoByUserId(a.getId()).getTenant_id());
	}
}
