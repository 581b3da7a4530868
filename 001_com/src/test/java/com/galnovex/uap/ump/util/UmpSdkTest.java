/*
 * Calls the server SDK utilities directly in the test JVM. The remote-login test is the exception:
 * it starts the shared server so UMLoginUtil can log in over HTTP. The other tests cover
 * controller creation and action calls, conversion of query results and value objects to JSON and
 * back, the compressed-script store under target, service lookup, language helpers, and hashing
 * with time-based GUIDs.
 */
package com.galnovex.uap.ump.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.um.context.util.UmControllerUtil;
import com.galnovex.uap.um.controller.AbstractUMController;
import com.galnovex.uap.um.controller.IUMController;
import com.galnovex.uap.um.controller.UMEventArgs;
import com.galnovex.uap.um.ma.impl.SSOLoginServiceImpl;
import com.galnovex.uap.um.ma.pubitf.ISSOLoginService;
import com.galnovex.uap.ump.mvc.common.ServiceLocator;
import com.galnovex.uap.ump.mvc.util.UMLoginUtil;
import com.galnovex.uap.ump.mvc.util.ContextBuilderNCAdapter;
import com.galnovex.uap.ump.mvc.util.GsonUtil;
import com.galnovex.uap.ump.server.ControllerFactory;
import com.galnovex.uap.ump.server.UmpTestServer;
import com.galnovex.uap.ump.util.compress.js.CompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.comn.NetStreamContext;
import nc.bs.framework.server.RemoteCallPostProcessFactory;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Server SDK jobs used as libraries: controller SDK, value object and JSON helpers, compressed-script store, hash/GUID, service locator,
 * remote login, i18n. */
public class UmpSdkTest {

	/**
	 * load and save return null, and greet builds its answer from the current state. So
	 * callAction("greet") shows that state set on the controller before the call reaches the
	 * action.
	 */
	public static class EchoController extends AbstractUMController {
		public String load(String args) {
			return null;
		}

		public String save(String args) {
			return null;
		}

		public Object greet(UMEventArgs args) {
			return "hi " + getCurrentState("who");
		}
	}

	@Test
	public void controllerFactoryCreatesControllerThatCallsActions() throws Exception {
		IUMController c = ControllerFactory.getController(EchoController.class.getName());
		c.setCurrentState("who", "ann");
		assertEquals("hi ann", c.callAction("greet"));
		// An unknown class name gives null rather than an exception.
		assertEquals(null, ControllerFactory.getController("no.such.Controller"));
	}

