/*
 * Single-line input box that maps string properties onto an EditText. It handles value truncation,
 * focus, read-only, hint and bold itself and passes other names to UMEditText. Setting value may
 * cut the text to maxValueLength, counting ASCII characters as width 1 and all others as 2, and
 * then moves the cursor to the end. The one-argument constructor runs init, which removes padding
 * and background and forces a single line.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Rect;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.UMEditTextWatcher;

/*
 * 单行文本输入框
 */
public class UMTextbox extends UMEditText implements UMControl {
	/**
	 * -1 turns off truncation of value; 0 or more turns it on with that width limit.
	 */
	private int maxValueLength = -1;
	/**
	 * Holds the last placeholder that was set.
	 */
	private String hint = "";
	private String TAG = "UMTextbox";
	private Context mContext;

	public UMTextbox(Context context) {
		super(context);
		mContext = context;
		// The background is cleared again after init.
		init();
		this.setBackgroundDrawable(null);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (TextUtils.isEmpty(hint)) {
			return;
		}

	}

	public UMTextbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMTextbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 计算文字长度
	 */
	private long calculateLength(CharSequence c) {
		// Counts characters 1 to 126 as width 1 and everything else, including 0 and 127, as 2;
		// for example ab中 gives 1 + 1 + 2 = 4.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			if (code > 0 && code < 127) {
				len += 1;
			} else {
				len += 2;
			}
		}
		return Math.round(len);
	}

	@Override
	public void init() {
		super.init();
		this.setPadding(0, 0, 0, 0);
		if(getBackground()!=null)
		this.getBackground().setAlpha(0);
		this.setBackgroundDrawable(null);
		this.setSingleLine(true);
		this.setTextColor(UMEditText.defaultColor);
		// In the constructor the view has no parent yet, so this branch only acts when init runs
		// after the view is attached.
		if (this.getParent() != null) {
			View v = (View) this.getParent();
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
		}
	}

	@Override
	public void setup() {
		super.setup();
	}

	@Override
	public void setProperty(String name, String value) {
		// 设置是否触发ontextchange事件（自定义）
		if (name.equals("ischange")) {
			// isopen is a static field, so this switch applies to every reader of
			// UMEditTextWatcher, not just this box.
			UMEditTextWatcher.isopen = Boolean.parseBoolean(value);
		} else if (name.equals("isfocus")) {
			// Any text other than true (in any case) gives false.
			this.setFocusable(Boolean.parseBoolean(value));
		} else if (name.equals("value")) {
			// 超出最大长度时截断文字
			if (maxValueLength >= 0) {
				if (this.calculateLength(value) > maxValueLength) {
					String valueSub = "";
					int i = 0;
					double len = 0;
					// Takes characters until the width reaches the limit, and drops a width-2
					// character that crosses the limit by one. With a limit of 3, ab中 reaches 4 at
					// i=3, so i falls back to 2 and ab is kept; a中b reaches exactly 3 and keeps
					// a中.
					while (len < maxValueLength) {
						int code = value.charAt(i);
						if (code > 0 && code < 127)
							len += 1;
						else
							len += 2;
						++i;
					}
					if (len == maxValueLength + 1) {
						--i;
					}
					valueSub = value.substring(0, i);
					this.setText(valueSub);
				} else {
					this.setText(value);
				}
			} else {
				this.setText(value);
			}
			// 将光标定位到文字末尾
			CharSequence text = this.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

		} else if (name.equals("disabled")) {
			if (value.equals("disabled"))
				this.setEnabled(false);
			else
				this.setEnabled(true);
		}
		// UM控件中maxlength属性代表控件可以输入的最大长度
		else if (name.equals("maxlength")) {
			this.setMaxLength(Integer.parseInt(value));
		}
		// 设置控件只读
		else if (name.equals("readonly")) {
			// Read-only disables the view entirely here, whereas UMTextArea only removes focus.
			if (value.equalsIgnoreCase("true")) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
		// 原生的placeholder属性
		else if (name.equalsIgnoreCase("placeholder")) {
			hint = value;
			this.setHint(value);
		}
		// 控制文本加粗
		else if (name.equalsIgnoreCase("font-weight")) {
			if (value.equalsIgnoreCase("bold")) {
				this.getPaint().setFakeBoldText(true);
			}
		} else {
			super.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		super.setProperty(params);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		super.setEvent(eventName, l);
	}

	@Override
	public String getProperty(String name) {
		return super.getProperty(name);
	}
}
