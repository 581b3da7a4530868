package com.galnovex.uap.ump.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.um.controller.AbstractUMController;
import com.galnovex.uap.um.controller.IUMController;
import com.galnovex.uap.um.controller.UMEventArgs;
import com.galnovex.uap.ump.mvc.util.ContextBuilderNCAdapter;
import com.galnovex.uap.ump.mvc.util.GsonUtil;
import com.galnovex.uap.ump.server.ControllerFactory;
import com.galnovex.uap.ump.util.compress.js.CompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

import org.json.JSONArray;
import org.junit.Test;

/** Server SDK jobs used as libraries: controller SDK, JSON helpers, compressed-script store, hash/GUID. */
public class UmpSdkTest {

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
		assertEquals(null, ControllerFactory.getController("no.such.Controller"));
	}

	@Test
	public void queryResultsBecomeJsonWithPlatformValueTypes() throws Exception {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("day", new UFDate("2024-03-01 08:00:00"));
		row.put("amount", new UFDouble("12.50"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("flag", "0");
		result.put("queryresult", rows);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(result);
		JSONArray json = new JSONArray(ContextBuilderNCAdapter.create(list));
		assertEquals("2024-03-01 08:00:00", json.getJSONObject(0).getString("day"));
		assertEquals("12.50", json.getJSONObject(0).getString("amount"));
		assertEquals("2024-03-01 08:00:00", GsonUtil.getDeserializerGson().fromJson("\"2024-03-01 08:00:00\"", UFDate.class).toString());
		result.put("flag", "1");
		assertEquals("", ContextBuilderNCAdapter.create(list));
	}

	@Test
	public void compressedScriptsAreStoredAndReadBack() throws Exception {
		File app = new File("target/test-app/");
		app.mkdirs();
		new File(app, "script").mkdirs();
		String id = "page" + System.nanoTime();
		CompressUtil.addCompressedJs(id, "var a='中';", app.getPath() + "/", "");
		assertEquals("var a='中';", CompressUtil.getCompressedJs(id, app.getPath() + "/", ""));
		assertEquals("", CompressUtil.getCompressedJs("missing", app.getPath() + "/", ""));
	}

	@Test
	public void hashIsStableAndGuidsAreTimeBasedAndUnique() throws Exception {
		assertEquals(HashIdUtil.hashStr("abc"), HashIdUtil.hashStr("abc"));
		assertFalse(HashIdUtil.hashStr("abc").equals(HashIdUtil.hashStr("abd")));
		String a = UmpGuidUtil.generate(), b = UmpGuidUtil.generate();
		assertFalse(a.equals(b));
		assertEquals(1, UUID.fromString(a).version());
		assertTrue(UUID.fromString(b).timestamp() > UUID.fromString(a).timestamp());
	}
}
