package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.galnovex.uap.um.testhost.PageActivity;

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
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		final boolean[] ok = new boolean[1];
		page.showMessage("Save", "Saved 3 rows", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				ok[0] = true;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Saved 3 rows", shadowOf(dialog).getMessage().toString());
		assertEquals("Save", shadowOf(dialog).getTitle().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ok[0]);

		page.ShowSpinner("Loading orders");
		UMProgressDialog spinner = getSpinner(page);
		assertTrue(spinner.isShowing());
		assertEquals("Loading orders", spinner.getText());
		page.DismissSpinner();
		assertTrue(!spinner.isShowing());
	}

	private static UMProgressDialog getSpinner(PageActivity page) {
		try {
			java.lang.reflect.Field f = com.galnovex.uap.um.core.UMActivity.class.getDeclaredField("progress");
			f.setAccessible(true);
			return (UMProgressDialog) f.get(page);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
