/*
 * Drives the card container in Robolectric with an adapter of five cards, two of which open a
 * section. The first test checks the child order and section titles, then steps the turn animation
 * by hand to see the expand listener fire. The second drags the front card away and checks that a
 * new adapter builds only the cards behind it.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card container: cards come from the adapter as a stack, section headers show their title,
 * and a double tap turns the front card up and reports it expanded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UFChartCardexViewTest {

	/** Cards 0 and 3 open a section. */
	static class Cards extends UFChartCardexAdapter<String> {
		Cards(Context context, List<String> items) {
			super(context, 0, items);
		}

		@Override
		public int getItemViewType(int position) {
			// With five items this makes positions 0 and 3 section headers, and 1, 2 and 4 normal
			// cards.
			return position % 3 == 0 ? ITEM_TYPE_SECTION_HEADER : ITEM_TYPE_SECTION_NORMAL;
		}

		@Override
		public String getTitleForSection(int section) {
			// Called with the header's position, so position 3 gives "Section d".
			return "Section " + getItem(section);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item each time, built with its adapter position, which the tests read back
			// through getIndex.
			return new UFChartCardexItem(getContext(), position);
		}
	}

	@Test
	public void cardsStackFromTheAdapterAndADoubleTapExpandsTheFrontCard() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		UFChartCardexView cardex = new UFChartCardexView(activity);
		cardex.setAdapter(new Cards(activity, Arrays.asList("a", "b", "c", "d", "e")));
		// Both specs are 0, which is UNSPECIFIED with no size, so the view picks its own size
		// before layout gives it those bounds.
		cardex.measure(0, 0);
		cardex.layout(0, 0, cardex.getMeasuredWidth(), cardex.getMeasuredHeight());

		assertEquals(5, cardex.getChildCount());
		for (int i = 0; i < 5; i++)
			assertEquals(i, ((UFChartCardexItem) cardex.getChildAt(i)).getIndex());
		UFChartCardexItem first = (UFChartCardexItem) cardex.getChildAt(0);
		assertEquals(View.VISIBLE, first.title.getVisibility());
		assertEquals("Section a", first.title.getText().toString());
		assertEquals(View.INVISIBLE, ((UFChartCardexItem) cardex.getChildAt(1)).title.getVisibility());
		assertEquals("Section d", ((UFChartCardexItem) cardex.getChildAt(3)).title.getText().toString());

		final List<View> expanded = new ArrayList<View>();
		cardex.setOnExpandListener(new UFChartCardexView.OnExpandListener() {
			@Override
			public void afterExpand(View view) {
				expanded.add(view);
			}
		});
		long t = SystemClock.uptimeMillis();
		float x = cardex.getWidth() / 2f, y = cardex.getHeight() / 2f;
		// Two down-up pairs at the centre, 150 ms apart, make the double tap on the front card.
		cardex.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cardex.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		cardex.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		cardex.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(first.getAnimation() instanceof UFChartCardexRotateAnimation);

		// run the turn as the view system would: first frame, then one after its 1 s duration
		Animation turn = first.getAnimation();
		turn.initialize(first.getWidth(), first.getHeight(), cardex.getWidth(), cardex.getHeight());
		Transformation frame = new Transformation();
		long start = SystemClock.uptimeMillis();
		// The first frame only starts the animation; true means more frames follow, and the
		// listener has not been called yet.
		assertTrue(turn.getTransformation(start, frame));
		assertEquals(0, expanded.size());
		turn.getTransformation(start + 1100, frame);
		// Idling the main looper runs whatever the end of the animation queued, before the
		// listener count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, expanded.size());
		// The listener is handed the container itself, not the card that turned.
		assertSame(cardex, expanded.get(0));
	}

	@Test
	public void aNewAdapterAfterATurnFillsOnlyTheCardsLeft() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		UFChartCardexView cardex = new UFChartCardexView(activity);
		List<String> items = Arrays.asList("a", "b", "c", "d", "e");
		cardex.setAdapter(new Cards(activity, items));
		cardex.measure(0, 0);
		cardex.layout(0, 0, cardex.getMeasuredWidth(), cardex.getMeasuredHeight());
		// a slow drag down by one and a half flips turns the front card away
		long t = SystemClock.uptimeMillis();
		float x = cardex.getWidth() / 2f;
		// Fifteen moves of 10 px, 100 ms apart, carry the touch from y 100 to 250 over 1.5 s, and
		// the release comes at 3 s.
		cardex.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int i = 1; i <= 15; i++)
			cardex.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, 100 + 10 * i, 0));
		cardex.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, 250, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The card now in front is whichever one the drag left there; the test needs only that it
		// is past the first.
		int front = ((UFChartCardexItem) cardex.getChildAt(0)).getIndex();
		assertTrue(front > 0);

		cardex.setAdapter(new Cards(activity, items));
		cardex.measure(0, 0);
		cardex.layout(0, 0, cardex.getMeasuredWidth(), cardex.getMeasuredHeight());
		// With the same five items, only cards from the front index onwards are rebuilt: if front
		// is 2, there are three children with indices 2, 3 and 4.
		assertEquals(5 - front, cardex.getChildCount());
		for (int i = 0; i < cardex.getChildCount(); i++)
			assertEquals(front + i, ((UFChartCardexItem) cardex.getChildAt(i)).getIndex());
	}
}
