package garvalor.mobile.platform.charts.axes;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.internal.IntervalIterator;
import garvalor.mobile.platform.charts.series.Series;

/**
 * Axis values that get a tick: every interval step of the axis mapping between its visible
 * minimum and maximum. An axis labelled by series points keeps only the whole steps that are
 * point indexes of the primary series.
 */
public class AxisGridValues {
	private List<Double> values = new ArrayList<Double>();

	public AxisGridValues(IAxis axis) {
		AxisMapping mapping = axis.getAxisMapping();
		boolean seriesMode = axis.getLabel() != null && axis.getLabel().getLabelMode() == AxisLabelMode.Series;
		int pointCount = 0;
		if (seriesMode && axis instanceof AxisBase) {
			Series primary = ((AxisBase) axis).getPlot() != null ? ((AxisBase) axis).getPlot().primarySeries() : null;
			pointCount = primary != null ? primary.getActualPoints().size() : 0;
		}
		IntervalIterator iterator = mapping.createIterator();
		int guard = 0;
		do {
			double value = iterator.current();
			if (seriesMode) {
				if (value >= 0 && value <= pointCount - 1 && value == Math.rint(value))
					values.add(value);
			} else {
				values.add(value);
			}
		} while (iterator.next() && ++guard < 10000);
	}

	public List<Double> getValues() {
		return values;
	}
}
