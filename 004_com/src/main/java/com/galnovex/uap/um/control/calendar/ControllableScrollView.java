/*
 * Provides a vertical ScrollView split into three bands (top, middle, bottom heights from
 * setHeight) that reports gestures and resting positions to an onLongScrollListener. When
 * scrolling is enabled and a listener is set, onTouchEvent handles drags itself. Small drags at
 * either end fire onLongScroll, and releases fire onLocationChanged and/or onAreaClick.
 * autoRelocate moves the offset one pixel per call toward the nearest band edge and reports
 * arrival through onAutoLocationCompleted. The isReady flag lets each one-shot callback fire once
 * until setReady is called. Delayed onLongScroll calls go through a Handler built in the
 * constructor, so the listener must be set before autoRelocate or touches arrive.
 */
package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.galnovex.uap.um.log.Log;

/**
* 这是一个自定义的ScrollView控件
*/
public class ControllableScrollView extends ScrollView{

    /**
     * Set by setScrollMode; when false, onTouchEvent never scrolls and only reports ACTION_UP as a
     * tap.
     */
    private boolean enableScroll;
    /**
     * Raw screen Y of the finger at ACTION_DOWN; later events compare against it to tell a small
     * drag (under 30 px) from a real one.
     */
    private float startRawY;
    private boolean isListenerSet = false;
    private onLongScrollListener mListener;
    private Context context;
    /**
     * Pixel heights of the three bands; height is their sum, so height - bottom (top + middle) is
     * the offset where the bottom band begins.
     */
    private int top, middle, bottom, height;
    /**
     * Guards one-shot callbacks: the first one clears it, and none fires again until setReady sets
     * it back.
     */
    private boolean isReady = true;
    private int year;
    private int month;
    /**
     * Scroll offset at ACTION_DOWN, compared with the offset at ACTION_UP to detect movement and
     * taps.
     */
    private int startY;
    /**
     * Offset that autoRelocate last stepped from in the lower middle band; a call that finds the
     * offset unchanged means scrollTo could move no further.
     */
    private int lastY;
    private Handler handler;

    public ControllableScrollView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        this.setVerticalScrollBarEnabled(false);
        // The no-argument Handler binds to the Looper of the constructing thread, so the worker
        // threads in autoRelocate deliver onLongScroll on that thread: message 0 gives true, 1
        // gives false.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        mListener.onLongScroll(true);
                        break;
                    case 1:
                        mListener.onLongScroll(false);
                        break;
                }
            }
        };
    }

    public void setScrollMode(boolean isScrollEnable){
        enableScroll = isScrollEnable;
    }

    public void setOnLongScrollListener(onLongScrollListener listener) {
        mListener = listener;
        isListenerSet = true;
    }

    /**
     * Must be called before autoRelocate and touch handling, which read these heights; all are
     * zero until then.
     */
    public void setHeight(int top, int middle, int bottom) {
        this.top = top;
        this.middle = middle;
        this.bottom = bottom;
        this.height = top + middle + bottom;
    }

    /**
     * isUp moves the content a further top pixels from the current offset; otherwise it jumps to
     * offset top, the start of the middle band.
     */
    public void reLocate(boolean isUp) {
        if (isUp) {
            this.scrollTo(0, this.getScrollY() + top);
        } else {
            this.scrollTo(0, top);
        }
    }

    public void scrollTo(int y){
        this.scrollTo(0, y);
    }

    /**
     * 自动平滑滚动
     */
    public void autoRelocate() {
        // Each call moves at most one pixel, so it must be invoked repeatedly until
        // onAutoLocationCompleted fires; the listener is used without a null check. With top=100,
        // middle=400, bottom=200: Y=30 (under 50) steps toward 0, Y=120 (in [50,300)) steps back
        // to 100, Y=350 (in [300,500)) steps toward larger offsets, and Y=600 completes at once.
        final int Y = this.getScrollY();
        if (Y < top/2) {
            if (Y > 0){
                this.scrollTo(0, Y - 1);
            } else if (isReady) {
                isReady  = false;
                mListener.onAutoLocationCompleted(top, 1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        } else if (Y >= top/2 && Y < top + middle/2){
            if (Y > top) {
                this.scrollTo(0, Y - 1);
            } else if (Y < top) {
                this.scrollTo(0, Y + 1);
            } else {
                // Here Y equals top; this branch has no isReady guard, so every further call at
                // this offset reports band 2 again.
                this.scrollTo(0, top);
                mListener.onAutoLocationCompleted(middle, 2);
            }
        } else if (Y < top + middle){
            // scrollTo clamps at the maximum offset, so once Y stops changing band 3 is reported,
            // with onLongScroll(false) called directly rather than through the handler.
            if (lastY != Y) {
                this.scrollTo(0, Y+1);
                lastY = Y;
            } else if(isReady) {
                isReady  = false;
                mListener.onAutoLocationCompleted(bottom, 3);
                mListener.onLongScroll(false);
            }
        } else if (isReady) {
            // At or past top + middle, reports band 3 and posts message 1 after 20 ms, giving
            // onLongScroll(false).
            isReady  = false;
            mListener.onAutoLocationCompleted(bottom, 3);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    };

    /**
     * 自动滚动结束后将ready标志重新置为true
     */
    public void setReady() {
        isReady = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent mv) {
        // Never intercepts, so touches aimed at child views stay with them, and this view scrolls
        // only from events reaching its own onTouchEvent.
        return false;
    }

    @Override
    public void fling(int velocityY) {
        // Discards the fling velocity, so scrolling stops when the finger lifts instead of
        // coasting.
        super.fling(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("XX", "" + event.getAction() + ";" + enableScroll + isListenerSet + (startY != this.getScrollY()));
        if (enableScroll) {
            if (isListenerSet) {
                int actionType = event.getAction() ;
                if(actionType == MotionEvent.ACTION_DOWN) {
                    //当手指刚接触屏幕时，记录此时scrollview的y坐标和手指rawY位置  
                    startY = this.getScrollY();
                    startRawY = event.getRawY();
                    return super.onTouchEvent(event);
                } else if(actionType == MotionEvent.ACTION_UP){
                    //抬起手指时scrollview滚动到相对于startY的位移即停止，此时监听器调用onLocationChanged
                    if(startY!=this.getScrollY()) {
                        mListener.onLocationChanged();
                    }
                    if (Math.abs(startY - this.getScrollY()) < 10) {
                        mListener.onAreaClick((int) event.getX(), (int) event.getY());
                    }
                    return super.onTouchEvent(event);
                } else {
                    // Handles MOVE and every other action: while the finger is within 30 px of its
                    // down point the event is consumed without scrolling, and an offset of 0 or at
                    // least top + middle fires onLongScroll once (true at the top, false at the
                    // bottom).
                    int currY = this.getScrollY();
                    float currRawY = event.getRawY();
                    if (Math.abs(startRawY - currRawY) < 30) {
                        if (currY >= height - bottom) {
                            if (isReady) {
                                isReady  = false;
                                mListener.onLongScroll(false);
                            }
                        } else if (currY == 0) {
                            if (isReady) {
                                isReady  = false;
                                mListener.onLongScroll(true);
                            }
                        }
                        return true;
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
            } else
                return super.onTouchEvent(event);
        }
        // Scrolling disabled: nothing scrolls, ACTION_UP is reported as a tap through the listener
        // without a null check, and false is returned for every action.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mListener.onAreaClick((int) event.getX(), (int) event.getY());
        }
        return false;
    }

}
