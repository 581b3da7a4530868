/*
 * Draws one square, centre-cropped thumbnail that toggles its selected state on tap. The adapter
 * binds path, position, loaded flag and selection. loadImageFromPath queues an ImageViewLoader
 * with ImageLoaderManager; its callback caches the decoded bitmap through the adapter and posts it
 * to the UI thread only if the view still shows that path. Every selection change is mirrored into
 * the adapter and drawn in onDraw as a red border plus an icon.
 */
package com.galnovex.uap.um.control.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageSelectorItem extends ImageView {

	public static final String TAG = ImageSelectorItem.class.getName();

	private static Bitmap select_icon = null;

	private static Paint select_paint = null;

	private boolean mIsSelectedItem = false;
	private String mImagePath = "";
	private int mPosition = -1;
	private OnClickListener mOnClick = null;

	private static FileUtils fileUtils;

	static {
		// The icon and paint are built once when the class loads and are shared by all items; the
		// icon is scaled to a side of 30 through UMAttributeHelper.
		select_icon = Bitmap.createScaledBitmap(BitmapUtil.getBitmapFromSrc("", "icon_data_select.png"),
				UMAttributeHelper.getSize("30"), UMAttributeHelper.getSize("30"), true);
		select_paint = new Paint();
		select_paint.setColor(Color.RED);
		select_paint.setStyle(Paint.Style.STROKE);
		select_paint.setStrokeWidth(4);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}


	private ImageSelectorAdapter adapter = null;

	public ImageSelectorItem(ImageSelectorAdapter selectorAdapter, Context context) {
		super(context);
		adapter = selectorAdapter;
		setScaleType(ScaleType.CENTER_CROP);
	}


	public synchronized void loadImageFromPath(int position, final String path) {
		mImagePath = path;
		final ImageSelectorItem item = this;
		ImageViewLoader loader = new ImageViewLoader(path, new ImageLoaderCallback() {

			@Override
			public void callback(final Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				// Skips the result if the adapter has since bound a cached bitmap. isLoaded is
				// read when the callback runs, not when the task was queued.
				if (item.isLoaded) {
					return;
				}
				item.adapter.addBitmapCache(path, bitmap);
				// The cast throws ClassCastException unless the view was created with an Activity
				// context, since runOnUiThread is needed to touch the view.
				Activity ctx = (Activity) item.getContext();
				ctx.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The view may have been recycled for another path before this runs;
						// comparing paths stops a stale bitmap from replacing the new one.
						if (!path.equals(item.mImagePath)) {
							return;
						}
						item.setImageBitmap(bitmap);
					}
				});
			}
		});
		Log.d("ImageLoader", "loading - " + position + " to View - " + getId());
		ImageLoaderManager.instance().addTask(position, loader);
	}

	public boolean isSelectedItem() {
		return mIsSelectedItem;
	}

	public void setSelectedItem(boolean value) {
		// Returning early while no path is bound keeps an empty key out of the adapter's selection
		// map.
		if (TextUtils.isEmpty(mImagePath)) {
			return;
		}
		Log.d("selectItem", "selectItem - " + mPosition + " -> " + value);
		mIsSelectedItem = value;
		adapter.setSelectItem(mImagePath, value);
		invalidate();
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is only stored. onTouchEvent calls it on ACTION_UP after the toggle, and it
		// is never handed to View.
		mOnClick = listener;
	}

	private void _switch() {
		setSelectedItem(!this.isSelectedItem());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps this view receiving the gesture through ACTION_UP.
		// Down shrinks it to SCALE, up or cancel restores it, and only up toggles selection.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setScaleX(ImageSelectorAdapter.SCALE);
			setScaleY(ImageSelectorAdapter.SCALE);
			break;
		case MotionEvent.ACTION_UP:
			resetScale();
			_switch();
			if (mOnClick != null) {
				mOnClick.onClick(this);
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			resetScale();
			break;
		}
		return true;
	}

	private void resetScale() {
		setScaleX(1);
		setScaleY(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is ignored, so each cell is square at the width the grid gives it.
		int w = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(w, w);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		try {
			super.onDraw(canvas);

			if (isSelectedItem()) {
				Rect rect = canvas.getClipBounds();
				canvas.drawRect(rect, select_paint);
				// The icon is drawn at a fixed pixel offset of 70, 10 from the top-left, not
				// relative to the view's width.
				canvas.drawBitmap(select_icon, 70, 10, select_paint);
			}
		}
		catch (Exception e) {
			// Any exception from drawing is caught and printed, so that frame's decoration is
			// skipped rather than crashing the list.
			System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	};

	public class ImageViewLoader implements Runnable {

		private ImageLoaderCallback callback = null;
		private String path = "";
		private Bitmap bitmap = null;

		public ImageViewLoader(String filePath, ImageLoaderCallback imageCallback) {
			callback = imageCallback;
			path = filePath;
		}

		public void run() {
			long start = System.currentTimeMillis();

			// Decodes in two passes: bounds only, then a sampled decode. The repeated interrupt
			// checks let a cancelled task stop between steps without calling back.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = computeScale(options, 300, 200);
			options.inJustDecodeBounds = false;

			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return;
			}
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			Log.d(TAG, "load image  - " + (System.currentTimeMillis() - start));

			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			callback.callback(bitmap);
		}

	}

	private String getImageName(String path) {
		String[] tokens = path.split("/");
		return tokens[tokens.length - 1];
	}

	private void runUI(Activity ctx, final ImageSelectorItem item, final Bitmap bitmap) {
		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				item.setImageBitmap(bitmap);
				item.setTag(bitmap);
				item.setClickable(true);
			}
		});
	}

	// Sample size is the smaller of the two side ratios against the target width
	private int computeScale(BitmapFactory.Options options, int newWidth, int newHeight) {
		int inSampleSize = 1;
		if (newWidth == 0) {
			return 1;
		} else {

			final int width = options.outWidth;
			final int height = options.outHeight;
			// Only images with a side longer than newWidth are reduced. For example, 1200x900 uses
			// 900/300 = 3, while 500x400 rounds 400/300 to 1.
			if (width > newWidth || height > newWidth) {
				if (width < height) {
					inSampleSize = Math.round((float) width / newWidth);
				} else {
					inSampleSize = Math.round((float) height / newWidth);
				}
			}
		}
		return inSampleSize;
	}

	public static Bitmap compressImage(Bitmap bitmap, String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		// Each pass re-encodes at the current quality and lowers it by 10. This continues until
		// the JPEG is at most 100 KB by integer division (under 103424 bytes) or quality falls
		// below 0. The bytes are then decoded into a new Bitmap, and path is not read.
		while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Set by the adapter on each bind; true means the cached bitmap is already shown, so loader
	 * callbacks discard their result.
	 */
	private boolean isLoaded = false;

	public void setLoaded(boolean loaded) {
		isLoaded = loaded;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setImagePath(String path) {
		mImagePath = path;
	}

}
