/*
 * A SurfaceView drawing board: touches build Action objects (pen path, eraser, image placed by a
 * matrix, stamp) that paint at once into the offscreen layer mBitmap through tmpCanvas. A
 * background DrawThread keeps compositing the background, an optional centred picture and that
 * layer onto the surface. Finished actions go into actionList; undo moves the last one to
 * actionCancelList and replays the rest onto a fresh layer, and redo moves it back. The thread
 * runs while isRun is true; it is started in surfaceCreated and joined in surfaceDestroyed.
 * Drawing relies on init having set bgBitmap, mBitmap and tmpCanvas.
 */
package com.galnovex.uap.um.control.umdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class DrawView extends SurfaceView implements SurfaceHolder.Callback {
	public static String TAG = "info";

	int defaultColor = Color.parseColor("#C9DDFE");

	/**
	 * 所有操作存放在list中
	 */
	List<Action> actionList;
	/**
	 * Holds undone actions, with the most recently undone one last; each touch-down replaces it
	 * with an empty list, so a new stroke drops the redo history.
	 */
	List<Action> actionCancelList;
	/**
	 * 当前操作
	 */
	private Action curAction = null;

	/**
	 * Incremented once for each touch action that finishes on ACTION_UP.
	 */
	int currentPaintIndex = -1;

	/**
	 * 当前笔刷类型
	 */
	private int currentPaintTool = 0;
	/**
	 * 画笔颜色
	 */
	private int currentColor = Color.RED;
	/**
	 * 画笔大小
	 */
	private int currentSize = 10;

	/**
	 * surfaceview
	 */
	private SurfaceHolder holder;
	/**
	 * 画布的宽高
	 */
	public int width;
	/**
	 * Set by init; undo, redo, getBitmap and setBitmap size or centre against these, so they must
	 * match the bitmaps that init built.
	 */
	public int height;
	/**
	 * 底板图片
	 */
	Bitmap bgBitmap = null;
	/**
	 * 线程绘图
	 */
	DrawThread mThread;

	/**
	 * Creates the thread lazily; surfaceDestroyed nulls mThread so the next surfaceCreated gets a
	 * new Thread, since a Thread can be started only once.
	 */
	private DrawThread getThread() {
		if (mThread == null)
			mThread = new DrawThread();
		return mThread;
	}
	/**
	 * Registers this view as the holder callback so the surface lifecycle starts and stops
	 * drawing, then init with an empty src gives a 100x100 white background and a blank layer.
	 */
	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);

		holder = this.getHolder();
		holder.addCallback(this);
		this.setFocusable(true);

		actionList = new ArrayList<Action>();
		actionCancelList = new ArrayList<Action>();
		init(100, 100, "");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	/**
	 * Loads the source, scales it to width x height as the background, and creates a transparent
	 * ARGB layer with a canvas that anti-aliases and filters bitmaps; if loading yields null it
	 * returns with width and height already changed but the old bitmaps kept.
	 */
	public void init(int width, int height, String src) {
		this.width = width;
		this.height = height;
		bm = getBtmFormSrc(width, height, src);
		if(bm==null){
			return;
		}
		//适配界面 
		bgBitmap = FitTheScreenSizeImage(bm, width, height);
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		tmpCanvas = new Canvas(mBitmap);

		tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}
	// 从给定的背景路径与张 得到bm对象
	private Bitmap getBtmFormSrc(int width, int height, String src) {
		// A non-empty src is tried as a file or url first, then by id name; an empty src gives a
		// plain white bitmap of the requested size; callers check for null.
		Bitmap bm;
		// 默认背景路径 为空
		if (!TextUtils.isEmpty(src)) {
			// 该函数入参的值可以是 url 也可以是绝对路径
			bm = BitmapUtil.loadFileImage(src, this.getContext());
			//默认图片没有自定义特征 到sd卡上去找 id的文件名
			if (bm == null) {
				bm = BitmapUtil.loadIdImage(src, this.getContext());
			}
		} else {
			// 如果背景为空 则会有一张默认的纯白 背景与
			bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.WHITE);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bm;
	}
	public DrawView(Context context) {
		this(context, null);
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		holder = this.getHolder();
		holder.addCallback(this);
		this.setFocusable(true);

		actionList = new ArrayList<Action>();
		actionCancelList = new ArrayList<Action>();
		init(100, 100, "");
	}
	/**
	 * 触摸事件
	 */
	float startX;
	float startY;

	/**
	 * 绘画线段
	 */

	Paint paint;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is not masked, so multi-touch pointer events match no case and are ignored.
		int action = event.getAction();
		float mX = 0;
		float mY = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			setCurAction(mX, mY);
			actionCancelList = new ArrayList<Action>();
			break;
		case MotionEvent.ACTION_MOVE:
			// curAction is null here when the stamp tool has no stamp bitmap.
			if (null == curAction) {
				return true;
			}
			mX = event.getX();
			mY = event.getY();
			// Each move paints straight into mBitmap; the draw thread shows it on its next frame.
			curAction.move(mX, mY, tmpCanvas);
			break;
		case MotionEvent.ACTION_UP:
			if (null == curAction) {
				return true;
			}
			// Only on ACTION_UP does the action enter actionList, which undo and redo replay.
			actionList.add(curAction);
			currentPaintIndex++;
			curAction = null;
			break;
		}
		return true;
	}
	Bitmap stampBitmap;

	public void setStyleBm(int drawableId, int color) {
		stampBitmap = BitmapUtil.casualStroke(getContext(), drawableId, color);
		currentPaintTool = 3;
	}
	/**
	 * Tool codes are 0 pen, 1 eraser, 2 matrix-placed image, 3 stamp; case 2 draws immediately
	 * because it has no move phase, and case 3 leaves curAction unset without a stamp bitmap.
	 */
	private void setCurAction(float mX, float mY) {
		switch (currentPaintTool) {
		case 0:

			paint = new Paint();
			paint.setColor(currentColor);
			paint.setStrokeWidth(currentSize);

			curAction = new MyPath(mX, mY, paint);

			break;
		case 1:
			paint = new Paint();
			paint.setStrokeWidth(currentSize);
			curAction = new MyEraser(mX, mY, paint);

			break;
		case 2:
			curAction = new MyMinPic(minPicMatrix, minBm);
			curAction.draw(tmpCanvas);
			break;
		case 3:
			if (null != stampBitmap) {
				curAction = new MyPic(stampBitmap, mX, mY, tmpCanvas);
			}
			break;
		default:
			break;
		}
	}
	Matrix minPicMatrix;
	Bitmap minBm;

	/**
	 * Adds b, placed by m, as one finished action: it switches the tool to 2, creates and draws
	 * the action, stores it, sleeps the calling thread 10 ms, then sets the tool to pen rather
	 * than the one used before. A null b is ignored.
	 */
	public void drawMinPic(Matrix m, Bitmap b) {
		if (null == b) {
			return;
		}
		minBm = b;
		minPicMatrix = m;
		currentPaintTool = 2;
		setCurAction(0, 0);
		actionList.add(curAction);
		curAction = null;
		try {
			getThread();
			DrawThread.sleep(10);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		currentPaintTool = 0;
	}

	Bitmap mBitmap;
	Canvas tmpCanvas;

	//方法名意思是Fit屏幕大小的图片 这个方法是把从源Bitmap进行转化 并且成为新的BitMap
	public static Bitmap FitTheScreenSizeImage(Bitmap m, int ScreenWidth,
			int ScreenHeight) {
		//原始的位图信息
		float w = m.getWidth();
		// Each axis is scaled on its own, so the aspect ratio isn't kept: a 200x100 source fitted
		// to 100x100 gives widthScale 0.5 and heightScale 1.0.
		float h = m.getHeight();
		//得到缩放宽度的比例值
		float widthScale = ScreenWidth / w;
		float heightScale = ScreenHeight / h;
		//得到转换矩形
		Matrix matrix = new Matrix();
		matrix.postScale(widthScale, heightScale);

		return Bitmap.createBitmap(m, 0, 0, m.getWidth(),
				m.getHeight(), matrix, true);
	}

	/**
	 *  为绘图简单组件设置好底板 
	 * @param bm
	 */
	public void setBgBitmap(Bitmap bm) {
		// A null bitmap is ignored; others are scaled to the current width and height.
		if (null != bm) {

			bgBitmap = FitTheScreenSizeImage(bm, width, height);

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before start so the run loop doesn't exit at once.
		isRun = true;
		getThread().start(); //一旦被创建 就启动线程
		Log.e(TAG, "surfaceCreated...");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e(TAG, "surfaceChanged...");
	}
	//焦点改变也会被调用
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// While the window lacks focus, the draw thread sleeps 50 ms after each frame.
		if (!hasWindowFocus) {
			isFreeze = true;//是否冻结
			Log.e("info", "noWindowFocus..");
		} else {
			Log.e("info", "hasWindowFocus");
			isFreeze = false;
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRun = false;
		//必须阻断掉线程 要不然一直刷新绘图 电耗费的太厉害 而且机型不好的话 程序直接就退出了
		boolean retry = true;
		// isRun is already false, so the thread's loop ends; the join is retried if interrupted.
		while (retry) {
			try {
				getThread().join(); //阻断线程的运行
				retry = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mThread = null;//回收掉资源

		Log.e(TAG, "surfaceDestroyed...");
	}
	/**
	 * Volatile because the UI thread writes it and the draw thread reads it.
	 */
	volatile boolean isRun = false;
	boolean isFreeze = false; //是否冻结

	/**
	 * Each frame locks the canvas, composites under the holder lock, and posts in finally, so the
	 * canvas is released even if drawing throws; exceptions are logged and the loop goes on.
	 */
	class DrawThread extends Thread {
		@Override
		public void run() {
			while (isRun) {
				Canvas c = null;
				try {
					// If lockCanvas yields null, drawView throws, the catch logs it and finally
					// skips posting.
					c = holder.lockCanvas(); //获取sv的画板 在给画板中 添加画布
					synchronized (holder) {
						drawView(c);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					//不为空 就提交给显示我们界面

					if (null != c) {
						holder.unlockCanvasAndPost(c);
					}

					if (isFreeze) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	//用户选择的图片的 bitmap
	Bitmap picBitmap = null;
	//记录当前的选好的bitmap的
	Matrix m;

	/**
	 * 主要用于重绘 绘图界面
	 * @param mCanvas
	 */
	public void drawView(Canvas mCanvas) {
		//第一步 绘图背景
		mCanvas.drawBitmap(bgBitmap, 0, 0, null);
		//第二步 若 有图片就画图片
		if (null != picBitmap) {
			// The order background, picture, then stroke layer keeps the strokes on top.
			mCanvas.drawBitmap(picBitmap, m, null);
		}
		//第三步 把用户触摸画的所有点 画出来
		mCanvas.drawBitmap(mBitmap, 0, 0, null);

	}

	/**
	 * Wipes the layer even when nothing can be undone, which clear relies on; then for actions
	 * [A,B,C] it leaves [A,B] replayed and C in actionCancelList.
	 */
	public void undo() {
		//清空画布
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		tmpCanvas.setBitmap(mBitmap);

		if (actionList == null || actionList.size() <= 0) {
			return;
		}
		Action action = actionList.get(actionList.size() - 1);
		actionCancelList.add(action);
		actionList.remove(action);

		//重新把所有点都加入 到画布
		Iterator<Action> iter = actionList.iterator();
		while (iter.hasNext()) {
			Action a = iter.next();
			// Each kind is replayed from its stored data: paths with their paints, the image with
			// its matrix, and stamps at every recorded point.
			if (a instanceof MyPath) {
				MyPath mp = (MyPath) a;
				tmpCanvas.drawPath(mp.path, mp.paint);
			}
			if (a instanceof MyEraser) {
				MyEraser me = (MyEraser) a;
				tmpCanvas.drawPath(me.path, me.paint);
			}
			if (a instanceof MyMinPic) {
				MyMinPic mm = (MyMinPic) a;

				tmpCanvas.drawBitmap(mm.bm, mm.m, null);

			}
			if (a instanceof MyPic) {
				MyPic mp = (MyPic) a;
				List<PicCoordinate> arr = mp.coordinates;
				Iterator<PicCoordinate> ite = arr.iterator();
				while (ite.hasNext()) {
					PicCoordinate p = ite.next();
					float x = p.x;
					float y = p.y;
					tmpCanvas.drawBitmap(mp.bm, x, y, null);
				}

			}
		}
	}

	/**
	 * The reverse of undo: with actionList [A,B] and cancelled [C], actionList becomes [A,B,C] and
	 * all three are redrawn on a fresh layer.
	 */
	public void redo() {
		if (actionCancelList.size() < 1) {
			return;
		}
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		tmpCanvas.setBitmap(mBitmap);

		if (actionCancelList == null || actionCancelList.size() <= 0) {
			return;
		}
		Action action = actionCancelList.get(actionCancelList.size() - 1);
		actionList.add(action);
		actionCancelList.remove(action);

		Iterator<Action> iter = actionList.iterator();
		while (iter.hasNext()) {
			Action a = iter.next();
			if (a instanceof MyPath) {
				MyPath mp = (MyPath) a;
				tmpCanvas.drawPath(mp.path, mp.paint);
			}
			if (a instanceof MyEraser) {
				MyEraser me = (MyEraser) a;
				tmpCanvas.drawPath(me.path, me.paint);
			}
			if (a instanceof MyMinPic) {
				MyMinPic mm = (MyMinPic) a;

				tmpCanvas.drawBitmap(mm.bm, mm.m, null);

			}
			if (a instanceof MyPic) {
				MyPic mp = (MyPic) a;
				List<PicCoordinate> arr = mp.coordinates;
				Iterator<PicCoordinate> ite = arr.iterator();
				while (ite.hasNext()) {
					PicCoordinate p = ite.next();
					float x = p.x;
					float y = p.y;
					tmpCanvas.drawBitmap(mp.bm, x, y, null);
				}

			}
		}
	}
	/**
	 * Centres horizontally only when bm is narrower than the view, and always centres vertically
	 * using integer division: width and height 100 with a 60x140 bm give an offset of (20, -20).
	 */
	public void setBitmap(Bitmap bm) {
		m = new Matrix();
		int startX = 0;
		if (bm.getWidth() < width) {
			startX = width / 2 - (bm.getWidth()) / 2;
		}
		m.postTranslate(startX, height / 2 - (bm.getHeight()) / 2);

		picBitmap = bm;
	}

	/**
	 * With both lists empty, undo just wipes the layer and returns; the background stays.
	 */
	public void clear() {
		if (null != actionList) {
			actionList.clear();
		}
		if (null != actionCancelList) {
			actionCancelList.clear();
		}
		undo();
		picBitmap = null;

	}

	public void setSize(int size) {
		currentSize = size;
	}
	public void setColor(int color) {
		currentColor = color;
	}

	/**
	 * Builds the same composition as drawView in a new width x height bitmap.
	 */
	public Bitmap getBitmap() {

		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(bgBitmap, 0, 0, null);
		if (null != picBitmap) {
			canvas.drawBitmap(picBitmap, m, null);
		}
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bm;
	}
	/**
	 * The tool code is read by setCurAction on the next touch-down.
	 */
	public void setEraser() {
		currentPaintTool = 1;

	}
	public void setPen() {
		currentPaintTool = 0;

	}
	Bitmap bm;
	/**
	 * The loaded image becomes the stroke layer itself, not the background, as a mutable copy;
	 * actionList is kept, and a later undo or redo rebuilds the layer from scratch without this
	 * image.
	 */
	public void setSrc(String src) {
		Bitmap loaded = getBtmFormSrc(width, height, src);
		if (null == loaded) {
			return;
		}
		mBitmap = loaded.copy(Bitmap.Config.ARGB_8888, true);
		tmpCanvas.setBitmap(mBitmap);
		requestLayout();
	}
}
