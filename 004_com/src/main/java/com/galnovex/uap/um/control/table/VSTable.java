/*
 * Shows a UMTableLayout inside a scroll container and adds pull-to-refresh once a refresh listener
 * is set. The scroll listener sets isRefresh when the scroll reaches the bottom. On a later move,
 * the touch listener shows the refresh panel here and in mView. On release or cancel, it fires the
 * listener, hides both panels and clears the flag. The panel sits in a vertical LinearLayout below
 * the table. The table-building methods pass straight through to the inner UMTableLayout.
 */
package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;

import org.json.JSONObject;

public class VSTable extends UMExcelScroll implements ITable {
    private LinearLayout mPanel = null;
    private LinearLayout mRefreshPanel = null;
    private TextView mText = null;
    private UMTableLayout mTable = null;
    private UMActivity mContext = null;

    /**
     * context must be a UMActivity, because it is cast and kept for the event arguments sent on
     * refresh; any other Context throws ClassCastException here.
     */
    public VSTable(Context context, int defWidth, int defHeight) {
        super(context);
        this.mContext = (UMActivity) context;
        this.init(context, defWidth, defHeight);
    }

    ProgressBar progress = null;

    /**
     * Needs mText, mRefreshPanel, mTable and mPanel to exist already, so init calls it last. Below
     * API 17 no ids are assigned, because View.generateViewId does not exist there.
     */
    private void genericId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setId(View.generateViewId());
            mText.setId(View.generateViewId());
            mRefreshPanel.setId(View.generateViewId());
            mTable.setId(View.generateViewId());
            mPanel.setId(View.generateViewId());
        }
    }

    @Override
    public void setAnotherRefreshVisiable(int value) {
        mView.setRefreshVisiable(value);
    }

    @Override
    public void setRefreshVisiable(int value) {
        mRefreshPanel.setVisibility(value);
        if (this.getPosition().equals("" + TablePosition.Content)) {
            mText.setText("释放刷新数据");
        }
    }

    private int scrollcount = 0;
    private boolean isRefresh = false;

    private OnEventListener refreshObject = null;

    /**
     * Until a listener is set, the touch and scroll listeners return at once, so refresh never
     * triggers.
     */
    public void setOnRefresh(OnEventListener refresh) {
        this.refreshObject = refresh;
    }

    public void closeRefreshInfo() {
        setRefreshVisiable(View.GONE);
        setAnotherRefreshVisiable(View.GONE);
    }

    public void showRefreshInfo() {
        setRefreshVisiable(View.VISIBLE);
        setAnotherRefreshVisiable(View.VISIBLE);
    }

    /**
     * Converts the table's position to a string so that setRefreshVisiable can compare it with the
     * string form of TablePosition.Content.
     */
    private String getPosition() {
        return "" + mTable.getPosition();
    }

    /**
     * Builds the view tree in order: mPanel, then mTable, then the two listeners, then
     * mRefreshPanel with mText. Finally mPanel is added to this container and ids are generated.
     */
    private void init(Context context, int defWidth, int defHeight) {
        mPanel = new LinearLayout(context);
        mPanel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mPanel.setOrientation(LinearLayout.VERTICAL);

        mTable = new UMTableLayout(context, defWidth, defHeight);
        mTable.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no refresh listener, returning false lets the framework handle the touch as
                // usual.
                if (refreshObject == null)
                    return false;
                // isRefresh is set only by the scroll listener at the bottom, so the panel appears
                // only when the user drags further after reaching the end.
                if (event.getAction() == MotionEvent.ACTION_MOVE && isRefresh) {
                    Log.w("ontouch", "move");
                    showRefreshInfo();
                }
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.w("ontouch", "up");
                    mText.requestLayout();
                    // Fires the listener on release, then hides both panels and clears the flag,
                    // so a single pull triggers one refresh.
                    if (isRefresh) {
                        if (refreshObject != null) {
                            refreshObject.onEvent(v, new UMEventArgs(
                                    VSTable.this.mContext));
                        }
                        closeRefreshInfo();
                        isRefresh = false;
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            Log.v("ontouch", "cancel");
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            Log.v("ontouch", "move");
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.v("ontouch", "down");
                        } else {
                            Log.v("ontouch", "" + event.getAction());
                        }
                    }
                }
                // Runs the container's own onTouchEvent and returns its result, so scrolling still
                // works while this listener is attached.
                return onTouchEvent(event);
            }
        });
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(new UMExcelScroll.OnScrollListener() {

            @Override
            public void onScroll(UMExcelScroll v, boolean isBottom) {
                if (refreshObject == null)
                    return;
                // The flag is only ever set here and never cleared by scrolling back up; only the
                // release branch of the touch listener resets it.
                if (isBottom) {
                    isRefresh = true;
                }
            }
        });

        mPanel.addView(mTable);

        mRefreshPanel = new LinearLayout(context);
        // INVISIBLE rather than GONE, so the panel keeps its defHeight of space below the table
        // until closeRefreshInfo sets it to GONE.
        mRefreshPanel.setVisibility(View.INVISIBLE);

        mRefreshPanel.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, defHeight));
        mRefreshPanel.setBackgroundColor(Color.WHITE);

        mText = new TextView(context);
        mText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mRefreshPanel.addView(mText);
        mPanel.addView(mRefreshPanel);
        this.addView(mPanel);
        this.genericId();
    }


    /**
     * The methods from here to the end of the class forward their arguments unchanged to mTable.
     */
    @Override
    public void setColumn(int count) {
        mTable.setColumn(count);
    }

    @Override
    public void setColumnWidth(int index, int width) {
        mTable.setColumnWidth(index, width);
    }

    @Override
    public void addRow() {
        mTable.addRow();
    }

    public void setBgColor(int color) {
        mTable.setBackgroundColor(color);
    }

    @Override
    public void setRowHeight(int index, int height) {
        mTable.setRowHeight(index, height);
    }

    @Override
    public void setCellValue(int col, int row, String value) {
        this.mTable.setCellValue(col, row, value);
    }

    @Override
    public void merge(int col, int row, int span) {
        this.mTable.merge(col, row, span);
    }

    @Override
    public int getRowCount() {
        return mTable.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return mTable.getColumnCount();
    }

    @Override
    public void setColumnProperty(int index, String name, String value) {
        this.mTable.setColumnProperty(index, name, value);
    }

    @Override
    public void setRowProperty(int index, String name, String value) {
        this.mTable.setRowProperty(index, name, value);
    }

    @Override
    public void setCellProperty(int col, int row, String name, String value) {
        this.mTable.setCellProperty(col, row, name, value);
    }

    @Override
    public void clearRows() {
        this.mTable.clearRows();
    }

    @Override
    public void setDefaultColumnWidth(int width) {
        this.mTable.setDefaultColumnWidth(width);
    }

    @Override
    public void setDefaultRowHeight(int height) {
        this.mTable.setDefaultRowHeight(height);
    }

    public void setPosition(TablePosition position) {
        this.mTable.setPosition(position);
    }

    @Override
    public void addRow(JSONObject row, int base) {
        this.mTable.addRow(row, base);
    }

}
