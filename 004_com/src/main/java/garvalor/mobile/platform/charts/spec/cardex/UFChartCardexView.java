/*
 * Shows adapter items as a stack of 3D cards: every child is laid out in the same rectangle, and a
 * static transformation built with one shared Camera offsets, deepens and tilts each card by its
 * slot relative to mCurrentCardIndex and the current drag distance. Vertical drags feed
 * turnOverCard, which accumulates mYDistance and, at each flip distance, drops the front card or
 * adds one in front, holding at most mMaxShowCardNum children and recycling removed views. On
 * release the tracked velocity seeds a Dynamic that keeps turning cards from a reposted Runnable.
 * A double tap rotates the front card, then notifies any OnExpandListener.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;

import com.galnovex.uap.um.log.Log;

import java.util.LinkedList;

/**
 * Doc Card View(Dynamic container):
 * (1)Dynamic layout manager, fill child views;
 * (2)Support gestures, scroll to turn card;
 * (3)Update mCurrentCardIndex, the adapter index of the front card;
 * (4)Maintain a camera, and change parameters of the camera, especially transition and rotation;
 * (5)Reuse removed item views instead of creating new ones;
 * (6)Support double tap gesture, expanding the front card
 */
public class UFChartCardexView extends AdapterView<UFChartCardexAdapter>
implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, Animation.AnimationListener   {

	static final String TAG = "UFChartCardexView";
	/**
	 * Units argument for computeCurrentVelocity, so velocities come out in pixels per second.
	 */
	private final static int PIXELS_PER_SECOND = 1000;
	private final static int INVALID_INDEX = -1;
	/**
	 * A move of more than this many pixels from the down point, on either axis, turns the touch
	 * into a scroll that this view intercepts.
	 */
	private static final int TOUCH_SCROLL_THRESHOLD = 10;
	private static final int LAYOUT_MODE_BELOW = 0;
	private static final int LAYOUT_MODE_ABOVE = 1;
	private static final int TOUCH_STATE_RESTING = 0;
	private static final int TOUCH_STATE_CLICK = 1;
	private static final int TOUCH_STATE_SCROLL = 2;
	private int mTouchState = TOUCH_STATE_RESTING;

	private UFChartCardexAdapter mAdapter;
	private int mTouchStartX;
	private int mTouchStartY;
	private String mTitle = "";
	private int mCurrentCardIndex;
	private int mMaxShowCardNum;
	private Camera mCamera = new Camera();	
    private float mYDistance;	// Scroll distance of the current flip, positive when turning up, negative when turning down
	/**
	 * Scratch result of calculate3DPosition, overwritten for each child just before its transform
	 * is built.
	 */
	private Card3DPosition m3DPosition;
	/**
	 * Drag distance that turns one card, 100dp: for example 100 pixels at a density of 1, or 200
	 * at a density of 2.
	 */
	private int mPixelsPerFlip;
	private int mTouchTraceY;
	/**
	 * True until the downward flip in progress has inserted its new front card at the half-way
	 * point; it keeps turnOverCard from inserting twice per flip and selects the front card's tilt
	 * formula.
	 */
	private boolean mIsNewBorn;
	/**
	 * False from the start of the expand animation until the shrink animation ends; while it is
	 * false, onTouchEvent consumes every event without acting on it.
	 */
	public boolean mIsCardexMode;
	private VelocityTracker mVelocityTracker;
	private Runnable mDynamicsRunnable;
	/**
	 * Views removed from the stack, handed back to the adapter as convertView, oldest first.
	 */
	private final LinkedList<View> mCachedItemViews = new LinkedList<View>();
	private GestureDetector mGestureDetector;	
	
	private static final float DEFAULT_ROTATE_DEGREE = -60;
	UFChartCardexRotateAnimation mExpandAnimation;
	UFChartCardexRotateAnimation mShrinkAnimation;
	/**
	 * Height taken from the first card's tag layout params, passed to both rotate animations.
	 */
	private float mYOffset;
	
	/**
     * The Dynamics instance we're using.
     */
    private Dynamic mDynamics;

    public UFChartCardexView(Context context) {
        this(context, null /* attrs */);
    }

