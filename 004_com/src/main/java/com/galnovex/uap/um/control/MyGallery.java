/*
 * Horizontal scrolling gallery: setAdapter builds every adapter view at once into a single
 * horizontal LinearLayout, tags each one with its position and item, and sends clicks to an
 * OnItemClickListener. The selectPrev, selectNext and selectIndex calls post messages to a
 * Handler, which scrolls by one item step or centres the selected item. The item step is the
 * LinearLayout's width divided by the number of views, so every item is taken to have the same
 * width. Scrolling therefore works only after setAdapter has created the layout and the views have
 * been measured.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.UMControl;

import java.util.ArrayList;
import java.util.List;

public class MyGallery extends HorizontalScrollView {

    /**
     * Right margin in pixels given to each built view except the one at the adapter's last index;
     * it must be set before setAdapter to have an effect.
     */
    private int spacing;

    private Context mContext;

    private ViewGroup.LayoutParams params;
    private int itemWidth;

    private LinearLayout mLayout;

    /**
     * Views in display order; the index in this list is the position stored in each Tag and used
     * by getItem and getViewByPostion.
     */
    private List<View> mViews = new ArrayList<View>();

    /**
     * Message codes for the Handler: one step to the left, one step to the right, and centre the
     * selected item.
     */
    private static final int SRCOLL_BY = 1;
    private static final int SRCOLL_TO = 2;
    private static final int SRCOLL_TT = 3;


    private WindowManager wm;


    public void setSpacing(int size) {
        spacing = size;
    }

    public MyGallery(Context context) {
        super(context);
        mContext = context;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        init(context);

    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        init(context);

    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        init(context);
    }


    private LayoutInflater mInflater;
    private Handler handler;

    private OnItemClickListener mItemClickListener;
    private android.view.View.OnClickListener mClickListener;
    protected int selectedItemIndex = 0;

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        handler = new Handler() {
            private int scorryTo;

            @SuppressWarnings({"deprecation"})
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Scrolls left by one item step; with a 1000 px wide layout and 4 views the
                    // step is 250 px. smoothScrollBy takes the vertical offset from arg2, which
                    // every sender sets to 0.
                    case SRCOLL_BY:
                        if (mViews.size() != 0)
                            smoothScrollBy(-1 * getChildAt(0).getWidth() / mViews.size(), msg.arg2);
                        break;
                    case SRCOLL_TO:
                        // Same step as above, but to the right.
                        if (mViews.size() != 0)
                            smoothScrollBy(getChildAt(0).getWidth() / mViews.size(), msg.arg2);
                        break;
                    case SRCOLL_TT:
                        // Centres the selected item; with a 720 px screen and a 200 px first view,
                        // centerOffset is 260, and for index 2 in a 1000 px layout of 4 views the
                        // target is 500, so from scrollX 0 it scrolls by 240. The multiplication
                        // happens before the integer division.
                        int screenwidth = wm.getDefaultDisplay().getWidth();
                        if (mViews.size() != 0) {
                            int imagewidth = mViews.get(0).getWidth();
                            int centerOffset = screenwidth / 2 - imagewidth / 2;
                            scorryTo = selectedItemIndex * getChildAt(0).getWidth() / mViews.size();
                            smoothScrollBy(scorryTo - getScrollX() - centerOffset, msg.arg2);
                        }
                }
            }
        };
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Tag set in setAdapter carries the position, so one listener serves every
                // item.
                Integer position = ((Tag) v.getTag()).position;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        };
    }

    /**
     * Interface definition for a callback to be invoked when an item in this
     * gallery has been clicked.
     */
    public interface OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this view has been
         * clicked.
         *
         * @param view     the item view that has been clicked
         * @param position position which has been clicked
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @SuppressLint("NewApi")
	public void setAdapter(Adapter adapter) {

        // The inner layout is created only on the first call and then reused, so the scroll view
        // keeps exactly one direct child.
        if (mLayout == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            mLayout = new LinearLayout(mContext);
            mLayout.setLayoutParams(params);
            mLayout.setOrientation(LinearLayout.HORIZONTAL);
            mLayout.setGravity(Gravity.CENTER_VERTICAL);
            super.addView(mLayout);
            mLayout.bringToFront();
        }
        
        // Old views are dropped before rebuilding, so a null adapter leaves the gallery empty.
        mLayout.removeAllViews();
        mViews.clear();
        // The loop condition also checks the adapter for null, which makes a null adapter act like
        // an empty one.
        for (int i = 0; (adapter != null && i < adapter.getCount()); i++) {
            View view = adapter.getView(i, null, mLayout);
            if (view == null) {
                continue;
            }

            Tag tag = new Tag();
            // Positions come from the list size, not the adapter index, so views skipped as null
            // leave no gaps in the numbering.
            tag.position = mViews.size();
            tag.object = adapter.getItem(i);
            view.setTag(tag);
            view.setOnClickListener(mClickListener);
            // The cast requires every returned view to already carry MarginLayoutParams; the
            // spacing test uses the adapter index.
            if (i != adapter.getCount() - 1)
                ((MarginLayoutParams) view.getLayoutParams()).rightMargin = spacing;
            mViews.add(view);
            mLayout.addView(view);
        }
        // A non-zero selection is re-centred after a rebuild through the delayed selectIndex
        // message.
        if (selectedItemIndex != 0)
            selectIndex();
    }

    public Object getItem(int position) {
        // Throws instead of returning null, unlike getViewByPostion.
        if (position >= 0 && position < mViews.size())
            return ((Tag) mViews.get(position).getTag()).object;
        throw new IllegalArgumentException("Postion error:" + position);
    }

    public int getCurrentPostion() {
        return selectedItemIndex;
    }

    public UMControl getCurrentView() {
        return getViewByPostion(selectedItemIndex);
    }

    /**
     * 获取Items数量
     */
    public int getItemsCount() {
        return mViews.size();
    }

    /**
     * 根据位置获取View
     */
    public UMControl getViewByPostion(int position) {
        // Out-of-range positions yield null; the cast requires every view from the adapter to
        // implement UMControl.
        if (position >= 0 && position < mViews.size())
            return (UMControl) mViews
                    .get(position);
        return null;
    }

    public void selectItem(Integer position) {
        // Positions outside the list are ignored, and selectedItemIndex is not changed by this
        // method.
        if (position < 0 || position >= mViews.size())
            return;
        if (position != selectedItemIndex) {
        }
    }

    public int selectNext() {
        // The message is handled right away, and the returned index is the one in place before any
        // scrolling.
        Message msg = Message.obtain(handler, SRCOLL_TO, itemWidth, 0);
        msg.sendToTarget();
        return selectedItemIndex;
    }

    public int selectIndex() {
        Message msg = Message.obtain(handler, SRCOLL_TT, itemWidth, 0);
        // The 300 ms delay gives a freshly built layout time to be measured so that the widths
        // used in the centring are not zero.
        handler.sendMessageDelayed(msg, 300L);

        return selectedItemIndex;
    }

    public int selectPrev() {
        Message msg = Message.obtain(handler, SRCOLL_BY, itemWidth, 0);
        msg.sendToTarget();
        return selectedItemIndex;
    }

    class Tag {
        int position;
        Object object;
    }
}
