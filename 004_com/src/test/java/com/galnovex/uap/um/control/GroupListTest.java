/*
 * Robolectric tests for the grouped A-Z list. They bind it to orders with item lists and check
 * group and child counts and flat row numbers. They also check child row colours, the refresh
 * switch, and list property calls for a row without a view. Each test adds the control to
 * page.root at 300 by 600, so it has a size.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.GroupListBinder;
import com.galnovex.uap.um.control.floating.AZGroupList;
import com.galnovex.uap.um.control.floating.UMFloatingExpandListViewBase;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9 (grouped list): groups and their children come from "groups,children" in the model; rows are numbered flat. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

	@Test
	public void groupsAndChildrenFollowTheModel() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		AZGroupList az = new AZGroupList(page);
		page.root.addView(az, 300, 600);
		page.registerControl("orders", az);
		// bindfield names the group array and, after the comma, the field in each group that holds
		// its children.
		az.setProperty(new UMAttributeSet("bindfield", "orders,items"));
		UMFloatingExpandListViewBase list = az.getListView();
		// Two orders: A with two items and B with one, giving 2 groups with 2 and 1 children.
		page.setUMContext("{\"orders\":[{\"no\":\"A\",\"items\":[{\"p\":\"x\"},{\"p\":\"y\"}]},"
				+ "{\"no\":\"B\",\"items\":[{\"p\":\"z\"}]}]}");
		shadowOf(Looper.getMainLooper()).idle();
		GroupListBinder binder = list.getmBinder();
		assertEquals(2, binder.getGroupCount());
		assertEquals(2, binder.getChildrenCount(0));
		assertEquals(1, binder.getChildrenCount(1));
		// Rows are numbered flat, with each group header taking a row: A is 0, its children 1 and
		// 2, B is 3 and B's child 4; child index -1 stands for the group row itself.
		assertEquals(3, binder.getRowIndex(1, -1));
		assertEquals(4, binder.getRowIndex(1, 0));
		// setCurrentRow takes group and child indexes, and rowindex reports the same flat number,
		// 4, as text.
		list.setCurrentRow(1, 0);
		assertEquals("4", list.getProperty("rowindex"));
	}

	@Test
	public void childRowsAlternateTheOddAndEvenColours() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		AZGroupList az = new AZGroupList(page);
		page.root.addView(az, 300, 600);
		page.registerControl("orders", az);
		az.setProperty(new UMAttributeSet("bindfield", "orders,items"));
		UMFloatingExpandListViewBase list = az.getListView();
		// The colours are set before the model arrives; child 0 must take the even colour, green,
		// and child 1 the odd colour, red.
		list.setProperty("oddnumber-background-color", "#ff0000");
		list.setProperty("even-background-color", "#00ff00");
		page.setUMContext("{\"orders\":[{\"no\":\"A\",\"items\":[{\"p\":\"x\"},{\"p\":\"y\"}]}]}");
		shadowOf(Looper.getMainLooper()).idle();
		GroupListBinder binder = list.getmBinder();
		// A null convertView makes each call build a fresh row view rather than recolour a reused
		// one.
		android.view.View even = binder.getChildView(0, 0, false, null, list);
		android.view.View odd = binder.getChildView(0, 1, true, null, list);
		// 0xff00ff00 is #00ff00 and 0xffff0000 is #ff0000, both at full alpha.
		assertEquals(0xff00ff00, ((android.graphics.drawable.ColorDrawable) even.getBackground()).getColor());
		assertEquals(0xffff0000, ((android.graphics.drawable.ColorDrawable) odd.getBackground()).getColor());
	}

	@Test
	public void hidingRefreshStopsRefreshButKeepsLoadMore() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		AZGroupList az = new AZGroupList(page);
		page.root.addView(az, 300, 600);
		UMFloatingExpandListViewBase list = az.getListView();
		final java.util.List<String> fired = new java.util.ArrayList<String>();
		// The listener only records that it fired, so the test can show refresh never started.
		list.setEvent("onuprefresh", new com.galnovex.uap.um.base.OnEventListener() {
			public void onEvent(android.view.View v, com.galnovex.uap.um.base.UMEventArgs args) {
				fired.add("refresh");
			}
		});
		// With visibleRefresh false, startRefresh must not raise onuprefresh, while pull-to-load
		// stays enabled.
		list.setProperty("visibleRefresh", "false");
		list.startRefresh();
		assertEquals(0, fired.size());
		assertEquals(true, list.isPullLoadEnable());
	}

	@Test
	public void aRowOffScreenLeavesTheListPropertiesAndItemSourceAlone() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		AZGroupList az = new AZGroupList(page);
		page.root.addView(az, 300, 600);
		page.registerControl("orders", az);
		az.setProperty(new UMAttributeSet("bindfield", "orders,items"));
		UMFloatingExpandListViewBase list = az.getListView();
		page.setUMContext("{\"orders\":[{\"no\":\"A\",\"items\":[{\"p\":\"x\"}]}]}");
		shadowOf(Looper.getMainLooper()).idle();
		// The arguments point to group 0, child 0 and a control with id p in that row.
		UMEventArgs args = new UMEventArgs(page, "groupindex", "0", "childindex", "0", "childcontrolId", "p",
				"propertyname", "value", "value", "y");
		// For this row getListProperty must give an empty string.
		assertEquals("", list.getListProperty(args));
		// setListProperty and the itemsource property are then applied to the same row; the test
		// passes as long as neither call throws.
		list.setListProperty(args);
		list.setProperty("itemsource", "{\"groupindex\":0,\"childindex\":0,\"row\":[{\"controlid\":\"p\",\"value\":\"y\"}]}");
	}
}
