/*
 * Wraps a GIF view as a UM third-party control. Every property, event and lifecycle call goes to a
 * ThirdControl built around this view, except the "src" property, which is resolved to a drawable
 * resource ID and passed to setGifImage.
 */
package com.galnovex.uap.um.control.image;

import android.content.Context;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.gif.GifView;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.Locale;

public class UMGif extends GifView implements UMThirdControl {
	public UMGif(Context context) {
		super(context);
	}

	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setProperty(String name, String value) {
		// Names are lowercased with the default locale, so "SRC" or "Src" also select the GIF
		// source, while the value keeps its case.
		name = name.toLowerCase(Locale.getDefault());
		if (name.equals("src")) {
			setGifImage(getResId(value));
		}else {
			mControl.setProperty(name, value);
		}
	}

	protected int getResId(String value) {
		int res = -1;
		// An empty value gives -1 without a lookup; otherwise the ID comes from the image file
		// name through BitmapUtil.
		if (value.equals("")) {
			return res;
		}
		res = BitmapUtil.getImageResourceIDByImageFileName(getContext(), value);
		return res;
	}

	@Override
	public void setProperty(UMAttributeSet args) {
		mControl.setProperty(args);
	}

	@Override
	public void setEvent(String event, OnEventListener l) {
		mControl.setEvent(event, l);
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
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
