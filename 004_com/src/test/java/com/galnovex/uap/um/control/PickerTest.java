/*
 * Tests wheel pickers and date and time controls on Robolectric pages. The custom picker item and
 * the date dialog are checked by reading the UMViewWheelView instances inside them. The wheels
 * helper collects those in depth-first order, so in the dialog tests index 0 is the year wheel and
 * index 2 the day wheel. The calendar and time picker report changes through "action:save", which
 * the page records in its actions list and lastArgs.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.control.calendar.UMDateTimeDialog;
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
		// bindfield is set before value and data; once the data contains the value, the model at
		// "trip.city" must hold it as well.
		item.setProperty(new UMAttributeSet("bindfield", "trip.city"));
		item.setProperty("value", "Bergen");
		// "Bergen" is at index 1 of the three entries, so the wheel starts at item 1.
		item.setData(new JSONArray().put("Oslo").put("Bergen").put("Moss"), null);
		UMViewWheelView wheel = item.getPickerItem();
		assertEquals(3, wheel.getAdapter().getItemsCount());
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("Bergen", page.getValue("trip.city"));

		// Turning the wheel is checked only on the adapter, not on the model.
		wheel.setCurrentItem(2);
		assertEquals("Moss", wheel.getAdapter().getItem(wheel.getCurrentItem()));
	}

	@Test
	public void dateDialogReadsTheFieldAndWritesThePickedDate() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		android.widget.TextView field = new android.widget.TextView(page);
		page.root.addView(field);
		// The dialog takes its starting date from this text, read with the "format" pattern below.
		field.setText("2024-03-05");
		java.util.HashMap<String, String> format = new java.util.HashMap<String, String>();
		format.put("format", "yyyy-MM-dd");
		UMDateTimeDialog dialog = new UMDateTimeDialog(page, UMDateTimeDialog.DialogType.canSelectYear, field, null,
				format, UMDateTimeDialog.DATE_STYLE);
		dialog.show();
		java.util.List<UMViewWheelView> wheels = new java.util.ArrayList<UMViewWheelView>();
		wheels(dialog.getWindow().getDecorView(), wheels);
		assertEquals("2024", wheels.get(0).getAdapter().getItem(wheels.get(0).getCurrentItem()));
		// Day items start at 1, so day 5 is item 4, and item 19 is day 20, which syncValue writes
		// back as "2024-03-20".
		assertEquals(4, wheels.get(2).getCurrentItem());
		wheels.get(2).setCurrentItem(19);
		dialog.syncValue();
		assertEquals("2024-03-20", field.getText().toString());
	}

	/**
	 * Parent before children, so wheels are found in tree order; the loop condition ends the
	 * recursion at views that are not groups.
	 */
	static void wheels(android.view.View v, java.util.List<UMViewWheelView> found) {
		if (v instanceof UMViewWheelView)
			found.add((UMViewWheelView) v);
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
			wheels(((android.view.ViewGroup) v).getChildAt(i), found);
	}

	@Test
	public void monthCalendarAsksThePageForTheDataOfTheShownMonth() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		UMHRCalendarView calendar = new UMHRCalendarView(page);
		page.root.addView(calendar);
		calendar.setProperty("onmonthchanged", "action:save");
		// toToday must fire onmonthchanged for the current month. The begin date is the first of
		// the month at midnight, and the end date falls in the same month, so the test follows the
		// system clock.
		calendar.toToday();
		assertEquals("save", page.actions.get(0));
		String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
		assertEquals(month + "-01 00:00:00", page.lastArgs.getString("calendarbegindate"));
		assertEquals(true, page.lastArgs.getString("calendarenddate").startsWith(month + "-"));
	}

	@Test
	public void timePickerTakesHourAndMinuteAndPutsTheTurnedTimeInTheModel() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTimePicker picker = new UMTimePicker(page);
		page.root.addView(picker);
		picker.setProperty("hour", "9");
		picker.setProperty("minute", "30");
		picker.setProperty("onchange", "action:save");
		assertEquals(9, (int) picker.getCurrentHour());
		assertEquals(30, (int) picker.getCurrentMinute());
		// Setting hour and minute through properties fires no onchange; the later setCurrentHour
		// does, and writes "14:30" to the model field "time".
		assertEquals(true, page.actions.isEmpty());
		picker.setCurrentHour(14);
		assertEquals("14:30", page.getValue("time"));
		assertEquals("save", page.actions.get(0));
	}

	@Test
	public void dateDialogKeepsTheYearWheelInsideMinAndMax() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		android.widget.TextView field = new android.widget.TextView(page);
		page.root.addView(field);
		field.setText("2024-03-05");
		java.util.HashMap<String, String> format = new java.util.HashMap<String, String>();
		format.put("format", "yyyy-MM-dd");
		// With min 2020 and max 2030 the year wheel holds 2020 through 2030, 11 items, and 2024
		// stays selected.
		format.put("min", "2020-01-01");
		format.put("max", "2030-12-31");
		UMDateTimeDialog dialog = new UMDateTimeDialog(page, UMDateTimeDialog.DialogType.canSelectYear, field, null,
				format, UMDateTimeDialog.DATE_STYLE);
		dialog.show();
		java.util.List<UMViewWheelView> wheels = new java.util.ArrayList<UMViewWheelView>();
		wheels(dialog.getWindow().getDecorView(), wheels);
		assertEquals("2020", wheels.get(0).getAdapter().getItem(0));
		assertEquals(11, wheels.get(0).getAdapter().getItemsCount());
		assertEquals("2024", wheels.get(0).getAdapter().getItem(wheels.get(0).getCurrentItem()));
	}

	@Test
	public void twelveHourPickerKeepsAnAfternoonHour() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTimePicker picker = new UMTimePicker(page);
		page.root.addView(picker);
		// In "PM" style an hour of 15 must read back as 15, not as 3.
		picker.setProperty("timestyle", "PM");
		picker.setProperty("hour", "15");
		picker.setProperty("minute", "20");
		assertEquals(15, (int) picker.getCurrentHour());
		assertEquals(20, (int) picker.getCurrentMinute());
	}
}
