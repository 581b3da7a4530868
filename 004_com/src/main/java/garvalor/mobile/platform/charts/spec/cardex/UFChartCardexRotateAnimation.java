package garvalor.mobile.platform.charts.spec.cardex;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the front card about the X axis through its pivot (centerX, centerY) from fromDegrees to
 * toDegrees. The card also moves between its place in the stack (y, z) and the expanded place
 * (raised by yOffset, the tab height, at depth 0): forward when reverse is false (expanding),
 * backward when it is true (shrinking back into the stack).
 */
public class UFChartCardexRotateAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float stackY;
	private final float stackZ;
	private final float yOffset;
	private final boolean reverse;
	private Camera camera;

	public UFChartCardexRotateAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float y, float z, float yOffset, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.stackY = y;
		this.stackZ = z;
		this.yOffset = yOffset;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// share of the way still to go to the expanded place
		float inStack = reverse ? interpolatedTime : 1 - interpolatedTime;
		float y = -yOffset + (stackY + yOffset) * inStack;
		float z = stackZ * inStack;
		if (camera == null)
			camera = new Camera();
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, y, z);
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
