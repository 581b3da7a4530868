/*
 * A picker that shows image thumbnails in a GridView backed by ImageSelectorAdapter, with a hidden
 * full-size ImageView overlay for viewing one image. Setting "path" builds the image list and a
 * new adapter. An empty path queries MediaStore for every external image; otherwise the
 * directory's .jpg, .png and .jpeg files are listed, and a relative name is resolved beside the
 * app's files directory. "columns" and "selectonchange" configure the grid and the adapter, and
 * "selectedimages" reads the selection back from the adapter. A static helper empties the UAPImage
 * folder on external storage.
 */
package com.galnovex.uap.um.control;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.control.image.ImageItem;
import com.galnovex.uap.um.control.image.ImageSelectorAdapter;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageSelector extends FrameLayout implements UMThirdControl {

	private GridView mGrid = null;
	private ImageView mShow = null;
	private Context mContext;
	public static final String PATH = "path";
	public static final String SELECTED = "selectedimages";
	private static final String COLUMNS = "columns";
	private static final String SETLECT_METHOD = "selectonchange";
	private final static int SPACING = 2;
	// SD卡根目录
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath() + "/UAPImage";
	private int mRowHeight = -2;
	private String mPath = "";
	private String sortType = "ascending";

	/**
	 * 清除SD卡指定目录的缓存文件
	 */
	public static void cleanInternalCache() {
		File deleteFile = new File(mSdRootPath);
		deleteFilesByDirectory(deleteFile);
	}

	/**
	 * 删除下面所有的文件
	 * 
	 * @param directory
	 */
	private static void deleteFilesByDirectory(File directory) {
		// Deletes only the direct children; File.delete fails on a subdirectory that is not empty,
		// so nested contents stay.
		if (directory == null || !directory.exists() || !directory.isDirectory())
			return;
		for (File item : directory.listFiles()) {
			item.delete();
		}
	}

	public ImageSelector(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		mGrid = new GridView(context);
		mGrid.setVerticalSpacing(SPACING);
		mGrid.setHorizontalSpacing(SPACING);
		// Three columns until a "columns" property arrives.
		mGrid.setNumColumns(3);
		this.addView(mGrid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mShow = new ImageView(context);
		mShow.setBackgroundColor(Color.BLACK);
		mShow.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mShow.setVisibility(View.GONE);
		// Tapping the enlarged image hides it and reveals the grid underneath.
		mShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		this.addView(mShow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected ThirdControl mControl = new ThirdControl(this);
	private ImageSelectorAdapter imageSelectorAdapter;

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	// 设置选中模式，
	private String setlect_method;

	// 指定的路径文件
	private List<ImageItem> getImages(String filePath) {

		// An empty path or this fixed all-images path switches to the MediaStore query instead of
		// listing a folder.
		if (TextUtils.isEmpty(filePath) || "/data/data/com.galnovex.mutilimage/all/".equals(filePath)) {
			return buildImagesBucketList(getContext());

		}

		// 用来装载Bucket 图片列表
		List<ImageItem> imageList = new ArrayList<ImageItem>();

		File file = new File(filePath);
		String filename = "";
		File[] subFile = file.listFiles();
		// listFiles returns null for a path that is not a readable directory, which yields an
		// empty list.
		if (subFile == null)
			return imageList;
		for (int i = 0; i < subFile.length; i++) {
			if (!subFile[i].isDirectory()) {
				filename = subFile[i].getName();
				// The extension test trims and lowercases the name, so "A.JPG " also matches.
				if (filename.trim().toLowerCase().endsWith(".jpg") || filename.trim().toLowerCase().endsWith(".png")
						|| filename.trim().toLowerCase().endsWith(".jpeg")) {
					// Taken from the listed file, so filePath need not end with "/".
					String path = subFile[i].getPath();
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(path);
					imageList.add(mImageItem);
				}
			}
		}
		Collections.sort(imageList, new Comparator<ImageItem>() {

			@Override
			public int compare(ImageItem lhs, ImageItem rhs) {
				long lhstime = lhs.getLastTime();
				long rhstime = rhs.getLastTime();
				// Comparing rhs to lhs sorts newest first; Long.compare avoids the overflow that
				// subtracting the two longs could cause.
				return Long.compare(rhstime,lhstime);
			}
		});
		return imageList;
	}

	/**
	 * 得到图片集
	 * 
	 * @param context
	 */
	List<ImageItem> buildImagesBucketList(Context context) {
		// 用来装载Bucket 图片列表
		List<ImageItem> imageList = new ArrayList<ImageItem>();
		// Only DATA is stored in each item; the other columns are read just for the debug log.
		String columns[] = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN };
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// When the query has no rows, moveToFirst is false and an empty list is returned; the
		// cursor is closed in both cases.
		if (cur.moveToFirst()) {
			// 获取指定列的索引
			int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
			int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int picasaIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
			int dateTakenIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
			int _count = cur.getCount();

			do {
				// 获取图片的ID
				String _id = cur.getString(photoIDIndex);
				// 获取图片名称
				String name = cur.getString(photoNameIndex);
				// 获取图片路径
				String path = cur.getString(photoPathIndex);
				// 获取图片标题
				String title = cur.getString(photoTitleIndex);
				// 获取图片大小
				String size = cur.getString(photoSizeIndex);
				// 获得图片bucket名称
				String bucketName = cur.getString(bucketDisplayNameIndex);
				// 获取bucket id
				String bucketId = cur.getString(bucketIdIndex);
				// 获取picasa id
				String picasaId = cur.getString(picasaIdIndex);
				Log.d("devtrace1",
						"_id :" + _id + ", name: " + name + ", path: " + path + ", title: " + title + ", size: " + size
								+ ", bucketName: " + bucketName + ", bucketId: " + bucketId + ", picasaId: " + picasaId
								+ ", time: " + cur.getString(dateTakenIndex));
				ImageItem mImageItem = new ImageItem();
				mImageItem.setImagePath(path);
				imageList.add(mImageItem);
			} while (cur.moveToNext());
		}
		cur.close();

		return imageList;
	}

	@Override
	public void setProperty(String name, String value) {
		// A value that does not parse keeps the previous column count; because there is no return,
		// the name is also forwarded to mControl at the end.
		if (name.equalsIgnoreCase(COLUMNS)) {
			try {
				mGrid.setNumColumns(Integer.valueOf(value));
			} catch (Exception e) {

			}
		}
		// The method is stored for adapters created later and also pushed to the current adapter
		// if one exists.
		if (name.equalsIgnoreCase(SETLECT_METHOD)) {
			this.setlect_method = value;
			if (imageSelectorAdapter != null)
				imageSelectorAdapter.setSelectMethod(setlect_method);
		}
		if (name.equalsIgnoreCase(PATH)) {
			mPath = value;
		
			// An empty path lists all device images; every path change builds a new adapter and
			// uses its scroll listener.
			if(TextUtils.isEmpty(mPath)){
				imageSelectorAdapter = new ImageSelectorAdapter(getContext(), this, getImages(mPath));
				if (setlect_method != null)
					imageSelectorAdapter.setSelectMethod(setlect_method);
				mGrid.setAdapter(imageSelectorAdapter);
				mGrid.setOnScrollListener(imageSelectorAdapter.listener);
				return ;
			}
			// A value not starting with "/" is a folder name. With files dir
			// "/data/data/pkg/files" and value "photos", this gives "/data/data/pkg/photos/";
			// replace swaps every occurrence of "files" in the path.
			if ("".equals(mPath) || (!mPath.substring(0, 1).contains("/"))) {
				mPath = mContext.getFilesDir().getAbsolutePath().replace("files", value) + "/";
			}
			imageSelectorAdapter = new ImageSelectorAdapter(getContext(), this, getImages(mPath));
			if (setlect_method != null)
				imageSelectorAdapter.setSelectMethod(setlect_method);
			mGrid.setAdapter(imageSelectorAdapter);
			mGrid.setOnScrollListener(imageSelectorAdapter.listener);
			// "path" is handled entirely here and not forwarded to mControl.
			return;
		}

		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {

		if (name.equalsIgnoreCase(COLUMNS)) {
			return "" + mGrid.getNumColumns();
		} else if (name.equalsIgnoreCase(PATH)) {
			// Returns the resolved path (with its trailing "/" for relative names), not the value
			// that was originally set.
			return mPath;
		} else if (name.equalsIgnoreCase(SELECTED)) {
			// An empty string stands for no selection when no path has been set yet.
			if (imageSelectorAdapter == null)
				return "";
			else
				return imageSelectorAdapter.getSelectImage();
		}


		return mControl.getProperty(name);
	}

	public int getRowHeight() {
		return mRowHeight;
	}

	// 显示单个图片大图
	public void showImageView(String path) {
		// The file is loaded through BitmapUtil and set as the overlay's background, then the
		// overlay is shown above the grid until tapped.
		mShow.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.loadFileImage(path, getContext())));
		mShow.setVisibility(View.VISIBLE);

	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
