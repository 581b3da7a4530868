/*
 * Robolectric tests for controls on a test page. They check that controls take properties from
 * attribute sets, fill #{...} templates and bound fields from the page context, write changes back
 * to the model and raise actions. They also check xdp sizes, the order of border lines and that
 * reading a property twice gives the same value.
 */
package com.galnovex.uap.um.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.control.UMCheckbox;
import com.galnovex.uap.um.control.UMComboBox;
import com.galnovex.uap.um.control.UMHRCalendarView;
import com.galnovex.uap.um.control.UMRadioGroup;
import com.galnovex.uap.um.control.UMRadioGroupLinear;
import com.galnovex.uap.um.control.UMSearchControl_old;
import com.galnovex.uap.um.control.UMTable;
import com.galnovex.uap.um.control.UMTextView;
import com.galnovex.uap.um.control.UMTooltipbar;
import com.galnovex.uap.um.control.UMViewFlipperNoDot;
import com.galnovex.uap.um.testhost.PageActivity;
import com.galnovex.uap.um.util.XDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: ThirdControl/UMAttributeHelper properties, events and binders moving values to and from the page model. */
@RunWith(RobolectricTestRunner.class)
public class ControlInfrastructureTest {

	@Test
	public void propertiesEventsAndBindersJoinControlsToThePage() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTextView label = new UMTextView(page);
		UMCheckbox agree = new UMCheckbox(page);
		page.root.addView(label);
		page.root.addView(agree);
		page.registerControl("label", label);
		page.registerControl("agree", agree);

		// The template is set before any context exists, so it must be kept and filled once
		// setUMContext supplies name.
		label.setProperty(new UMAttributeSet("background", "#ff0000", "value", "Hello #{name}", "onclick", "action:save"));
		assertEquals(Color.RED, ((XDrawable) label.getBackground()).getBackgroundColor());
		// The dotted path makes the checkbox follow agree inside the nested form object of the
		// JSON below.
		agree.setProperty(new UMAttributeSet("bindfield", "form.agree"));

		page.setUMContext("{\"name\":\"Ann\",\"form\":{\"agree\":\"true\"}}");
		// The idle runs any work the context change posted to the main looper before the text and
		// check state are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello Ann", label.getText().toString());
		assertTrue(agree.isChecked());

		// Unchecking must write the string false back to form.agree, so the binder works in both
		// directions.
		agree.setChecked(false);
		assertEquals("false", page.getValue("form.agree"));

		label.performClick();
		assertEquals("save", page.actions.get(0));
		// A non-null lastArgs shows the action got event arguments, not just its name.
		assertFalse(page.lastArgs == null);
	}

	@Test
	public void bindingAtTheStartAndXdpSizes() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTextView label = new UMTextView(page);
		page.root.addView(label);
		page.registerControl("label", label);
		// Here the template is only #{name}, so the whole text becomes the bound value.
		label.setProperty(new UMAttributeSet("value", "#{name}"));
		page.setUMContext("{\"name\":\"Ann\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ann", label.getText().toString());

		// getCurrent is called first, so the static screen width read next comes from a context
		// made for this page.
		ApplicationContext.getCurrent(page);
		// The expectation takes 160xdp as half the screen width, rounded by adding 0.5 before the
		// cast: a 480 px screen gives 240.5, cast to 240.
		assertEquals((int) (ApplicationContext.getScreenWidth() / 2 + 0.5f), UMAttributeHelper.getSize("160xdp"));
	}

	@Test
	public void eachViewDrawsOnlyTheBordersItNames() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		final java.util.List<Float> widths = new java.util.ArrayList<Float>();
		// The Canvas subclass records the stroke width of each drawLine call instead of drawing,
		// so the order and width of the border lines can be checked.
		android.graphics.Canvas canvas = new android.graphics.Canvas() {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, android.graphics.Paint paint) {
				widths.add(paint.getStrokeWidth());
			}
		};
		// Each drawBorder call yields four widths in the order left, top, right, bottom, and sides
		// the set does not name come out as 0, so topOnly gives 0, 4, 0, 0.
		UMAttributeSet topOnly = new UMAttributeSet("border-top-width", "4", "border-top-color", "#ff0000");
		UMAttributeDrawHelper.drawBorder(canvas, new android.view.View(page), topOnly);
		UMAttributeDrawHelper.drawBorder(canvas, new android.view.View(page), new UMAttributeSet("border-left-width", "2"));
		// The same set is drawn on a new view after a left-only one, to show that the earlier
		// view's border does not carry over.
		UMAttributeDrawHelper.drawBorder(canvas, new android.view.View(page), topOnly);
		// a width with a unit is drawn too
		UMAttributeDrawHelper.drawBorder(canvas, new android.view.View(page), new UMAttributeSet("border-top-width", "3px"));
		// lines come left, top, right, bottom for each view
		assertEquals("[0.0, 4.0, 0.0, 0.0, 2.0, 0.0, 0.0, 0.0, 0.0, 4.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0]", widths.toString());
	}

	@Test
	public void tooltipbarPropertyCanBeReadTwice() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTooltipbar bar = new UMTooltipbar(page);
		page.root.addView(bar);
		bar.setProperty("font-size", "14");
		assertEquals("14", bar.getProperty("font-size"));
		// The second read must match the first, so reading leaves the stored value unchanged.
		assertEquals("14", bar.getProperty("font-size"));
	}

	@Test
	public void controlPropertiesCanBeReadTwice() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		// Seven kinds of control get the same width, and each is read twice; every pair must be
		// 120,120.
		UMControl[] controls = { new UMComboBox(page), new UMHRCalendarView(page), new UMRadioGroup(page),
				new UMRadioGroupLinear(page), new UMSearchControl_old(page), new UMViewFlipperNoDot(page), new UMTable(page) };
		java.util.List<String> reads = new java.util.ArrayList<String>();
		for (UMControl control : controls) {
			// The cast is needed because the array is typed as UMControl, not View.
			page.root.addView((android.view.View) control);
			control.setProperty("width", "120");
			reads.add(control.getProperty("width") + "," + control.getProperty("width"));
		}
		// nCopies builds one expected entry per control, so any control that reads differently
		// shows up in the compared lists.
		assertEquals(java.util.Collections.nCopies(controls.length, "120,120"), reads);
	}
}
