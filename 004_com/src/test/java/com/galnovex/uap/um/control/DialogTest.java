/*
 * Robolectric tests for page dialogs: a message box with an OK listener, the page spinner shown
 * and dismissed, the UMView.openDialog service with its own button titles and OK action, and a
 * spinner menu whose chosen item runs its action. Each test reads the shown dialog through
 * Robolectric shadows and checks what the test page records.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.galnovex.uap.um.testhost.PageActivity;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 15: message boxes and the page spinner. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	@Test
	public void messageBoxShowsTitleMessageAndRunsTheOkListener() {
		// The activity is resumed so dialogs can be shown over it.
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		final boolean[] ok = new boolean[1];
		page.showMessage("Save", "Saved 3 rows", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				ok[0] = true;
			}
		});
		// getLatestAlertDialog returns the last AlertDialog Robolectric saw, so the message box
		// must be built as an AlertDialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Saved 3 rows", shadowOf(dialog).getMessage().toString());
		assertEquals("Save", shadowOf(dialog).getTitle().toString());
		// The positive button has a fixed label, not one taken from the title or message.
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle runs the listener if it was posted to the main looper, before ok[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ok[0]);

		page.ShowSpinner("Loading orders");
		UMProgressDialog spinner = getSpinner(page);
		assertTrue(spinner.isShowing());
		assertEquals("Loading orders", spinner.getText());
		page.DismissSpinner();
		assertTrue(!spinner.isShowing());
	}

	/**
	 * The spinner sits in the private progress field of UMActivity and is read by reflection with
	 * setAccessible; any failure surfaces as an AssertionError carrying the cause.
	 */
	private static UMProgressDialog getSpinner(PageActivity page) {
		try {
			java.lang.reflect.Field f = com.galnovex.uap.um.core.UMActivity.class.getDeclaredField("progress");
			f.setAccessible(true);
			return (UMProgressDialog) f.get(page);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void openDialogServiceAsksOkCancelAndRunsTheOkAction() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		// With style ok-cancel, the cancel title No is expected on the neutral button, and
		// clicking the positive button must run okaction.
		ServiceInvoker.run("UMView.openDialog", new UMEventArgs(page, "style", "ok-cancel", "title", "Delete",
				"message", "Delete 2 rows?", "okbuttontitle", "Yes", "cancelbuttontitle", "No", "okaction", "action:save"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete 2 rows?", shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("save", page.actions.get(0));
	}

	@Test
	public void spinnerMenuListsItsActionsAndRunsTheChosenOne() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().visible().get();
		// The menu gets its own attribute set with a white background, then a width of 160 before
		// actions are added.
		com.galnovex.uap.um.runtime.UMSpinnerMenu menu = new com.galnovex.uap.um.runtime.UMSpinnerMenu(page,
				new com.galnovex.uap.um.base.UMAttributeSet("background", "#ffffff"));
		menu.setProperty("width", "160");
		menu.addAction(menu.new ActionItem("Refresh", "action:save"));
		// The second item has an empty action; it counts as one of the two adapter rows but is
		// never clicked.
		menu.addAction(menu.new ActionItem("Share", ""));
		menu.show(page.root);
		assertTrue(menu.isShowing());
		// The list is two levels down in the content view: the first child of its first child.
		android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) menu
				.getContentView()).getChildAt(0)).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking position 0 picks Refresh, so the menu must close and run save, with the item
		// title passed as name.
		list.performItemClick(null, 0, 0);
		assertTrue(!menu.isShowing());
		assertEquals("save", page.actions.get(0));
		assertEquals("Refresh", page.lastArgs.getString("name"));
	}
}
