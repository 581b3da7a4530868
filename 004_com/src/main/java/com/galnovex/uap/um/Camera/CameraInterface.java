/*
 * Wraps one android.hardware.Camera shared app-wide through a lazily created singleton. Calls go
 * in this order: doOpenCamera, whose callback runs on the main thread, then doStartPreview with
 * the preview control, then autoFours, resart or doTakePicture, and finally doStopCamera. Each
 * method that changes camera state is synchronized and returns quietly while no camera is open;
 * focus and capture also need a running preview. A captured picture is saved as a JPEG file from
 * ThirdControl.getFile, and its path is handed to the preview control.
 */
package com.galnovex.uap.um.Camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.galnovex.uap.um.control.UMCamera1;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 相机操作（单例）：打开、预览、对焦、拍照（JPEG存到应用目录）、关闭
 */
public class CameraInterface {
	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	private static final String TAG = "CameraInterface";
	private static CameraInterface instance;
	private Camera mCamera;
	private UMCamera1 mView;
	private boolean mPreviewing = false;
	private String mLastPicture;

	public static synchronized CameraInterface getInstance() {
		if (instance == null)
			instance = new CameraInterface();
		return instance;
	}

	public synchronized void doOpenCamera(final CamOpenOverCallback callback) {
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				// On failure the callback is never posted, so the caller gets no signal.
				Log.e(TAG, "camera open failed", e);
				return;
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.cameraHasOpened();
			}
		});
	}

	public synchronized void doStartPreview(UMCamera1 view, float previewRate, int rotation) {
		if (mCamera == null)
			return;
		mView = view;
		try {
			// A running preview is stopped before orientation and surface change, and setParams
			// hands the control the parameters before the preview restarts.
			if (mPreviewing)
				mCamera.stopPreview();
			mCamera.setDisplayOrientation(rotation);
			mCamera.setPreviewDisplay(view.getSurfaceHolder());
			view.setParams(mCamera.getParameters());
			mCamera.startPreview();
			mPreviewing = true;
		} catch (Exception e) {
			Log.e(TAG, "preview failed", e);
		}
	}

	public synchronized void doStopCamera() {
		if (mCamera == null)
			return;
		mCamera.stopPreview();
		// The camera is released and then cleared, so the next doOpenCamera opens a fresh one.
		mCamera.release();
		mCamera = null;
		mPreviewing = false;
	}

	public synchronized void autoFours() {
		if (mCamera == null || !mPreviewing)
			return;
		try {
			mCamera.autoFocus(null);
		} catch (RuntimeException ignore) {
		}
	}

	/** 用新参数（如缩放）重新设置相机 */
	public synchronized void resart(Camera.Parameters params) {
		if (mCamera == null || params == null)
			return;
		mCamera.setParameters(params);
	}

	/** 拍照：JPEG（按compressionRatio压缩）存为应用目录下IMG_时间.jpg，交给预览控件，之后恢复预览 */
	public synchronized void doTakePicture() {
		if (mCamera == null || !mPreviewing)
			return;
		// The context is captured now because the picture arrives later; without a control nothing
		// is saved, but the preview still resumes.
		final Context ctx = mView == null ? null : mView.getContext();
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				if (ctx != null && data != null) {
					File f = ThirdControl.getFile(ctx, "IMG_" + System.currentTimeMillis() + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(f);
						try {
							out.write(compress(data));
						} finally {
							out.close();
						}
						mLastPicture = f.getAbsolutePath();
						// 预览控件记下路径（value、绑定）并触发oncomplete
						mView.setArgs(mLastPicture);
					} catch (Exception e) {
						Log.e(TAG, "save picture failed", e);
					}
				}
				// Android stops the preview after a capture, so it is restarted here and
				// mPreviewing stays true.
				camera.startPreview();
			}
		});
	}

	/** 按控件的compressionRatio设JPEG质量（1则保留相机原数据） */
	private static byte[] compress(byte[] data) {
		// A ratio of 1 or more keeps the camera's bytes; below 1 the image is re-encoded at
		// quality ratio times 100, so 0.6 gives 60. Data that cannot be decoded is kept as it
		// came.
		Bitmap bm = UMCamera1.compressionRatio >= 1 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null)
			return data;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, (int) (UMCamera1.compressionRatio * 100), bos);
		return bos.toByteArray();
	}

	public String getLastPicture() {
		return mLastPicture;
	}

	/** 屏幕方向变化时调整预览方向 */
	public synchronized void onConfiguration(Configuration config) {
		if (mCamera == null)
			return;
		mCamera.setDisplayOrientation(config.orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
	}

	public Camera getCamera() {
		return mCamera;
	}
}
