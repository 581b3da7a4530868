package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartCollection;

/**
 * Data series of a chart; an added series is owned by the chart, a removed one by nobody.
 */
public class SeriesCollection extends ChartCollection<Series> {
	private static final long serialVersionUID = 1L;

	public SeriesCollection(ChartControl owner) {
		super(owner);
	}

	@Override
	protected void validate(Series newValue) {
		if (newValue == null)
			throw new IllegalArgumentException("series");
	}

	@Override
	protected void onChanged(Series added, Series removed, int index) {
		if (removed != null && removed.getOwner() == owner)
			removed.setOwner(null);
		if (added != null)
			added.setOwner(owner);
	}
}
