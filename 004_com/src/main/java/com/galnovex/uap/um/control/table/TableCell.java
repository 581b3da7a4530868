/*
 * Centred-text table cell that draws a 1px vertical line at its right edge in the line colour
 * while the line is enabled. Setting value, text and hasline is handled by the cell itself, and
 * every other property, event and lifecycle call is passed to the ThirdControl built around it.
 */
package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 表格单元格：居中文字，右边可画1px分隔线（setShowLine/setLineColor）
 */
public class TableCell extends android.widget.TextView implements UMThirdControl {
	private boolean mShowLine = true;
	private int mLineColor = Color.BLACK;
	private final Paint mLinePaint = new Paint();
	protected ThirdControl mControl = new ThirdControl(this);

	public TableCell(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setShowLine(boolean value) {
		mShowLine = value;
		invalidate();
	}

	public void setLineColor(int color) {
		mLineColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowLine) {
			mLinePaint.setColor(mLineColor);
			// The rectangle covers only the rightmost pixel column, inside the view's bounds, and
			// is drawn after the text.
			canvas.drawRect(getWidth() - 1, 0, getWidth(), getHeight(), mLinePaint);
		}
	}

	public void setProperty(String name, String value) {
		// value and text are synonyms; hasline turns the line on only for "true" in any letter
		// case, and any other value turns it off.
		if (name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text"))
			setText(value);
		else if (name.equalsIgnoreCase("hasline"))
			setShowLine("true".equalsIgnoreCase(value));
		else
			mControl.setProperty(name, value);
	}

	public void setProperty(UMAttributeSet params) {
		// value is applied as the text before the attribute set is handed to the control.
		if (params.containsKey("value"))
			setText(params.pop("value"));
		mControl.setProperty(params);
	}

	public String getProperty(String name) {
		if (name.equalsIgnoreCase("value") || name.equalsIgnoreCase("text"))
			return getText().toString();
		return mControl.getProperty(name);
	}

	public String getAllProperty() {
		// The property listing is the control's string form.
		return mControl.toString();
	}

	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public void init() {
		mControl.init();
	}

	public void setup() {
		mControl.setup();
	}
}
