package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.graphics.IGraphics;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.AnimationPieView;

/**
 * Shows a pie series as an AnimationPieView (the rotating pie with a pointer) placed over the
 * series bounds of the host chart view. The view is created on the first execution and reused
 * while it shows the same series; a pie view of another series is replaced. Needs a Graphics2D
 * whose hostView is a ViewGroup; otherwise it draws nothing.
 */
public class AnimatedPieDrawCommand extends DrawCommand {
	private Series series;
	private RectF bounds;
	private DrawOptions.PointerLocation pointerLocation;

	public AnimatedPieDrawCommand(Series series, RectF bounds, DrawOptions.PointerLocation pointerLocation) {
		this.series = series;
		this.bounds = new RectF(bounds);
		this.pointerLocation = pointerLocation;
	}

	public Series getSeries() {
		return series;
	}

	public RectF getBounds() {
		return bounds;
	}

	/**
	 * The square the pie view takes: as wide as the shorter side of the bounds, centred
	 * horizontally and at the top of the bounds.
	 */
	public RectF getPieRect() {
		float size = Math.min(bounds.width(), bounds.height());
		float left = bounds.centerX() - size / 2;
		return new RectF(left, bounds.top, left + size, bounds.top + size);
	}

	@Override
	protected void executeInternal(IGraphics g) {
		if (!(g instanceof Graphics2D) || !(((Graphics2D) g).hostView instanceof ViewGroup))
			return;
		final ViewGroup host = (ViewGroup) ((Graphics2D) g).hostView;
		AnimationPieView pieView = findPieView(host);
		if (pieView != null && pieView.getmSeries() == series)
			return;
		final AnimationPieView oldView = pieView;
		RectF pieRect = getPieRect();
		if (pieRect.width() <= 0)
			return;
		final AnimationPieView newView = new AnimationPieView(host.getContext(), pieRect.width() / 2, pointerLocation);
		newView.setSeries(series);
		newView.setOffset(0, 0);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) pieRect.width(),
				(int) pieRect.height());
		params.leftMargin = (int) pieRect.left;
		params.topMargin = (int) pieRect.top;
		// Views must not be added while the host is drawing, so the change is posted to the main
		// thread (also when the host is not attached yet).
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (oldView != null)
					host.removeView(oldView);
				if (findPieView(host) == null)
					host.addView(newView, params);
			}
		});
	}

	/**
	 * The pie view shown in the host, or null.
	 */
	public static AnimationPieView findPieView(ViewGroup host) {
		for (int i = 0; i < host.getChildCount(); i++) {
			View child = host.getChildAt(i);
			if (child instanceof AnimationPieView)
				return (AnimationPieView) child;
		}
		return null;
	}
}
