package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartCollection;

/**
 * Points of a series; an added point is owned by the series. Any change drops the series'
 * cached value ranges.
 */
public class SeriesPointCollection extends ChartCollection<SeriesPoint> {
	private static final long serialVersionUID = 1L;

	public SeriesPointCollection(SeriesBase owner) {
		super(owner);
	}

	@Override
	protected void validate(SeriesPoint newValue) {
		if (newValue == null)
			throw new IllegalArgumentException("point");
	}

	@Override
	protected void onChanged(SeriesPoint added, SeriesPoint removed, int index) {
		if (removed != null && removed.getOwner() == owner)
			removed.setOwner(null);
		if (added != null)
			added.setOwner(owner);
		if (owner instanceof Series) {
			((Series) owner).xRange = null;
			((Series) owner).yRange = null;
		}
	}
}
