/*
 * Robolectric tests for application-wide helpers. One test builds two pages and checks the
 * configured host, port and application ID, the activity count, an animation run through a named
 * service, and exit. The other drives the database helper through open, insert, count, paging and
 * an offset query.
 */
package com.galnovex.uap.um.application;

import static org.junit.Assert.assertEquals;

import com.galnovex.uap.um.core.UAPMobileApplication;
import com.galnovex.uap.um.service.ServiceRuntime;
import com.galnovex.uap.um.testhost.PageActivity;
import com.galnovex.uap.um.util.UMDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 18: application context from assets/configure/application.configure, page registry, animations. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

	@Test
	public void configurePageRegistryAndCache() {
		// The count is read first, so the later check measures only the two activities created
		// here, whatever was counted before.
		int before = UAPMobileApplication.getInstance().getActivityCount();
		ActivityController<PageActivity> a = Robolectric.buildActivity(PageActivity.class).create();
		ActivityController<PageActivity> b = Robolectric.buildActivity(PageActivity.class).create();
		// reset comes first, so the values checked below come from getCurrent after that reset
		// rather than from any context held earlier.
		ApplicationContext.reset(a.get());
		ApplicationContext app = ApplicationContext.getCurrent(a.get());
		assertEquals("127.0.0.1", app.getHost());
		assertEquals("8080", app.getPort());
		assertEquals("uap_default_application", app.getApplicationID());
		assertEquals("", ServiceRuntime.getHostEx(a.get()));

		assertEquals(before + 2, UAPMobileApplication.getInstance().getActivityCount());
		// animations run by name on a control, with the callback after the end
		PageActivity page = a.get();
		com.galnovex.uap.um.control.UMLabel label = new com.galnovex.uap.um.control.UMLabel(page);
		page.root.addView(label);
		page.registerControl("lbl", label);
		// Both steps last 100 ms, so the 500 ms idle below covers them whether they run together
		// or one after the other (200 ms).
		com.galnovex.uap.um.core.ServiceInvoker.run("UMJS.animation", new com.galnovex.uap.um.base.UMEventArgs(page,
				"id", "lbl", "animations", "[{\"property\":\"alpha\",\"from\":1,\"to\":0.25,\"duration\":100},"
						+ "{\"property\":\"translationX\",\"to\":40,\"duration\":100}]", "callback", "action:save"));
		// idleFor moves the main looper's clock on by 500 ms and runs what falls due, so the
		// animations end and their callback runs without a real wait.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(0.25f, label.getAlpha(), 0.001f);
		assertEquals(40f, label.getTranslationX(), 0.001f);
		assertEquals("save", page.actions.get(0));

		// exit must reach both pages, including b, which the test never touches again after
		// create.
		UAPMobileApplication.getInstance().exit();
		assertEquals(true, a.get().isFinishing() && b.get().isFinishing());

	}

	@Test
	public void databaseHelperPagesRowsAndRefusesItsOwnLimit() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		// A first database is opened and queried, and its cursor closed, before helper.db is
		// opened.
		UMDataBase.openDB("other.db", page);
		UMDataBase.querySql("select 1").close();
		// a handle left open on another database must not take the statements meant for this one
		UMDataBase.openDB("helper.db", page);
		UMDataBase.execute("create table if not exists town(name text)");
		for (String t : new String[] { "Oslo", "Moss", "Hamar", "Bodø", "Alta" }) {
			java.util.HashMap<String, String> row = new java.util.HashMap<String, String>();
			row.put("name", t);
			UMDataBase.insertSql("town", row);
		}
		assertEquals(5, UMDataBase.queryCount("select * from town"));
		// The expected 3 equals five rows split into pages of two, rounded up: 2 + 2 + 1.
		assertEquals(3, UMDataBase.queryPage("select * from town", 2));
		// Sorted by name the towns run Alta, Bodø, Hamar, Moss, Oslo; the cursor must hold two
		// rows starting at Hamar, the third name.
		android.database.Cursor c = UMDataBase.query("select name from town order by name;", 2, 2);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Hamar", c.getString(0));
		c.close();
		String refused = null;
		try {
			// The statement already has its own limit clause; with paging arguments the helper
			// must throw an Error whose message mentions limit instead of running it.
			UMDataBase.query("select name from town limit 1", 2, 0);
		} catch (Error e) {
			refused = e.getMessage();
		}
		assertEquals(true, refused != null && refused.contains("limit"));
		UMDataBase.close();
	}
}
