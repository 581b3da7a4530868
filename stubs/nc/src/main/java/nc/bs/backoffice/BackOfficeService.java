/* Stand-in for the back-office systems that the demo apps' gateway services call (001_com
 * WEB-INF/nchome/conf/configure/<appid>/gateway.xml): the NC system the HR demo logs into (hrLogin) and the
 * collaboration system of the xt* services (login, logout, changePassword, infoDetail, wordInfoDetail).
 * Each method takes the service's parameter map and returns the List<Map> the mobile server reads.
 * Data under <NC home>/backoffice/: users.properties (usercode=password,userid,groupid,groupcode);
 * info/<infoid>.html with its resources in info/<infoid>/; Word documents info/<infoid>.docx or .doc.
 * Sessions and changed passwords are kept in memory. */
package nc.bs.backoffice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.common.RuntimeEnv;
import nc.vo.pub.BusinessException;

public class BackOfficeService {
	private static final Map<String, String> changedPasswords = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	static File home() {
		return new File(RuntimeEnv.getInstance().getNCHome(), "backoffice");
	}

	/** user code -> [password, userid, groupid, groupcode, usercode] */
	private static Map<String, String[]> accounts() throws BusinessException {
		Properties p = new Properties();
		File f = new File(home(), "users.properties");
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				throw new BusinessException("cannot read " + f + ": " + e.getMessage());
			}
		}
		Map<String, String[]> result = new HashMap<String, String[]>();
		for (String user : p.stringPropertyNames()) {
			String[] v = p.getProperty(user).split(",", -1);
			if (v.length == 4) {
				String pwd = changedPasswords.get(user);
				result.put(user, new String[] { pwd == null ? v[0].trim() : pwd, v[1].trim(), v[2].trim(), v[3].trim(), user });
			}
		}
		return result;
	}

	public static String[] check(Object user, Object pwd) throws BusinessException {
		String[] a = user == null ? null : accounts().get(user.toString());
		return a != null && a[0].equals(pwd == null ? null : pwd.toString()) ? a : null;
	}

	private static String[] byId(Object userid, Object groupid) throws BusinessException {
		for (String[] a : accounts().values()) {
			if (a[1].equals(String.valueOf(userid)) && a[2].equals(String.valueOf(groupid))) {
				return a;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> one(Map<String, Object> row) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		result.add(row);
		return result;
	}

	/** Information ids are plain names, never paths. */
	private static File info(Object infoid, String ext) {
		String id = String.valueOf(infoid);
		if (id.isEmpty() || !id.equals(new File(id).getName()) || id.startsWith(".")) {
			return null;
		}
		File f = new File(new File(home(), "info"), id + ext);
		return f.isFile() ? f : null;
	}

	/** NC login of the HR demo (user, pass): the user's ids and group code. */
	public List<Map<String, Object>> hrLogin(Map<String, Object> params) throws BusinessException {
		String[] a = check(params.get("user"), params.get("pass"));
		if (a == null) {
			throw new BusinessException("user name or password is wrong");
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("status", "0000");
		row.put("usercode", a[4]);
		row.put("userid", a[1]);
		row.put("groupid", a[2]);
		row.put("groupcode", a[3]);
		return one(row);
	}

	/** Collaboration login (usrcode, usrpwd): status 0000 with a session token, else 1001. */
	public List<Map<String, Object>> login(Map<String, Object> params) throws BusinessException {
		String[] a = check(params.get("usrcode"), params.get("usrpwd"));
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("status", a == null ? "1001" : "0000");
		if (a != null) {
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, a[4]);
			row.put("sessiontoken", token);
			row.put("userid", a[1]);
			row.put("groupid", a[2]);
			row.put("username", a[4]);
		}
		return one(row);
	}

	/** Collaboration logout (token): status 0000 when the session was open, else 1002. */
	public List<Map<String, Object>> logout(Map<String, Object> params) {
		Object token = params.get("token");
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("status", token != null && sessions.remove(token.toString()) != null ? "0000" : "1002");
		return one(row);
	}

	/** Password change (usrid, groupid, password). */
	public List<Map<String, Object>> changePassword(Map<String, Object> params) throws BusinessException {
		String[] a = byId(params.get("usrid"), params.get("groupid"));
		if (a == null) {
			throw new BusinessException("no such user: " + params.get("usrid"));
		}
		changedPasswords.put(a[4], String.valueOf(params.get("password")));
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("status", "0000");
		return one(row);
	}

	private static Map<String, Object> refuse(String des) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("flag", "1");
		row.put("des", des);
		return row;
	}

	/** Information page (usrid, groupid, infoid): flag 0 with the HTML and its resources, else flag 1 and des. */
	public List<Map<String, Object>> infoDetail(Map<String, Object> params) throws Exception {
		if (byId(params.get("usrid"), params.get("groupid")) == null) {
			return one(refuse("unknown user"));
		}
		File html = info(params.get("infoid"), ".html");
		if (html == null) {
			return one(refuse("no such information: " + params.get("infoid")));
		}
		String id = params.get("infoid").toString();
		List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
		File[] files = new File(html.getParentFile(), id).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					Map<String, Object> r = new HashMap<String, Object>();
					r.put("resourcename", f.getName());
					r.put("resourcefile", Files.readAllBytes(f.toPath()));
					resources.add(r);
				}
			}
		}
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("infohtmlfile", Files.readAllBytes(html.toPath()));
		content.put("infohtmlname", html.getName());
		content.put("resoucedir", id);
		content.put("resourcelist", resources);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("flag", "0");
		row.put("infocontent", content);
		return one(row);
	}

	/** Word document of an information (usrid, groupid, infoid): flag 0 with content and contentname, else flag 1. */
	public List<Map<String, Object>> wordInfoDetail(Map<String, Object> params) throws Exception {
		if (byId(params.get("usrid"), params.get("groupid")) == null) {
			return one(refuse("unknown user"));
		}
		File doc = info(params.get("infoid"), ".docx");
		if (doc == null) {
			doc = info(params.get("infoid"), ".doc");
		}
		if (doc == null) {
			return one(refuse("no such document: " + params.get("infoid")));
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("flag", "0");
		row.put("content", Files.readAllBytes(doc.toPath()));
		row.put("contentname", doc.getName());
		return one(row);
	}
}
