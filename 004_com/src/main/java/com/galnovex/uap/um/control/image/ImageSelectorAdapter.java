/*
 * Backs a list of selectable image thumbnails. getView builds or reuses an ImageSelectorItem,
 * shows a shared placeholder, restores the path's selection from selectItems, and then either
 * takes a decoded bitmap from the process-wide LRU cache or asks the item to load it. Items write
 * decoded bitmaps back through addBitmapCache and report toggles through setSelectItem. The scroll
 * listener locks ImageLoaderManager while the user drags and, once scrolling stops, requests loads
 * for the visible range. getSelectImage serialises the selected paths as a JSON array string.
 */
package com.galnovex.uap.um.control.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galnovex.uap.um.control.ImageSelector;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ClickableViewAccessibility")
public class ImageSelectorAdapter extends BaseAdapter {

	private static final String TAG = ImageSelectorAdapter.class.getName();
	public static final float SCALE = 0.92f;
	private List<ImageItem> mImages = null;
	private Context mContext = null;
	private int state;
	private ImageSelector mControl = null;

	/**
	 * The cache budget is a quarter of the heap limit in bytes; for example, a 256 MB limit gives
	 * a 64 MB cache. sizeOf reports each bitmap in bytes, so both figures use the same unit.
	 */
	static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	static final int cacheSize = maxMemory / 4;

	private static Bitmap defaultBitmap = null;
	/**
	 * This cache is static, so every adapter instance shares one cache keyed by image path.
	 * Entries are evicted least-recently-used first once the summed row bytes times height exceed
	 * cacheSize.
	 */
	private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

		}
	};

	protected int scrool_stat;

	protected int scrool_end;

	private int cont;

	public ImageSelectorAdapter(Context ctx, ImageSelector control, List<ImageItem> images) {
		super();
		if (ctx == null) {
			throw new Error("ctx is null");
		}
		mControl = control;
		mImages = images;
		if (mImages == null) {
			mImages = new ArrayList<ImageItem>();
		}
		mContext = ctx;
		// The placeholder is loaded once per process and shared by all adapters and rows.
		if (defaultBitmap == null) {
			defaultBitmap = BitmapUtil.loadIdImage("friends_sends_pictures_no", mContext);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mImages != null) {
			count = mImages.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageSelectorItem rs = null;
		if (convertView == null) {
			rs = new ImageSelectorItem(this, mContext);

			rs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// generateViewId needs API 17. Older devices get 100000 plus the position, so the id
			// reflects the position when the view was created, not the position after recycling.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				rs.setId(View.generateViewId());
			} else {
				rs.setId(100000 + position);
			}

			// Row height comes from the control, although ImageSelectorItem measures itself square
			// from its width.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					mControl.getRowHeight());

			rs.setLayoutParams(lp);
		} else {
			rs = (ImageSelectorItem) convertView;
		}
		// A recycled view may still show another path's bitmap, so it is reset to the placeholder
		// before the new path is bound.
		rs.setImageBitmap(defaultBitmap);
		rs.setPosition(position);
		ImageItem item = (ImageItem) getItem(position);
		// The path must be set before setSelectedItem, which returns without change while the
		// item's path is empty.
		rs.setImagePath(item.getImagePath());

		String path = item.getImagePath();

		// setSelectedItem also writes back into selectItems; passing false removes the path, which
		// here leaves the map as it was.
		if (selectItems.containsKey(path)) {
			rs.setSelectedItem(selectItems.get(path));
		} else {
			rs.setSelectedItem(false);
		}

		// A cache hit marks the item loaded, so any pending loader callback for it discards its
		// result. A miss queues an async load that stores its bitmap in this cache.
		Bitmap cached = bitmapCache.get(path);
		if (cached == null) {
			rs.setLoaded(false);
			rs.loadImageFromPath(position, path);
		} else {
			rs.setLoaded(true);
			rs.setImageBitmap(cached);
		}

		return rs;
	}

	private void recycleBitmapCaches(int fromPosition, int toPosition) {
		Bitmap delBitmap = null;
		Log.d("TAG2", "fromPosition :" + fromPosition);
		if (scrool_stat > scrool_end) {
			for (int del = fromPosition; del > toPosition; del--) {
				if (del < mImages.size() - 1) {
					ImageItem item = (ImageItem) getItem(del);
					delBitmap = bitmapCache.get(item.imagePath);
					if (delBitmap != null) {
						Log.d(TAG, "release position:" + del);
						bitmapCache.remove(item.imagePath);
						delBitmap.recycle();
						delBitmap = null;
					}
					Bitmap bitmap = BitmapUtil.loadIdImage("friends_sends_pictures_no", mContext);
					if (bitmap != null && !bitmap.isRecycled()) {
					}
				}
			}
		} else {
			for (int del = fromPosition; del < toPosition; del++) {
				ImageItem item = (ImageItem) getItem(del);
				delBitmap = bitmapCache.get(item.imagePath);
				if (delBitmap != null) {
					Log.d(TAG, "release position:" + del);
					bitmapCache.remove(item.imagePath);
					delBitmap.recycle();
					delBitmap = null;
				}
			}
		}
	}

	public AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.d(TAG, "scrollState :" + scrollState);
			state = scrollState;
			// While a finger drags, loading is locked and the first visible row is kept in
			// scrool_stat. On idle the lock is released, scrool_end is recorded and loads are
			// requested for first to first plus childCount; for example, first 12 with 9 children
			// loads 12 to 21.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				ImageLoaderManager.instance().setLock(false);
				scrool_end = view.getFirstVisiblePosition();
				loadImage(view.getFirstVisiblePosition(), view.getFirstVisiblePosition() + view.getChildCount());
				
				Log.d("TAG", "scrool_end:" + scrool_end);

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				ImageLoaderManager.instance().setLock(true);
				scrool_stat = view.getFirstVisiblePosition();
				Log.d("TAG", "scrool_stat1:" + scrool_stat);

				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Log.d("TAG", "totalItemCount :" + totalItemCount);
			Log.d(TAG, "firstVisibleItem :" + firstVisibleItem);
			Log.d("TAG", "view.getChildCount :" + view.getChildCount());

		}
	};

	public void loadImage(int start, int end) {
		ImageLoaderManager.instance().loadImages(start, end);
	}

	/**
	 * Only entries mapped to true are emitted, in HashMap iteration order rather than selection
	 * order. An empty selection gives "[]".
	 */
	public String getSelectImage() {
		JSONArray jsonArray = new JSONArray();
		for (String key : selectItems.keySet()) {
			boolean value = selectItems.get(key);
			if (value == true) {
				jsonArray.put(key);
			}
		}
		return jsonArray.toString();
	}

	public String setlect_method;

	public void setSelectMethod(String setlect_method) {
		this.setlect_method = setlect_method;
	}

	private HashMap<String, Boolean> selectItems = new HashMap<String, Boolean>();


	/**
	 * False removes the key, so the map normally holds only selected paths.
	 */
	public void setSelectItem(String key, boolean value) {
		if (value) {
			selectItems.put(key, value);
		} else {
			selectItems.remove(key);
		}
	}

	public void addBitmapCache(String path, Bitmap bitmap) {
		bitmapCache.put(path, bitmap);
	}
}
