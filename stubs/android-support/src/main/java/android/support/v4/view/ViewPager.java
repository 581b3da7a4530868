/*
 * The offscreen limit is fixed at one page on each side, and smoothScroll and reverseDrawingOrder
 * are ignored; the support ViewPager lets the limit be set and animates the change.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's ViewPager (served only as an AAR). Keeps the current page
 * and its neighbours instantiated through the {@link PagerAdapter}, lays the current page out over
 * the whole pager, pages by horizontal flings and reports page changes to its listener.
 * No scroll animation: a page change is immediate.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public static final int SCROLL_STATE_IDLE = 0;

    private PagerAdapter mAdapter;
    private int mCurItem;
    private OnPageChangeListener mListener;
    private PageTransformer mTransformer;
    /** position -> object from instantiateItem, for the pages kept alive. */
    private final android.util.SparseArray<Object> mItems = new android.util.SparseArray<Object>();
    private float mDownX;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            for (int i = 0; i < mItems.size(); i++)
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0)
            return;
        if (item < 0)
            item = 0;
        if (item >= mAdapter.getCount())
            item = mAdapter.getCount() - 1;
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (changed && mListener != null) {
            // Reported once, with offset 0, after the change; the support pager reports offsets
            // throughout a scroll.
            mListener.onPageScrolled(item, 0f, 0);
            mListener.onPageSelected(item);
            mListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mTransformer = transformer;
        populate();
    }

    /** Keeps pages cur-1 .. cur+1 alive, destroys the others. */
    void populate() {
        if (mAdapter == null)
            return;
        int count = mAdapter.getCount();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int pos = mItems.keyAt(i);
            if (pos < mCurItem - 1 || pos > mCurItem + 1 || pos >= count) {
                mAdapter.destroyItem(this, pos, mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        for (int pos = Math.max(0, mCurItem - 1); pos <= Math.min(count - 1, mCurItem + 1); pos++) {
            if (mItems.indexOfKey(pos) < 0)
                mItems.put(pos, mAdapter.instantiateItem(this, pos));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = positionOf(child);
            child.setVisibility(pos == mCurItem ? VISIBLE : INVISIBLE);
            if (mTransformer != null && pos >= 0)
                mTransformer.transformPage(child, pos - mCurItem);
        }
        requestLayout();
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.valueAt(i)))
                return mItems.keyAt(i);
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int cw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int ch = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(cw, ch);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int off = (positionOf(child) - mCurItem) * (r - l);
            child.layout(off, 0, off + (r - l), b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            mDownX = ev.getX();
        // Never intercepts, so a drag that a child page consumes never turns the page, unlike the
        // support pager.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > getWidth() / 4f)
                    setCurrentItem(mCurItem + (dx < 0 ? 1 : -1), true);
                return true;
        }
        return true;
    }
}
