package com.galnovex.uap.um.control.umdraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Stamp that draws bm with its top-left at each move point; undo and redo redraw it from coordinates.
 */
class MyPic extends Action {
	Bitmap bm;
	Paint paint;
	Path path;
	MyPic(Bitmap b, float x, float y, Canvas canvas) {
		bm = b;

		coordinates = new ArrayList<PicCoordinate>();
	}

	List<PicCoordinate> coordinates;


	@Override
	public void move(float mx, float my, Canvas canvas) {
		coordinates.add(new PicCoordinate(mx, my));
		canvas.drawBitmap(bm, mx, my, null);
	}

	/**
	 * The points stay, because undo and redo redraw the stamp from them.
	 */
	@Override
	public void up(float mx, float my) {
	}

	

}
