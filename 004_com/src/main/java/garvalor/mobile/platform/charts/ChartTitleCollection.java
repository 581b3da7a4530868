package garvalor.mobile.platform.charts;

/**
 * Titles of a chart; an added title is owned by the chart, a removed one by nobody.
 */
public class ChartTitleCollection extends ChartCollection<ChartTitle> {

	public ChartTitleCollection(ChartControl owner) {
		super(owner);
	}

	@Override
	protected void validate(ChartTitle newValue) {
		if (newValue == null)
			throw new IllegalArgumentException("title");
	}

	@Override
	protected void onChanged(ChartTitle added, ChartTitle removed, int index) {
		if (removed != null && removed.getOwner() == owner)
			removed.setOwner(null);
		if (added != null)
			added.setOwner(owner);
	}
}
