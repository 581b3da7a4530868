/*
 * Checks layout containers on Robolectric-built pages. Each test builds its own PageActivity,
 * attaches controls to the page's root, and drives them through setProperty, addView, setEvent and
 * touch events. It then reads the results back through getProperty, layout params, child counts
 * and the TabHost shadow. The tests share no state, but within a test the order matters: a control
 * is sized or the looper is drained before a property is expected to take effect.
 */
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
		// Only the width is checked: the named width "fill" must turn into MATCH_PARENT, while
		// height and padding are applied without assertion.
		box.setProperty(new UMAttributeSet("width", "fill", "height", "wrap", "padding", "4"));
		UMLabel a = new UMLabel(page);
		a.setProperty("value", "A");
		box.addView(a);
		assertEquals("div", box.getName());
		assertEquals(1, box.getChildCount());
		assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().width);

		UMViewFlipper flipper = new UMViewFlipper(page);
		// The flipper gets a fixed 400 by 300 size, unlike the vertical box, before its three
		// labels are added.
		page.root.addView(flipper, 400, 300);
		for (String s : new String[] { "one", "two", "three" }) {
			UMLabel l = new UMLabel(page);
			l.setProperty("value", s);
			flipper.addView(l);
		}
		// Draining the main looper runs any work posted while the labels were added, so the index
		// is set on a settled flipper.
		shadowOf(Looper.getMainLooper()).idle();
		// With three children, index "2" is the last page; the test only checks that the property
		// reads back as the same string.
		flipper.setProperty("viewindex", "2");
		assertEquals("2", flipper.getProperty("viewindex"));
	}

	@Test
	public void tabControlMakesATabOfEachPageAndTabBarReportsItsSelection() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		UMTabControl tabs = new UMTabControl(page);
		page.root.addView(tabs, 400, 300);
		// tabSetup is called before any page is added, and the assertions below expect each added
		// UMTabPage to become one tab spec plus one child of the content frame.
		tabs.tabSetup();
		UMTabPage[] pages = new UMTabPage[2];
		String[] ids = { "orders", "customers" };
		for (int i = 0; i < 2; i++) {
			pages[i] = new UMTabPage(page);
			pages[i].setId(View.generateViewId());
			// The "id" property becomes the tab tag, as getCurrentTabTag shows after switching to
			// tab 1, and "title" becomes the indicator label.
			pages[i].setProperty("id", ids[i]);
			pages[i].setProperty("title", ids[i].toUpperCase());
			tabs.addView(pages[i]);
		}
		// Robolectric's TabHost shadow keeps the specs; the content frame holds the pages
		assertEquals(2, tabs.getTabSpecs().size());
		assertEquals(2, tabs.getTabContentView().getChildCount());
		assertEquals("CUSTOMERS", shadowOf(tabs.getTabSpecs().get(1)).getIndicatorLabel());
		tabs.setCurrentTab(1);
		assertEquals("customers", tabs.getCurrentTabTag());

		UMTabBar bar = new UMTabBar(page);
		page.root.addView(bar);
		for (int i = 0; i < 3; i++)
			bar.addView(new UMTabbarItem(page));
		// Before any style is set the bar reports an empty selectedIndex; setting just a height
		// makes it report "0", the first of its three items.
		assertEquals("", bar.getProperty("selectedIndex"));
		bar.setProperty(new UMAttributeSet("height", "48"));
		assertEquals("0", bar.getProperty("selectedIndex"));
	}

	@Test
	public void hboxOnchangeSeesTheTappedTab() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		final XHorizontalLayout hbox = new XHorizontalLayout(page);
		page.root.addView(hbox);
		final java.util.List<String> seen = new java.util.ArrayList<String>();
		hbox.setEvent("onchange", new com.galnovex.uap.um.base.OnEventListener() {
			public void onEvent(View v, com.galnovex.uap.um.base.UMEventArgs args) {
				seen.add(hbox.getProperty("selectedIndex"));
			}
		});
		for (int i = 0; i < 2; i++)
			hbox.addView(new UMButton(page));
		// ACTION_UP at (1,1) goes straight to each button, child 1 and then child 0. The listener
		// reads selectedIndex while onchange runs, so "[1, 0]" shows the index is updated before
		// the event fires.
		hbox.getChildAt(1).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		hbox.getChildAt(0).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("[1, 0]", seen.toString());
	}
}
