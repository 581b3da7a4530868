/*
 * Builds a full-screen image picker. initData lists the .jpg, .png and .jpeg files directly inside
 * one folder, initView lays out a three-column grid above a done button, and the constructor wires
 * that button. The button's label follows the adapter's selection count through TextCallback.
 * Pressing it copies the adapter's selected paths into map under keys path0, path1 and so on, logs
 * them, shows a toast with the count and finishes the activity. The constructor order matters:
 * mdataList must be filled before initView gives it to the adapter, and mButton must exist before
 * its listener is set.
 */
package com.galnovex.uap.um.control.image;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageGridLayot extends LinearLayout {
	private Activity mActivity;
	private GridView mGridView;
	ImageGridAdapter adapter;
	/**
	 * 手机的屏幕高（像素值）
	 */
	private int windowsHeight;

	/**
	 * 手机的屏幕宽（像素值）
	 */
	private int windowsWight;
	private Button mButton;
	List<ImageItem> mdataList;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	Map<String, String> map = new HashMap<String, String>();

	public ImageGridLayot(Activity activity, String fileAbsolutePath) {
		super(activity);
		mActivity = activity;
		initData(fileAbsolutePath);
		initView();
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// The adapter's map holds one entry per selected path, so the values are the
				// current selection in hash order.
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				for (int i = 0; i < list.size(); i++) {
					String path = list.get(i);
					// For example, two selections give keys path0 and path1.
					map.put("path" + i, path);
				}
				Log.e("PATH", map.toString());
				Toast.makeText(mActivity, "共选择" + map.size() + "张", Toast.LENGTH_SHORT).show();
				mActivity.finish();
			}
		});
	}

	private void initData(String fileAbsolutePath) {
		mdataList = new ArrayList<ImageItem>();
		// 文件类
		File file = new File(fileAbsolutePath);
		// 文件内子文件列表
		File[] subFile = file.listFiles();
		// listFiles returns null when the path is not a readable directory; the list then stays
		// empty and the grid shows nothing.
		if (subFile == null) {
			return;
		}

		// 循环列表存入List
		for (int i = 0; i < subFile.length; i++) {
			// 判断是否文件夹
			if (!subFile[i].isDirectory()) {
				String filename = subFile[i].getName();
				// 判断是否为图片文件
				if (filename.trim().toLowerCase().endsWith(".jpg")||filename.trim().toLowerCase().endsWith(".png")||filename.trim().toLowerCase().endsWith(".jpeg")) {
					// Plain concatenation, so fileAbsolutePath must already end with a separator:
					// "/sdcard/pics/" plus "a.jpg" gives a usable path.
					String path = fileAbsolutePath + filename;
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(path);
					mdataList.add(mImageItem);
				}
			}
		}
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowsHeight = dm.heightPixels;
		windowsWight = dm.widthPixels;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.BLACK);
		// Against a weight sum of 10, the grid's weight 9 and the button bar's weight 1 split the
		// height.
		this.setWeightSum(10);
		mGridView = new GridView(mActivity);
		LinearLayout.LayoutParams GVparames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		GVparames.weight = 9f;
		mGridView.setVerticalSpacing(8);
		mGridView.setHorizontalSpacing(8);
		mGridView.setNumColumns(3);
		mGridView.setLayoutParams(GVparames);
		LinearLayout mLinearLayout2 = new LinearLayout(mActivity);
		mLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, windowsHeight / 10);
		params.weight = 1;
		mLinearLayout2.setLayoutParams(params);
		TextView mTextView = new TextView(mActivity);
		// One pixel high, serving as a divider line above the button.
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		mButton = new Button(mActivity);
		mButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mButton.setBackgroundColor(Color.BLUE);
		mButton.setTextSize(20);
		mButton.setTextColor(Color.BLACK);
		mButton.setText("完成");
		mLinearLayout2.addView(mTextView);
		mLinearLayout2.addView(mButton);
		this.addView(mGridView);
		this.addView(mLinearLayout2);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 解析本地图片
		adapter = new ImageGridAdapter(mActivity, mdataList, mGridView);
		mGridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				// 在完成按钮上显示已选数量
				mButton.setText("完成(" + count + ")");
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rebinding every visible cell redraws the selection marks from each item's
				// isSelected flag.
				adapter.notifyDataSetChanged();
			}
		});
	}

}
