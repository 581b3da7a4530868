/*
 * Draws a pie chart of a Series with a pointer fixed on one side, and turns the pie so that a
 * tapped sector settles under that pointer. The first onDraw builds everything in a fixed order:
 * the pointer bitmap, the pie layout, the frame, mask and beep sound, the paints, the per-sector
 * shares and angles, and last the caller's offset. A tap is mapped to a sector and starts a
 * decelerating rotation. While it runs, a Timer samples its progress and, each time a sector on
 * the path reaches the pointer, beeps and notifies the chart host. When the move ends, four short
 * swings put the chosen sector's center on the pointer, and mLastDegree carries the total turn
 * between all of these steps.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.galnovex.uap.um.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Angles follow the Canvas convention: degrees clockwise from the positive x axis, so 90 points
 * straight down and a positive rotation turns the pie clockwise on screen.
 */
public class AnimationPieView extends View implements AnimationListener, OnGestureListener {

	/**
	 * Ten fixed gradient and solid paints built in initPieParams; the sectors themselves are
	 * filled with mArcPaints, which has one paint per series point.
	 */
	private Paint[] mPaints;
	private Paint[] mArcPaints;
	private static String TAG = "AnimationPieView";
	static final String PIE_BEEP = "pie_beep.wav";
	
	private static int MOVE_DURATION = 10;
	/**
	 * Length in milliseconds of each of the four swing steps that follow a move.
	 */
	private static int ROTATE_DURATION = 300;
	/**
	 * Period in milliseconds of the Timer that samples the move animation for beeps.
	 */
	private static int BEEP_INTERVAL = 10;
	
	private Paint bitmapPaint;
	private Paint centerPaint;
	private Paint circlePaint;
	private Paint textPaint;//填充颜色  
	private Paint textPercentsPaint;//填充颜色 
	private Paint arcLinePaint; //弧线巷
	private RectF mBigOval; //大圆
	private PointF mLastPoint;  //最后一个坐标点
	private PointF mCenterPoint;  //圆心坐标 
	private float mLastDegree = 0;  //最后一个图形积攒下来的角度,用于保证每次触摸缩放时，图形依然出现在最后一次存储的防置
	private float mStartAnimationDegree = 0; //保存动画起始位置(mLastDegree) 
	/**
	 * Set when a tap starts a move and cleared only when the fourth swing ends; while it is true,
	 * onDraw skips the labels.
	 */
	private Boolean mIsAnimating = false; //是否已经进入动画状态 
	/**
	 * Signed: it is the swing target minus the angle the first swing starts from.
	 */
	private float mDegreeToSwing = 0; //开始动画之前复位到最接近底边的角度差
	private RotateAnimation mMoveAnimation;
	private RotateAnimation mTouchSectorAnimation;
	private RotateAnimation m1stRotate;  //第1个摇摆动画 
	private RotateAnimation m2ndRotate;
	private RotateAnimation m3rdRotate;
	private RotateAnimation m4thRotate;
	private GestureDetector mGestureDetector;  //手势判断动画 
	/**
	 * mPercents, mDegrees, mCenterDegrees and mArcPaints share one index per series point; after
	 * initArcLine, mCenterDegrees[0] always equals the pointer angle.
	 */
	public ArrayList<Float> mPercents;  //占比
	public ArrayList<Float> mDegrees;  //新增后的 百分比对应的角度
	public ArrayList<Float> mCenterDegrees;  //扇形的中心角度 
	/**
	 * Sector boundary points on the inner radius, stored as offsets from the pie center rather
	 * than as absolute positions.
	 */
	private ArrayList<PointF> mArcLinePoints; //弧线-坐标点集合
	private Series mSeries;
	/**
	 * True until the first onDraw. The setup chain must run only once, because offsetDrawrect
	 * shrinks mPieViewRadius each time it runs.
	 */
	private boolean mIsInit=true;
	// 加载的饼图Shape
	private Drawable mPieFrameDrawable;
	private Drawable mPieMaskDrawable;
	private Bitmap mIndicatorBitmap; //基准指示图 
	private RectF mPieViewRect;
	private RectF mIndicatorRect;
	private float mIndicatorBitmapScaling;
	/**
	 * Starts as the radius passed to the constructor and is shrunk by offsetDrawrect to leave room
	 * for the pointer.
	 */
	private float mPieViewRadius;
	private float mInnerRadius;
	private float mCircleCenterX;
	private float mCircleCenterY;
	/**
	 * Defaults to Bottom; the constructors replace it only with a non-null direction.
	 */
	private DrawOptions.PointerLocation mIndicatorDirection = DrawOptions.PointerLocation.Bottom;

	// 指示图箭头方向
	public static final int INDICATOR_LEFT = 1;
	public static final int INDICATOR_TOP = 2;
	public static final int INDICATOR_RIGHT = 3;
	public static final int INDICATOR_BOTTOM = 4;

	// 加载声音
	private SoundPool mSoundPool;
	int streamVolume;
	/**
	 * Maps the key passed to play to the id that SoundPool returned; initSounds fills only key 1.
	 */
	private HashMap<Integer,Integer> soundPoolMap;
	/**
	 * Beep sampling timer for the running move. It is cancelled when the sampled time passes the
	 * move's duration, or when a new tap starts a move.
	 */
	private Timer timer = null;
	
	/**
	 * Sector indices the current move passes, in order, from the sector under the pointer to the
	 * tapped one; only these sectors can beep.
	 */
	private ArrayList<Integer> mRotateLocationIndexList = new ArrayList<Integer>();
	private int[] colors;
	/**
	 * Index of the sector currently under the pointer. The beep code updates it during a move, and
	 * the last swing recomputes it from mLastDegree.
	 */
	private int mLocateSectorIndex = 0;
		
	/**
	 * Called by both public constructors. The scale is 1 at radius 300, so radius 150 scales the
	 * pointer image by 0.5. The rectangles start empty, and offsetDrawrect fills them on the first
	 * draw.
	 */
	private void setRadius(float radius){
		mPieViewRadius = radius;
		mIndicatorBitmapScaling = mPieViewRadius / 150 / 2;
	    mPieViewRect = new  RectF();
	    mIndicatorRect = new RectF();	      
	}
	
