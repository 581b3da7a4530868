package garvalor.mobile.platform.charts.spec.cardex;

/**
 * One-dimensional motion (position and velocity) advanced over time; subclasses give the physics
 * in onUpdate. Used to keep the card stack turning after a fling.
 */
public abstract class Dynamic {

	/** Longest step handed to onUpdate, so a late frame does not jump far. */
	private static final int MAX_TIMESTEP = 50;

	protected float mPosition;
	protected float mVelocity;
	protected long mLastTime;

	public void setState(float position, float velocity, long now) {
		mPosition = position;
		mVelocity = velocity;
		mLastTime = now;
	}

	public float getPosition() {
		return mPosition;
	}

	public float getVelocity() {
		return mVelocity;
	}

	/**
	 * At rest once the speed is below velocityTolerance. The stack turns whole cards, so there is
	 * no rest position for positionTolerance to snap to; it is accepted for the callers' sake.
	 */
	public boolean isAtRest(float velocityTolerance, float positionTolerance) {
		return Math.abs(mVelocity) < velocityTolerance;
	}

	/**
	 * Advances the motion to the given time (milliseconds, same clock as setState).
	 */
	public void update(long now) {
		int dt = (int) (now - mLastTime);
		if (dt > MAX_TIMESTEP)
			dt = MAX_TIMESTEP;
		if (dt > 0)
			onUpdate(dt);
		mLastTime = now;
	}

	protected abstract void onUpdate(int millisSinceLastUpdate);
}
