/*
 * Scans barcodes from the live camera: a surface view carries the preview and a finder view draws
 * the target frame over it. Scanning starts only once the host has called onResume and the surface
 * exists, whichever happens second, and onPause closes the camera. Each preview frame is decoded
 * whole with zxing. A miss asks for the next frame; a hit can show a toast and, when the host is
 * an activity, returns the text to it and finishes it.
 */
package com.galnovex.uap.um.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager;
import com.galnovex.uap.um.control.zxingtwodcode.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码视图：相机预览 + 取景框；逐帧用zxing解码，识别成功后把结果（extra "result"）交回宿主页面并关闭
 */
public class UMTwoDCode extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final String RESULT = "result";
	private final SurfaceView mSurface;
	private final ViewfinderView mFinder;
	/**
	 * Frame size comes from UMAttributeHelper. A width or height of 0 means no frame is set, and a
	 * left or top of -1 centres the frame on that axis.
	 */
	private int mFrameWidth = 0, mFrameHeight = 0, mFrameLeft = -1, mFrameTop = -1;
	private boolean mHasToast = false;
	private String mFormat = "";
	private boolean mSurfaceReady = false;
	private boolean mActive = false;

	public UMTwoDCode(Context context) {
		super(context);
		mSurface = new SurfaceView(context);
		mFinder = new ViewfinderView(context);
		addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSurface.getHolder().addCallback(this);
	}

	public void setProperty(String name, String value) {
		if (value == null)
			return;
		if (name.equalsIgnoreCase("framewidth"))
			mFrameWidth = UMAttributeHelper.getSize(value);
		else if (name.equalsIgnoreCase("frameheight"))
			mFrameHeight = UMAttributeHelper.getSize(value);
		else if (name.equalsIgnoreCase("frameleft"))
			mFrameLeft = UMAttributeHelper.getSize(value);
		else if (name.equalsIgnoreCase("frametop"))
			mFrameTop = UMAttributeHelper.getSize(value);
		else if (name.equalsIgnoreCase("frametext"))
			mFinder.setText(value);
		else if (name.equalsIgnoreCase("framevisible"))
			mFinder.setVisibility("false".equalsIgnoreCase(value) ? INVISIBLE : VISIBLE);
		else if (name.equalsIgnoreCase("hastoast"))
			mHasToast = "true".equalsIgnoreCase(value);
		else if (name.equalsIgnoreCase("formatcode"))
			mFormat = value;
		// Runs after every name, known or not, so the frame follows each change.
		updateFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Centring depends on the view size, so the frame is recomputed whenever the size changes.
		updateFrame();
	}

	private void updateFrame() {
		if (mFrameWidth > 0 && mFrameHeight > 0) {
			// Example: a width of 720 and a frame of 400 give left (720 - 400) / 2 = 160; a frame
			// wider than the view is clamped to left 0.
			int l = mFrameLeft >= 0 ? mFrameLeft : Math.max(0, (getWidth() - mFrameWidth) / 2);
			int t = mFrameTop >= 0 ? mFrameTop : Math.max(0, (getHeight() - mFrameHeight) / 2);
			mFinder.setFrame(new Rect(l, t, l + mFrameWidth, t + mFrameHeight));
		}
	}

	public void onResume() {
		mActive = true;
		// The camera manager must be initialised before startScan or onPause call
		// CameraManager.get().
		CameraManager.init(getContext());
		if (mSurfaceReady)
			startScan(mSurface.getHolder());
	}

	public void onPause() {
		mActive = false;
		if (CameraManager.get() != null)
			CameraManager.get().closeDriver();
	}

	private void startScan(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
			CameraManager.get().startPreview();
			CameraManager.get().requestPreviewFrame(this);
		} catch (Exception e) {
			// Any camera failure is shown as a short toast instead of being thrown.
			Toast.makeText(getContext(), "camera - " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mActive)
			startScan(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frame dimensions come from the camera's preview size, which the decoder needs to read
		// the byte array.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null)
			handleResult(text);
		else if (mActive && CameraManager.get() != null)
			CameraManager.get().requestPreviewFrame(this);
	}

	/** 解码一帧YUV(NV21)数据；识别不出为null */
	public String decode(byte[] data, int width, int height) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// The formatcode "qrcode" limits decoding to QR codes; any other value leaves every format
		// MultiFormatReader supports.
		if ("qrcode".equalsIgnoreCase(mFormat))
			hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// The crop is the full frame, not the finder rectangle, and the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		MultiFormatReader reader = new MultiFormatReader();
		try {
			Result r = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return r.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Clears the reader's state whether or not the decode succeeded.
			reader.reset();
		}
	}

	/** 识别结果交回宿主页面 */
	public void handleResult(String text) {
		if (mHasToast)
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		// Outside an activity the result is not delivered and nothing finishes; the caller reads
		// the extra under RESULT.
		if (getContext() instanceof Activity) {
			Activity a = (Activity) getContext();
			a.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT, text));
			a.finish();
		}
	}
}