    //得到指示图属性中心点的初始角度
	private float getInitIndicatorCenterDegree(){
    	float indicatorCenterDegree = 0;
		switch (mIndicatorDirection) {
		case Left:
			indicatorCenterDegree = 180;
			break;
		case Top:
			indicatorCenterDegree = 270;
			break;
		case Right:
			indicatorCenterDegree = 0;
			break;
		case Bottom:
			indicatorCenterDegree = 90;
			break;
		}
		return indicatorCenterDegree;
    }

    
    //初始化指示图矩形属性
   private void initIndicatorRect(){		
    		
    		//加载pie_mask(饼图掩饰图)
			String pieMaskName = String.format("resources/%s.png", "pie_mask");
			// A relative resource name is resolved against ChartView's package on the classpath.
			InputStream file = ChartView.class.getResourceAsStream(pieMaskName);
			mPieMaskDrawable = new BitmapDrawable(getResources(), file);
			closeStream(file);
			
			
    	
		//加载pie_frame(饼图外层框)
    	String pieFrameName = String.format("resources/%s.png", "pie_frame");
		InputStream frame = ChartView.class.getResourceAsStream(pieFrameName);
		mPieFrameDrawable = new BitmapDrawable(getResources(), frame);
		closeStream(frame);
    	
    	//初始化声音
    	initSounds();
		
		switch (mIndicatorDirection) {
		case Left:
			mIndicatorRect.left = mPieViewRect.left - mIndicatorBitmap.getWidth() * 3/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius - mIndicatorBitmap.getHeight()/2;
			break;
		case Top:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius -mIndicatorBitmap.getWidth()/2;
			mIndicatorRect.top = mPieViewRect.top - mIndicatorBitmap.getHeight() *3/5;
			break;
		case Right:
			mIndicatorRect.left = mPieViewRect.right - mIndicatorBitmap.getWidth() * 2/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius - mIndicatorBitmap.getHeight()/2;
			break;
		case Bottom:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius - mIndicatorBitmap.getWidth()/2;
			mIndicatorRect.top = mPieViewRect.bottom  -  mIndicatorBitmap.getHeight() *2/5;
			break;			
		}
		
    }
   
	/**
	 * Must be called before the first draw, since initArcLine and the labels read the series then.
	 */
	public void setSeries(Series series) {
		this.mSeries = series;	
	}
	
	/*初始化弧线,根据series里的point来画弧线*/
	public void initArcLine(){		
		 //初始化画笔
        mArcPaints = new Paint[mSeries.getActualPoints().size()];	
        // Runs once from onDraw after initPieParams, which creates the lists and sets mCenterPoint
        // and mInnerRadius. Both arrays get one slot per actual point.
        colors = new int[mSeries.getActualPoints().size()];
		Float sum = 0f;
	 	for (SeriesPoint seriesPoint : this.mSeries.getActualPoints()) {
    		//计算series的总值
		 	sum = sum + new Float(seriesPoint.firstValue());		
		}
	 	// Centers are laid out clockwise from the pointer: each new center is the previous one
	 	// plus half of each neighbour's sweep, wrapped once past 360. For example, a Bottom
	 	// pointer and values 1, 1, 2 give sweeps 90, 90, 180 and centers 90, 180, 315.
	 	float theSectorCenterDegree = getInitIndicatorCenterDegree();
	 	//指针指向的是第一个扇形的中心，把它加入centerdegree的第一个元素
		Float aArcCenterDegree = new Float(theSectorCenterDegree);
	 	mCenterDegrees.add(aArcCenterDegree);
	 	//计算占比和角度
		for (SeriesPoint seriesPoint : this.mSeries.getActualPoints()) {
			// Share of the total and its sweep; for the values above, the shares are 0.25, 0.25
			// and 0.5.
			Float percent = new Float(seriesPoint.firstValue()/sum);
			Float degree = new Float(percent * 360);
			mPercents.add(percent);
			mDegrees.add(degree);
			if(mPercents.size() > 1){
				aArcCenterDegree = new Float(mCenterDegrees.get(mCenterDegrees.size() - 1 ) + degree/2 + mDegrees.get(mPercents.size() - 2)/2);
				if(aArcCenterDegree >= 360){
					aArcCenterDegree -= 360;
				}
				theSectorCenterDegree = aArcCenterDegree;
		 		mCenterDegrees.add(aArcCenterDegree );
			}
			Paint arcPaint = new Paint();
        	DrawColor color1 = this.mSeries.getSeriesView().getPointColor(mPercents.size()-1);
        	this.mSeries.getSeriesView().getPointColor2(mPercents.size()-1);
        	arcPaint.setAntiAlias(true);
		    arcPaint.setStyle(Style.FILL);		    
		    // The gradient's start and end colors are the same, so each sector is filled flat with
		    // its point's color.
		    arcPaint.setShader(new RadialGradient(mCenterPoint.x , mCenterPoint.y,
		    		mInnerRadius, color1.getRGB(), 
		    		color1.getRGB(), TileMode.CLAMP));
		    arcPaint.setStrokeWidth(5f);
		    mArcPaints[mPercents.size()-1] = arcPaint;
		    colors[mPercents.size()-1] = color1.getRGB();
		}
		//计算每个扇形切割点的 坐标
		if(mDegrees == null || mDegrees.size() == 0){
			return ;
		}
		float x = 0;
		float y = 0;
		float indicatorCenterDegree = getInitIndicatorCenterDegree();
		// Boundary i sits at the start of sector i, beginning half the first sweep before the
		// pointer. With the sweeps above and a Bottom pointer, the points lie at 45, 135 and 225
		// degrees.
		float start = indicatorCenterDegree - mDegrees.get(0)/2;
	 	for(int i = 0; i < mDegrees.size(); i++){
	 		x = (float) (mInnerRadius*Math.cos( start * Math.PI / 180f));
	 		y = (float) (mInnerRadius*Math.sin(start * Math.PI / 180f));
	 		start += mDegrees.get(i);
	 		mArcLinePoints.add(new PointF( x , y));
	 	}	 	
	}		
	/**
	 * A null direction keeps the Bottom default. Twice the radius is the span that the pie and its
	 * protruding pointer share along the pointer's axis; offsetDrawrect later splits it.
	 */
	public AnimationPieView(Context context,float radius,DrawOptions.PointerLocation indicatorDirection) {
		this(context);
		
		if (indicatorDirection != null) {
			mIndicatorDirection = indicatorDirection;
		}
		 setRadius(radius);
	}
	
	public AnimationPieView(Context context,float radius) {
		this(context);
		 setRadius(radius);
	}
	/**
	 * Only reached through the public constructors, which always go on to set the radius.
	 */
	private AnimationPieView(Context context){
		super(context);
	}
	
