/*
 * Plot exposing X and Y axes, a minimal X spacing and axis range computation.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.axes.IAxis;

public interface IXYPlot {
	
	IAxis getAxisX();
	
	IAxis getAxisY();

	double getMinXDistance();
	
	void computeAxisRange();
}
