/*
 * Keeps a singleton that holds registered ImageSelectorItem views. Its background thread starts
 * with the instance, wakes every 50 ms and counts down over the list size without touching the
 * items. register adds each view at most once, compared by equals.
 */
package com.galnovex.uap.um.control.image;

import java.util.LinkedList;

public class ImageSelectorJobEnginee {
	private static ImageSelectorJobEnginee mInstance = null;
	static {
		// Creating the instance at class load also starts its thread.
		mInstance = new ImageSelectorJobEnginee();
	}

	public static ImageSelectorJobEnginee instance() {
		return mInstance;
	}

	private LinkedList<ImageSelectorItem> mItems = null;
	private Thread job = null;
	public ImageSelectorJobEnginee() {
		mItems = new LinkedList<ImageSelectorItem>();
		job = new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				while (true) {
					int index = mItems.size();
					while (index > 0) {
						index--;
					}
					try {
						Thread.currentThread().sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		job.start();
	}

	public void register(ImageSelectorItem imageSelectorItem) {
		if (!mItems.contains(imageSelectorItem)) {
			mItems.add(imageSelectorItem);
		}
	}
}
