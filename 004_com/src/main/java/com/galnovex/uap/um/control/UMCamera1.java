/*
 * Wraps a camera preview in a SurfaceView and exposes it as a UM control that drives the shared
 * CameraInterface singleton. Creating the surface opens the camera on a background thread,
 * cameraHasOpened then starts the preview, and destroying the surface stops the camera. Pinch and
 * double-tap gestures change the zoom in the Camera.Parameters given through setParams and restart
 * the camera with them, so setParams must run before any gesture. When a captured file path
 * arrives through setArgs, it is stored, pushed to an auto-collecting binder, and sent out in an
 * "oncomplete" event.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnovex.uap.um.Camera.CameraDisplayUtil;
import com.galnovex.uap.um.Camera.CameraInterface;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMCameraBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;

public class UMCamera1 extends SurfaceView implements SurfaceHolder.Callback,
        CameraInterface.CamOpenOverCallback,UMControl,IBindingAble {
    private static final String TAG = "yangl";

    CameraInterface mCameraInterface;
    Context mContext;
    SurfaceHolder mSurfaceHolder;

    private ScaleGestureDetector mScaleDetector;

    public UMCamera1(Context context) {
        this(context, null);
    }

    public UMCamera1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSurfaceHolder = getHolder();
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
    }

    /**
     * The camera is opened on a new thread so the UI thread is not blocked; this view, a
     * CamOpenOverCallback, is passed in so the preview can be started in cameraHasOpened.
     */
    public void surfaceCreated(final SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated...");
        Thread openThread = new Thread() {
            @Override
            public void run() {
                CameraInterface.getInstance().doOpenCamera(UMCamera1.this);
            }
        };

        openThread.start();
    }

    /**
     * Size or format changes only trigger autoFours; the preview is not restarted here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraInterface.getInstance().autoFours();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed...");
        CameraInterface.getInstance().doStopCamera();
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }
    public Context getmContext(){
        return mContext;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        detector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            CameraInterface.getInstance().autoFours();
        }
        return true;
    }

    /**
     * The pinch scale builds up across gestures and is clamped to the range 0.1 to 5.0.
     */
    private float mScaleFactor = 1.f;
    private Matrix mMatrix = new Matrix();
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {//缩放手势监听
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
            Log.v(TAG, "in onScale, scale factor = " + mScaleFactor);
            mMatrix.setScale(mScaleFactor, mScaleFactor);
            //设置缩放的倍数
            int zoom = (int) (mScaleFactor*2);
            mParams.setZoom(zoom);
            CameraInterface.getInstance().resart(mParams);
            return true;

        }
    }

    @SuppressWarnings("deprecation")
    private GestureDetector detector = new GestureDetector(null, new GestureDetector.SimpleOnGestureListener() { //双击手势监

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Below the maximum zoom a double tap adds 2 and caps at 10, so 9 becomes 10; at or
            // above the maximum it goes back to the zoom saved by setParams, but that branch only
            // writes mParams, and the camera sees it on the next resart.
            if (mParams.getZoom() < mParams.getMaxZoom()) {
                int zoom = mParams.getZoom() + 2;
                if (zoom <= 10) {
                    mParams.setZoom(zoom);
                } else {
                    mParams.setZoom(10);
                }

                CameraInterface.getInstance().resart(mParams);
            } else {
                mParams.setZoom(start);
            }
            return true;
        }

    });

    /**
     * Stays null until setParams is called, and both gesture listeners read it.
     */
    private Camera.Parameters mParams;
    private int start = 0;

    /**
     * The zoom held at this point becomes the value a double tap at maximum zoom returns to.
     */
    public void setParams(Camera.Parameters param) {
        mParams = param;
        start = param.getZoom();
    }
    public void takephoto(){
        CameraInterface.getInstance().doTakePicture();
    }

    protected ThirdControl mControl = new ThirdControl(this);
    @Override
    public void init() {
        mControl.init();
    }

    @Override
    public void setup() {
        mControl.setup();
    }


    private boolean iscontinuous=false;


    @Override
    public void setProperty(String name, String value) {
        // takepicture captures no matter what value it has; iscontinuous is true only for "true"
        // in any case; compressionRatio goes into a static field shared by every instance, and a
        // non-numeric value throws NumberFormatException.
        if(name.equalsIgnoreCase("takepicture")){
            takephoto();
        }else if(name.equalsIgnoreCase("iscontinuous")){

            iscontinuous=Boolean.parseBoolean(value);

        }else if(name.equalsIgnoreCase("compressionRatio")){

            compressionRatio =Float.parseFloat(value);

        }else{
            mControl.setProperty(name,value);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {

        mControl.setProperty(params);
    }

    @Override
    public String getProperty(String name) {


        return mControl.getProperty(name);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }


    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName,l);

    }

    @Override
    public void cameraHasOpened() {

        // The preview is started with the screen's rate so the preview fits the display shape.
        float previewRate = CameraDisplayUtil.getScreenRate(mContext);
        CameraInterface.getInstance().doStartPreview(UMCamera1.this, previewRate,0);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMCameraBinder.class);
    }
    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMCameraBinder.class, isCreate);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }

    /**
     * The order is record the path, hand the raw path to the binder, then fire the event with the
     * whole recorded list; the context must be a UMActivity or the cast throws.
     */
    public void setArgs(String fileurl){
        setJpgfileStr(fileurl);
        collectData(fileurl);
        final UMActivity act = (UMActivity)mContext;
        UMEventArgs args = new UMEventArgs(act);
        args.put("result",getJpgfileStr());
        mControl.onEvent("oncomplete",this,args);
    }
    private void collectData(String value) {

        IBinder binder = this.getBinder();
        if(binder!=null&&binder.isAutoCollect())
        {
            binder.dataCollect(value+"");
        }
    }

    public String getBinderValue(){

        return binderValue;
    }
    public String getJpgfileStr()
    {
        return  list.toString();
    }
    private ArrayList<String> list = new ArrayList<String>();
    private String binderValue;

    public static float compressionRatio=1;
    /**
     * binderValue keeps the raw path, while the list holds it wrapped: /sdcard/a.jpg becomes
     * {"/sdcard/a.jpg"}. Unless iscontinuous is set, the list is emptied first, so it holds only
     * the latest shot; otherwise getJpgfileStr gives something like [{"a"}, {"b"}].
     */
    public void setJpgfileStr(String jpgfileStr)
    {
        binderValue=jpgfileStr;
        jpgfileStr="{\""+jpgfileStr+"\""+"}";

         if(iscontinuous==false){
             list.removeAll(list);
        }
        list.add(jpgfileStr);
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The camera side sees the new configuration before the view's own handling runs.
        CameraInterface.getInstance().onConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
