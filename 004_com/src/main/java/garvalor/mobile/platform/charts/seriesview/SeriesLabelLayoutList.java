package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

/**
 * The point labels of one series, calculated from its point layouts when the list is made. A
 * hidden series label draws nothing.
 */
public class SeriesLabelLayoutList extends ArrayList<SeriesLabelLayout> {
	private static final long serialVersionUID = 1L;

	protected SeriesLayout seriesLayout;

	public SeriesLabelLayoutList(SeriesLayout seriesLayout) {
		this.seriesLayout = seriesLayout;
		calculateLabelsLayout();
	}

	protected Series series() {
		return seriesLayout.getSeriesData().getSeries();
	}

	/**
	 * One label per point layout, as the series label places it; points without a label are
	 * skipped.
	 */
	protected void calculateLabelsLayout() {
		SeriesLabelBase label = series().getLabel();
		for (SeriesPointLayout pointLayout : seriesLayout) {
			SeriesLabelLayout labelLayout = label.calculateLayout(pointLayout);
			if (labelLayout != null)
				add(labelLayout);
		}
	}

	public DrawCommand createConnectorDrawCommand() {
		SeriesLabelBase label = series().getLabel();
		if (!label.isVisible())
			return null;
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (SeriesLabelLayout labelLayout : this) {
			if (labelLayout != null)
				command.addChildCommand(labelLayout.createConnectorDrawCommand(label));
		}
		return command;
	}

	public DrawCommand createLabelDrawCommand() {
		if (!series().getLabel().isVisible())
			return null;
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (SeriesLabelLayout labelLayout : this) {
			if (labelLayout != null)
				command.addChildCommand(labelLayout.createDrawCommand());
		}
		return command;
	}
}
