package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * The filled outline of an area series and the points of its top border line.
 */
public class AreaWholeSeriesLayout extends LineWholeSeriesLayout {
	private Path path;

	public AreaWholeSeriesLayout(SeriesLayout seriesLayout, Path path, List<PointF> points) {
		super(seriesLayout, points);
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
