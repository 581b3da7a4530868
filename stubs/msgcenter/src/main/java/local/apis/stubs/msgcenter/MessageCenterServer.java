/* Stand-in (loopback replacement) for the remote message-centre, channel and template servers the 023_msg SDK calls. */
package local.apis.stubs.msgcenter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.uap.msg.persistence.entity.MessageEntity;
import com.galnovex.uap.msg.persistence.entity.MsgReceiverEntity;
import com.galnovex.uap.msg.persistence.entity.UnReadMsgReceiverEntity;
import com.galnovex.uap.msg.persistence.sdk.MessageServiceSdk;
import com.galnovex.uap.msg.persistence.service.IMessageService;
import com.galnovex.uap.msg.persistence.service.IMsgReceiverService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Stands in for the remote message-centre, channel and template servers that the 023_msg SDK (MessageCenterUtil,
 * MessageChannelUtil, MessageTemplateUtil, CommonSdk) calls, on 127.0.0.1 under /message-center. Every request must
 * carry the query parameter appId of a known client (msgcenter-clients.properties) and, in the header "sign", the
 * HMAC (HmacSHA256) of its SignProp (path, sorted query, POST parameters or JSON body) under that client's key;
 * otherwise 401. Messages, receivers and unread rows are kept through 022_msg's store (msg-persistence.xml, PostgreSQL),
 * in the tenant the request names ("tenantid"); channels, templates and tokens are kept in memory, per tenant.
 * Answers are JSON: {"status":1,"data":...} or {"status":0,"msg":...}.
 */
public class MessageCenterServer {

	private static final String BASE = "/message-center";

	private final HttpServer server;
	private final GenericXmlApplicationContext store;
	private final MessageServiceSdk sdk;
	private final IMessageService messages;
	private final IMsgReceiverService receivers;
	private final Properties clients = new Properties();
	private final ObjectMapper json = new ObjectMapper();
	private final Map<String, List<Map<String, Object>>> channels = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private final Map<String, List<Map<String, Object>>> templates = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<String, Map<String, String>>();