	// The drawables decode the whole image when built, so the resource stream can be closed then.
	private static void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/*初始化指示图*/
	private void initIndicatorBitmap() {
		// The pointer image is scaled by mIndicatorBitmapScaling and given a quarter turn per
		// side, with 0 for Bottom. The 90 and -90 turns for Left and Right swap width and height,
		// which the layout code reads next.
		String resourceName = String.format("resources/%s.png","pie_pointer");
		InputStream file = ChartView.class.getResourceAsStream(resourceName);
        BitmapDrawable bitmapPieTriangle = new BitmapDrawable(getResources(), file);				
		closeStream(file);
		Bitmap mPaintTriangleBit=null;
		float scalewidth = mIndicatorBitmapScaling;
		float scaleHeight = mIndicatorBitmapScaling;
		mPaintTriangleBit = bitmapPieTriangle.getBitmap();
		switch (mIndicatorDirection) {
		case Left:
			mIndicatorBitmap = gerZoomRotateBitmap(mPaintTriangleBit,scalewidth,scaleHeight,90);
			break;
		case Top:
			mIndicatorBitmap = gerZoomRotateBitmap(mPaintTriangleBit,scalewidth,scaleHeight,180);
			break;
		case Right:
			mIndicatorBitmap = gerZoomRotateBitmap(mPaintTriangleBit,scalewidth,scaleHeight,-90);
			break;
		case Bottom:
			mIndicatorBitmap = gerZoomRotateBitmap(mPaintTriangleBit,scalewidth,scaleHeight,0);
			break;			
		}
		// Every pixel is set to zero alpha, so drawing this bitmap shows nothing; its width and
		// height still drive the layout in offsetDrawrect and initIndicatorRect. Scale 1 with no
		// turn gives back the decoded image, which cannot be written, so it is copied first.
		if (!mIndicatorBitmap.isMutable()) {
			mIndicatorBitmap = mIndicatorBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		int width =	mIndicatorBitmap.getWidth();//获得图片的宽、高
		int heigh = mIndicatorBitmap.getHeight();
		for(int i =0;i<heigh; i++){
			for(int j =0;j<width;j++){
				mIndicatorBitmap.setPixel(j, i, Color.argb(0, 255, 0, 255));
			}
		}
	}	
	
	//初始化画笔等基本参数
	private void initPieParams() {
		// Must run after offsetDrawrect, which sets mCenterPoint, and before initArcLine, which
		// fills the lists created here.
		mCircleCenterX = mCenterPoint.x;
		mCircleCenterY = mCenterPoint.y;
		mPercents = new ArrayList<Float>();
		mDegrees = new ArrayList<Float>();
		mCenterDegrees = new ArrayList<Float>();
		mArcLinePoints = new ArrayList<PointF>();
		mPaints = new Paint[10];

        //初始化画笔
	    mPaints[0] = new Paint();
	    mPaints[0].setAntiAlias(true);
	    mPaints[0].setStyle(Style.FILL);
	    mPaints[0].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 
	    		0xffFF0000 , 
	    		0xffFF88F8, TileMode.MIRROR));
	    mPaints[0].setStrokeWidth(5f);

