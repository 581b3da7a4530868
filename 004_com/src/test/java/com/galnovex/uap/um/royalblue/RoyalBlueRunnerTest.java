/*
 * Drives RoyalBlueRunner with small line-based scripts on a freshly created PageActivity and
 * checks the views that come back. The main script creates a vertical layout and a button, sets
 * the button's value, nests the button, wires its click to the page's save action and returns the
 * layout. The checks then follow that value, the page's control registry and the click path into
 * PageActivity.actionSave. The other two scripts check that an unknown first word and an
 * unconfigured tag each end in an exception.
 */
package com.galnovex.uap.um.royalblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.UMButton;
import com.galnovex.uap.um.control.XVerticalLayout;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the tag interpreter builds controls by tag through assets/configure/controls.xml and 026's loader. */
@RunWith(RobolectricTestRunner.class)
public class RoyalBlueRunnerTest {

	@Test
	public void scriptCreatesAddsSetsAndWiresControlsByTag() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		// Each line is a mnemonic followed by its operands. The value "Save%20it" is
		// percent-encoded, so the button text asserted below reads "Save it" with a real space.
		String script = "create vdiv box\n"
				+ "create button ok\n"
				+ "move ok value Save%20it\n"
				+ "add box ok\n"
				+ "event ok onclick action:save\n"
				+ "return box\n";
		View box = new RoyalBlueRunner(page).executeContent(script, true);
		assertTrue(box instanceof XVerticalLayout);
		page.root.addView(box);
		UMButton ok = (UMButton) ((XVerticalLayout) box).getChildAt(0);
		assertEquals("Save it", ok.getText().toString());
		// The "create" line registers the button on the page under its name, so getControl returns
		// that same instance.
		assertSame(ok, page.getControl("ok"));
		// The click runs the handler that the "event" line wired: "action:save" reaches
		// actionSave, which records "save" and the view that was clicked.
		ok.performClick();
		assertEquals("save", page.actions.get(0));
		assertSame(ok, page.lastSender);
	}

	@Test(expected = RoyalBlueException.class)
	public void unknownMnemonicIsReported() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		new RoyalBlueRunner(page).executeContent("explode ok\n", false);
	}

	@Test
	public void unconfiguredTagIsRefused() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		try {
			// Any Throwable is accepted. The test only requires that the message names the
			// unconfigured tag, and reaching the end without an exception fails.
			new RoyalBlueRunner(page).executeContent("create nosuchtag x\n", false);
		} catch (Throwable e) {
			assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("nosuchtag"));
			return;
		}
		throw new AssertionError("an unconfigured tag must not create a control");
	}
}
