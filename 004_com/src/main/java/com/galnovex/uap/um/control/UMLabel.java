/*
 * Label control that adds nothing to UMTextView: its three constructors pass straight to the
 * parent, so it inherits all property, event and binding handling.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签（控件内部的文字）：value/text为文字，其余同UMTextView
 */
public class UMLabel extends UMTextView {

	public UMLabel(Context context) {
		super(context);
	}

	public UMLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