	public MessageCenterServer(int port) throws IOException {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("msgcenter-clients.properties")) {
			clients.load(in);
		}
		store = new GenericXmlApplicationContext("classpath:msg-persistence.xml");
		sdk = store.getBean(MessageServiceSdk.class);
		messages = store.getBean(IMessageService.class);
		receivers = store.getBean(IMsgReceiverService.class);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE + "/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
		store.close();
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		try {
			String body = read(ex.getRequestBody());
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			boolean isJson = type != null && type.startsWith("application/json");
			Map<String, String> form = isJson ? new HashMap<String, String>() : form(body);
			if (!signed(ex, query, isJson ? body : "GET".equals(ex.getRequestMethod()) ? null : PostParamsHelper.genParamsStr(form))) {
				status = 401;
				answer.put("status", 0);
				answer.put("msg", "签名校验失败");
			} else {
				Map<String, Object> req = new HashMap<String, Object>(query);
				if (isJson) {
					req.putAll(readJson(body));
				} else if (form.containsKey("data")) {
					req.putAll(readJson(form.get("data")));
				} else {
					req.putAll(form);
				}
				InvocationInfoProxy.setTenantid(str(req.get("tenantid")));
				InvocationInfoProxy.setSysid(str(req.get("sysid")));
				answer.put("status", 1);
				answer.put("data", dispatch(ex.getRequestURI().getPath().substring(BASE.length()), req));
			}
		} catch (IllegalArgumentException e) {
			status = 400;
			answer.clear();
			answer.put("status", 0);
			answer.put("msg", e.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			answer.clear();
			answer.put("status", 0);
			answer.put("msg", String.valueOf(e));
		} finally {
			InvocationInfoProxy.reset();
		}
		byte[] out = json.writeValueAsBytes(answer);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private boolean signed(HttpExchange ex, Map<String, String> query, String postParamsStr) {
		String key = query.get("appId") == null ? null : clients.getProperty(query.get("appId"));
		String sign = ex.getRequestHeaders().getFirst("sign");
		if (key == null || sign == null) {
			return false;
		}
		try {
			SignProp prop = SignPropGenerator.genSignProp(ex.getRequestURI().toString());
			prop.setPostParamsStr(postParamsStr);
			return HMACDigestUtils.hmac(prop, key, "HmacSHA256").equals(sign);
		} catch (Exception e) {
			return false;
		}
	}

	private Object dispatch(String path, Map<String, Object> req) {
		switch (path) {
		case "/message/pushTextMessage":
		case "/message/pushTextMessageNew":
			return push(req, str(req.get("subject")), str(req.get("content")), str(req.get("msgtype")));
		case "/message/pushTemplateMessage": {
			Map<String, Object> t = template(req);
			Map<String, String> rendered = render(t, req.get("busiData"));
			return push(req, rendered.get("subject"), rendered.get("content"), str(t.get("type")));
		}
		case "/message/saveMessage": {
			MessageEntity m = entity(req, str(req.get("subject")), str(req.get("content")), str(req.get("msgtype")));
			m.setStatus(req.get("status") == null ? "0" : str(req.get("status")));
			sdk.saveMessage(m);
			return single("msgid", m.getId());
		}
		case "/message/getMessageById":
			return message(required(req, "id"));
		case "/message/getMessageForMainView":
		case "/message/findMessageByReceiver":
			required(req, "receiver");
			return messages.getMessage(search(req, "receiver", "msgtype", "status"));
		case "/message/getMessageToBeSent": {
			List<MessageEntity> toBeSent = new ArrayList<MessageEntity>();
			for (MessageEntity m : messages.getMessage(search(req)))
				if ("0".equals(m.getStatus()))
					toBeSent.add(m);
			return toBeSent;
		}
		case "/message/readMessage":
			return markReceiver(required(req, "msgid"), required(req, "receiver"), "1");
		case "/message/updatestatus":
			if (req.get("receiver") != null)
				return markReceiver(required(req, "msgid"), str(req.get("receiver")), required(req, "status"));
			MessageEntity m = message(required(req, "id"));
			m.setStatus(required(req, "status"));
			messages.updatestatus(m);
			return m;
		case "/message/deleteMessage":
			messages.delete(message(required(req, "id")).getId());
			return single("id", str(req.get("id")));
		case "/message/getMsgreceiverUnreadNumByReceiver": {
			Map<String, Object> n = single("receiver", required(req, "receiver"));
			n.put("unread", messages.getUnReadMessageNum(search(req, "receiver")));
			return n;
		}
		case "/token/generalToken": {
			String token = UUID.randomUUID().toString();
			Map<String, String> owner = new HashMap<String, String>();
			owner.put("sysid", required(req, "sysid"));
			owner.put("tenantid", required(req, "tenantid"));
			owner.put("userid", str(req.get("userid")));
			tokens.put(token, owner);
			return single("token", token);
		}
		case "/channel/queryAllMsgChannel":
			return channels();
		case "/channel/queryById":
			return find(channels(), "id", required(req, "id"));
		case "/channel/queryByCodes": {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			Collection<?> codes = list(req.get("channels"));
			for (Map<String, Object> c : channels())
				if (codes.contains(c.get("code")))
					found.add(c);
			return found;
		}
		case "/channel/updateMsgChannel": {
			Map<String, Object> c = find(channels(), "id", required(req, "id"));
			for (String field : Arrays.asList("name", "enable", "config"))
				if (req.containsKey(field))
					c.put(field, req.get(field));
			return c;
		}
		case "/template/getTempTypes": {
			LinkedHashSet<Object> types = new LinkedHashSet<Object>();
			for (Map<String, Object> t : templates())
				types.add(t.get("type"));
			return types;
		}
		case "/template/getTempsByType": {
			Collection<?> types = list(req.containsKey("types") ? req.get("types") : req.get("type"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : templates())
				if (types.contains(t.get("type")))
					found.add(t);
			return found;
		}
		case "/template/data":
			return find(templates(), "id", required(req, "id"));
		case "/template/delete":
			templates().remove(find(templates(), "id", required(req, "id")));
			return single("id", str(req.get("id")));
		case "/template/getMessageByTemplate":
			return render(template(req), req.get("busiData"));
		default:
			throw new IllegalArgumentException("未知的接口" + path);
		}
	}

	/** Saves the message as sent, with a receiver row and an unread row (same id) for each receiver. */
	private Object push(Map<String, Object> req, String subject, String content, String msgtype) {
		Collection<?> to = list(req.get("receivers"));
		if (to.isEmpty())
			throw new IllegalArgumentException("缺少消息接收者 receivers");
		MessageEntity m = entity(req, subject, content, msgtype);
		m.setStatus("1");
		sdk.saveMessage(m);
		List<MsgReceiverEntity> rows = new ArrayList<MsgReceiverEntity>();
		List<UnReadMsgReceiverEntity> unread = new ArrayList<UnReadMsgReceiverEntity>();
		for (Object receiver : to) {
			MsgReceiverEntity r = new MsgReceiverEntity();
			r.setId(UUID.randomUUID().toString());
			r.setMsgid(m.getId());
			r.setReceiver(str(receiver));
			r.setStatus("0");
			UnReadMsgReceiverEntity u = new UnReadMsgReceiverEntity();
			u.setId(r.getId());
			u.setMsgid(m.getId());
			u.setReceiver(r.getReceiver());
			u.setStatus("0");
			rows.add(r);
			unread.add(u);
		}
		sdk.saveWebMessage(rows, unread);
		Map<String, Object> result = single("msgid", m.getId());
		result.put("receivers", rows.size());
		return result;
	}

	private MessageEntity entity(Map<String, Object> req, String subject, String content, String msgtype) {
		if (subject == null && content == null)
			throw new IllegalArgumentException("缺少消息标题和内容");
		MessageEntity m = new MessageEntity();
		m.setId(str(req.get("id")));
		m.setSubject(subject);
		m.setContent(content);
		m.setMsgtype(msgtype);
		m.setSender(str(req.get("sender")));
		m.setSendtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m.setBillid(str(req.get("billid")));
		m.setBusitype(str(req.get("busitype")));
		m.setSysid(str(req.get("sysid")));
		return m;
	}

	private MessageEntity message(String id) {
		MessageEntity m = messages.queryMessageById(id);
		if (m == null || m.getTenantid() != null && !m.getTenantid().equals(InvocationInfoProxy.getTenantid()))
			throw new IllegalArgumentException("没有消息" + id);
		return m;
	}

	private MsgReceiverEntity markReceiver(String msgid, String receiver, String status) {
		MsgReceiverEntity r = receivers.queryReceiverByMsgIdAndReceiver(msgid, receiver);
		if (r == null)
			throw new IllegalArgumentException(receiver + "不是消息" + msgid + "的接收者");
		r.setStatus(status);
		if ("1".equals(status))
			sdk.updateStatus(r); // read: also drops the unread row
		else
			receivers.updatestatus(r);
		return r;
	}

	private static Map<String, Object> search(Map<String, Object> req, String... keys) {
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("tenantid", InvocationInfoProxy.getTenantid());
		for (String k : keys)
			if (req.get(k) != null)
				s.put(k, str(req.get(k)));
		return s;
	}

	private List<Map<String, Object>> channels() {
		return channels.computeIfAbsent(tenantKey(), t -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String[][] seed = { { "sys", "站内消息" }, { "email", "邮件" }, { "sms", "短信" }, { "app_push", "APP推送" } };
			for (String[] s : seed) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", "channel-" + s[0]);
				c.put("code", s[0]);
				c.put("name", s[1]);
				c.put("enable", Boolean.TRUE);
				list.add(c);
			}
			return java.util.Collections.synchronizedList(list);
		});
	}

