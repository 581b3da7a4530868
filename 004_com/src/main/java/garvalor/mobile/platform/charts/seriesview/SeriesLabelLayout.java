/*
 * Holds what one point's label needs for drawing: the label colour and the connector and text
 * painters, each of which is asked for a draw command in that colour.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.ConnectorPainter;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class SeriesLabelLayout
{
    private SeriesPoint seriesPoint;
    private DrawColor color;
    private ConnectorPainter connectorPainter;
    private TextPainter textPainter;
    private boolean visible;

    public SeriesLabelLayout(SeriesPoint seriesPoint, DrawColor color, ConnectorPainter connectorPainter, TextPainter textPainter)
    {
        this.seriesPoint = seriesPoint;
        this.color = color;
        this.connectorPainter = connectorPainter;
        this.textPainter = textPainter;
        this.visible = true;
    }

    public DrawCommand createConnectorDrawCommand(SeriesLabelBase label)
    {
    	// A label without a connector painter yields null instead of a connector command.
    	if(connectorPainter == null)
    		return null;
        return connectorPainter.createDrawCommand(label, color);
    }

    public DrawCommand createDrawCommand()
    {
        // visible is set true on construction; a hidden label yields null instead of a text
        // command.
        if (!visible)
        {
            return null;
        }
        return textPainter.createDrawCommand(color);
    }


}
