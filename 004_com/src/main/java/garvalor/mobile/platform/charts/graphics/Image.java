package garvalor.mobile.platform.charts.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap used to fill with a brush.
 */
public class Image {
	public Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