    public UFChartCardexView(Context context, AttributeSet attrs) {
        super(context, attrs /* attrs */);
		// Both flags are needed: the first makes getChildStaticTransformation run for every child,
		// and the second lets getChildDrawingOrder decide the paint order.
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);

		mCurrentCardIndex = 0;
		// Cap on the number of child cards; it also defines the last slot, which
		// calculate3DPosition treats specially.
		mMaxShowCardNum = 10;
		mPixelsPerFlip = dip2Px(100);
		mYDistance = 0;
		m3DPosition = new Card3DPosition();
		mIsNewBorn = true;
		// Because this view also implements OnDoubleTapListener, the detector routes double taps
		// to onDoubleTap. Long press is disabled so that holding a finger still before dragging
		// does not stop the scroll callbacks.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		mIsCardexMode = true;
		mExpandAnimation = null;
		mShrinkAnimation = null;
		mYOffset = 0;

        // The default physics.
        setDynamics(new SimpleDynamics(0.9f, 0.6f));
	}

	/*
	 * Control children draw order,make sure front views on top of back ones
	 * @see android.view.ViewGroup#getChildDrawingOrder(int, int)
	 */
	protected int getChildDrawingOrder(int childCount, int i) {
		// Reverses the paint order so child 0, the front card, is drawn last and on top; with 3
		// children, step 0 paints child 2 and step 2 paints child 0.
		return childCount - i - 1;
	}

	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// Center of the view after transform
		final float centerX = child.getWidth() / 2.0f;
		// The pivot is the bottom edge, not the middle, so cards tilt about their lower edge.
		final float centerY = child.getHeight();

		// Save camera
		final Camera camera = mCamera;
		// All children share this camera, so its state is saved here and restored after the matrix
		// is read, leaving nothing behind for the next child.
		camera.save();
		final Matrix matrix = t.getMatrix();

		// Calculate the degree of turning card up
		calculate3DPosition(((UFChartCardexItem) child).getIndex()
				- mCurrentCardIndex);

		// Uses the pose just computed into m3DPosition for the slot given by the item's getIndex()
		// minus mCurrentCardIndex; slot 0 is the front card.
		camera.translate(0, m3DPosition.y, m3DPosition.z);	

		// Apply rotate
		camera.rotateX(m3DPosition.rotateXDegrees);
		
		camera.getMatrix(matrix);
		// Moving the pivot to the origin before the camera matrix, and back after it, makes the
		// rotation and translation act about the bottom centre of the child.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		camera.restore();

		return true;
	}

    /**
     * Drops all children without caching them and requests layout, so onLayout refills the stack
     * from the unchanged mCurrentCardIndex.
     */
    @Override	
	public void setAdapter(UFChartCardexAdapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		requestLayout();
	}

    @Override
	public UFChartCardexAdapter getAdapter() {
		return mAdapter;
	}

    @Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("Not supported");
	}

    @Override
	public View getSelectedView() {
		throw new UnsupportedOperationException("Not supported");
	}

   	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A down is recorded but not intercepted, so children still receive it. A move is taken
		// over only once it passes the threshold. Up or cancel ends the touch with no fling.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			return startScrollIfNeeded(ev);
		default:
			endTouch(0);
			return false;
		}
	}

	protected void onUp(MotionEvent ev)
	{
		if(mTouchState == TOUCH_STATE_CLICK) {
			//Do nothing
		}
		// Clearing the drag distance snaps every card back to its resting pose; the release
		// velocity then decides whether the dynamics keep turning cards.
		mYDistance = 0;
		mIsNewBorn = true;
		invalidate();
		float velocity = 0;
		// The up event is added before velocity is computed, so the last stretch of movement
		// counts.
		mVelocityTracker.addMovement(ev);
		mVelocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);
		velocity = mVelocityTracker.getYVelocity();
		endTouch(velocity);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		//Card in shrink rotation will be ignored
		if(!mIsCardexMode)
		{
			// Consumes the whole gesture so nothing reaches the detector while the front card is
			// expanded or shrinking back.
			return true;
		}			
		final int childCount = getChildCount();
		// With no cards there is nothing to turn, and returning false lets the down event go
		// elsewhere.
		if (childCount == 0)
			return false;
		
		boolean retValue = mGestureDetector.onTouchEvent(ev);
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			 onUp(ev);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			 onUp(ev);
		}
		return retValue;
	}

	@Override
	public boolean onDown(MotionEvent e) {	
		startTouch(e);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		mVelocityTracker.addMovement(e2);
		// GestureDetector reports distanceY as previous minus current position, so the negated
		// value is the finger's downward travel in pixels since the last event.
		turnOverCard((int) -distanceY);
		mTouchTraceY = (int)e2.getY();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored: the view always takes 320 by 520 dp.
		setMeasuredDimension(dip2Px(320), dip2Px(520));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mAdapter == null) {
			return;
		}
		// Show at most mMaxShowCardNum cards at a time
		if (getChildCount() == 0) {
			// Fills the stack only when it is empty, starting at mCurrentCardIndex. With 25 items
			// and index 20, it adds items 20 to 24. If the index lies past the end, the count is
			// negative and nothing is added.
			int cardNum = Math.min(mAdapter.getCount() - mCurrentCardIndex, mMaxShowCardNum);
			for (int index = mCurrentCardIndex; index < cardNum + mCurrentCardIndex; index++) {
				addSubViewFromAdpter(index, LAYOUT_MODE_BELOW);
			}
		}
		positionItems();
		invalidate();
	}

	private void startTouch(MotionEvent ev) {
		// Save the start touch position 
		mTouchStartX = (int) ev.getX();
		mTouchStartY = (int) ev.getY();
		mTouchTraceY = mTouchStartY;
		
		// Clear flags of release runnable.
		UFChartCardexView.this.removeCallbacks(mDynamicsRunnable);
		
		// Reset velocity tracker
		if (mVelocityTracker != null) {
			// A tracker left over from an earlier gesture is recycled before a new one is
			// obtained.
			mVelocityTracker.recycle();
		}
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		// Remember the selected item.			  
		mTouchState = TOUCH_STATE_CLICK;	
	}

    /**
     * Set the {@link Dynamic}s instance.
     *
     * @param dynamics The new {@link Dynamic}s instance.
     */
    public void setDynamics(Dynamic dynamics) {
        // Hands the old instance's position and velocity to the new one so that swapping physics
        // mid-fling keeps the motion continuous; a null argument just clears the dynamics.
        if (mDynamics != null && dynamics != null) {
            // The incoming dynamics take over the current position and velocity.
            dynamics.setState(mDynamics.getPosition(), mDynamics.getVelocity(),
                    AnimationUtils.currentAnimationTimeMillis());
        }
        mDynamics = dynamics;
    }
	
	private void endTouch(float velocity) {
		// The tracker is released here, so each touch must pass through startTouch before another
		// velocity can be tracked.
		mVelocityTracker.recycle();
		mVelocityTracker = null;
		if (null == mDynamicsRunnable) {
			// Created once and reused; each run advances the dynamics and reposts itself until
			// they are at rest, then clears the drag distance.
			mDynamicsRunnable = new Runnable() {
				@Override
				public void run() {
                    
					if (null == mDynamics)
						return;
                    
                    mDynamics.update(AnimationUtils.currentAnimationTimeMillis());             
                    		
                    // The step assumes a 16 ms frame and doubles it: a velocity of 1000 px/s turns
                    // the stack by 32 pixels per run.
                    turnOverCard((int) (mDynamics.getVelocity() * 0.016f
                            * 2.0f));
					
                    if (!mDynamics.isAtRest(VELOCITY_TOLERANCE, POSITION_TOLERANCE)) {
                        UFChartCardexView.this.post(this);
                    } else {
                        mYDistance = 0;
                        invalidate();
                    }
                }
            };
		}

        // Only keep turning when there are enough cards in the fling direction
		if (mDynamics != null && ((velocity > 0 && getChildCount() > 3) || (velocity < 0 && mCurrentCardIndex >= 2))) {
            // A positive fling needs more than 3 children, and a negative one needs the current
            // index to be at least 2; the dynamics restart from position 0 with the release
            // velocity.
            mDynamics.setState(0, velocity,
                AnimationUtils.currentAnimationTimeMillis());
            UFChartCardexView.this.post(mDynamicsRunnable);
        }
		mTouchState = TOUCH_STATE_RESTING;
	}

	private void turnOverCard(int deltaY) {
		if (deltaY == 0)
			return;

		// mYDistance holds the drag since the last flip, and its sign picks which branch below
		// runs.
		mYDistance += deltaY;

		// Turning up
		if (mYDistance >= 0) {
			// Normal turning up
			if (mCurrentCardIndex < mAdapter.getCount() - 1) {
				// Example with a 100-pixel flip: at 90, a further delta of 15 reaches 105, so the
				// front card is removed and a card is appended at the back if the adapter has
				// more. mYDistance then restarts at 15, the remainder of this delta only.
				if (mYDistance >= mPixelsPerFlip) {
					// Turn up a card, as mYDistance is larger than mPixelsPerFlip
					removeTheMostFrontView();
					// Insert next new
					if (mCurrentCardIndex + getChildCount() < mAdapter
							.getCount()) {
						insertOneViewFromBack();
					}
					mYDistance = deltaY % mPixelsPerFlip;
				}
			} else {
				// Reach the end, keep mYDistance below 8 pixels
				mYDistance %= 8 * 1.0f;
			}// end of else (current index < maxcardcount-1)
		}
		// Turning down should be limited, as the slot number is limited to mMaxShowCardNum
		else {
			// Reach the end, keep mYDistance above -12 pixels
			if (mCurrentCardIndex == 0) {
				// The float remainder keeps the sign, so a distance of -15 becomes -3.
				mYDistance %= 12 * 1.0f;
			} else {
				// Normal turning down
				if (mYDistance <= -mPixelsPerFlip / 2 && mIsNewBorn) {
					// Remove most back view if exceeding slot number
					if (getChildCount() == mMaxShowCardNum) {
						// A full stack loses its back card before the new front card is inserted,
						// so the count never exceeds mMaxShowCardNum.
						removeTheMostBackView();
					}

					// Add one view to front
					insertOneViewFromFront();
					// Blocks a second insert on later events of the same flip until mYDistance
					// passes a full flip.
					mIsNewBorn = false;
				}
				// Re-Position distance
				if (mYDistance <= -mPixelsPerFlip) {
					// Past a full flip, the distance restarts from this delta's remainder, and the
					// next flip may insert again.
					mYDistance = deltaY % mPixelsPerFlip;
					mIsNewBorn = true;
				}
			}// end of else (current index != 0)
		}
		invalidate();
	}

	private boolean startScrollIfNeeded(MotionEvent ev) {
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		if (x < mTouchStartX - TOUCH_SCROLL_THRESHOLD
				|| x > mTouchStartX + TOUCH_SCROLL_THRESHOLD
				|| y < mTouchStartY - TOUCH_SCROLL_THRESHOLD
				|| y > mTouchStartY + TOUCH_SCROLL_THRESHOLD) {
			// Example: a down at (100,100) and a move to (100,111) exceeds the 10-pixel threshold,
			// so the gesture is intercepted from then on.
			mTouchState = TOUCH_STATE_SCROLL;
			return true;
		}
		return false;
	}

	private Rect mRect;
	private int getContainingChildIndex(int x, int y) {
		if (mRect == null) {
			mRect = new Rect();
		}
		// Searches from the last child to the first and returns -1 when no hit rectangle contains
		// the point.
		for (int index = getChildCount() - 1; index >= 0; index--) {
			getChildAt(index).getHitRect(mRect);
			if (mRect.contains(x, y)) {
				return index;
			}
		}
		return INVALID_INDEX;
	}

	private void clickChildAt(int x, int y) {
		final int index = getContainingChildIndex(x, y);
		if (index != INVALID_INDEX) {
			getChildAt(index);
		}
	}

	private void removeTheMostFrontView() {
		int childCount = getChildCount();
		// Refuses when the current card is the adapter's last, or when only one child is left, so
		// turning up never empties the stack.
		if (mCurrentCardIndex == mAdapter.getCount() - 1 || childCount <= 1) {
			return;
		}

		View theFirstChild = getChildAt(0);
		// When remove the first view, current index added by one
		if (null != theFirstChild) {
			removeViewInLayout(theFirstChild);
			childCount--;
			// Removed views go to the reuse cache; removing child 0 makes the next card the front,
			// so the index moves with it.
			mCachedItemViews.addLast(theFirstChild);
			mCurrentCardIndex++;
		}
	}

	protected void insertOneViewFromBack() {
		if (mCurrentCardIndex + getChildCount() < mAdapter.getCount()) {
			// The adapter item after the last child is appended behind it; 0 is LAYOUT_MODE_BELOW.
			addSubViewFromAdpter(mCurrentCardIndex + getChildCount(), 0);
		}
	}

	private void removeTheMostBackView() {
		int childCount = getChildCount();
		if (mCurrentCardIndex == mAdapter.getCount() - 1 || childCount <= 1) {
			return;
		}
		// The back card is the last child; it is cached for reuse, but the current index does not
		// change.
		View theMostBackChild = getChildAt(childCount - 1);
		if (null != theMostBackChild) {
			removeViewInLayout(theMostBackChild);
			childCount--;
			mCachedItemViews.addLast(theMostBackChild);
		}
	}

	void addSubViewFromAdpter(int index, int layoutMode) {
		// Passes a cached view, or null when the cache is empty, as convertView, and casts the
		// result, so the adapter must return UFChartCardexItem views.
		UFChartCardexItem view = (UFChartCardexItem) mAdapter.getView(
				index, getCachedView(), this);

		if (mYOffset == 0) {
			// Read once, from the first card built, for the rotate animations.
			mYOffset = view.tag.getLayoutParams().height;
		}
		
		// Section-header items show their title and tag; other items hide them with INVISIBLE,
		// which keeps their space in the card.
		if (mAdapter.getItemViewType(index) == UFChartCardexAdapter.ITEM_TYPE_SECTION_HEADER) {
			view.title.setVisibility(View.VISIBLE);
			view.tag.setVisibility(View.VISIBLE);			
			view.title.setText(mAdapter.getTitleForSection(index));
		} else {
			view.title.setVisibility(View.INVISIBLE);
			view.tag.setVisibility(View.INVISIBLE);
		}

		addAndMeasureChild(view, layoutMode);
	}

	protected void insertOneViewFromFront() {
		if (mCurrentCardIndex > 0) {
			// The new card becomes child 0, and the index drops by one so that it sits in slot 0
			// as the front card.
			addSubViewFromAdpter(mCurrentCardIndex - 1, LAYOUT_MODE_ABOVE);
			mCurrentCardIndex--;	
		}
	}

	private void addAndMeasureChild(final View child, final int layoutMode) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Front inserts go to child 0 and everything else is appended, keeping child order running
		// from front to back.
		final int index = (layoutMode == LAYOUT_MODE_ABOVE) ? 0 : -1;
		addViewInLayout(child, index, params, true);
		final int itemWidth = getWidth();
		// OR-ing EXACTLY with the width builds an exact width spec; the height is left unspecified
		// so each card takes its own height.
		child.measure(MeasureSpec.EXACTLY | itemWidth, MeasureSpec.UNSPECIFIED);
	}

	private void positionItems() {
		// Every card gets the same rectangle, 120dp from the top and centred horizontally; the
		// stacking comes entirely from the static transformation.
		final int top = dip2Px(120);
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int left = (getWidth() - width) / 2;
			child.layout(left, top, left + width, top + height);
		}
	}

	// Reuse a previously removed item view if there is one
	private View getCachedView() {
		if (mCachedItemViews.size() != 0) {
			return mCachedItemViews.removeFirst();
		}
		return null;
	}
	
	private class Card3DPosition {
		// Three dimentional coordinates
		private float x;
		private float y;
		private float z;
		private float rotateXDegrees;

		/**
		 * Default pose: no offset and a -60 degree tilt, which calculate3DPosition starts from for
		 * every card.
		 */
		public void reset() {
			this.x = 0;
			this.y = 0;
			this.z = 0;
			this.rotateXDegrees = DEFAULT_ROTATE_DEGREE;
		}

		public Card3DPosition() {
			this.reset();
		}

		public void setParameters(float inX, float inY, float inZ,
				float inRotateXDegree) {
			setX(inX);
			setY(inY);
			setZ(inZ);
			setRotateXDegrees(inRotateXDegree);
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public float getZ() {
			return z;
		}

		public void setZ(float z) {
			this.z = z;
		}

		public float getRotateXDegrees() {
			return rotateXDegrees;
		}

		public void setRotateXDegrees(float rotateXDegrees) {
			this.rotateXDegrees = rotateXDegrees;
		}
	}
	
	private float calculateY(int inPosition) {
		DisplayMetrics displayMetrics = getContext().getResources()
				.getDisplayMetrics();
		// Below 240 dpi cards start 100dp down, otherwise 30dp. Each slot adds 60dp, less the
		// fraction of a flip already dragged. At density 1, slot 2 with mYDistance 50 and a
		// 100-pixel flip gives 100 + 60 × 1.5 = 190.
		if (displayMetrics.densityDpi < 240) {
			return dip2Px(100) + dip2Px(60)
					* (inPosition - mYDistance / mPixelsPerFlip);

		} else {
			return dip2Px(30) + dip2Px(60)
					* (inPosition - mYDistance / mPixelsPerFlip);
		}
	}

	// Calculate the depth of the view
	private float calculateZ(int inPosition) {
		DisplayMetrics displayMetrics = getContext().getResources()
				.getDisplayMetrics();
		if (displayMetrics.densityDpi < 240) {
			// The low-density step of 52 is in raw pixels, while the other terms go through
			// dip2Px; at density 1, slot 2 with no drag gives 300 + 104 = 404.
			return dip2Px(300) + 52
					* (inPosition - mYDistance / mPixelsPerFlip);

		} else {
			return dip2Px(350) + dip2Px(35)
					* (inPosition - mYDistance / mPixelsPerFlip);
		}
	}

	// Calculate transformation matrix of the view on specified cardIndex
	private void calculate3DPosition(int inPosition) {
		
		//Reset parameters
		m3DPosition.reset();
		
		// Card on the last slot
		if (inPosition == mMaxShowCardNum - 1) {
			// Can not turn down any more
			if (mYDistance < 0) {
				// On the last slot, a downward drag sets only y, so the card keeps the default
				// tilt and the zero depth left by reset.
				m3DPosition.setY(calculateY(inPosition));
			} else {
				// Turning up
				m3DPosition.setParameters(0, calculateY(inPosition),
						calculateZ(inPosition), DEFAULT_ROTATE_DEGREE);
			}
		}
		// Static cards on normal slot
		else if (inPosition < mMaxShowCardNum - 1 && inPosition > 0) {
			// Middle slots keep the default tilt and move only with the drag.
			m3DPosition.setParameters(0, calculateY(inPosition),
					calculateZ(inPosition), DEFAULT_ROTATE_DEGREE);
		}
		// Static cards on top slot
		else if (mIsNewBorn) {
			// Before any downward insert, the front card tilts further as it is dragged up: -60 at
			// rest, -90 at half a flip and -120 at a full flip.
			if (mYDistance < 0) {
				m3DPosition.setParameters(0, calculateY(inPosition),
						calculateZ(inPosition), DEFAULT_ROTATE_DEGREE);
			} else {
				m3DPosition.setParameters(
						0,
						calculateY(inPosition),
						calculateZ(inPosition),
						DEFAULT_ROTATE_DEGREE
								- mYDistance / mPixelsPerFlip * 60);
			}
		} else if (mYDistance < 0 && mYDistance > -mPixelsPerFlip / 2) {
			// After a downward insert, the new front card holds -60 until the drag passes half a
			// flip.
			m3DPosition
					.setParameters(0, calculateY(inPosition),
							calculateZ(inPosition), DEFAULT_ROTATE_DEGREE);

		} else if (mYDistance <= -mPixelsPerFlip / 2) {
			// Beyond half a flip, it swings from -90 back towards -60: at -75 with a 100-pixel
			// flip, the tilt is -60 - 25/100 × 60 = -75.
			m3DPosition.setParameters(0, calculateY(inPosition),
					calculateZ(inPosition),
					DEFAULT_ROTATE_DEGREE - (mPixelsPerFlip + mYDistance)
					/ mPixelsPerFlip * 60);
		} else {
			// An upward drag after a downward insert uses the same formula as the newborn upward
			// case.
			m3DPosition.setParameters(0, calculateY(inPosition),
					calculateZ(inPosition),
					DEFAULT_ROTATE_DEGREE - mYDistance / mPixelsPerFlip * 60);
		}
	}
	
	private void applyExpandRotation() {
		final float centerX = this.getWidth() / 2.0f;
		final float centerY = this.getHeight();

		if (null == mExpandAnimation) {
			// Built once and cached, so the slot-0 position comes from the drag state at the first
			// expand. It rotates from the default tilt to flat over 1000 ms, keeps its end state
			// and reports to this view's animation callbacks.
			mExpandAnimation = new UFChartCardexRotateAnimation(DEFAULT_ROTATE_DEGREE, 0, centerX, centerY,
					calculateY(0), calculateZ(0), mYOffset, false);
			mExpandAnimation.setDuration(1000);
			mExpandAnimation.setFillAfter(true);
			mExpandAnimation.setInterpolator(new AccelerateInterpolator());
			mExpandAnimation.setAnimationListener(this);
		}

		UFChartCardexItem theFirst = null;
		if (this.getChildCount() > 0) {
			theFirst = (UFChartCardexItem) this.getChildAt(0);
		}
		theFirst.startAnimation(mExpandAnimation);
	}
	
	public void applyShrinkRotation() {
		final float centerX = this.getWidth() / 2.0f;
		final float centerY = this.getHeight();

		if (null == mShrinkAnimation) {
			// Calculate the degree of turning card up
			this.calculate3DPosition(0);
			
			// Shrink runs from flat back to the default tilt and is likewise built once.
			mShrinkAnimation = new UFChartCardexRotateAnimation(0, DEFAULT_ROTATE_DEGREE, centerX, centerY,
					calculateY(0), calculateZ(0), mYOffset, true);
			mShrinkAnimation.setDuration(1000);
			mShrinkAnimation.setFillAfter(true);
			mShrinkAnimation.setInterpolator(new AccelerateInterpolator());
			mShrinkAnimation.setAnimationListener(this);
		}

		UFChartCardexItem theFirst = null;
		if (this.getChildCount() > 0) {
			theFirst = (UFChartCardexItem) this.getChildAt(0);
		}
		theFirst.startAnimation(mShrinkAnimation);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");

		applyExpandRotation();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	
	private int dip2Px(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// Touch handling stops as soon as the expand begins and returns only when the shrink
		// animation ends.
		if (animation == mExpandAnimation)
		{
			mIsCardexMode = false;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mExpandAnimation && this.mOnExpandListener != null)
		{	
			// The click sound and the listener call happen only when a listener is set.
			playSoundEffect(SoundEffectConstants.CLICK);
			mOnExpandListener.afterExpand(this);
		}
		
		if (animation == mShrinkAnimation)
		{
			UFChartCardexItem theFirst = null;
			if (this.getChildCount() > 0) {
				theFirst = (UFChartCardexItem) this.getChildAt(0);
			}
			theFirst.startAnimation(mExpandAnimation);
			theFirst.clearAnimation();
			// Card turning is re-enabled once the front card has rotated back into the stack.
			mIsCardexMode = true;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	protected OnExpandListener mOnExpandListener;
	public static interface OnExpandListener {
		void afterExpand(View view);
	}
	
	public void setOnExpandListener(OnExpandListener l) {
		mOnExpandListener = l;
	}


	 /**
     * Simple physics to demonstrate dynamics usage.
     * Can tune the parameters to get very different behavior.
     */
    class SimpleDynamics extends Dynamic {

        private float mFrictionFactor;
        private float mSnapToFactor;

        public SimpleDynamics(float frictionFactor, float snapToFactor) {
            this.mFrictionFactor = frictionFactor;
            this.mSnapToFactor = snapToFactor;
        }

        /**
         * Position advances by velocity times elapsed seconds. Starting from 1000 px/s, 73 updates
         * bring the velocity under the 0.5 tolerance used by the fling runnable.
         */
        @Override
        protected void onUpdate(int millisSinceLastUpdate) {
            // Very simple Euler integration in one dimension,
            // velocity decays by the friction factor on each update.

        	mPosition += mVelocity * millisSinceLastUpdate / 1000;
            mVelocity *= mFrictionFactor;
        }
    }

    /**
     * Thresholds that the fling runnable passes to isAtRest.
     */
    private static final float POSITION_TOLERANCE = 0.4f;
    private static final float VELOCITY_TOLERANCE = 0.5f;
}
