package com.galnovex.uap.um.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.RecordingGraphics;
import garvalor.mobile.platform.charts.RecordingGraphics.Shape;
import garvalor.mobile.platform.charts.draw.AnimatedPieDrawCommand;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.AnimationPieView;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * The chart job: a UMChartView given a datasource draws the series of each chart type as draw
 * commands with the geometry of the values, and a touch on a point raises the chart's event with
 * that point's key and value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UMChartViewTest {

	/** Smallest page activity; charts build their event args from it. */
	public static class ChartPageActivity extends UMActivity {
		@Override
		public String getContextName() {
			return "chartpage";
		}

		@Override
		public void onInit(Bundle savedInstanceState) {
		}
	}

	static final double[] VALUES = { 10, 30, 20 };
	static final String[] KEYS = { "A", "B", "C" };
	static final float EPS = 1.5f;

	private ChartPageActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ChartPageActivity.class).get();
	}

	/** A datasource with one series per type; the first gets VALUES, the others 5 at each key. */
	static String datasource(int... types) {
		StringBuilder json = new StringBuilder("{\"ChartData\":[");
		for (int s = 0; s < types.length; s++) {
			json.append(s > 0 ? "," : "").append("{\"seriseName\":\"S").append(s).append("\",\"chartType\":")
					.append(types[s]).append(",\"data\":[");
			for (int i = 0; i < KEYS.length; i++) {
				String value = s == 0 ? String.valueOf((int) VALUES[i]) : "5";
				json.append(i > 0 ? "," : "").append("{\"key\":\"").append(KEYS[i]).append("\",\"value\":\"")
						.append(value).append("\",\"id\":\"").append(KEYS[i].toLowerCase()).append(s).append("\"}");
			}
			json.append("]}");
		}
		return json.append("]}").toString();
	}

	UMChartView chart(int... types) {
		UMChartView view = new UMChartView(activity);
		view.setProperty("datasource", datasource(types));
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 320);
		// the view paints itself through Graphics2D onto a canvas as on screen
		view.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		return view;
	}

	static RecordingGraphics draw(ChartView view) {
		RecordingGraphics g = new RecordingGraphics();
		view.getChart().createDrawCommand(new RectF(0, 0, 480, 320)).execute(g);
		return g;
	}

	/** Shapes of one kind and colour inside the series area, in drawing order. */
	static List<Shape> seriesShapes(ChartView view, RecordingGraphics g, String kind, int color) {
		RectF area = new RectF(view.getChart().getPlot().getSeriesBounds());
		area.inset(-1, -1);
		List<Shape> result = new ArrayList<Shape>();
		for (Shape s : g.of(kind))
			if (s.color != null && s.color == color && area.contains(s.centerX(), s.centerY()))
				result.add(s);
		return result;
	}

	static int color(ChartView view, int series) {
		return view.getChart().getDataSeries().get(series).getSeriesView().actualColor().getRGB();
	}

	static int pointColor(ChartView view, int point) {
		return view.getChart().getDataSeries().get(0).getSeriesView().getPointColor(point).getRGB();
	}

	static List<Shape> byX(List<Shape> shapes) {
		List<Shape> sorted = new ArrayList<Shape>(shapes);
		Collections.sort(sorted, new Comparator<Shape>() {
			public int compare(Shape a, Shape b) {
				return Float.compare(a.centerX(), b.centerX());
			}
		});
		return sorted;
	}

	/** Centre ys of the three points lie on one linear value scale: (yA-yB)/(yA-yC) = (10-30)/(10-20). */
	static void assertValueScale(float yA, float yB, float yC) {
		assertEquals(2.0, (yA - yB) / (yA - yC), 0.05);
		assertTrue("higher value higher up", yB < yC && yC < yA);
	}

	/** A down/up tap at (x, y) on the chart view. */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps (x, y) on an XY chart and returns the onselect event args. */
	static UMEventArgs tapSelect(UMChartView view, float x, float y) {
		final List<UMEventArgs> events = new ArrayList<UMEventArgs>();
		view.setEvent("onselect", new OnEventListener() {
			@Override
			public void onEvent(View v, UMEventArgs args) {
				events.add(args);
			}
		});
		tap(view, x, y);
		assertEquals("one onselect", 1, events.size());
		return events.get(0);
	}

	static void assertSelected(UMEventArgs args, String key, double[] values, String id) {
		assertEquals(key, args.getValue("argument"));
		assertArrayEquals(values, (double[]) args.getValue("values"), 1e-9);
		assertEquals(id, args.getValue("id"));
	}

	/** Taps (x, y) on a chart without axes or a radar chart and returns the point reported hit. */
	static SeriesPoint tapHit(UMChartView view, float x, float y) {
		final List<SeriesPoint> hits = new ArrayList<SeriesPoint>();
		view.setOnDidSeriesPointHitedListener(new ChartView.OnDidSeriesPointHitedListener() {
			@Override
			public void onDidSeriesPointHited(ChartView v, SeriesPoint point) {
				hits.add(point);
			}
		});
		tap(view, x, y);
		assertEquals("one hit", 1, hits.size());
		return hits.get(0);
	}

	@Test
	public void eachChartTypeDrawsItsSeriesAndATouchReportsThePoint() {
		// 0 Bar: bars on one baseline, heights in the ratio of the values
		UMChartView bar = chart(0);
		List<Shape> bars = byX(seriesShapes(bar, draw(bar), "rect", color(bar, 0)));
		assertEquals(3, bars.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(bars.get(0).bounds.bottom, bars.get(i).bounds.bottom, EPS);
			assertEquals(bars.get(1).bounds.height() * VALUES[i] / 30, bars.get(i).bounds.height(), EPS);
		}
		assertSelected(tapSelect(bar, bars.get(1).centerX(), bars.get(1).centerY()), "B", new double[] { 30 }, "b0");

		// 1 StackedBar: the second series' bars stand on the first series' bars
		UMChartView stacked = chart(1, 1);
		RecordingGraphics g = draw(stacked);
		List<Shape> lower = byX(seriesShapes(stacked, g, "rect", color(stacked, 0)));
		List<Shape> upper = byX(seriesShapes(stacked, g, "rect", color(stacked, 1)));
		assertEquals(3, lower.size());
		assertEquals(3, upper.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(lower.get(i).bounds.top, upper.get(i).bounds.bottom, EPS);
			assertEquals(lower.get(i).centerX(), upper.get(i).centerX(), EPS);
			assertEquals(upper.get(i).bounds.height() * VALUES[i] / 5, lower.get(i).bounds.height(), 2 * EPS);
		}
		assertSelected(tapSelect(stacked, upper.get(2).centerX(), upper.get(2).centerY()), "C", new double[] { 5 }, "c1");

		// 2 Point, 3 Line, 6 Bubble: one marker per point on the value scale; a line joins them
		for (int type : new int[] { 2, 3, 6 }) {
			UMChartView view = chart(type);
			g = draw(view);
			List<Shape> markers = byX(seriesShapes(view, g, "path", color(view, 0)));
			assertEquals("type " + type, 3, markers.size());
			assertValueScale(markers.get(0).centerY(), markers.get(1).centerY(), markers.get(2).centerY());
			assertEquals(markers.get(1).centerX() - markers.get(0).centerX(),
					markers.get(2).centerX() - markers.get(1).centerX(), EPS);
			if (type == 3) {
				List<Shape> lines = byX(seriesShapes(view, g, "line", color(view, 0)));
				assertEquals(2, lines.size());
				for (int i = 0; i < 2; i++) {
					assertEquals(markers.get(i).centerX(), lines.get(i).bounds.left, EPS);
					assertEquals(markers.get(i + 1).centerX(), lines.get(i).bounds.right, EPS);
					assertEquals(Math.min(markers.get(i).centerY(), markers.get(i + 1).centerY()), lines.get(i).bounds.top, EPS);
				}
			}
			if (type == 6)
				assertEquals(markers.get(0).bounds.width(), markers.get(1).bounds.width(), EPS);
			double[] expected = type == 6 ? new double[] { 30, 1 } : new double[] { 30 };
			assertSelected(tapSelect(view, markers.get(1).centerX(), markers.get(1).centerY()), "B", expected, "b0");
		}

		// 4 Area: one filled outline from the baseline up to the highest value
		UMChartView area = chart(4);
		g = draw(area);
		List<Shape> areaMarkers = byX(markersOf(area, g, 0));
		assertEquals(3, areaMarkers.size());
		Shape fill = largest(seriesShapes(area, g, "path", color(area, 0)));
		assertEquals(areaMarkers.get(1).centerY(), fill.bounds.top, EPS);
		assertEquals(areaMarkers.get(0).centerX(), fill.bounds.left, EPS);
		assertEquals(areaMarkers.get(2).centerX(), fill.bounds.right, EPS);
		assertSelected(tapSelect(area, areaMarkers.get(1).centerX(), areaMarkers.get(1).centerY()), "B",
				new double[] { 30 }, "b0");

		// 5 StackedArea: the second layer's tops lie 5 value units above the first layer's tops
		UMChartView stackedArea = chart(5, 5);
		g = draw(stackedArea);
		List<Shape> low = byX(markersOf(stackedArea, g, 0));
		List<Shape> high = byX(markersOf(stackedArea, g, 1));
		assertEquals(3, low.size());
		assertEquals(3, high.size());
		float step = low.get(0).centerY() - high.get(0).centerY();
		assertTrue(step > 0);
		for (int i = 0; i < 3; i++)
			assertEquals(step, low.get(i).centerY() - high.get(i).centerY(), EPS);
		assertValueScale(low.get(0).centerY(), low.get(1).centerY(), low.get(2).centerY());

		// 8 RadarPoint, 9 RadarLine, 10 RadarArea: points a third of a turn apart, radius by value
		for (int type : new int[] { 8, 9, 10 }) {
			UMChartView view = chart(type);
			g = draw(view);
			RectF plot = view.getChart().getPlot().getSeriesBounds();
			List<Shape> markers = markersOf(view, g, 0);
			assertEquals("type " + type, 3, markers.size());
			double[] radius = new double[3];
			double[] angle = new double[3];
			for (int i = 0; i < 3; i++) {
				radius[i] = Math.hypot(markers.get(i).centerX() - plot.centerX(), markers.get(i).centerY() - plot.centerY());
				angle[i] = Math.toDegrees(Math.atan2(markers.get(i).centerY() - plot.centerY(),
						markers.get(i).centerX() - plot.centerX()));
			}
			assertEquals(radius[1] * 10 / 30, radius[0], EPS);
			assertEquals(radius[1] * 20 / 30, radius[2], EPS);
			assertEquals(120, (angle[1] - angle[0] + 360) % 360, 1);
			assertEquals(120, (angle[2] - angle[1] + 360) % 360, 1);
			if (type == 10) {
				RectF fillBounds = new RectF(largest(seriesShapes(view, g, "path", color(view, 0))).bounds);
				fillBounds.inset(-EPS, -EPS);
				for (Shape m : markers)
					assertTrue(fillBounds.contains(m.centerX(), m.centerY()));
			}
			SeriesPoint hit = tapHit(view, markers.get(1).centerX(), markers.get(1).centerY());
			assertEquals("B", hit.getArgument());
			assertEquals(30, hit.firstValue(), 0);
		}

		// 11 Funnel: segments stacked top down, heights in the ratio of the values
		UMChartView funnel = chart(11);
		g = draw(funnel);
		List<Shape> segments = new ArrayList<Shape>();
		for (int i = 0; i < 3; i++)
			segments.add(seriesShapes(funnel, g, "path", pointColor(funnel, i)).get(0));
		for (int i = 0; i < 3; i++) {
			assertEquals(segments.get(1).bounds.height() * VALUES[i] / 30, segments.get(i).bounds.height(), EPS);
			if (i > 0)
				assertEquals(segments.get(i - 1).bounds.bottom, segments.get(i).bounds.top, EPS);
		}
		SeriesPoint hit = tapHit(funnel, segments.get(1).centerX(), segments.get(1).centerY());
		assertEquals("B", hit.getArgument());
		assertEquals("b0", hit.getId());

		// 12 Pyramid: layer areas (depth squared differences from the apex) in the ratio of the values
		UMChartView pyramid = chart(12);
		g = draw(pyramid);
		float apex = pyramid.getChart().getPlot().getSeriesBounds().top;
		double[] area3 = new double[3];
		for (int i = 0; i < 3; i++) {
			RectF r = seriesShapes(pyramid, g, "path", pointColor(pyramid, i)).get(0).bounds;
			area3[i] = Math.pow(r.bottom - apex, 2) - Math.pow(r.top - apex, 2);
		}
		assertEquals(area3[1] * 10 / 30, area3[0], area3[1] * 0.02);
		assertEquals(area3[1] * 20 / 30, area3[2], area3[1] * 0.02);
		RectF layerC = seriesShapes(pyramid, g, "path", pointColor(pyramid, 2)).get(0).bounds;
		hit = tapHit(pyramid, layerC.centerX(), layerC.centerY());
		assertEquals("C", hit.getArgument());
		assertEquals(20, hit.firstValue(), 0);
	}

	@Test
	public void pieChartShowsTheTurningPieAndATapReportsTheTappedSector() throws Exception {
		UMChartView view = chart(7);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 320);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		shadowOf(Looper.getMainLooper()).idle();

		// the pie command puts one turning pie over the series area, showing this series
		AnimationPieView pie = AnimatedPieDrawCommand.findPieView(view);
		assertNotNull(pie);
		Series series = view.getChart().getDataSeries().get(0);
		assertSame(series, pie.getmSeries());
		RectF area = view.getChart().getPlot().getSeriesBounds();
		int side = (int) Math.min(area.width(), area.height());
		assertEquals(side, pie.getLayoutParams().width);

		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 320);
		view.draw(canvas);
		// sectors take the values' share of the turn: 10, 30, 20 of 60
		assertEquals(60, pie.mDegrees.get(0), 0.01);
		assertEquals(180, pie.mDegrees.get(1), 0.01);
		assertEquals(120, pie.mDegrees.get(2), 0.01);

		final List<SeriesPoint> hits = Collections.synchronizedList(new ArrayList<SeriesPoint>());
		view.setOnDidSeriesPointHitedListener(new ChartView.OnDidSeriesPointHitedListener() {
			@Override
			public void onDidSeriesPointHited(ChartView v, SeriesPoint point) {
				hits.add(point);
			}
		});
		// sector A is centred on the pointer at the bottom; B spans the upper left half
		float cx = pie.getWidth() / 2f;
		float cy = pie.getHeight() / 2f;
		double a = Math.toRadians(210);
		tap(pie, (float) (cx + 0.3 * side * Math.cos(a)), (float) (cy + 0.3 * side * Math.sin(a)));
		view.draw(canvas);
		// the turn of 142.5 degrees crosses zero; 100 ms into its 1108 ms B is not yet under the pointer
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		Thread.sleep(200);
		assertTrue(hits.isEmpty());
		// the pie turns B under the pointer; near the end of the turn B is reported
		ShadowSystemClock.advanceBy(Duration.ofMillis(900));
		for (int i = 0; i < 100 && hits.isEmpty(); i++)
			Thread.sleep(20);
		ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
		Thread.sleep(50);
		assertTrue(hits.size() >= 1);
		assertEquals("B", hits.get(0).getArgument());
		assertEquals(30, hits.get(0).firstValue(), 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePieDrawsOnItsOwnCanvasAndLeavesItsStateAsFound() {
		UMChartView view = chart(7);
		shadowOf(Looper.getMainLooper()).idle();
		AnimationPieView pie = AnimatedPieDrawCommand.findPieView(view);
		// as on a hardware layer, the pie draws onto a canvas of its own with nothing saved
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		pie.draw(canvas);
		assertEquals(1, canvas.getSaveCount());
		// radius 300 pointing down keeps the pointer image as loaded, and that pie draws too
		AnimationPieView big = new AnimationPieView(activity, 300, DrawOptions.PointerLocation.Bottom);
		big.setSeries(pie.getmSeries());
		big.setOffset(0, 0);
		big.draw(canvas);
		assertEquals(60, big.mDegrees.get(0), 0.01);
	}

	@Test
	public void aPieDrawnOnItsOwnPutsItsSectorsAtItsOffset() {
		Series series = chart(7).getChart().getDataSeries().get(0);
		// the offset moves the sectors as it moves the labels and the pointer
		RectF plain = drawPie(series, 0, 0).getDrawnArc(0).oval;
		RectF moved = drawPie(series, 20, 10).getDrawnArc(0).oval;
		assertEquals(plain.left + 20, moved.left, 0.01);
		assertEquals(plain.top + 10, moved.top, 0.01);
	}

	/** A pie of the series, radius 150 with the pointer at the bottom, drawn once at the given offset. */
	ShadowCanvas drawPie(Series series, float dx, float dy) {
		AnimationPieView pie = new AnimationPieView(activity, 150, DrawOptions.PointerLocation.Bottom);
		pie.setSeries(series);
		pie.setOffset(dx, dy);
		Canvas canvas = new Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888));
		pie.draw(canvas);
		return shadowOf(canvas);
	}

	static Shape largest(List<Shape> shapes) {
		Shape best = null;
		for (Shape s : shapes)
			if (best == null || s.bounds.width() * s.bounds.height() > best.bounds.width() * best.bounds.height())
				best = s;
		assertNotNull(best);
		return best;
	}

	/** Marker paths of a series: the small paths drawn in the series' point colour. */
	static List<Shape> markersOf(ChartView view, RecordingGraphics g, int series) {
		Series s = view.getChart().getDataSeries().get(series);
		SeriesView seriesView = s.getSeriesView();
		int markerColor = seriesView.actualColor().getRGB();
		List<Shape> result = new ArrayList<Shape>();
		for (Shape shape : seriesShapes(view, g, "path", markerColor))
			if (shape.bounds.width() < 40)
				result.add(shape);
		return result;
	}
}
