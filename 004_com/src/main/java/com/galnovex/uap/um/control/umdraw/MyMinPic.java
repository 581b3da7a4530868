/*
 * Records a bitmap placed by a matrix; both draw and the undo/redo replay paint bm transformed by
 * m.
 */
package com.galnovex.uap.um.control.umdraw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

class MyMinPic extends Action {
	Bitmap bm;
	Matrix m;
	MyMinPic(Matrix m, Bitmap bm) {
		this.m = m;
		this.bm = bm;
		
	}

	

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bm, m, null);
	}

}
