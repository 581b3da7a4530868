/*
 * Checks list and table controls. A bound UMListViewBase builds rows through a row-template method
 * that the page supplies by name. A UMTable loads its rows from a SQLite table, and a table cell
 * and the list's refresh events follow their properties. Rows appear only after the list is
 * registered, given a template name and a bindfield, the page context is set and the main looper
 * is drained, and the tests follow that order. The shared texts helper gathers the text shown in a
 * view tree, so rows and cells can be compared by content.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.UMListBinder;
import com.galnovex.uap.um.control.table.TableCell;
import com.galnovex.uap.um.control.table.TableCell2;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 9: a bound list builds one row per model row from its template; UMTable shows its SQLite cache. */
@RunWith(RobolectricTestRunner.class)
public class ListTableTest {

	/** A page with a row template, as generated pages carry. */
	public static class ListPage extends PageActivity {
		/**
		 * Row template that the list calls by the name passed to addListItemView. It builds one
		 * text view bound to the "name" field and adds that view's binder to the group it is
		 * given, which is how each row's text is filled from its model row.
		 */
		public View getRowView(UMActivity ctx, IBinderGroup group) {
			UMTextView name = new UMTextView(ctx);
			name.setLayoutParams(new ViewGroup.LayoutParams(200, 40));
			name.setProperty(new UMAttributeSet("bindfield", "name"));
			group.addBinderToGroup(name.getBinder());
			return name;
		}
	}

	@Test
	public void listRowsFollowTheModel() throws Exception {
		ListPage page = Robolectric.buildActivity(ListPage.class).create().get();
		UMListViewBase list = new UMListViewBase(page);
		page.root.addView(list, 300, 600);
		page.registerControl("list", list);
		list.addListItemView("getRowView");
		list.setProperty(new UMAttributeSet("bindfield", "people"));
		// The two-element "people" array in the context is what gives the binder its two rows;
		// idling the looper lets posted binding work finish before the count is read.
		page.setUMContext("{\"people\":[{\"name\":\"Ann\"},{\"name\":\"Bo\"}]}");
		shadowOf(Looper.getMainLooper()).idle();
		UMListBinder binder = (UMListBinder) list.getBinder();
		assertEquals(2, binder.getCount());
		// getView with a null convertView builds a fresh row for position 1, which must show the
		// second model row's name.
		View row1 = binder.getView(1, null, list);
		assertEquals("Bo", texts(row1).get(0));
		// "delrow" with "0" removes the first row from both the adapter and the page model: the
		// count drops from 2 to 1, and the model's first entry is now the former second row.
		list.setProperty("delrow", "0");
		assertEquals(1, binder.getCount());
		assertEquals("Bo", ((org.json.JSONArray) page.getValue("people")).getJSONObject(0).getString("name"));
	}

	@Test
	public void readonlyListAndAMissingRowTemplate() throws Exception {
		ListPage page = Robolectric.buildActivity(ListPage.class).create().get();
		UMListViewBase list = new UMListViewBase(page);
		page.root.addView(list, 300, 600);
		// Readonly is applied before registration and binding, and the list is expected to be
		// disabled at once.
		list.setProperty("readonly", "true");
		assertTrue(!list.isEnabled());
		page.registerControl("list", list);
		// ListPage has no getNoRowView method, yet the built row must still exist and show text
		// containing "undefined".
		list.addListItemView("getNoRowView");
		list.setProperty(new UMAttributeSet("bindfield", "people"));
		page.setUMContext("{\"people\":[{\"name\":\"Ann\"}]}");
		shadowOf(Looper.getMainLooper()).idle();
		// The page's binder group is captured before a row is built and compared afterwards,
		// asserting that a missing template leaves the page's group unchanged.
		IBinderGroup group = page.getBinderGroup();
		View row = ((UMListBinder) list.getBinder()).getView(0, null, list);
		assertTrue(texts(row).get(0).contains("undefined"));
		assertEquals(group, page.getBinderGroup());
	}

	@Test
	public void tableShowsTheRowsOfItsCache() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		SQLiteDatabase db = page.openOrCreateDatabase("U8abcdefg.db", 0, null);
		// The columns are named "0" and "1". The first inserted row holds the headings, and the
		// other two rows are data.
		db.execSQL("create table ReportDataItemCache(\"0\" text, \"1\" text)");
		db.execSQL("insert into ReportDataItemCache values ('Item', 'Qty'), ('Bolt', '12'), ('Nut', '40')");
		db.close();
		UMTable table = new UMTable(page);
		page.root.addView(table);
		table.createView();
		// Three rows means the heading row is shown as a row along with the two data rows.
		assertEquals(3, table.getRowCount());
		List<String> cells = texts(table);
		assertTrue(cells.toString(), cells.contains("Bolt") && cells.contains("40") && cells.contains("Qty"));
		table.switchToCard();
		// After switchToCard the card list is expected as the table's last child, with one card
		// per data row, hence 2 and not 3.
		android.widget.ListView cards = (android.widget.ListView) table.getChildAt(table.getChildCount() - 1);
		assertEquals(View.VISIBLE, cards.getVisibility());
		assertEquals(2, cards.getAdapter().getCount());
		// Card 1 is the "Nut" row, and each of its lines pairs a heading from the first row with
		// the row's value, joined by a tab and " : ".
		assertEquals("[Item\t : Nut, Qty\t : 40]", texts(cards.getAdapter().getView(1, null, cards)).toString());
	}

	@Test
	public void tableCellTakesANamedWidth() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		TableCell2 cell = new TableCell2(page);
		page.root.addView(cell, 100, 40);
		// The named width "fill" must replace the 100 pixel width the cell was added with by
		// MATCH_PARENT.
		cell.setProperty("width", "fill");
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cell.getLayoutParams().width);
	}

	@Test
	public void removingTheRefreshEventStopsRefreshButKeepsLoadMore() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		final List<String> fired = new ArrayList<String>();
		// onRefresh is overridden to record each call, so the test can see whether startRefresh
		// reaches it.
		UMListViewBase list = new UMListViewBase(page) {
			@Override
			public void onRefresh() {
				fired.add("refresh");
			}
		};
		page.root.addView(list, 300, 600);
		list.setEvent("ondownrefresh", new com.galnovex.uap.um.base.OnEventListener() {
			public void onEvent(View v, com.galnovex.uap.um.base.UMEventArgs args) {
			}
		});
		// With onuprefresh set to null, startRefresh must not reach onRefresh, while pull-load
		// stays enabled alongside the remaining ondownrefresh listener.
		list.setEvent("onuprefresh", null);
		list.startRefresh();
		assertEquals(0, fired.size());
		assertTrue(list.isPullLoadEnable());
	}

	/**
	 * Depth-first walk that adds each TextView's text, parent before children. EditText is
	 * skipped, so input fields add nothing, and a view that is neither a TextView nor a group
	 * yields an empty list.
	 */
	static List<String> texts(View v) {
		List<String> rs = new ArrayList<String>();
		if (v instanceof TextView && !(v instanceof android.widget.EditText))
			rs.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				rs.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return rs;
	}
}
