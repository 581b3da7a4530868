package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;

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
		page.registerControl("root", page.root);
		ServiceInvoker.run("UMJS.createControl", new UMEventArgs(page, "parent", "root", "tag", "input", "id", "name",
				"attributes", "{\"type\":\"text\",\"bindfield\":\"form.name\",\"placeholder\":\"Your name\"}"));
		UMTextbox name = (UMTextbox) page.getControl("name");
		assertEquals("Your name", name.getHint().toString());
		name.setText("Ann");
		assertEquals("Ann", page.getValue("form.name"));

		UMTimeEdit time = new UMTimeEdit(page);
		page.root.addView(time);
		time.setProperty("onchange", "action:save");
		time.writeValue("09:30:00");
		assertEquals("09:30:00", time.getText().toString());
		assertEquals("save", page.actions.get(0));
		assertEquals("0000-00-00 09:30:00", page.lastArgs.getString("newvalue"));
	}
}
