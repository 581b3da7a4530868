package garvalor.mobile.platform.charts.appearance;

/**
 * Styling of funnel series (element FunnelType).
 */
public class FunnelTypeAppearance extends SeriesTypeAppearance {
	public FunnelTypeAppearance() {
	}
}
