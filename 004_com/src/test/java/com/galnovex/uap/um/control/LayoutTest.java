package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: layouts take children and styles; the view flipper pages through its views. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

	@Test
	public void layoutsHoldChildrenAndFlipperPages() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		XVerticalLayout box = new XVerticalLayout(page);
		page.root.addView(box);
		box.setProperty(new UMAttributeSet("width", "fill", "height", "wrap", "padding", "4"));
		UMLabel a = new UMLabel(page);
		a.setProperty("value", "A");
		box.addView(a);
		assertEquals("div", box.getName());
		assertEquals(1, box.getChildCount());
		assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().width);

		UMViewFlipper flipper = new UMViewFlipper(page);
		page.root.addView(flipper, 400, 300);
		for (String s : new String[] { "one", "two", "three" }) {
			UMLabel l = new UMLabel(page);
			l.setProperty("value", s);
			flipper.addView(l);
		}
		shadowOf(Looper.getMainLooper()).idle();
		flipper.setProperty("viewindex", "2");
		assertEquals("2", flipper.getProperty("viewindex"));
	}
}