	private List<Map<String, Object>> templates() {
		return templates.computeIfAbsent(tenantKey(), t -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String[][] seed = { { "tpl-welcome", "notice", "欢迎", "欢迎 ${name}", "${name}，欢迎加入${org}。" },
					{ "tpl-task", "task", "待办", "待办：${task}", "请处理：${task}" } };
			for (String[] s : seed) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", s[0]);
				m.put("type", s[1]);
				m.put("name", s[2]);
				m.put("subject", s[3]);
				m.put("content", s[4]);
				list.add(m);
			}
			return java.util.Collections.synchronizedList(list);
		});
	}

	private Map<String, Object> template(Map<String, Object> req) {
		return find(templates(), "id", required(req, "templateid"));
	}

	/** Replaces each ${name} of the template's subject and content with the business data value of that name. */
	private static Map<String, String> render(Map<String, Object> template, Object busiData) {
		Map<?, ?> data = busiData instanceof Map ? (Map<?, ?>) busiData : new HashMap<String, Object>();
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String part : Arrays.asList("subject", "content")) {
			String text = str(template.get(part));
			for (Map.Entry<?, ?> e : data.entrySet())
				text = text.replace("${" + e.getKey() + "}", String.valueOf(e.getValue()));
			out.put(part, text);
		}
		return out;
	}

	private static String tenantKey() {
		String t = InvocationInfoProxy.getTenantid();
		return t == null ? "" : t;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
		synchronized (list) {
			for (Map<String, Object> m : list)
				if (value.equals(m.get(field)))
					return m;
		}
		throw new IllegalArgumentException("没有 " + field + "=" + value);
	}

	private static Map<String, Object> single(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	private static String required(Map<String, Object> req, String key) {
		String v = str(req.get(key));
		if (v == null || v.isEmpty())
			throw new IllegalArgumentException("缺少参数 " + key);
		return v;
	}

	private static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	private static Collection<?> list(Object o) {
		if (o instanceof Collection)
			return (Collection<?>) o;
		if (o == null || str(o).isEmpty())
			return new ArrayList<Object>();
		return Arrays.asList(str(o).split(","));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> readJson(String text) {
		try {
			return json.readValue(text, Map.class);
		} catch (IOException e) {
			throw new IllegalArgumentException("请求数据不是JSON对象：" + e.getMessage());
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
		Map<String, String> f = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.isEmpty())
			return f;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("msgcenter.port", 18903);
		new MessageCenterServer(port);
		System.out.println("Message centre on http://127.0.0.1:" + port + BASE);
		Thread.currentThread().join();
	}
}
