/*
 * Tests the model rules pages rely on: dotted paths with indexes, cursors over arrays, unknown
 * actions, and where ThirdControl puts app files.
 */
package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.testhost.PageActivity;
import com.galnovex.uap.um.third.ThirdControl;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the page jobs rest on: model paths and cursors, unknown actions, app file paths. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	@Test
	public void pathsCreateWhatIsMissingAndCursorsPickTheRow() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		// Writing through a missing path creates it, with lines as a JSONArray long enough for
		// index 1.
		page.setValue("order.lines[1].qty", 5);
		assertTrue(page.getValue("order.lines") instanceof JSONArray);
		assertEquals(5, page.getValue("order.lines[1].qty"));
		// Reading past an array's end or through missing keys gives null.
		assertNull(page.getValue("order.lines[7].qty"));
		assertNull(page.getValue("nothing.here"));

		page.setUMContext("{\"rows\":[{\"n\":\"a\"},{\"n\":\"b\"}]}", false);
		page.createCursor("row", "rows").setCurrentIndex(1);
		// The cursor stands for rows[1], so both forms read "b".
		assertEquals("b", page.getValue("#{cursor.row}.n"));
		assertEquals("b", page.parseExpr("#{rows[1].n}"));
	}

	@Test
	public void unknownActionIsReportedNotThrownAndFilesStayInTheApp() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		page.run("action:nosuch", new UMEventArgs(page));
		assertTrue(page.actions.isEmpty());
		assertTrue(ThirdControl.getFile(page, "a/b.txt").getAbsolutePath().startsWith(page.getFilesDir().getParent()));
		// Relative paths land under the app's data directory, while absolute paths are kept as
		// given.
		assertEquals("/tmp/x.txt", ThirdControl.getFile(page, "/tmp/x.txt").getAbsolutePath());
	}
}
