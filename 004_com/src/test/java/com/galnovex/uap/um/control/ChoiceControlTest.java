package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		box.setProperty("onchange", "action:save");
		box.setProperty("checked", "true");
		assertTrue(box.isChecked());
		assertTrue(page.actions.isEmpty());
		box.performClick();
		assertFalse(box.isChecked());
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
		assertEquals("20", seek.getProperty("value"));

		UMProgressBar bar = new UMProgressBar(page);
		page.root.addView(bar);
		bar.setProperty("max", "10");
		bar.setProperty("progress", "4");
		assertEquals(4, bar.getProgress());
	}
}
