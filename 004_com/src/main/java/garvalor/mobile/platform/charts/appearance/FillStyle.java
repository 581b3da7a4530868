/*
 * Describes how a rectangle is filled (none, solid, gradient or hatch) with a second color and a
 * gradient direction. It builds brushes and brush-only rectangle draw commands from a main color
 * that the caller gives. A gradient is added only in Gradient mode and only when the checked end
 * or middle color is non-empty; otherwise the brush is a plain color. readFromXml sets the mode,
 * second color and direction from the XML, and assign copies them between instances.
 */
package garvalor.mobile.platform.charts.appearance;

import android.graphics.RectF;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectangleDrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.Gradient;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class FillStyle extends ChartElement {
	
	private FillMode fillMode = FillMode.None;
	private DrawColor color2 = DrawColor.EMPTY;
	private GradientMode gradientMode = GradientMode.LeftToRight;
	
	public FillStyle() {}
	
	/**
	 * Owner-bound style with no fill and an empty second color; gradientMode keeps its LeftToRight
	 * default.
	 */
	public FillStyle(ChartElement owner) {
		this(owner, FillMode.None, DrawColor.EMPTY);
	}
	
	public FillStyle(ChartElement owner, FillMode fillMode, DrawColor color2) {
		super(owner);
		this.fillMode = fillMode;
		this.color2 = color2;
	}
	
	public FillMode getFillMode() {
		return fillMode;
	}

	public void setFillMode(FillMode fillMode) {
		this.fillMode = fillMode;
	}

	public GradientMode getGradientMode() {
		return gradientMode;
	}

	public void setGradientMode(GradientMode gradientMode) {
		this.gradientMode = gradientMode;
	}
	
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (FillStyle.class.isInstance(obj)) {
			FillStyle source = (FillStyle) obj;
			this.fillMode = source.fillMode;
			this.color2 = source.color2;
			this.gradientMode = source.gradientMode;
		}
	}
	
	/**
	 * Passes DrawColor.EMPTY as the end color rather than the stored color2, so the gradient check
	 * in createBrush sees an empty end color.
	 */
	public DrawCommand createDrawCommand(RectF r, DrawColor color) {
		return createDrawCommand(r, color, DrawColor.EMPTY);
	}
	
	public DrawCommand createDrawCommand(RectF r, DrawColor color, DrawColor color2) {
		return new RectangleDrawCommand(r, createBrush(color, color2), null);
	}
	
	public DrawCommand createDrawCommand(RectF r, DrawColor color, DrawColor color2, DrawColor middleColor) {
		ChartBrush brush = createBrush(color, color2, middleColor);
		return new RectangleDrawCommand(r, brush, null);
	}
	
	
	public void setColor2(DrawColor aColor2) {
		this.color2 = aColor2;
	}
	
	public DrawColor getColor2() {
		return this.color2;
	}
	
	protected ChartElement createObjectForClone() {
		return new FillStyle();
	}
	
	/**
	 * Uses the stored color2 as the gradient end. For example, in Gradient mode with color2 set,
	 * createBrush(red) gives a red brush with a gradient from red to color2 in gradientMode.
	 */
	public ChartBrush createBrush(DrawColor color) {
		return createBrush(color, this.color2);
	}
	
	/**
	 * The brush color is always set, so callers get a usable plain brush when the mode is not
	 * Gradient or color2 is empty. None, Solid and Hatch all take this same plain path here.
	 */
	public ChartBrush createBrush(DrawColor color, DrawColor color2) {
		ChartBrush brush = new ChartBrush();
		
		brush.setColor(color);
		if (fillMode == FillMode.Gradient) {
			if (!color2.isEmpty()) {
				brush.setGradient(new Gradient(color, color2, gradientMode));
			}
		}
		
		return brush;
	}
	
	/**
	 * In this overload the middle color decides. A gradient from color to color2, with color3 in
	 * between, is added only in Gradient mode and only when color3 is non-empty.
	 */
	public ChartBrush createBrush(DrawColor color, DrawColor color2, DrawColor color3) {
		ChartBrush brush = new ChartBrush();
		brush.setColor(color);
		
		if (fillMode == FillMode.Gradient) {
			if (!DrawColor.isEmpty(color3)) {
				Gradient gradient = new Gradient(color, color2, gradientMode);
				gradient.setMiddleColor(color3);
				brush.setGradient(gradient);
			}
		}
		
		return brush;
	}
	
	/**
	 * Text must match the mode names exactly, letter case included. Null or unrecognized text
	 * leaves the current mode unchanged.
	 */
	public void readFromXml(Element node) {

		String modeText = XmlUtils.readElementString(node, "FillMode");

		if(modeText != null) {
			if(modeText.equals("None")) {
				fillMode = FillMode.None;
			}
			else if(modeText.equals("Solid")) {
				fillMode = FillMode.Solid;
			}
			else if(modeText.equals("Gradient")) {
				fillMode = FillMode.Gradient;
			}
			else if(modeText.equals("Hatch")) {
				fillMode = FillMode.Hatch;
			}
		}
		
		Element optionsE = XmlUtils.firstElementWithName(node, "Options");
		// Color2 and the direction are read only when an Options child exists and has at least one
		// child node (whitespace text counts), so an empty Options element keeps the previous
		// values.
		if(optionsE != null) {
			NodeList options = optionsE.getChildNodes();
			
			if(options.getLength() > 0){

				color2 = XmlUtils.readColor(optionsE, "Color2");
				// A missing Color2 becomes DrawColor.EMPTY rather than null, so color2.isEmpty()
				// in createBrush can still be called.
				if (color2 == null) {
					color2 = DrawColor.EMPTY;
				}
				
				modeText = XmlUtils.readElementString(optionsE, "RectangleGradientMode");
				// Unrecognized direction names leave gradientMode unchanged, as with FillMode
				// above.
				if(modeText != null) {
					if(modeText.equals("LeftToRight")) {
						gradientMode = GradientMode.LeftToRight;
					}
					else if(modeText.equals("RightToLeft")) {
						gradientMode = GradientMode.RightToLeft;
					}
					else if(modeText.equals("TopToBottom")) {
						gradientMode = GradientMode.TopToBottom;
					}
					else if(modeText.equals("BottomToTop")) {
						gradientMode = GradientMode.BottomToTop;
					}
					else if(modeText.equals("BottomLeftToTopRight")) {
						gradientMode = GradientMode.BottomLeftToTopRight;
					}
					else if(modeText.equals("BottomRightToTopLeft")) {
						gradientMode = GradientMode.BottomRightToTopLeft;
					}
					else if(modeText.equals("FromCenterHorizontal")) {
						gradientMode = GradientMode.FromCenterHorizontal;
					}
					else if(modeText.equals("FromCenterVertical")) {
						gradientMode = GradientMode.FromCenterVertical;
					}
					else if(modeText.equals("ToCenterHorizontal")) {
						gradientMode = GradientMode.ToCenterHorizontal;
					}
					else if(modeText.equals("ToCenterVertical")) {
						gradientMode = GradientMode.ToCenterVertical;
					}
					else if(modeText.equals("TopLeftToBottomRight")) {
						gradientMode = GradientMode.TopLeftToBottomRight;
					}
					else if(modeText.equals("TopRightToBottomLeft")) {
						gradientMode = GradientMode.TopRightToBottomLeft;
					}
				}
			}
		}
	}
}
