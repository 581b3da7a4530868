/*
 * Plain image view used inside composite controls.
 */
package com.galnovex.uap.um.base;

import android.content.Context;
import android.widget.ImageView;

/**
 * 控件内部使用的图片视图
 */
public class UMImageView extends ImageView {
	public UMImageView(Context context) {
		super(context);
	}
}
