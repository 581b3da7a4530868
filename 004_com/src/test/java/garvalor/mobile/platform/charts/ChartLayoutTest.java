/*
 * Builds a ChartView on a Robolectric activity before each test, adds series through add(), and
 * renders them into a fixed 480×320 rectangle through draw(). The tests then inspect what
 * RecordingGraphics captured: text shapes by content, and rect or path shapes by colour. bars()
 * selects one series' bars by its actual colour among the rects centred in the series area and
 * sorts them left to right. Touch tests send MotionEvents to the view and read the plot's scroll
 * offset or the hit-test results. The growth test records clip rectangles over several draws while
 * the shadow clock advances, and two tests in native graphics mode check text placement and font
 * weight directly.
 */
package garvalor.mobile.platform.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvalor.mobile.platform.charts.RecordingGraphics.Shape;
import garvalor.mobile.platform.charts.draw.RectAnimationDrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.charts.seriesview.PointSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Layout and scaling rules the chart job rests on: axis ranges and ticks, side-by-side and
 * stacked bars, legend docking and wrapping, scrolling, nearest-point hits and bar growth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartLayoutTest {

	/**
	 * Positions come from float layout arithmetic, so they are compared with a pixel and a half of
	 * slack.
	 */
	static final float EPS = 1.5f;
	private ChartView view;

	@Before
	public void setUp() {
		// A fresh view for each test means series added in one test never reach another.
		view = new ChartView(Robolectric.buildActivity(Activity.class).get());
	}

	/**
	 * Each value becomes one point whose argument is a letter counted from A, so point i is
	 * labelled 'A' + i. Past 26 values the labels continue with the characters after Z.
	 */
	private Series add(String name, SeriesViewType type, double... values) {
		Series series = new Series(name, type);
		view.getChart().getDataSeries().add(series);
		for (int i = 0; i < values.length; i++)
			series.getPoints().add(new SeriesPoint(String.valueOf((char) ('A' + i)), new double[] { values[i] }));
		return series;
	}

	private RecordingGraphics draw() {
		RecordingGraphics g = new RecordingGraphics();
		// Executing the command into the recorder also lays out the plot, which fills the series
		// bounds read afterwards. draw() is not for empty charts, where createDrawCommand returns
		// null.
		view.getChart().createDrawCommand(new RectF(0, 0, 480, 320)).execute(g);
		return g;
	}

	private RectF seriesBounds() {
		// The bounds reflect the most recent layout, so they are read only after a draw.
		return view.getChart().getPlot().getSeriesBounds();
	}

	private List<Shape> bars(RecordingGraphics g, Series series) {
		int color = series.getSeriesView().actualColor().getRGB();
		RectF area = new RectF(seriesBounds());
		// The area is widened by one pixel on each side so bars touching its edges still count,
		// while same-coloured rects outside the plot are left out.
		area.inset(-1, -1);
		List<Shape> result = new ArrayList<Shape>();
		for (Shape s : g.of("rect"))
			if (s.color == color && area.contains(s.centerX(), s.centerY()))
				result.add(s);
		// Sorting by centre x makes index i the bar of point i.
		Collections.sort(result, new Comparator<Shape>() {
			public int compare(Shape a, Shape b) {
				return Float.compare(a.centerX(), b.centerX());
			}
		});
		return result;
	}

	@Test
	public void valueAxisRoundsItsRangeToTheTickIntervalAndBarsFollowIt() {
		Series series = add("S", SeriesViewType.Bar, 5, 47);
		RecordingGraphics g = draw();
		// 0..47 gives ticks every 10 and a visible range of 0..50
		for (String tick : new String[] { "0", "10", "20", "30", "40", "50" })
			assertEquals("tick " + tick, 1, g.texts(tick).size());
		assertEquals(0, g.texts("60").size());
		RectF area = seriesBounds();
		List<Shape> bars = bars(g, series);
		assertEquals(2, bars.size());
		// Bar tops scale against the rounded maximum of 50. For a series area of height h, the bar
		// for 47 tops out 0.94·h above the bottom, and the bar for 5 tops out 0.1·h above it.
		assertEquals(area.bottom - area.height() * 47 / 50, bars.get(1).bounds.top, EPS);
		assertEquals(area.bottom - area.height() * 5 / 50, bars.get(0).bounds.top, EPS);
		// the tick of 50 sits at the top edge of the series area, 0 at the bottom
		assertTrue(g.texts("50").get(0).bounds.top < g.texts("0").get(0).bounds.top);
	}

	@Test
	public void sideBySideBarsShareTheSlotOfTheirArgumentAndStackedBarsKeepSignsApart() {
		Series first = add("S0", SeriesViewType.Bar, 10, 20, 30);
		Series second = add("S1", SeriesViewType.Bar, 30, 20, 10);
		RecordingGraphics g = draw();
		// the argument axis shows the point arguments, one per point
		for (String key : new String[] { "A", "B", "C" })
			assertEquals(1, g.texts(key).size());
		List<Shape> left = bars(g, first);
		List<Shape> right = bars(g, second);
		for (int i = 0; i < 3; i++) {
			// The second series' bar starts where the first one's ends and both have the same
			// width, so each argument's slot is split evenly between the two.
			assertEquals(left.get(i).bounds.right, right.get(i).bounds.left, EPS);
			assertEquals(left.get(i).bounds.width(), right.get(i).bounds.width(), EPS);
			float labelX = g.texts(String.valueOf((char) ('A' + i))).get(0).bounds.left;
			// The argument label starts at most 20 px left of its bar pair and before the pair's
			// right edge, which ties it to its slot.
			assertTrue(labelX > left.get(i).bounds.left - 20 && labelX < right.get(i).bounds.right);
		}

		view.getChart().getDataSeries().clear();
		Series base = add("P", SeriesViewType.StackedBar, 3);
		Series negative = add("N", SeriesViewType.StackedBar, -2);
		Series top = add("Q", SeriesViewType.StackedBar, 4);
		for (Series s : new Series[] { base, negative, top })
			s.setStackGroup("G");
		g = draw();
		Shape p = bars(g, base).get(0);
		Shape n = bars(g, negative).get(0);
		Shape q = bars(g, top).get(0);
		// a positive value stacks on the positive ones only, a negative one hangs below zero
		assertEquals(p.bounds.top, q.bounds.bottom, EPS);
		assertEquals(p.bounds.bottom, n.bounds.top, EPS);
		// Heights follow the values 4, 3 and −2. If P is 90 px tall, Q is 120 px and N is 60 px.
		assertEquals(p.bounds.height() * 4 / 3, q.bounds.height(), EPS);
		assertEquals(p.bounds.height() * 2 / 3, n.bounds.height(), EPS);
		// The negative part shares the column of the positive one rather than getting a slot of
		// its own.
		assertEquals(p.bounds.left, n.bounds.left, EPS);
	}

	@Test
	public void aStackedSeriesWithoutGroupIsNotStackedOnAGroupedOne() {
		Series loose = add("Q", SeriesViewType.StackedBar, 4);
		// Only Q's group is cleared to null; P keeps whatever group it has by default.
		loose.setStackGroup(null);
		Series grouped = add("P", SeriesViewType.StackedBar, 3);
		RecordingGraphics g = draw();
		Shape p = bars(g, grouped).get(0);
		Shape q = bars(g, loose).get(0);
		// not stacked on it: both stand on the baseline
		assertEquals(p.bounds.bottom, q.bounds.bottom, EPS);
		// Heights stay in the 4:3 ratio of the values, for example 120 px against 90 px.
		assertEquals(p.bounds.height() * 4 / 3, q.bounds.height(), EPS);
	}

	@Test
	public void legendTakesItsSideFromThePlotAndWrapsIntoRowsWhenDockedOnTop() {
		// Twelve long names make a legend too wide for a single row when it is docked on top.
		for (int i = 0; i < 12; i++)
			add(name(i), SeriesViewType.Line, 1, 2, 3);
		RecordingGraphics g = draw();
		// docked right: all names in one column right of the plot
		float plotRight = seriesBounds().right;
		float x0 = g.texts(name(0)).get(0).bounds.left;
		for (int i = 0; i < 12; i++) {
			Shape text = g.texts(name(i)).get(0);
			assertTrue(text.bounds.left > plotRight);
			// Every name starts at the same x, which means one column.
			assertEquals(x0, text.bounds.left, EPS);
		}

		view.getChart().getLegend().setDockStyle(DockStyle.Top);
		g = draw();
		// docked top: rows across the chart above the plot, more than one row for twelve names
		float plotTop = seriesBounds().top;
		List<Float> rows = new ArrayList<Float>();
		for (int i = 0; i < 12; i++) {
			Shape text = g.texts(name(i)).get(0);
			assertTrue(text.bounds.top < plotTop);
			assertTrue(text.bounds.left >= 0 && text.bounds.left < 480);
			// Rows are counted by distinct text tops using exact float equality, so names in the
			// same row must share an identical top.
			if (!rows.contains(text.bounds.top))
				rows.add(text.bounds.top);
		}
		assertTrue("rows " + rows, rows.size() > 1);
		// With the legend off the right side, the series area extends further right than before.
		assertTrue(seriesBounds().right > plotRight);

		view.getChart().getLegend().setVisible(false);
		g = draw();
		assertEquals(0, g.texts(name(0)).size());
	}

	@Test
	public void aLegendOnTopWrapsShortNamesBeforeTheRightEdge() {
		// Forty short names, S10 to S49. Each must start left of the 480 px edge, so a row must
		// wrap before any name would begin beyond it.
		for (int i = 10; i < 50; i++)
			add("S" + i, SeriesViewType.Line, 1);
		view.getChart().getLegend().setDockStyle(DockStyle.Top);
		RecordingGraphics g = draw();
		for (int i = 10; i < 50; i++)
			assertTrue("S" + i, g.texts("S" + i).get(0).bounds.left < 480);
	}

	private static String name(int i) {
		return "Series " + i + " with a name long enough to need room";
	}

	@Test
	public void dragScrollsAWidePlotNoFurtherThanItsEnd() {
		double[] values = new double[40];
		for (int i = 0; i < values.length; i++)
			values[i] = i + 1;
		add("S", SeriesViewType.Bar, values);
		XYPlot plot = (XYPlot) view.getChart().getPlot();
		plot.setEnableScrolling(true);
		draw();
		// With forty bars and scrolling on, the visual series bounds are wider than the visible
		// ones, and the difference is the furthest the plot may scroll.
		float overflow = plot.getVisualSeriesBounds().width() - plot.getSeriesBounds().width();
		assertTrue(overflow > 0);
		// drag far to the left and let go above the bars: the plot stops at its right end
		long t = SystemClock.uptimeMillis();
		float y = plot.getSeriesBounds().top + 1;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, -3000, y, 0));
		// The finger lifts at x −3000, far past the end, yet the offset is clamped to minus the
		// overflow within one pixel. An overflow of 250.6 px, for example, expects −250 ± 1.
		assertEquals(-(int) overflow, plot.getScrollOffset(), 1);
		// and a drag to the right brings it back to the start, not beyond
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 0, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5000, y, 0));
		// A drag to the right of 5000 px clamps the offset at exactly 0.
		assertEquals(0, plot.getScrollOffset());
	}

	@Test
	public void anEmptyChartDrawsNothingAndIgnoresATap() {
		// With no series, createDrawCommand returns null, so draw() is not used here, and a tap
		// afterwards finds no points.
		assertNull(view.getChart().createDrawCommand(new RectF(0, 0, 480, 320)));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(0, view.getChart().hitTest(100, 100).length);
	}

	@Test
	public void aRadarChartDrawsWithItsAxisLabelsHidden() {
		Series series = add("R", SeriesViewType.RadarLine, 1, 2, 3, 4);
		RadarPlot plot = (RadarPlot) view.getChart().getPlot();
		plot.getAxisX().getLabel().setVisible(false);
		plot.getAxisY().getLabel().setVisible(false);
		RecordingGraphics g = draw();
		// With the axis labels hidden, no argument label such as "A" is drawn.
		assertEquals(0, g.texts("A").size());
		// the series still shows its four point labels
		for (String label : new String[] { "1", "2", "3", "4" })
			assertEquals(1, g.texts(label).size());
	}

	@Test
	public void aTouchPicksThePointWhoseCentreIsNearest() {
		// Thirty points are packed closely enough for neighbouring hit squares to overlap.
		Series series = add("S", SeriesViewType.Point, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
				27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39);
		view.getChart().setHitTestEnabled(true);
		RecordingGraphics g = draw();
		int color = series.getSeriesView().actualColor().getRGB();
		List<Shape> markers = new ArrayList<Shape>();
		// Markers are the paths in the series colour centred inside the series area, one per point
		// and in point order.
		for (Shape s : g.of("path"))
			if (s.color == color && seriesBounds().contains(s.centerX(), s.centerY()))
				markers.add(s);
		assertEquals(30, markers.size());
		// neighbouring hit squares overlap; a touch just off point 12 still selects point 12
		Shape m = markers.get(12);
		// A touch 2 px right of and 2 px above marker 12 must return point 12 itself. At the same
		// spot hitTest reports more than one hit, so the nearest centre is what decides among the
		// overlapping ones.
		SeriesPoint hit = view.getChart().bestMatchPointInSeries(null, m.centerX() + 2, m.centerY() - 2);
		assertEquals(series.getPoints().get(12), hit);
		assertTrue(view.getChart().hitTest(m.centerX() + 2, m.centerY() - 2).length > 1);
	}

	@Test
	public void barsGrowFromTheBaselineWhileTheChartIsShown() {
		add("S", SeriesViewType.Bar, 10, 20);
		// The host view is laid out at the same 480×320 size as the drawing rectangle.
		view.layout(0, 0, 480, 320);
		final List<RectF> clips = new ArrayList<RectF>();
		Graphics2D graphics = new Graphics2D() {
			@Override
			public void clipToRect(RectF rect) {
				// Each clip is copied, so later changes to the rectangle passed in cannot alter
				// the recorded entries.
				clips.add(new RectF(rect));
				super.clipToRect(rect);
			}
		};
		graphics.setGraphics(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		graphics.hostView = view;
		RectF full = new RectF(seriesBoundsAfterDraw(graphics));
		List<RectF> first = barClips(clips, full);
		assertEquals(2, first.size());
		// At the first draw both bar clips have zero height, so growth starts from nothing.
		for (RectF clip : first)
			assertEquals(0, clip.height(), EPS);

		// Advancing the shadow clock by half of DURATION puts the growth at its midpoint.
		ShadowSystemClock.advanceBy(Duration.ofMillis(RectAnimationDrawCommand.DURATION / 2));
		clips.clear();
		seriesBoundsAfterDraw(graphics);
		List<RectF> half = barClips(clips, full);
		assertEquals(2, half.size());
		// half way the bars show their lower half, standing on the baseline
		assertEquals(half.get(0).bottom, half.get(1).bottom, EPS);
		// At the midpoint the clips keep the 10:20 ratio of the values: the second bar's clip is
		// twice as tall as the first's, and both stand on the same baseline.
		assertEquals(half.get(0).height() * 2, half.get(1).height(), EPS);

		ShadowSystemClock.advanceBy(Duration.ofMillis(RectAnimationDrawCommand.DURATION));
		clips.clear();
		seriesBoundsAfterDraw(graphics);
		List<RectF> done = barClips(clips, full);
		// Another full DURATION goes past the end, so the second bar's clip is double its midpoint
		// height, for example 60 px after 30 px.
		assertEquals(half.get(1).height() * 2, done.get(1).height(), EPS);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void alignedTextIsShiftedByItsOwnWidth() {
		final List<Float> xs = new ArrayList<Float>();
		Graphics2D graphics = new Graphics2D();
		// The Canvas subclass records the x passed to drawText instead of drawing.
		graphics.setGraphics(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				xs.add(x);
			}
		});
		String text = "Quarterly total";
		float width = graphics.textWidth(text);
		graphics.setTextAlign(Alignment.Far);
		graphics.textOut(200, 50, text);
		graphics.setTextAlign(Alignment.Center);
		graphics.textOut(200, 50, text);
		// Far alignment puts the text's right end at x, so drawText receives 200 − width; Center
		// receives 200 − width/2. A width of 90 gives 110 and 155.
		assertEquals(200 - width, xs.get(0), 0.01);
		assertEquals(200 - width / 2, xs.get(1), 0.01);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aBoldUiFontGivesABoldPaint() {
		Paint paint = ChartFont.fromUIFont(DefaultFonts.getDefaultFont(), null).getPaint();
		assertTrue(paint.getTypeface() != null && paint.getTypeface().isBold());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void spSizesAreScaledToPixels() {
		// xhdpi has a density of 2, so 10 gives 20 px.
		assertEquals(20, CommonUtils.getPx2sp(10));
	}

	@Test
	public void aMarkerKeepsItsOwnBorderColor() {
		Series series = add("S", SeriesViewType.Point, 10, 20);
		int blue = DrawColor.colorFromARGB(255, 0, 0, 255).getRGB();
		((PointSeriesView) series.getSeriesView()).getMarker().getBorderStyle().setColor(DrawColor.colorFromARGB(255, 0, 0, 255));
		final List<Integer> pens = new ArrayList<Integer>();
		view.getChart().createDrawCommand(new RectF(0, 0, 480, 320)).execute(new RecordingGraphics() {
			@Override
			public void drawPath(Path path, ChartBrush brush, ChartPen pen) {
				if (pen != null && pen.getColor().getRGB() == blue)
					pens.add(pen.getColor().getRGB());
				super.drawPath(path, brush, pen);
			}
		});
		// At least two paths, one per marker, must be stroked with the blue border pen, so the
		// series colour does not replace the marker's own border colour.
		assertTrue(pens.size() >= 2);
	}

	private RectF seriesBoundsAfterDraw(Graphics2D graphics) {
		view.getChart().createDrawCommand(new RectF(0, 0, 480, 320)).execute(graphics);
		return seriesBounds();
	}

	/** Clips inside the series area that are narrower than it: the bars' growth clips. */
	private static List<RectF> barClips(List<RectF> clips, RectF area) {
		// A clip counts when it is narrower than half the series area and lies inside it with one
		// pixel of slack on each side.
		List<RectF> result = new ArrayList<RectF>();
		for (RectF clip : clips)
			if (clip.width() < area.width() / 2 && clip.left >= area.left - 1 && clip.right <= area.right + 1
					&& clip.top >= area.top - 1 && clip.bottom <= area.bottom + 1)
				result.add(clip);
		return result;
	}
}
