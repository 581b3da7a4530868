/*
 * Calls native services by dotted name through ServiceInvoker.run, each time passing a UMEventArgs
 * built from the page and alternating key/value strings. The first test covers a small SQLite
 * table, a file write and read, and a control property round trip, and checks results both as
 * return values and in the page model or the control. The second test checks that the view service
 * starts the next page as an intent and finishes the current page. The third reads two settings
 * from a freshly created call-listening service before any settings have been written.
 */
package com.galnovex.uap.um.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.testhost.PageActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: native services called by name with UMEventArgs (UMSQLite, UMFile, UMJS). */
@RunWith(RobolectricTestRunner.class)
public class NativeServiceTest {

	@Test
	public void sqliteFileAndControlServicesWorkOnPageData() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		assertEquals("success", ServiceInvoker.run("UMSQLite.execSql",
				new UMEventArgs(page, "db", "t.db", "sql", "create table city(name text, people int)")));
		ServiceInvoker.run("UMSQLite.execSql", new UMEventArgs(page, "db", "t.db", "sql",
				"insert into city values('Oslo', 700), ('Bergen', 290), ('Moss', 50)"));
		// The filter keeps two of the three rows, ordered by people ascending: Bergen (290), then
		// Oslo (700). With startIndex and endIndex both 1, exactly one row comes back and it is
		// Oslo, so the range selects the second row of the ordered result.
		JSONArray rows = new JSONArray((String) ServiceInvoker.run("UMSQLite.query", new UMEventArgs(page, "db",
				"t.db", "sql", "select name from city where people > 100 order by people", "startIndex", "1",
				"endIndex", "1")));
		assertEquals(1, rows.length());
		assertEquals("Oslo", rows.getJSONObject(0).getString("name"));

		UMEventArgs w = new UMEventArgs(page, "path", "notes/a.txt", "content", "hello");
		ServiceInvoker.run("UMFile.write", w);
		assertEquals("hello", ServiceInvoker.run("UMFile.read", new UMEventArgs(page, "path", "notes/a.txt")));
		// With a bindfield key, the content read is also stored in the page model under that name,
		// where getValue finds it.
		ServiceInvoker.run("UMFile.read", new UMEventArgs(page, "path", "notes/a.txt", "bindfield", "note"));
		assertEquals("hello", page.getValue("note"));

		com.galnovex.uap.um.control.UMTextView label = new com.galnovex.uap.um.control.UMTextView(page);
		page.root.addView(label);
		// Registering the label under "title" is what lets the id argument of UMJS.setProperty and
		// UMJS.getProperty reach it.
		page.registerControl("title", label);
		ServiceInvoker.run("UMJS.setProperty", new UMEventArgs(page, "id", "title", "value", "Cities"));
		assertEquals("Cities", label.getText().toString());
		assertTrue(ServiceInvoker.run("UMJS.getProperty", new UMEventArgs(page, "id", "title", "propertyName", "value"))
				.toString().contains("Cities"));
	}

	@Test
	public void viewServiceOpensThePageByItsActionWithTheArgumentsAndClosesTheCurrentOne() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		// viewid becomes the intent action, and orderid is carried as a string extra of the same
		// name, as the checks below show.
		ServiceInvoker.run("UMView.open", new UMEventArgs(page, "viewid", "com.example.orders.Detail", "orderid", "7",
				"animation-type", "none"));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals("com.example.orders.Detail", next.getAction());
		assertEquals("7", next.getStringExtra("orderid"));
		// isFinishing shows that opening the next page also finished the page that made the call.
		assertTrue(page.isFinishing());
	}

	@Test
	public void callListeningServiceStartsBeforeItsSettingsAreWritten() {
		com.galnovex.uap.um.control.tellservice.ListeningCallService service = Robolectric
				.buildService(com.galnovex.uap.um.control.tellservice.ListeningCallService.class).create().get();
		// Both settings read back with length zero when the service has just been created and
		// nothing has been written.
		assertEquals(0, service.readCinfg("sys_settings_path").length());
		assertEquals(0, service.readCinfg("sys_settings_screen_path").length());
	}
}
