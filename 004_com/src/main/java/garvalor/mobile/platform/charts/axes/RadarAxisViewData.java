/*
 * Builds the draw commands for one radar plot axis: grid lines first, then striplines, then the
 * axis itself, which each subclass supplies. The constructor produces the grid texts and values.
 * When labels are visible, it also creates one label item, with its text painter, per grid text;
 * otherwise items stays null. Grid lines are centered on the plot's series bounds and stretch into
 * ellipses when those bounds are not square. Subclasses set bounds and dimention during their own
 * measuring and layout.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.IntervalIterator;

public abstract class RadarAxisViewData {
	private RadarAxis axis;
	protected TextMeasurer textMeasurer;
	protected RadarPlot plot;
	protected int dimention;
	/**
	 * spacing and tickSize start at 0 and feed the subclass measuring and layout.
	 */
	protected int spacing = 0;
	protected int tickSize = 0;
	protected int padding;
	protected RectF bounds;
	protected AxisGridTextAndValues gridTextAndValues;
	/**
	 * Null when the axis label is hidden, so subclasses read it only after checking label
	 * visibility.
	 */
	protected AxisLabelItemCollection items;
	
	protected RadarAxisViewData(TextMeasurer textMeasurer, RadarAxis axis) {
		super();
		this.textMeasurer = textMeasurer;
		this.axis = axis;
		plot = axis.getRadarPlot();
		//Generate grid texts and values
		gridTextAndValues = new AxisGridTextAndValues(axis);
		AxisLabel axisLabel = axis.getLabel();
		//Create label items with their text painters
		if(axis.getLabel().isVisible()) {
			items = new AxisLabelItemCollection();
			for (AxisTextItem textItem : gridTextAndValues.getGridTexts().getItems()) {
				// Each item starts at an empty point; its real position is set later by the
				// subclass layout.
				AxisLabelItemBase labelItem = new AxisLabelItem(axisLabel, new PointF(), textItem.getValue(), textItem);					
				labelItem.createTextPainter();				
				items.add(labelItem);
			}
		}
	}
	
	public int getDimention() {
		return dimention;
	}
	
	public RectF getBounds() {
		return bounds;
	}
	
	public RadarAxis getAxis() {
		return axis;
	}
	
	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		//Grid lines
		command.addChildCommand(createGridLinesDrawCommand());
		//Striplines 
		command.addChildCommand(createStriplinesDrawCommand());
		//Axis 
		command.addChildCommand(createAxisDrawCommand());
		return command;
	}

	abstract protected DrawCommand createAxisDrawCommand();
	
	private DrawCommand createStriplinesDrawCommand() {
		return null;
	}
	
	/**
	 * Draws one shape per interval value, the first value included.
	 */
	protected DrawCommand createGridLinesDrawCommand() {
		GridLines gridLines = axis.getGridLines();
		if(!gridLines.isVisible())
			return null;
		AxisMapping axisMapping = axis.getAxisMapping();
		IntervalIterator iterator = axisMapping.createIterator();
		// X axes get radial spokes; any other axis gets rings.
		boolean isXAxis = RadarAxisX.class.isInstance(axis);
		// A missing appearance gives a null line appearance, so the grid line color then comes
		// only from the grid lines themselves.
		GridLinesAppearance lineAppearance = axis.getAppearance() != null ? axis.getAppearance().getLineAppearance() : null;
		ContainerDrawCommand command = new ContainerDrawCommand();
		DrawColor lineColor = gridLines.getActualColor(lineAppearance);
		int borderThickness = gridLines.getLineStyle().getThickness();
		FillStyle actualFillStyle = null;
		BorderStyle actualBorderStyle = new BorderStyle();
		actualBorderStyle.setColor(lineColor);
		actualBorderStyle.setVisible(true);
		actualBorderStyle.setThickness(borderThickness);
		RectF rect = new RectF(plot.getSeriesBounds());
		float cX = rect.centerX(), cY = rect.centerY();
		float rX = 0.5f * rect.width();
		float rY = 0.5f * rect.height();
		do {
			if(isXAxis) {
				// Example: coefficient 0.25 gives a = π/2, so the spoke ends at (cX, cY + rY),
				// below the center, since screen y grows downward.
				double a = Math.PI * 2 * axisMapping.valueToCoefficient(iterator.current());
				PointF p1 = new PointF(cX, cY);
				PointF p2 = new PointF(cX + (float)(rX * Math.cos(a)), cY + (float)(rY * Math.sin(a)));
				DrawCommand lineCommand = LineStyle.createDrawCommand(p1, p2, lineColor, borderThickness);
				command.addChildCommand(lineCommand);
			}
			else {
				// The coefficient scales the ring. With series bounds 200 by 100, coefficient 0.5
				// gives an ellipse 100 wide and 50 high around the center.
				float a = axisMapping.valueToCoefficient(iterator.current());
				RectF arcRect = new RectF();
				arcRect.set(cX - a * rX, cY - a * rY, cX + a * rX, cY + a * rY);
				Path arcPath = new Path();
				// A full 360-degree sweep forms the ring. It is drawn with the border style only,
				// because no fill style is given.
				arcPath.addArc(arcRect, 0, 360);
				arcPath.close();
				DrawCommand pathCommand = new PathDrawCommand(arcPath, lineColor, actualFillStyle, actualBorderStyle);
				command.addChildCommand(pathCommand);
			}
		}
		while(iterator.next());
		return command;
	}

}
