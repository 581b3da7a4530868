/*
 * Builds draw commands for area series. The whole series becomes a gradient-filled path plus a
 * border made of one line segment per consecutive pair of points. The legend marker is a small
 * filled triangle with the same kind of border, with a point marker above it when that marker is
 * visible. Both cases share createPathDrawCommand and createAreaBorderDrawCommand and read
 * AreaDrawOptions, so the series' draw options must be of that type.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.AreaTypeAppearance;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.marker.PointMarker;
import garvalor.mobile.platform.charts.utils.ColorUtils;

public class AreaSeriesViewPainter extends PointSeriesViewPainter {
	/**
	 * The triangle's apex is lowered by this amount so that a visible point marker of this radius
	 * fits above it.
	 */
	protected float legendMarkerPointRadius = 5;

	public AreaSeriesViewPainter(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout){
		AreaWholeSeriesLayout areaWholeSeriesLayout = (AreaWholeSeriesLayout)wholeSeriesLayout;
		AreaDrawOptions drawOptions = (AreaDrawOptions)areaWholeSeriesLayout.seriesLayout.getSeriesData().getDrawOptions();
		DrawCommand drawCommand = new ContainerDrawCommand();
		// The fill command is added first and the border lines after it.
		drawCommand.addChildCommand(createPathDrawCommand(drawOptions, areaWholeSeriesLayout.getPath()));
		drawCommand.addChildCommand(createAreaBorderDrawCommand(drawOptions, areaWholeSeriesLayout.getPoints(), drawOptions.getBorderStyle().getThickness()));
		
		return drawCommand;
	}
	
	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF bounds,DrawOptions seriesPointDrawOptions,
			DrawOptions seriesDrawOptions) {
		PointDrawOptions pointDrawOptions = (PointDrawOptions) seriesPointDrawOptions;
		AreaDrawOptions areaDrawOptions = (AreaDrawOptions) seriesDrawOptions;
		if(pointDrawOptions == null || areaDrawOptions == null) 
			return null;
		DrawCommand drawCommands = new ContainerDrawCommand();
		PointMarker pointMarker = (PointMarker) pointDrawOptions.getMarker();
		RectF areaRect = new RectF(bounds);
		// Example: with bounds left 0, right 20, top 0, the marker box is (5, 0, 15, 10) and the
		// triangle starts at top 5.
		if (pointMarker.isVisible())
			areaRect.top = areaRect.top + legendMarkerPointRadius;
		drawCommands.addChildCommand(CreateAreaDrawCommandForLegendMarker(areaRect, areaDrawOptions));
		if (pointMarker.isVisible()) {
			RectF markerBoundsRect = new RectF(bounds.centerX() - legendMarkerPointRadius, bounds.top, bounds.centerX() + legendMarkerPointRadius, bounds.top
					+ legendMarkerPointRadius * 2);
			drawCommands.addChildCommand(CreateLegendMarkerPointDrawCommand(markerBoundsRect, pointDrawOptions));
		}
		return drawCommands;
	}
	
	protected DrawCommand createPathDrawCommand(AreaDrawOptions drawOptions, Path path){
		// Works on a clone, so the forced gradient settings do not land on the options' own fill
		// style. The fill is always a top-to-bottom gradient from color to color2, whatever mode
		// the options hold.
		FillStyle fillStyle = (FillStyle) drawOptions.getFillStyle().clone();
		fillStyle.setFillMode(FillMode.Gradient);
		fillStyle.setGradientMode(GradientMode.TopToBottom);
		fillStyle.setColor2(drawOptions.getColor2());
		return new PathDrawCommand(path, drawOptions.getColor(), fillStyle, null);
	}
	
	private DrawCommand createAreaBorderDrawCommand(AreaDrawOptions drawOptions, List<PointF> points ,int thickness){
		DrawColor color;
		// The thickness argument is replaced. A visible border is drawn 2 thick in the border
		// colour; otherwise the line is 1 thick in the series colour.
		if (drawOptions.getBorderStyle().isVisible()){
			color = getActualBorderColor(drawOptions);
			thickness = 2;
		}else{
			color = drawOptions.getColor();
			thickness = 1;
		}
		
		int i = 0;
		 PointF point1 = null;
		 PointF point2 = null;
		DrawCommand drawCommand = new ContainerDrawCommand();
		// n points give n-1 segments and the path is not closed; fewer than two points give none.
		// For the legend triangle, this draws apex to lower left and then along the base.
		for(PointF point : points){
			if (i == 0){
				point1 = new PointF(point.x, point.y);
				i++;
				continue;
			}
			point2 = new PointF(point.x, point.y);

			DrawCommand lineDrawCommand = LineStyle.createDrawCommand(point1, point2, color ,thickness);
			drawCommand.addChildCommand(lineDrawCommand);
			point1 = point2;
		}  
		return drawCommand;
	}
	
	/**
	 * A triangle with its apex at the top centre of bounds and its base along the bottom edge.
	 */
	protected DrawCommand CreateAreaDrawCommandForLegendMarker(RectF bounds, AreaDrawOptions drawOptions) {
		ArrayList<PointF> points = new ArrayList<PointF>();
		points.add(new PointF(bounds.centerX(), bounds.top));
		points.add(new PointF(bounds.left, bounds.bottom));
	    points.add(new PointF(bounds.right , bounds.bottom));
		Path path = new Path();
		PointF tempPoint;
		for (int i = 0; i < points.size(); i++) {
			tempPoint = points.get(i);
			if (i == 0)
				path.moveTo(tempPoint.x, tempPoint.y);
			else
				path.lineTo(tempPoint.x, tempPoint.y);
		}
		path.close();
		DrawCommand compoundDrawCommand = new ContainerDrawCommand();
		compoundDrawCommand.addChildCommand(createPathDrawCommand(drawOptions, path));
		compoundDrawCommand.addChildCommand(createAreaBorderDrawCommand(drawOptions, points, drawOptions.getBorderStyle().getThickness()));
		return compoundDrawCommand;
	}

	/**
	 * The options' own non-empty border colour takes priority over both of the fallbacks below.
	 */
	private DrawColor getActualBorderColor(AreaDrawOptions drawOptions) {
		AreaTypeAppearance areaAppearance = getActualAppearance().areaTypeAppearance();
		// The appearance's border colour applies only when the options' border colour is empty and
		// the appearance defines one. If neither defines one, a colour is derived.
		if (!drawOptions.getBorderStyle().getColor().isEmpty())
			return drawOptions.getBorderStyle().getColor();
		if (drawOptions.getBorderStyle().getColor().isEmpty() && !areaAppearance.getBorderColor().isEmpty())
			return areaAppearance.getBorderColor();
		else
			return calculateBorderColor(drawOptions);
	}

	/**
	 * Mixes black at alpha 100 into the series colour with ColorUtils.mixColor, then sets the
	 * result's alpha to 90 whatever the mix produced.
	 */
	private DrawColor calculateBorderColor(AreaDrawOptions drawOptions) {
		DrawColor darkColor = DrawColor.colorFromARGB(100, 0, 0, 0);
		DrawColor drawColor = ColorUtils.mixColor(darkColor, drawOptions.getColor());
		drawColor = drawColor.colorWithAlpha(90);
		return drawColor;
	}

}
