/*
 * Robolectric tests for choice, toggle and range controls. Each test sets properties, sometimes
 * from a datasource JSON, then checks the state the control reports and the actions the test page
 * records. The controls covered are the checkbox, switch, seek bars, progress bar, radio group and
 * button, combo box and toggle group.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: choice, toggle and range controls take their value and raise their events. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceControlTest {

	@Test
	public void checkboxSwitchSeekbarAndProgressShowTheirState() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMCheckbox box = new UMCheckbox(page);
		page.root.addView(box);
		// onchange is set before checked, yet the next assertion requires that setting checked as
		// a property raises no action; only the click does.
		box.setProperty("onchange", "action:save");
		box.setProperty("checked", "true");
		assertTrue(box.isChecked());
		assertTrue(page.actions.isEmpty());
		// The click turns the box off and must raise onchange once, recorded as save.
		box.performClick();
		assertFalse(box.isChecked());
		// getProperty reports the state as the string false.
		assertEquals("false", box.getProperty("checked"));
		assertEquals("save", page.actions.get(0));

		UMSwitch sw = new UMSwitch(page);
		page.root.addView(sw);
		sw.setProperty("value", "on");
		assertEquals("on", sw.getProperty("value"));

		UMSeekBar seek = new UMSeekBar(page);
		page.root.addView(seek);
		seek.setProperty("max", "50");
		seek.setProperty("value", "20");
		// The value reads back as the same string 20, within the max of 50.
		assertEquals("20", seek.getProperty("value"));

		UMProgressBar bar = new UMProgressBar(page);
		page.root.addView(bar);
		bar.setProperty("max", "10");
		// getProgress returns the integer 4 from the text property, against a max of 10.
		bar.setProperty("progress", "4");
		assertEquals(4, bar.getProgress());
	}

	@Test
	public void draggingOneSeekbar2LeavesTheOtherThumbWhereItWas() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMSeekbar2 dragged = new UMSeekbar2(page);
		UMSeekbar2 other = new UMSeekbar2(page);
		// The move at x 60 goes to the first bar only; the other bar, never touched, must still
		// draw its thumb at left 0.
		dragged.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 10, 0));
		final java.util.List<Float> lefts = new java.util.ArrayList<Float>();
		// The Canvas subclass records the left edge of each drawBitmap call instead of drawing.
		other.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				lefts.add(left);
			}
		});
		assertEquals("[0.0]", lefts.toString());
	}

	@Test
	public void radioGroupTakesATitleWhereItIsPlaced() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMRadioGroup group = new UMRadioGroup(page);
		page.root.addView(group);
		// After the title is set, the group must still sit directly in page.root, so placing the
		// title does not wrap it in a new parent.
		group.setProperty("text", "Size");
		assertEquals(page.root, group.getParent());
	}

	@Test
	public void radioGroupAndComboBoxBuildTheirItemsFromTheDataSource() {
		// This test also resumes the activity and makes it visible, so the combo box below works
		// on a shown page.
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().visible().get();
		UMRadioGroup group = new UMRadioGroup(page);
		page.root.addView(group);
		// Items sit in a radiogroup array, each with value and content; checked 1 marks the one
		// that starts selected.
		group.setProperty("datasource", "{\"radiogroup\":[{\"value\":\"s\",\"content\":\"Small\"},"
				+ "{\"value\":\"m\",\"content\":\"Medium\",\"checked\":\"1\"},{\"value\":\"l\",\"content\":\"Large\"}]}");
		assertEquals(3, group.getChildCount());
		// Medium, the item with checked 1, is child index 1, so its id must be the checked id.
		assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());
		assertEquals("Large", ((UMRadioButton) group.getChildAt(2)).getText().toString());
		// Clicking the third button moves the checked id to it.
		group.getChildAt(2).performClick();
		assertEquals(group.getChildAt(2).getId(), group.getCheckedRadioButtonId());

		UMComboBox combo = new UMComboBox(page);
		page.root.addView(combo);
		combo.setProperty(new UMAttributeSet("font-size", "14", "color", "#333333"));
		combo.setProperty("onchange", "action:save");
		// For the combo box the array is named select, and selected 1 marks the starting item,
		// here Sweden with value se.
		combo.setProperty("datasource", "{\"select\":[{\"value\":\"no\",\"content\":\"Norway\"},"
				+ "{\"value\":\"se\",\"content\":\"Sweden\",\"selected\":\"1\"},{\"value\":\"dk\",\"content\":\"Denmark\"}]}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, combo.getItemCount());
		assertEquals("se", combo.getSelectedValue());
		// Applying the datasource's selection raises no onchange; only the later setSelection
		// does.
		assertTrue(page.actions.isEmpty());
		// Index 2 is Denmark, so the change event must carry dk under comboxvalue.
		combo.setSelection(2);
		// The idle lets a selection callback posted to the main looper run before the text and
		// actions are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Denmark", combo.getSelectedText());
		assertEquals("save", page.actions.get(0));
		assertEquals("dk", page.lastArgs.getString("comboxvalue"));
	}

	@Test
	public void toggleGroupKeepsOneButtonOnAndReportsItsValue() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMToggleButtonGroup group = new UMToggleButtonGroup(page);
		page.root.addView(group);
		group.setProperty("onchange", "action:save");
		// Each button shows its value in upper case as text and keeps the lower-case value, which
		// the event reports.
		for (String v : new String[] { "day", "week", "month" }) {
			UMToggleButton b = new UMToggleButton(page);
			b.setProperty("text", v.toUpperCase());
			b.setProperty("value", v);
			group.addView(b);
		}
		// The third button is chosen, then the second; each click raises onchange, giving two
		// saves, and the group ends on index 1 with value week.
		group.onTabClick(group.getChildAt(2));
		group.onTabClick(group.getChildAt(1));
		assertEquals(1, group.getSelectedButton());
		assertEquals("[save, save]", page.actions.toString());
		assertEquals("week", page.lastArgs.getString("value"));
	}

	@Test
	public void radioButtonPropertyCanBeReadTwice() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMRadioButton radio = new UMRadioButton(page);
		page.root.addView(radio);
		radio.setProperty("value", "m");
		assertEquals("m", radio.getProperty("value"));
		// The second read must match the first.
		assertEquals("m", radio.getProperty("value"));
	}

	@Test
	public void radioButtonWithBackgroundAndPressedColourTakesAPressedImage() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMRadioButton radio = new UMRadioButton(page);
		page.root.addView(radio);
		// Background, pressed colour and pressed image are set together; while unchecked the
		// button shows the white background as a ColorDrawable.
		radio.setProperty(new UMAttributeSet("background", "#ffffff", "pressed-color", "#3399ff",
				"pressed-image", "ztwc.png"));
		// 0xffffffff is #ffffff at full alpha, since a six-digit colour parses as opaque.
		assertEquals(0xffffffff, ((android.graphics.drawable.ColorDrawable) radio.getBackground()).getColor());
		radio.setChecked(true);
		// Once checked, the background must be a drawable made from the resource id BitmapUtil
		// gives for ztwc.png.
		assertEquals(com.galnovex.uap.um.util.BitmapUtil.getImageResourceIDByImageFileName(page, "ztwc.png"),
				shadowOf(radio.getBackground()).getCreatedFromResId());
	}

	@Test
	public void progressBarKeepsItsImageAsTheProgressMoves() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMProgressBar bar = new UMProgressBar(page);
		page.root.addView(bar);
		// A colour drawable is set as the progress image, and its reference is kept for the
		// identity check below.
		bar.setProgressImg(new android.graphics.drawable.ColorDrawable(0xFF3366CC), null, 0);
		android.graphics.drawable.Drawable image = bar.getProgressDrawable();
		bar.setProperty("progress", "30");
		// assertSame needs the very same object, so setting progress must not swap in a new
		// drawable.
		org.junit.Assert.assertSame(image, bar.getProgressDrawable());
	}
}