	    mPaints[1] = new Paint(mPaints[0]);
	    mPaints[1].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius,
	    		0xff888800, 
	    		0xff88FF88,
	    		TileMode.MIRROR));
	    
	    mPaints[2] = new Paint(mPaints[0]); mPaints[2].setStrokeWidth(4f); mPaints[2].setColor(Color.WHITE);
	    mPaints[3] = new Paint(mPaints[2]); 
	    mPaints[3].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius,
    		0xff888888, 0xffFFFF88, TileMode.MIRROR));
	    
	    mPaints[4] = new Paint();
	    mPaints[4].setAntiAlias(true);
	    mPaints[4].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 
	    		0xff000066, 
	    		0xff0000FF, TileMode.MIRROR));	    
	    
	    mPaints[5] = new Paint();
	    mPaints[5].setAntiAlias(true);
	    mPaints[5].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 
	    		0xff444444, 
	    		0xffCCCCCC, TileMode.MIRROR));
	    
	    mPaints[6] = new Paint();
	    mPaints[6].setAntiAlias(true);
	    mPaints[6].setShader(new RadialGradient(mCircleCenterX, mCircleCenterY, mInnerRadius, 
	    		0xff888888, 
	    		0xff44FF44, TileMode.MIRROR));
	    
		mPaints[7] = new Paint();
        mPaints[7].setAntiAlias(true);
        mPaints[7].setColor(0xffff00ff);
	    
        mPaints[8] = new Paint();
        mPaints[8].setAntiAlias(true);
        mPaints[8].setColor(0xffFFFF00);
        
        mPaints[9] = new Paint();
        mPaints[9].setAntiAlias(true);
        mPaints[9].setColor(0xff00ffff);
        
        
      //创建画笔
        textPaint=new Paint();  
        textPaint.setColor(Color.DKGRAY);  
        textPaint.setAntiAlias(true);
	    textPaint.setTextSize(CommonUtils.getPx2dp(20f));

      //创建画笔
        textPercentsPaint=new Paint();  
        textPercentsPaint.setAntiAlias(true);
        
        textPercentsPaint.setColor(Color.WHITE);
	    textPercentsPaint.setTextSize(CommonUtils.getPx2dp(12f));
	    textPercentsPaint.setStrokeWidth(8f);
	    textPercentsPaint.setShadowLayer(
	    		//颜色渐变半径
	    		1f, 
	    		//在x轴上的偏移量，即阴影长度
	    		1f, 
	    		//在y轴上的偏移量，即阴影长度
	    		1f, 
	    		//阴影颜色，要使阴影透明，阴影颜色必须有透明度
	    		Color.BLACK
	    		);

	  		    
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Style.FILL);
        
        
           
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Style.FILL);
        centerPaint.setColor(0xff444444);
        // setColor also sets alpha, so the zero alpha must come after it; these paints draw fully
        // transparent.
        centerPaint.setAlpha(0);
        
        circlePaint = new Paint(centerPaint);
        circlePaint.setStyle(Style.STROKE);
        circlePaint.setStrokeWidth(5);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAlpha(0);
        
        arcLinePaint = new Paint();
        arcLinePaint.setAntiAlias(true);
        arcLinePaint.setStyle(Style.STROKE);
        arcLinePaint.setStrokeWidth(1f);
        arcLinePaint.setColor(Color.WHITE);
        // Zero alpha makes the sector divider lines drawn in onDraw invisible.
        arcLinePaint.setAlpha(0);
        
        mLastPoint = new PointF(150,150);
        mCenterPoint = new PointF(mCircleCenterX , mCircleCenterY);
        // Created only here, so touches before the first draw fall through to View's default
        // handling in onTouchEvent.
        mGestureDetector = new GestureDetector(this);
	}
	
	//根据指针方向移动绘图矩形位置
    private void offsetDrawrect(){
		// Shrinks the radius by 3/10 of the pointer's depth, so that the pie diameter plus the 3/5
		// of the pointer outside it fit the original span. It then places the pie on the side away
		// from the pointer. For example, radius 150 with Bottom and a 40 px high pointer gives
		// 40*3/5 = 24 and a radius of 138, and the pie's left is 12, which centers 276 px in 300.
		// A second call would shrink the radius again.
		switch (mIndicatorDirection) {
		case Left:
			  mPieViewRadius = (mPieViewRadius * 2 -mIndicatorBitmap.getWidth()* 3/5) /2 ;
		      mPieViewRect.left = mIndicatorBitmap.getWidth() *3/5;
			  mPieViewRect.top = 0;
			  mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;
			  mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;
			break;
		case Top:
			  mPieViewRadius = (mPieViewRadius * 2 -mIndicatorBitmap.getHeight()* 3/5) /2 ;
		      mPieViewRect.left = 0;
			  mPieViewRect.top = mIndicatorBitmap.getHeight() *3/5;
			  mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;
			  mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;
			break;
		case Right:
			  mPieViewRadius = (mPieViewRadius * 2 -mIndicatorBitmap.getWidth()* 3/5) /2 ;
		      mPieViewRect.left = 0;
			  mPieViewRect.top = 0;
			  mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;
			  mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;
			break;
		case Bottom:
			  mPieViewRadius = (mPieViewRadius * 2 -mIndicatorBitmap.getHeight()* 3/5) /2 ;
			  mPieViewRect.top = 0;
			  mPieViewRect.left = mIndicatorBitmap.getHeight() * 3/5 /2;
			  mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;
			  mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;
			break;
		}
    	
		// The drawn oval sits inside the pie rectangle by the margin on every side; with radius
		// 138, the inner radius is about 130.6 and the margin about 7.4.
		mInnerRadius = 0.9466666666666f*mPieViewRadius;
		
		float margin = (mPieViewRadius - mInnerRadius);
		mBigOval = new RectF(mPieViewRect);
		mBigOval.left = mPieViewRect.left + margin;
		mBigOval.top = mPieViewRect.top + margin;
		mBigOval.right = mBigOval.left  + mInnerRadius * 2;
		mBigOval.bottom = mBigOval.top + mInnerRadius * 2;
		// This is the oval's middle, which equals the pie rectangle's center; for the example
		// above it is (150, 138).
		mCenterPoint = new PointF( mBigOval.left/2+ mBigOval.right/2 , mBigOval.top/2 + mBigOval.bottom/2 );
    }

	//画线
	private void drawArcLine(Canvas canvas, PointF start, PointF stop,
			Paint paint) {
		// stop is an offset from start, matching the center-relative points from initArcLine.
		canvas.drawLine(start.x, start.y, start.x + stop.x, start.y + stop.y,
				paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		// The setup steps depend on each other's results and must keep this order. mOffset must
		// already be set through setOffset; the arc boundary points need no shift because they are
		// relative to the center.
		if(mIsInit){
			//初始化指示图
			initIndicatorBitmap();				
			//根据旋转指示图移动容器系原点
			offsetDrawrect();
			//初始化指示图绘图矩形
			initIndicatorRect();
			//初始化饼图其它参数
			initPieParams();
			//处理pie series数据
			initArcLine();
			mIsInit=false;
			//offset初始化时的位置
			mPieViewRect.offset(mOffset.x, mOffset.y);
			mIndicatorRect.offset(mOffset.x, mOffset.y);
			mBigOval.offset(mOffset.x, mOffset.y);
			mCenterPoint.offset(mOffset.x, mOffset.y);
		}		
		canvas.save();
		// Sectors are drawn in their unrotated places on each frame; turns come from the
		// fill-after RotateAnimation applied to the whole view around mCenterPoint.
		float start = getInitIndicatorCenterDegree() - mDegrees.get(0)/2;
		for (int i = 0; i < mPercents.size(); i++) {
			// useCenter true draws closed wedges rather than bare arcs.
			canvas.drawArc(mBigOval, start, mDegrees.get(i), true, mArcPaints[i]);
			start += mDegrees.get(i);
		}
		
		for (int i = 0; i < mArcLinePoints.size(); i++) {
			PointF point = mArcLinePoints.get(i);
			drawArcLine(canvas , mCenterPoint, point , arcLinePaint);
		}

		canvas.restore();		
		start = getInitIndicatorCenterDegree() - mDegrees.get(0)/2;

		if (mIsAnimating == false){
			int addx = CommonUtils.getPx2dp(15f);		
			int addy = addx;
			int n = 0;
			for (int i = 0; i < mPercents.size(); i++) { 
				String drawValue = mSeries.getLabel().getSeriesPointLable(mSeries.getActualPoints().get(i));
				// pieStart is the sector's start plus the stored turn, brought into 0..360 by one
				// wrap, and it picks one of three placement rules.
				float pieStart = start + mLastDegree;
				Rect fontRect = new Rect();
				String str = drawValue;
				textPercentsPaint.getTextBounds(str, 0, str.length(), fontRect);
				addx = CommonUtils.getPx2dp(fontRect.height());
				addy = addx;
				float angle = 0;
				//保证角度在0-360范围内
				if(pieStart >= 360 ){
					pieStart = pieStart - 360;
				}
				if(pieStart < 0){
					pieStart = pieStart + 360;
				}
				float x = 0;
				float y = 0;
				// When the sector lies wholly before 180, its label goes at 0.6 of the radius from
				// the pie rectangle's center, two thirds into the sweep. A sector wider than 25
				// degrees resets the counter n. In a run of narrower sectors, each later label
				// sits one more text height inward.
				if(pieStart < 180 && pieStart +mDegrees.get(i) < 180){ //整个扇形角度在180度以内,字号以扇形中心角度的 4/6位置开始
					if(mDegrees.get(i) > 25){  //plot右对齐,竖直靠上,往右添加
						x = (float) ((mPieViewRect.left + mPieViewRadius) + mPieViewRadius*0.6 * Math.cos((start + 2*mDegrees.get(i)/3+mLastDegree ) * Math.PI / 180));
						y = (float) ((mPieViewRect.top + mPieViewRadius) + mPieViewRadius *0.6* Math.sin((start + 2*mDegrees.get(i)/3+mLastDegree ) * Math.PI / 180));	
						n = 0;
						float textlength = textPercentsPaint.measureText(drawValue)/4;	
						// If no more than textlength is left between x and the view's width, x is
						// moved to that width minus a quarter of textlength.
						if(!((this.getRight() - this.getLeft() - x) > textlength)){
							x = (this.getRight() - this.getLeft() - textlength/4); 							
						}
						canvas.drawText(drawValue, x, y, textPercentsPaint);
					}else{							
						x = (float) ((mPieViewRect.left + mPieViewRadius )+ (mPieViewRadius - n*addx) *0.6* Math.cos((start + 2*mDegrees.get(i)/3+mLastDegree) * Math.PI / 180));
						y = (float) ((mPieViewRect.top + mPieViewRadius )+ (mPieViewRadius - n*addy) *0.6* Math.sin((start + 2*mDegrees.get(i)/3+mLastDegree) * Math.PI / 180));	
						n++;
						angle = (start + 2*mDegrees.get(i)/3+mLastDegree);
						if(angle > 180){
							angle = angle - 180;
						}
						if(angle > 180){
							angle = angle - 180;
						}
						if(angle > 90){
							angle = -(180 - angle);
						}
						canvas.drawText(drawValue, x, y, textPercentsPaint);
					}
				}else if(pieStart < 180 && pieStart+mDegrees.get(i) > 180){//扇形跨越180度,字号以扇形角度 1/2位置为始				
					if(mDegrees.get(i) > 25){  //plot右对齐,竖直靠上,往右添加
						x = (float) ((mPieViewRect.left + mPieViewRadius) + mPieViewRadius*0.6 * Math.cos((pieStart + mDegrees.get(i)/2 ) * Math.PI / 180));
						y = (float) ((mPieViewRect.top + mPieViewRadius) + mPieViewRadius*0.6 * Math.sin((pieStart + mDegrees.get(i)/2 ) * Math.PI / 180));	
						n = 0;
						canvas.drawText(drawValue, x, y, textPercentsPaint);
					}else{							
						// Narrow labels here step outward along x but inward along y.
						x = (float) ((mPieViewRect.left + mPieViewRadius )+ (mPieViewRadius+n*addx) *0.6* Math.cos((pieStart + mDegrees.get(i)/2) * Math.PI / 180));
						y = (float) ((mPieViewRect.top + mPieViewRadius )+ (mPieViewRadius -n*addy) *0.6* Math.sin((pieStart + mDegrees.get(i)/2) * Math.PI / 180));	
						n++;
						angle = (pieStart + mDegrees.get(i)/2);
						if(angle > 180){
							angle = angle - 180;
						}
						if(angle > 180){
							angle = angle - 180;
						}
						if(angle > 90){
							angle = -(180 - angle);
						}
						canvas.drawText(drawValue, x, y, textPercentsPaint);
					}
					
				}else{  //整个角度在180度以外,字号以扇形中心角度的 3/5位置开始
					if(mDegrees.get(i) > 25){
						x = (float) ((mPieViewRect.left + mPieViewRadius) + mPieViewRadius*3/5 * Math.cos((start + mDegrees.get(i)/3+mLastDegree) * Math.PI / 180));
						y = (float) ((mPieViewRect.top + mPieViewRadius) + mPieViewRadius*3/5 * Math.sin((start + mDegrees.get(i)/3+mLastDegree) * Math.PI / 180));	
						n = 0;
						float textlength = textPercentsPaint.measureText(drawValue)/4;		
						if(!((this.getRight() - this.getLeft() - x) > textlength)){
							x = (this.getRight() - this.getLeft() - textlength/4); 							
						}
						canvas.drawText(drawValue, x, y, textPercentsPaint);
					}else{
						x = (float) ((mPieViewRect.left + mPieViewRadius) + (mPieViewRadius+n*addx) *3/5* Math.cos((start + mDegrees.get(i)/3+mLastDegree) * Math.PI / 180));
						y = (float) ((mPieViewRect.top + mPieViewRadius) + (mPieViewRadius+n*addy)*3/5 * Math.sin((start + mDegrees.get(i)/3+mLastDegree) * Math.PI / 180));	
						n++;
						angle = (start + mDegrees.get(i)/3+mLastDegree);
						if(angle > 180){
							angle = angle - 180;
						}
						if(angle > 180){
							angle = angle - 180;
						}
						if(angle > 90){
							angle = -(180 - angle);
						}
						canvas.drawText(drawValue, x, y, textPercentsPaint);
					}
				}
				start += mDegrees.get(i);
			}
		}
					
		// The mask bounds extend 5 px past the pie on every side, while the frame matches the pie
		// exactly.
		int maskScalePx = 5;  //在以前px情况下偏移5 
		mPieFrameDrawable.setBounds((int)mPieViewRect.left, (int)mPieViewRect.top, 
									(int)mPieViewRect.right, (int)mPieViewRect.bottom);
		mPieMaskDrawable.setBounds((int)mPieViewRect.left-maskScalePx , (int)mPieViewRect.top-maskScalePx, 
									(int)mPieViewRect.right+maskScalePx, (int)mPieViewRect.bottom+maskScalePx);
        canvas.drawBitmap(mIndicatorBitmap, mIndicatorRect.left, mIndicatorRect.top, null);

		super.onDraw(canvas);
	}
	
	/*
	 * 缩放旋转图片
	 */
	private Bitmap gerZoomRotateBitmap(Bitmap bmpOrg,float sw,float sh,int rotate) {
		// Scales first, then rotates about the origin. The new bitmap is sized to the transformed
		// bounds, so quarter turns swap width and height, and the filter flag smooths scaled
		// pixels.
		int width = bmpOrg.getWidth();
		int height = bmpOrg.getHeight();

		// 建立矩阵
		Matrix matrix = new Matrix();
		// 设定图片的宽高 sacling width and height
		matrix.postScale(sw, sh);
		matrix.postRotate(rotate);

		// 生成新的图片
		return Bitmap.createBitmap(bmpOrg, 0, 0, width, height, matrix,true);
	}

	//得到线的角度
    public float getDegree(PointF start, PointF end) {
    	// Returns the Canvas angle of the line from start to end, in 0..360, as a quadrant base
    	// plus an atan. For example, from (0,0) to (-10,5) the second branch gives 90 +
    	// atan(10/5), about 153.4. Equal points log an error and return 0.
    	if (end.x > start.x && end.y >= start.y) {//第一象限
    		float Angle = (float)Math.atan(Math
    				.abs(end.y - start.y)
    				/ Math.abs(end.x - start.x))
    				/ (float)Math.PI * 180;
    		return Angle;
    	} else if (end.x < start.x && end.y > start.y) {//第二象限
    		float Angle = (float)Math.atan(Math
    				.abs(end.x- start.x)
    				/ Math.abs(end.y- start.y))
    				/ (float)Math.PI * 180;
    		return 90 + Angle;
    	} else if (end.x < start.x && end.y < start.y) {//第三象限
    		float Angle = (float)Math.atan(Math
    				.abs(end.y - start.y)
    				/ Math.abs(end.x
    						- start.x))
    						/ (float)Math.PI * 180;
    						return 180 + Angle;
    	} else if (end.x > start.x && end.y < start.y) {//第四象限
    		float Angle = (float)Math.atan(Math
    				.abs(end.x - start.x)
    				/ Math.abs(end.y - start.y))
    				/ (float)Math.PI * 180;
    		return 270 + Angle;
    	}else if(end.x == start.x && end.y > start.y){
    		return 90;
    	}else if(end.x > start.x && end.y == start.y){
    		return 0;
    	}else if(end.x < start.x && end.y == start.y){
    		return 180;
    	}else if(end.x == start.x && end.y < start.y){
    		return 270;
    	}else{
    		Log.e("error", "getDegree");
    	}
    	return 0;
    }
    
	//将角度修正到0-360范围内
    public float rectifyDegree(float degree) {
    	// Adds or subtracts one turn and recurses until the value lies in the range from 0 up to,
    	// but not including, 360. So -370 becomes -10 and then 350, and 725 becomes 365 and then
    	// 5. NaN fails both tests and is returned unchanged.
    	if (degree >= 360) {
    		degree = degree - 360;
    	}else if(degree < 0){
    		degree = degree + 360;
    	}
    	if(degree < 0 || degree >= 360){
    		degree = rectifyDegree(degree);
    	}
    	return degree;
    }

	/**
	 * Chains the settle sequence. A finished move calls startSwing, which sets mLastDegree to the
	 * target and starts the first swing. With swing distance d, the view then passes target+3/4 d,
	 * target-1/2 d and target+1/4 d, and ends at target. For example, from 80 to target 100, d is
	 * 20 and the path is 80, 115, 90, 105, 100. Each step relies on setFillAfter to hold its end
	 * angle until the next step starts.
	 */
	public void onAnimationEnd(Animation animation) {
    	if(animation == mMoveAnimation || animation == mTouchSectorAnimation){  //每次移动动画结束时，后面跟一个晃动动画
    		startSwing();
    	}else if((animation == m1stRotate)){     	
    		m2ndRotate = new AnimationPieView.RotateAnimation(mLastDegree + mDegreeToSwing * 3/4, mLastDegree - mDegreeToSwing * 2/4, mCenterPoint.x , mCenterPoint.y);
    		m2ndRotate.setDuration(ROTATE_DURATION);
    		m2ndRotate.setFillAfter(true);
    		m2ndRotate.setAnimationListener(this);
    		startAnimation(m2ndRotate);
    	}else if((animation == m2ndRotate)){
    		m3rdRotate = new AnimationPieView.RotateAnimation(mLastDegree - mDegreeToSwing * 2/4, mLastDegree + mDegreeToSwing/4, mCenterPoint.x , mCenterPoint.y);
    		m3rdRotate.setDuration(ROTATE_DURATION);
    		m3rdRotate.setAnimationListener(this);
    		m3rdRotate.setFillAfter(true);
    		startAnimation(m3rdRotate);   	
    	}else if((animation == m3rdRotate)){
    		m4thRotate = new AnimationPieView.RotateAnimation(mLastDegree + mDegreeToSwing/4, mLastDegree, mCenterPoint.x , mCenterPoint.y);
    		m4thRotate.setDuration(ROTATE_DURATION);
    		m4thRotate.setFillAfter(true);
    		m4thRotate.setAnimationListener(this);
    		startAnimation(m4thRotate);    	
    	}else if(animation == m4thRotate){
    		// Only the last swing ends the animating state; then the sector under the pointer is
    		// recomputed from mLastDegree.
    		mIsAnimating = false;	 
    		resetCurrentLocationSectorIndex();
    	}
	}

	public void onAnimationRepeat(Animation animation) {
		Log.d("onAnimationRepeat", "alice");
		
	}

	public void onAnimationStart(Animation animation) {
		// Only the move animation starts beep sampling. The task runs on the Timer's own thread,
		// first at time zero and then every BEEP_INTERVAL ms.
		if(animation == mMoveAnimation){
			Log.i("------------------onAnimationStart,mTouchSectorAnimation=" + mMoveAnimation);
			//开始动画时，开启播放声音 线程
			timer = new Timer();
			MyTimerTask timerTask = new MyTimerTask(mMoveAnimation); 
			timer.schedule(timerTask,0L,BEEP_INTERVAL);			
		}
	}

	//摇摆动画 
	private void startSwing() {		
		// The first center is the pointer angle. Each sector's current span is its center plus
		// mLastDegree, minus and plus half its sweep, with each end wrapped into 0..360. The first
		// span that passes the three tests gets its center turned onto the pointer; if none
		// passes, no swing starts.
		float indicatorDegree = mCenterDegrees.get(0);
		//找到指针所在的扇形,计算摇摆的角度差mDegreeToSwing
		for (int i = 0; i < mCenterDegrees.size(); i++) {
			float theSmall = mCenterDegrees.get(i) + mLastDegree - mDegrees.get(i)/2;
			theSmall = rectifyDegree(theSmall);
			float theBig = mCenterDegrees.get(i) + mLastDegree + mDegrees.get(i)/2;
			theBig = rectifyDegree(theBig);
			if(theBig - indicatorDegree <= mDegrees.get(i) 
					&& theBig > indicatorDegree 
					&& (indicatorDegree - theSmall)<mDegrees.get(i)){//找到了目标扇形角度区域
				// The target turn is c0 - ci when the sector's base center is not past the
				// pointer's, and 360 - (ci - c0) otherwise; for example, c0 = 90 and ci = 315 give
				// 135.
				if(mCenterDegrees.get(i) <= indicatorDegree){
					// If the current turn lies more than 180 beyond the target, it is treated as
					// one turn less so the swing takes the short way: turn 300 with target 60
					// starts from -60 and gives d = 120.
					if(mLastDegree - (mCenterDegrees.get(0) - mCenterDegrees.get(i)) > 180){
						mDegreeToSwing = mCenterDegrees.get(0) - mCenterDegrees.get(i) - (mLastDegree-360);
						m1stRotate = new AnimationPieView.RotateAnimation(mLastDegree-360, mCenterDegrees.get(0) - mCenterDegrees.get(i) + mDegreeToSwing * 3/4, mCenterPoint.x , mCenterPoint.y);
					}else{
						mDegreeToSwing = mCenterDegrees.get(0) - mCenterDegrees.get(i) - mLastDegree;
						m1stRotate = new AnimationPieView.RotateAnimation(mLastDegree, mCenterDegrees.get(0) - mCenterDegrees.get(i) + mDegreeToSwing * 3/4, mCenterPoint.x , mCenterPoint.y);
					}
					m1stRotate.setDuration(ROTATE_DURATION);
					m1stRotate.setFillAfter(true);

					// mLastDegree must hold the target before the later swings start, because
					// onAnimationEnd builds them around it.
					mLastDegree = mCenterDegrees.get(0) - mCenterDegrees.get(i);
					m1stRotate.setAnimationListener(this);
					startAnimation(m1stRotate);
				}else{//否则逆时针计算mLastDegree到目标角度的角度差
					mDegreeToSwing = 360 - (mCenterDegrees.get(i) - mCenterDegrees.get(0)) - mLastDegree;
					m1stRotate = new AnimationPieView.RotateAnimation(mLastDegree, 360 - (mCenterDegrees.get(i) - mCenterDegrees.get(0)) + mDegreeToSwing * 3/4, mCenterPoint.x , mCenterPoint.y);
					m1stRotate.setDuration(ROTATE_DURATION);
					m1stRotate.setFillAfter(true);
					mLastDegree = 360 - (mCenterDegrees.get(i) - mCenterDegrees.get(0));
					m1stRotate.setAnimationListener(this);
					startAnimation(m1stRotate);
				}
				break;
			}
		}
	}
	
	/**
	 * Touches go to the gesture detector made in initPieParams (after the first draw), so a tap
	 * turns the tapped sector under the pointer through onSingleTapUp.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mGestureDetector == null)
			return super.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Returning true keeps the gesture's later events coming to this view even though onDown
		// returns false.
		return true;
	}

	/**
	 * A confirmed tap starts the turn; other gestures are only logged or ignored.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		Log.d(TAG, "onSingleTapUp");
		onLocationSectorAnimation(ev);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent ev) {
		Log.d(TAG, "onShowPress");
	}

	@Override
	public void onLongPress(MotionEvent ev) {
		Log.d(TAG, "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	private void resetCurrentLocationSectorIndex() {		
		// Finds the sector under the pointer from mLastDegree alone. A positive turn brings the
		// last sectors to the pointer first, so the scan runs backward from the end, adding each
		// sweep to half the first one. For example, sweeps 90, 90, 180 with turn 100 give 100 < 45
		// + 180, so the index is 2. A turn of 0 means sector 0. If no sector matches, or there is
		// only one sector, the index keeps its previous value.
		if(mLastDegree != 0){
			//顺时针计算lastdegree到currentDegree的角度差
			float degree = mDegrees.get(0)/2;
			for (int i = mDegrees.size() - 1; i > 0; i--) {
				float sectorDegree = mDegrees.get(i);
				if(mLastDegree < degree + sectorDegree){
					mLocateSectorIndex = i;
					break;
				}else{
					degree += sectorDegree;
				}
			}
		}else{
			mLocateSectorIndex = 0;
		}
		Log.i(TAG, "----reset mLocateSectorIndex=" + mLocateSectorIndex);
	}

	private void onLocationSectorAnimation(MotionEvent ev) {
		//tap坐标
		float x = ev.getX();
		// Finds the tapped sector by its angle around mCenterPoint. The walk starts half a sweep
		// before the pointer, at the sector under it, and goes clockwise through every sector,
		// wrapping the index; the second test catches a sector that spans 360. If none matches,
		// centerDegree stays 90 and sector 0 is used.
		float y = ev.getY();
		float locationDegree = getDegree(mCenterPoint, new PointF(x , y));
		//查找tap点所在的扇形,判断是顺时针转动还是逆时针转动
		int tempLocateSectorIndex = 0;
		float startDegree,endDegree,centerDegree;centerDegree = 90;
		startDegree = getInitIndicatorCenterDegree() - mDegrees.get(mLocateSectorIndex)/2;
		int index = mLocateSectorIndex;
		for (int i = mLocateSectorIndex; i < mDegrees.size() + mLocateSectorIndex; i++) {
			if(i >= mDegrees.size()){
				index = i - mDegrees.size();
			}
			
			if(startDegree >= 360){
				startDegree -= 360;
			}
			endDegree = startDegree + mDegrees.get(index);
			if(endDegree >= 360){
				endDegree -= 360;
			}
			if((locationDegree > startDegree && locationDegree <= endDegree) ||
					(endDegree < startDegree && (locationDegree <= endDegree || locationDegree >= startDegree))
					){
				tempLocateSectorIndex = index;
				centerDegree = rectifyDegree(mCenterDegrees.get(index) + mLastDegree);
				break;
			}
			
			startDegree = endDegree;
			index++;
		}
		float toDegree = 0;
		// Tapping the sector whose center is already on the pointer does nothing.
		if(centerDegree == getInitIndicatorCenterDegree()){
			return ;
		}else{
			mIsAnimating = true;
			// A running beep timer is stopped before the new move starts its own.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			// An eighth of the sweep is added, so the move stops with the pointer an eighth of the
			// sweep from the center, which the swing then corrects. The shorter way is chosen: for
			// example, pointer 90, center 150 and sweep 80 give 160 and a diff of 70. That means a
			// counterclockwise turn to mLastDegree - 70 lasting 2800*70/360, about 544 ms.
			centerDegree +=  mDegrees.get(tempLocateSectorIndex)/8;
			float indicatorDegree = getInitIndicatorCenterDegree();
			float diffDegree = centerDegree - indicatorDegree;
			diffDegree = rectifyDegree(diffDegree);
			boolean isClockwise = false;
			if(diffDegree < 180 ){
				toDegree = mLastDegree - diffDegree ;
			}else{
				isClockwise = true;
				toDegree = mLastDegree + (360 - diffDegree);
			}
			createRotateLocationIndexList(mLocateSectorIndex,tempLocateSectorIndex,isClockwise);
			// The start angle saved here and the mLastDegree stored after the move starts give the
			// beep task both ends of the move.
			mStartAnimationDegree = mLastDegree;
			mMoveAnimation = new AnimationPieView.RotateAnimation(mLastDegree ,toDegree,mCenterPoint.x , mCenterPoint.y);
			mMoveAnimation.setInterpolator(new DecelerateInterpolator());
			float rotateDegre = (diffDegree > 180) ? (360 - diffDegree):diffDegree ;
			mMoveAnimation.setDuration((long)(2800*rotateDegre/360)); 
			mMoveAnimation.setFillAfter(true);
			mMoveAnimation.setAnimationListener(this);
			mMoveAnimation.setIsClockwise(isClockwise);
			startAnimation(mMoveAnimation);
			// Stored wrapped into 0..360, although the animation itself ends at the unwrapped
			// toDegree.
			mLastDegree = rectifyDegree(toDegree) ;
		}
	}
	
	private void createRotateLocationIndexList(int fromIndex, int toIndex  , boolean isClockwise) {
		// Lists every index from fromIndex to toIndex inclusive, stepping up with wrap for a
		// counterclockwise turn and down for a clockwise one. For example, four sectors from 1 to
		// 3 give 1, 2, 3 counterclockwise and 1, 0, 3 clockwise; equal indices give just that one
		// index.
		mRotateLocationIndexList.clear();
		int totalSize = mDegrees.size();
		if(!isClockwise){ //逆时针转的话，扫描到底之后，下一个为为0
			int i = fromIndex;
			while (i < totalSize) {
				mRotateLocationIndexList.add(new Integer(i));
				if(i == toIndex){
					break;
				}else if(++i == totalSize){
					i = 0;
				}
			}
		}else{  //顺时针转的话，扫描到0之后，下一个为最后一个
			int i = fromIndex;
			while (i < totalSize) {
				mRotateLocationIndexList.add(new Integer(i));
				if(i == toIndex){
					break;
				}else if(--i < 0){
					i = totalSize - 1;
				}				
			}
		}
		Log.i("mRotateLocationIndexList=" + mRotateLocationIndexList);
	}

	/*
	 * 循环接收响应 
	 */
	public void onPlayBeep(float lastDegree) {
		// Rebuilds each sector's span for a turn of lastDegree and finds the one holding the
		// pointer; each span is open at its start and closed at its end. Only a change of sector
		// beeps and reports the point to the chart host. Any sector can match here, unlike in the
		// version that MyTimerTask calls.
		float indicatorDegree = getInitIndicatorCenterDegree();
		float startDegree = getInitIndicatorCenterDegree() - this.mDegrees.get(0)/2 + lastDegree;
		float endDegree = 0;
		for (int i = 0; i< this.mDegrees.size(); i++) {
			if(startDegree >= 360){
				startDegree -= 360;
			}
			endDegree = startDegree + this.mDegrees.get(i);
			if(endDegree >= 360){
				endDegree -= 360;
			}
			
			if((indicatorDegree > startDegree && indicatorDegree <= endDegree) || 
					((endDegree < startDegree && (indicatorDegree <= endDegree || indicatorDegree >= startDegree )))
							){
				if (mLocateSectorIndex != i) {
					mLocateSectorIndex = i;
					Log.d(TAG, String.format("==== mLocateSectorIndex: %d ====", mLocateSectorIndex));
					play(1);
					mSeries.getChart().getHostView().didSeriesPointHited(this.mSeries.getActualPoints().get(i));
				}
				break;
			}
			else{
				startDegree = endDegree;
			}
		}
	}
	/**
	 * Samples a move animation from the Timer thread. It maps elapsed time through the animation's
	 * interpolator to the angle the view has reached, so that sector passes can beep. The start
	 * time is taken when onAnimationStart creates the task.
	 */
	class MyTimerTask extends TimerTask{
		RotateAnimation mAnimation;
		float mStartTime = AnimationUtils.currentAnimationTimeMillis();
		float mDuraionTime;

		public MyTimerTask(RotateAnimation animation){
			this.mAnimation = animation;
			mDuraionTime = mAnimation.getDuration();
		}
		
		@Override
		public void run() {
			onAnimationPlayBeep();
		}
		public void onAnimationPlayBeep() {
			float timePassed = AnimationUtils.currentAnimationTimeMillis() - mStartTime;
			float timeScaling = timePassed / mDuraionTime;
			// Past the duration, the outer timer is cancelled and cleared, which ends sampling.
			if(timeScaling > 1){
				timer.cancel();
				timer = null;
				return ;
			}
			Interpolator interpolator = mAnimation.getInterpolator();
			float value = interpolator.getInterpolation(timeScaling);
			float sweepedAngle = 0 ;
			// A clockwise move adds the wrapped distance to the start, and a counterclockwise one
			// subtracts it. So start 350 to target 40 clockwise covers 50 and reaches 400, and
			// start 20 to target 310 counterclockwise covers 70 and reaches -50.
			if(mAnimation.isIsClockwise()){
				sweepedAngle = mStartAnimationDegree + value * rectifyDegree(mLastDegree - mStartAnimationDegree);
			}else{
				sweepedAngle = mStartAnimationDegree - value * rectifyDegree(mStartAnimationDegree - mLastDegree);
			}
			onPlayBeep(sweepedAngle);
		}
		
		/**
		 * Linear search of the move's path list.
		 */
		private boolean inIndexList(int index){
			boolean ret = false;
			for (int i = 0; i < mRotateLocationIndexList.size(); i++) {
				int value = mRotateLocationIndexList.get(i);
				if(index == value){
					ret = true;
					break;
				}
			}
			return ret;
		}
		
		public void onPlayBeep(float lastDegree) {
			// Same span walk as the outer onPlayBeep, but sectors outside the move's path never
			// match. So only sectors the turn crosses beep and reach didSeriesPointHited, and this
			// happens on the Timer thread.
			float indicatorDegree = getInitIndicatorCenterDegree();
			float startDegree = getInitIndicatorCenterDegree() - mDegrees.get(0)/2 + lastDegree;
			float endDegree = 0;
			for (int i = 0; i < mDegrees.size(); i++) {
				if(startDegree >= 360){
					startDegree -= 360;
				}
				endDegree = startDegree + mDegrees.get(i);
				if(endDegree >= 360){
					endDegree -= 360;
				}
				if(inIndexList(i)){
					if((indicatorDegree > startDegree && indicatorDegree <= endDegree) || 
							((endDegree < startDegree && (indicatorDegree <= endDegree || indicatorDegree >= startDegree )))
									){
						if (mLocateSectorIndex != i) {
							mLocateSectorIndex = i;
							Log.i("mLocateSectorIndex=" + mLocateSectorIndex);
							play(1);
							mSeries.getChart().getHostView().didSeriesPointHited(mSeries.getActualPoints().get(i));
						}
						break;
					}else{
						startDegree = endDegree;
					}
				}else{
					startDegree = endDegree;
				}
			}
		}
		
	}
	
	/*
	 * 初始化声音
	 */
    public void initSounds() {
        // SoundPool loads from a file path, so the bundled WAV is first copied from the classpath
        // into the cache directory. An existing copy is reused and its source stream is only
        // closed. The pool allows up to 100 streams on the music stream, and the loaded id is
        // stored under key 1 for play.
        mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
		String resourceName = String.format("resources/%s", PIE_BEEP);

	   Log.d(TAG, "====================================");
	   Log.d(TAG, ChartView.class.getResource(resourceName).getPath());
		Log.d(TAG, "====================================");
	   InputStream is = ChartView.class.getResourceAsStream(resourceName);

	
		File file = new File(String.format("%s/%s" , getContext().getCacheDir(), PIE_BEEP));
	       Log.d(TAG, "====================================");
	       Log.d(TAG, file.getPath());
		Log.d(TAG, "====================================");
		BufferedInputStream bi = new BufferedInputStream(is);
		FileOutputStream fo = null;
	try {
		if (!file.exists()) {
	
			getContext().getCacheDir().mkdirs();
			fo = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns no more data.
			while ((len = bi.read(buf)) > 0) {
				fo.write(buf, 0, len);
			}
			
		}
		}catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} finally {
		// Closing is also releases the source under bi. A copy failure is only printed, and
		// loading is still attempted afterwards.
		try {
			if (is != null)
				is.close();
           if(fo != null)
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		int soundId = mSoundPool.load(file.getPath(), 1);
	      Log.d(TAG, String.format("==== soundId: %d ====", soundId));
	       soundPoolMap.put(1, soundId);
    }
    
    /*
     * 播放声音
     */
    public void play(int sound) {
    	// Volume is the music stream's current level over its maximum, so 5 of 15 gives about 0.33
    	// on both channels. Priority is 1, with no loop and normal rate; only key 1 is registered.
    	Log.d(TAG, String.format("==== playing sound : %d ====", sound));
    	AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
    	float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	float volume = streamVolumeCurrent / streamVolumeMax;
    	mSoundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
    } 
    
    /**
     * Adds a direction flag, which onLocationSectorAnimation sets and MyTimerTask reads; the other
     * overrides only delegate and log. The four-float constructor used in this class takes the
     * pivot in absolute pixels within the view.
     */
    private class RotateAnimation extends android.view.animation.RotateAnimation{

		private boolean mIsClockwise;

		public boolean isIsClockwise() {
			return mIsClockwise;
		}

		public void setIsClockwise(boolean mIsClockwise) {
			this.mIsClockwise = mIsClockwise;
		}

		public RotateAnimation(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RotateAnimation(float fromDegrees, float toDegrees) {
			super(fromDegrees, toDegrees);
		}

		public RotateAnimation(float fromDegrees, float toDegrees,PointF pivot) {
			this(fromDegrees, toDegrees, pivot.x , pivot.y);
		}

		public RotateAnimation(float fromDegrees, float toDegrees, float pivotX,float pivotY) {
			super(fromDegrees, toDegrees, pivotX,pivotY);
		}

		public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType,float pivotXValue, int pivotYType, float pivotYValue) {
			super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,pivotYValue);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
		}

		@Override
		public void start() {
			super.start();
			Log.i("ani start");
		}

		@Override
		public void startNow() {
			super.startNow();
			Log.i("ani startNow");
		}
    }

	private PointF mOffset;
	/**
	 * Read only during the first draw's setup, so it must be called before that draw.
	 */
	public void setOffset(float dx, float dy) {
		mOffset = new PointF(dx, dy);
	}

	public Series getmSeries() {
		return mSeries;
	}
}
