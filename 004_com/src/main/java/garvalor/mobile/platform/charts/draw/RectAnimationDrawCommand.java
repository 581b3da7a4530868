package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Reveals its children (a bar's fill and border) growing out of one edge of a rectangle. rate is
 * the growth anchor as fractions of the rectangle: (0.5, 1) grows upward from the bottom edge,
 * (0, 0.5) rightward from the left edge; a component of 0.5 is not animated. The chart rebuilds
 * its commands on every frame, so the start time is kept per host view: all bars of a chart start
 * growing at its first draw and are full after DURATION ms. Without a host view the rectangle is
 * drawn full at once.
 */
public class RectAnimationDrawCommand extends ContainerDrawCommand {

	public static final long DURATION = 600;

	private static final Map<Object, Long> startTimes = new WeakHashMap<Object, Long>();

	private RectF rect;
	private PointF rate;

	public RectAnimationDrawCommand(RectF rect, PointF rate) {
		this.rect = rect;
		this.rate = rate;
	}

	public RectF getRect() {
		return rect;
	}

	/**
	 * Part of the rectangle shown after the given share (0..1) of the animation.
	 */
	public RectF getVisibleRect(float progress) {
		float p = Math.max(0f, Math.min(1f, progress));
		RectF r = new RectF(rect);
		if (rate.x != 0.5f) {
			float ax = rect.left + rate.x * rect.width();
			r.left = ax - (ax - rect.left) * p;
			r.right = ax + (rect.right - ax) * p;
		}
		if (rate.y != 0.5f) {
			float ay = rect.top + rate.y * rect.height();
			r.top = ay - (ay - rect.top) * p;
			r.bottom = ay + (rect.bottom - ay) * p;
		}
		return r;
	}

	private static float progress(IGraphics g) {
		Object host = g instanceof Graphics2D ? ((Graphics2D) g).hostView : null;
		if (host == null)
			return 1f;
		long now = SystemClock.uptimeMillis();
		Long start;
		synchronized (startTimes) {
			start = startTimes.get(host);
			if (start == null) {
				start = now;
				startTimes.put(host, start);
			}
		}
		return Math.min(1f, (now - start) / (float) DURATION);
	}

	@Override
	protected void beforeExecute(IGraphics g) {
		g.saveState();
		g.clipToRect(getVisibleRect(progress(g)));
	}

	@Override
	protected void afterExecute(IGraphics g) {
		g.restoreState();
	}
}
