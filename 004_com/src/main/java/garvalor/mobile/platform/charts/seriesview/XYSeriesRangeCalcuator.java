/*
 * Computes the axis ranges of one XY series from its actual points. X spans the point positions,
 * widened by any side-by-side offset. Y spans the point values, or the stacked totals for stacked
 * views, and stretches to zero for origin-dependent views. Both methods return null for a series
 * with no points.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.List;

import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class XYSeriesRangeCalcuator {

	private Series series;
	private IXYSeriesView seriesView;

	public XYSeriesRangeCalcuator(Series series) {

		this.series = series;
		// The series' view must implement IXYSeriesView, or the constructor throws
		// ClassCastException.
		this.seriesView = (IXYSeriesView) series.getSeriesView();
	}

	public DoubleRange computeXRange() {

		// X uses point positions 0 to num-1, not point X values; five points give 0 to 4.
		int num = series.getActualPoints().size();
		if (num > 0) {
			double max = Double.MIN_VALUE;
			double min = Double.MAX_VALUE;
			for (int i = 0; i < num; i++) {
				if (i > max)
					max = i;
				if (i < min)
					min = i;
			}

			// Widen the range by the side-by-side offset
			if (seriesView.isSideBySide()) {

				DoubleRange sbsInfo = XYPlotRenderContext
						.getSideBySideOffset(series);
				// The offset's ends are added separately: with an offset of -0.4 to 0.4, five
				// points give -0.4 to 4.4.
				min += sbsInfo.min;
				max += sbsInfo.max;
			}

			return new DoubleRange(min, max);
		}

		return null;
	}

	public DoubleRange computeYRange() {

		List<SeriesPoint> points = series.getActualPoints();
		int num = series.getActualPoints().size();

		if (num > 0) {
			// -Double.MAX_VALUE is the lowest finite double, so the first value always replaces
			// it.
			double max = -Double.MAX_VALUE;
			double min = Double.MAX_VALUE;

			// Maybe, some points should not be counted, for example, Bar points
			// with Side-by-Side and Stacked.
			if (seriesView.isStacked()) {
				// For stacked views the range covers the stacked values, so the axis fits the
				// tallest stack.
				for (int i = 0; i < num; i++) {
					double value = XYPlotRenderContext.getStackedValue(series,
							points.get(i), 0, true);

					if (value > max)
						max = value;
					if (value < min)
						min = value;
				}
			} else {
				for (int i = 0; i < num; i++) {
					SeriesPoint dataPoint = points.get(i);
					// Only the first value of each point counts toward the range.
					double value = dataPoint.valueAt(0);

					if (value > max)
						max = value;
					if (value < min)
						min = value;
				}
			}

			if (seriesView.isOriginDependent()) {
				// Origin-dependent views stretch the range to include zero: values 3 to 7 become 0
				// to 7, and -2 to -1 become -2 to 0.
				double origin = 0;
				if (origin > max)
					max = origin;
				if (origin < min)
					min = origin;
			}

			return new DoubleRange(min, max);
		}

		return null;
	}
}
