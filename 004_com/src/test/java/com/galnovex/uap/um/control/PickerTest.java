package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.testhost.PageActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: wheel pickers - the item shows its list, selects the given value, and its binder collects the pick. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	@Test
	public void pickerItemSelectsValueAndCollectsIntoTheModel() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMCustomPickerItem item = new UMCustomPickerItem(page);
		page.root.addView(item);
		item.setProperty(new UMAttributeSet("bindfield", "trip.city"));
		item.setProperty("value", "Bergen");
		item.setData(new JSONArray().put("Oslo").put("Bergen").put("Moss"), null);
		UMViewWheelView wheel = item.getPickerItem();
		assertEquals(3, wheel.getAdapter().getItemsCount());
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("Bergen", page.getValue("trip.city"));

		wheel.setCurrentItem(2);
		assertEquals("Moss", wheel.getAdapter().getItem(wheel.getCurrentItem()));
	}
}
