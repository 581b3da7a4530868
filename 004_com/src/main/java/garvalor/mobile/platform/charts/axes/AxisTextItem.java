package garvalor.mobile.platform.charts.axes;

/**
 * One tick label: its text, whether it is shown, and the axis value it stands at.
 */
public class AxisTextItem {
	private String text;
	private boolean visible;
	private double value;

	public AxisTextItem(String text, boolean visible, double value) {
		this.text = text;
		this.visible = visible;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public boolean isVisible() {
		return visible;
	}

	public double getValue() {
		return value;
	}
}
