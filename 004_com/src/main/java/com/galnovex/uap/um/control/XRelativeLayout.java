/*
 * Transparent relative-layout control that drops alignment attributes and turns any round-style
 * setting into a border radius of 10 on its ThirdControl delegate. The attribute-set path copies
 * background, text colour, font size and border values into fields and the shared paint before
 * passing the rest of the set to the delegate. Every other name and the lifecycle calls go to the
 * delegate.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class XRelativeLayout extends RelativeLayout implements UMControl {
	private static final int BACKGROUND_COLOR = Color.parseColor("#00000000");
	private static final String PANEL_STYLE = "roundstyle";
	private static final String ROUND_DIV = "circle";
	private static final String NONE = "none";
	private Paint p = new Paint();
	private int color = Color.GRAY;
	private int bordercolor;
	private int linewidth;
	/**
	 * Starts true and nothing here reassigns it, so getProperty("roundstyle") reports "circle".
	 */
	private boolean isRound = true;
	private int radius = 0;

	private int fontcolor = Color.WHITE;
	private float fontsize = 17;

	public XRelativeLayout(Context context) {
		super(context);
		initView();
	}

	public XRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setBackgroundColor(BACKGROUND_COLOR);
		p.setColor(this.color);
		p.setStrokeWidth(2f);
	}

	protected ThirdControl mControl = new ThirdControl(this);
	Canvas canvas;

	/**
	 * Draws a rounded rectangle inset 1px on the left and right and 2px on the top and bottom,
	 * using the paint colour. A radius of 0 is replaced by 10, and that value is kept in the
	 * field.
	 */
	public void DrawRound(Canvas canvas) {
		float x = 1;
		float y = 2;
		float w = getWidth() - 1;
		float h = getHeight() - 2;

		setBackgroundColor(BACKGROUND_COLOR);
		if (radius == 0) {
			radius = 10;
		}
		canvas.drawRoundRect(new RectF(x, y, w, h), radius, radius, p);
	}

	String value = "";

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setProperty(String name, String value) {
		// Alignment names are checked case-insensitively and ignored before any lower-casing or
		// forwarding.
		if (name.equalsIgnoreCase("halign")) {
			return;
		} else if (name.equalsIgnoreCase("valign")) {
			return;
		} else if (name.equalsIgnoreCase("align")) {
			return;
		}
		name = name.toLowerCase();
		if (name.equals("layout") || name.equals("context")) {
			return;
		}

		// Any roundstyle value, not just "circle", first sets border-radius to 10 on the delegate;
		// the roundstyle name itself is then forwarded as well.
		if (name.equalsIgnoreCase("roundstyle")) {
			mControl.setProperty("border-radius", "10");
		}
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {

		// Alignment keys are popped so the delegate never gets them through this path.
		params.pop("halign");
		params.pop("valign");
		params.pop("align");

		if (params.containsKey("roundstyle")) {
			// Popped and applied through setProperty, which sets the radius of 10 on the delegate.
			this.setProperty("roundstyle", params.pop("roundstyle"));
		}

		if (params.containsKey("background")) {
			// Read with get, not pop, so the delegate still gets the background; the paint colour
			// is updated to match.
			color = Color.parseColor(new String(params.get("background")));
			p.setColor(this.color);
		}

		if (params.containsKey("color")) {
			fontcolor = Color.parseColor(new String(params.get("color")));
		}

		if (params.containsKey("font-size")) {
			// font-size, border-color and border-width are popped, unlike background and color,
			// which stay in the set.
			fontsize = UMAttributeHelper.getSize(new String(params.pop("font-size")));
		}
		if (params.containsKey("border-color")) {
			bordercolor = Color.parseColor(new String(params.pop("border-color")));
		}
		if (params.containsKey("border-width")) {
			// Must be a plain integer; a unit suffix throws NumberFormatException.
			linewidth = Integer.parseInt(params.pop("border-width"));
		}

		if (params.containsKey("disabled")) {
			// setProperty does not handle "disabled" itself, so this forwards it to the delegate
			// by name before the whole set follows.
			this.setProperty("disabled", params.get("disabled"));
		}

		mControl.setProperty(params);
	}

	int topwidth = 0;
	int leftwidth = 0;
	int bottomwidth = 0;
	int rightwidth = 0;
	int topcolor = Color.parseColor("#00000000");
	int leftcolor = Color.parseColor("#00000000");
	int bottomcolor = Color.parseColor("#00000000");
	int rightcolor = Color.parseColor("#00000000");

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase(PANEL_STYLE)) {
			return isRound ? ROUND_DIV : NONE;
		}
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
