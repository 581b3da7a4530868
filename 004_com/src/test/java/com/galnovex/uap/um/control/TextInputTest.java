/*
 * Robolectric tests of text input controls on a PageActivity host, each test building its own
 * activity. A textbox made by tag binds typed text into the model, and a time editor's onchange
 * carries a full date-time. A text area and a search box apply their properties, and the search
 * box also keeps a history. Padding keys given together combine.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ServiceInvoker;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: text input controls created by tag, typed text collected into the model, time field change event. */
@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

	@Test
	public void textboxByTagCollectsTypedTextAndTimeEditRaisesChange() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		// The root layout must be registered under "root" so createControl can resolve the
		// "parent" argument.
		page.registerControl("root", page.root);
		// Arguments come as key/value pairs; the attributes value is a JSON string whose
		// placeholder becomes the hint.
		ServiceInvoker.run("UMJS.createControl", new UMEventArgs(page, "parent", "root", "tag", "input", "id", "name",
				"attributes", "{\"type\":\"text\",\"bindfield\":\"form.name\",\"placeholder\":\"Your name\"}"));
		UMTextbox name = (UMTextbox) page.getControl("name");
		assertEquals("Your name", name.getHint().toString());
		name.setText("Ann");
		// No commit step is needed: setting the text alone writes it to form.name.
		assertEquals("Ann", page.getValue("form.name"));

		UMTimeEdit time = new UMTimeEdit(page);
		page.root.addView(time);
		time.setProperty("onchange", "action:save");
		time.writeValue("09:30:00");
		assertEquals("09:30:00", time.getText().toString());
		assertEquals("save", page.actions.get(0));
		// With no date set, the shown text stays time-only while newvalue gets an all-zero date in
		// front.
		assertEquals("0000-00-00 09:30:00", page.lastArgs.getString("newvalue"));
	}

	@Test
	public void timeEditWithADatePartHandsTheBinderOneDateAndTime() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTimeEdit time = new UMTimeEdit(page);
		page.root.addView(time);
		time.setProperty(new com.galnovex.uap.um.base.UMAttributeSet("bindfield", "form.at"));
		time.setProperty("onchange", "action:save");
		time.setProperty("value", "2024-03-05 08:00:00");
		time.writeValue("09:30:00");
		// Writing a time keeps the date part of the earlier value: 2024-03-05 plus 09:30:00.
		assertEquals("2024-03-05 09:30:00", page.lastArgs.getString("newvalue"));
		assertEquals("2024-03-05 09:30:00", page.getValue("form.at"));
	}

	@Test
	public void textAreaTakesItsTextAndSearchBoxRaisesSearchAndKeepsHistory() {
		// Resumed and visible, unlike the other tests, so the search box can take focus.
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().visible().get();
		UMTextArea area = new UMTextArea(page);
		page.root.addView(area);
		area.setProperty("rows", "4");
		area.setProperty("value", "line one");
		area.setProperty("placeholder", "Notes");
		assertEquals("line one", area.getText().toString());
		assertEquals("Notes", area.getHint().toString());
		assertEquals(4, area.getMaxLines());

		UMSearchControl search = new UMSearchControl(page);
		page.root.addView(search);
		search.setProperty("onsearch", "action:save");
		EditText box = editText(search);
		box.requestFocus();
		shadowOf(page).setCurrentFocus(box);
		box.setText("shoes");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("save", page.actions.get(0));
		assertEquals("shoes", page.lastArgs.getString("searchtext"));
		// Each search is stored followed by a comma, under a key of "search" plus the activity's
		// name.
		assertEquals("shoes,", page.getSharedPreferences("search_history_file", Context.MODE_PRIVATE)
				.getString("searchPageActivity", ""));
	}

	@Test
	public void everyPaddingKeyOfASetIsApplied() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTextbox box = new UMTextbox(page);
		page.root.addView(box);
		// The general padding sets all sides and the side keys override it: left 10, top 20, right
		// keeps 5.
		box.setProperty(new com.galnovex.uap.um.base.UMAttributeSet("padding", "5px", "padding-left", "10px",
				"padding-top", "20px"));
		assertEquals(10, box.getPaddingLeft());
		assertEquals(20, box.getPaddingTop());
		assertEquals(5, box.getPaddingRight());
	}

	/**
	 * Depth-first search for the first EditText in v's tree, v included, or null when there is
	 * none.
	 */
	static EditText editText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = editText(((ViewGroup) v).getChildAt(i));
			if (e != null)
				return e;
		}
		return null;
	}
}
