/*
 * Backs an image-picker grid. initView builds each cell as a RelativeLayout holding a background
 * TextView, a thumbnail and a selection mark, and getView binds an ImageItem from dataList to that
 * cell. Thumbnails come from NativeImageLoader, either at once from its return value or later
 * through its callback. The callback checks the ImageView's tag, so a recycled cell keeps only the
 * image for the path it now holds. Tapping a thumbnail flips the item's isSelected, redraws the
 * mark, and keeps selectTotal and the path map in step. It then reports the new count through
 * TextCallback.
 */
package com.galnovex.uap.um.control.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
	/**
	 * Scratch references that initView overwrites with fresh views; getView copies them into a
	 * holder straight away, so they only describe the cell just built.
	 */
	RelativeLayout mRelativeLayout = null;
	ImageView mImageView1 = null;
	ImageView mImageView2 = null;
	TextView mTextView = null;
	private int windowsHeight;
	private int windowsWight;
	private GridView mGridView;
	/**
	 * Target decode size handed to NativeImageLoader for every thumbnail.
	 */
	private Point mPoint = new Point(256, 256);
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	Activity act;
	List<ImageItem> dataList;
	/**
	 * Selected paths, each stored as both key and value; ImageGridLayot reads the values when its
	 * button is pressed.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Starts at 0 whatever isSelected flags dataList already carries, and moves by one on each
	 * toggle.
	 */
	private int selectTotal = 0;

	public ImageGridAdapter(Activity act, List<ImageItem> list, GridView mGridView) {
		this.act = act;
		dataList = list;
		this.mGridView = mGridView;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	public Object getItem(int position) {
		// Items are read straight from dataList, so this is not used for binding.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	class viewHolder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		if (convertView == null) {
			// Must run before the fields are read below, since it replaces them with a new set of
			// views.
			initView();
			holder = new viewHolder();
			convertView = mRelativeLayout;
			holder.iv = mImageView1;
			holder.selected = mImageView2;
			holder.text = mTextView;
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		final String path = item.imagePath;
		// 利用NativeImageLoader类加载本地图片
		holder.iv.setTag(path);
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						mGridView.findViewWithTag(path);
						if (bitmap != null && holder.iv != null && path != null && path.equals(holder.iv.getTag())) {
							holder.iv.setImageBitmap(bitmap);
						}
					}
				});
		// A null return means no bitmap is ready yet; the placeholder is set as background and the
		// callback may supply the bitmap later.
		if (bitmap != null) {
			holder.iv.setImageBitmap(bitmap);
		} else {
			holder.iv.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","friends_sends_pictures_no.png"));
		}
		if (item.isSelected) {
			holder.selected.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","icon_data_select.png"));
		} else {
			// The mark is cleared explicitly because a recycled cell may still show the previous
			// item's mark.
			holder.selected.setBackgroundDrawable(null);
			holder.text.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The path is read again by position when the click happens; item is the same
				// object bound above.
				String path = dataList.get(position).imagePath;
				// 是否被选中(boolean类型)
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					holder.selected.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("","icon_data_select.png"));
					// 点击次数自加1(int类型)
					selectTotal++;
					if (textcallback != null)
						textcallback.onListen(selectTotal);
					// 缓存被点击的。
					map.put(path, path);
				} else if (!item.isSelected) {
					holder.selected.setBackgroundDrawable(null);
					holder.text.setBackgroundColor(Color.TRANSPARENT);
					selectTotal--;
					if (textcallback != null)
						textcallback.onListen(selectTotal);
					// 将map中取消被选中的图片的path去掉
					map.remove(path);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sizes follow the screen: the text view is width/3 by height/8 and the image is 5 px smaller
	 * each way. For example, 1080x1920 gives 360x240 and 355x235. The mark is 28 units square,
	 * pinned top-right with an 18-unit margin. Views added later are drawn on top, so the mark
	 * sits over the image, which sits over the text view.
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowsHeight = dm.heightPixels;
		windowsWight = dm.widthPixels;
		mRelativeLayout = new RelativeLayout(act);
		mRelativeLayout.setGravity(Gravity.CENTER);
		mTextView = new TextView(act);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(windowsWight / 3, windowsHeight / 8);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textParams.setMargins(UMAttributeHelper.getSize("9"), UMAttributeHelper.getSize("12"), UMAttributeHelper.getSize("9"), UMAttributeHelper.getSize("12"));
		mImageView1 = new ImageView(act);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(windowsWight / 3 - 5, windowsHeight / 8 - 5);
		mImageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		UMAttributeHelper.getSize("12");
		mImageView2 = new ImageView(act);
		RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(UMAttributeHelper.getSize("28"), UMAttributeHelper.getSize("28"));
		markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		markParams.setMargins(0, UMAttributeHelper.getSize("18"), UMAttributeHelper.getSize("18"), 0);
		mRelativeLayout.addView(mTextView, textParams);
		mRelativeLayout.addView(mImageView1, imageParams);
		mRelativeLayout.addView(mImageView2, markParams);
	}
}
