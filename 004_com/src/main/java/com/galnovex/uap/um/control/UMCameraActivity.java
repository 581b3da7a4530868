/*
 * Builds a capture page in code: a camera preview fills the height above a full-width button, and
 * the button asks the preview to take a photo. onCreate runs onInit right after the parent setup,
 * and getCamera gives the preview to other code once onInit has run.
 */
package com.galnovex.uap.um.control;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovex.uap.um.core.UMActivity;

/**
 * 拍照页：全屏相机预览，底部"拍照"按钮
 */
public class UMCameraActivity extends UMActivity {
	private UMCamera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit(savedInstanceState);
	}

	@Override
	public String getContextName() {
		return "UMCameraActivity";
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		mCamera = new UMCamera(this);
		// Height 0 with weight 1 lets the preview take whatever height the button leaves.
		ll.addView(mCamera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		UMButton shot = new UMButton(this);
		shot.setText("拍照");
		shot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCamera.takephoto();
			}
		});
		ll.addView(shot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(ll);
	}

	public UMCamera getCamera() {
		return mCamera;
	}
}