	@Test
	public void queryResultsBecomeJsonWithPlatformValueTypes() throws Exception {
		Map<String, Object> row = new HashMap<String, Object>();
		// Platform value types in a row are written as their text forms; "12.50" keeps its two
		// decimals.
		row.put("day", new UFDate("2024-03-01 08:00:00"));
		row.put("amount", new UFDouble("12.50"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("flag", "0");
		// The result holds a flag plus the rows under queryresult. With flag "0", create returns
		// the rows as a JSON array.
		result.put("queryresult", rows);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(result);
		JSONArray json = new JSONArray(ContextBuilderNCAdapter.create(list));
		assertEquals("2024-03-01 08:00:00", json.getJSONObject(0).getString("day"));
		assertEquals("12.50", json.getJSONObject(0).getString("amount"));
		assertEquals("2024-03-01 08:00:00", GsonUtil.getDeserializerGson().fromJson("\"2024-03-01 08:00:00\"", UFDate.class).toString());
		result.put("flag", "1");
		// Only the flag changed, so flag "1" alone makes create return an empty string.
		assertEquals("", ContextBuilderNCAdapter.create(list));
	}

	/**
	 * Has a String, a primitive int, an array and a boxed Integer property, so the JSON round
	 * trips cover each kind.
	 */
	public static class ItemVO extends SuperVO {
		private String code;
		private int qty;
		private String[] tags;
		private Integer weight;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public int getQty() {
			return qty;
		}

		public void setQty(int qty) {
			this.qty = qty;
		}

		public String[] getTags() {
			return tags;
		}

		public void setTags(String[] tags) {
			this.tags = tags;
		}

		public Integer getWeight() {
			return weight;
		}

		public void setWeight(Integer weight) {
			this.weight = weight;
		}
	}

	@Test
	public void valueObjectsGoToJsonAndBack() throws Exception {
		ItemVO vo = new ItemVO();
		vo.setCode("A1");
		vo.setQty(3);
		vo.setTags(new String[] { "x", "y" });
		JSONObject json = new JSONObject();
		UmControllerUtil.entityToJson(vo, json);
		// qty 3 is read back from the JSON as "3".
		assertEquals("3", json.getString("qty"));
		ItemVO back = new ItemVO();
		UmControllerUtil.jsonToEntity(back, json);
		assertEquals("A1", back.getCode());
		assertEquals(3, back.getQty());
		assertArrayEquals(new String[] { "x", "y" }, back.getTags());
	}

	@Test
	public void nullNumbersOfValueObjectsComeBackNull() throws Exception {
		ItemVO vo = new ItemVO();
		vo.setCode("A1");
		JSONObject json = new JSONObject();
		UmControllerUtil.entityToJson(vo, json);
		ItemVO back = new ItemVO();
		// weight starts at 7, so the assertion shows that jsonToEntity overwrites it with null
		// from JSON written while weight was null.
		back.setWeight(7);
		UmControllerUtil.jsonToEntity(back, json);
		assertEquals("A1", back.getCode());
		assertEquals(null, back.getWeight());
	}

	@Test
	public void compressedScriptsAreStoredAndReadBack() throws Exception {
		File app = new File("target/test-app/");
		app.mkdirs();
		new File(app, "script").mkdirs();
		String id = "page" + System.nanoTime();
		// The script folder is created beforehand, and the path is passed with a trailing '/'. The
		// nanosecond id keeps runs from reading each other's scripts.
		CompressUtil.addCompressedJs(id, "var a='中';", app.getPath() + "/", "");
		// Non-ASCII text survives the store and read unchanged.
		assertEquals("var a='中';", CompressUtil.getCompressedJs(id, app.getPath() + "/", ""));
		// An id that was never stored reads back as an empty string.
		assertEquals("", CompressUtil.getCompressedJs("missing", app.getPath() + "/", ""));
	}

	@Test
	public void serviceLocatorAndRemoteLoginReachThePlatform() throws Exception {
		assertTrue(ServiceLocator.getService(ISSOLoginService.class) instanceof SSOLoginServiceImpl);
		assertTrue(ServiceLocator.getService("RemoteProcessComponetFactory") instanceof RemoteCallPostProcessFactory);
		String base = UmpTestServer.base();
		// nc.server.http is the server root, the base address without "/001_com", and UMLoginUtil
		// logs in against it.
		System.setProperty("nc.server.http", base.substring(0, base.lastIndexOf('/')));
		assertTrue(UMLoginUtil.login("demo", "demo", null));
		assertEquals("demo", InvocationInfoProxy.getInstance().getUserCode());
		// After the login the stream token begins with the user code followed by ':'.
		assertTrue(new String(NetStreamContext.getToken(), "UTF-8").startsWith("demo:"));
		// A wrong password raises SecurityException; the unreachable address on port 1 below
		// raises a RuntimeException instead.
		assertThrows(SecurityException.class, () -> UMLoginUtil.login("demo", "WRONG", null));
		System.setProperty("nc.server.http", "http://localhost:1");
		assertThrows(RuntimeException.class, () -> UMLoginUtil.login("demo", "demo", null));
		// Cleared so that later tests do not inherit the unreachable address.
		System.clearProperty("nc.server.http");
	}

	/**
	 * name, name2 and name3 hold simplified Chinese, English and traditional Chinese.
	 * LanguageUtil.get picks by language: english gives name2, simpchn gives name and tradchn
	 * gives name3.
	 */
	public static class NameVO extends SuperVO {
		public String name = "名称";
		public String name2 = "Name";
		public String name3 = "名稱";
	}

	@Test
	public void translationsFallBackToTheDefaultNameAndPickTheLanguageColumn() throws Exception {
		// A resource id with no translation yields the default name, also for a blank language; a
		// null id with a null default yields "".
		assertEquals("Default", LanguageUtil.translate("umptest-res-1", "Default", "bc"));
		assertEquals("Default", LanguageUtil.translate("umptest-res-1", "Default", " "));
		assertEquals("", LanguageUtil.translate(null, null, "bc"));
		assertEquals("Name", LanguageUtil.get("english", "name", new NameVO()));
		assertEquals("名称", LanguageUtil.get("simpchn", "name", new NameVO()));
		assertEquals("名稱", LanguageUtil.get("tradchn", "name", new NameVO()));
	}

	@Test
	public void hashIsStableAndGuidsAreTimeBasedAndUnique() throws Exception {
		assertEquals(HashIdUtil.hashStr("abc"), HashIdUtil.hashStr("abc"));
		assertFalse(HashIdUtil.hashStr("abc").equals(HashIdUtil.hashStr("abd")));
		// a is generated before b, so b's version-1 timestamp must be strictly greater than a's.
		String a = UmpGuidUtil.generate(), b = UmpGuidUtil.generate();
		assertFalse(a.equals(b));
		assertEquals(1, UUID.fromString(a).version());
		assertTrue(UUID.fromString(b).timestamp() > UUID.fromString(a).timestamp());
	}
}
