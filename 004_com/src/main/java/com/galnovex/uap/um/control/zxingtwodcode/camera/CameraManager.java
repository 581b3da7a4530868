/*
 * Wraps one device camera for scanning as a process-wide instance that init creates once and get
 * returns. openDriver opens the camera lazily and binds it to a surface, and startPreview and
 * stopPreview toggle the preview. requestPreviewFrame hands the next frame to a callback, but only
 * while previewing. closeDriver stops the preview before releasing the camera, so a later
 * openDriver opens it again.
 */
package com.galnovex.uap.um.control.zxingtwodcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用相机：打开/关闭、预览、请求一帧预览数据；get()在init之前为null
 */
public class CameraManager {
	private static CameraManager instance;
	private final Context mContext;
	private Camera mCamera;
	/**
	 * Tracks the preview state so that repeated start or stop calls have no effect.
	 */
	private boolean mPreviewing;

	private CameraManager(Context context) {
		mContext = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null)
			instance = new CameraManager(context);
	}

	public static CameraManager get() {
		return instance;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null)
				throw new IOException("no camera");
		}
		mCamera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/** 下一帧预览数据交给callback */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (mCamera != null && mPreviewing)
			mCamera.setOneShotPreviewCallback(callback);
	}

	public Context getContext() {
		return mContext;
	}
}
