package garvalor.mobile.platform.charts.axes;

import java.util.ArrayList;

/**
 * The label items of one axis, in tick order.
 */
public class AxisLabelItemCollection extends ArrayList<AxisLabelItemBase> {
	private static final long serialVersionUID = 1L;

	public AxisLabelItemCollection() {
	}
}
