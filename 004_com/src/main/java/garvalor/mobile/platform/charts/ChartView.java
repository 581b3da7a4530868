/*
 * Android view that hosts a ChartControl and draws it on a child view that fills the layout. It
 * passes custom-draw and point-hit events from the chart to optional listeners, and connects to
 * the host framework's control and event system through mControl. Touches on an XY plot scroll the
 * series along the plot's axis and select the nearest point on release. On other plots a release
 * only selects and highlights the nearest point.
 */
package garvalor.mobile.platform.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Acts both as the chart's IHostView and as a UMControl whose onselect event fires when a point is
 * tapped on an XY plot.
 */
public class ChartView extends RelativeLayout implements IHostView, UMControl{
	private ChartControl chart;
	private ChartPainterView _chartPainterView;
	private SurfaceHolder holder;	
	private OnDidDrawChartListener _didDrawChartListener;
	private OnCustomDrawSeriesListener _customDrawSeriesListener;
	private OnCustomDrawSeriesPointListener _customDrawSeriesPointListener;
	private OnDidSeriesPointHitedListener _didSeriesPointHitedListener;
	
	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public ChartView(Context context) {
		super(context);
		// Every constructor records mContext. The XY tap path casts it to UMActivity for the
		// onselect event.
		mContext = context;
		CommonUtils.setContext(context);
		initView();
	}
	
	/**
	 * The chart gets this view as its host before the painter view is added, because the painter
	 * draws through the chart.
	 */
	private void initView(){
		chart = new ChartControl(this);
		_chartPainterView = new ChartPainterView(getContext(), this);
		RelativeLayout.LayoutParams ChartPainterParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(_chartPainterView, ChartPainterParent);
		setOnTouchListener(_chartOnTouchListener);
	}
	
	/**
	 * start and lastOffset persist across events. start holds the coordinate of the last press,
	 * and lastOffset holds the scroll position once the finger is lifted.
	 */
	private OnTouchListener _chartOnTouchListener = new OnTouchListener(){

		private float lastOffset = 0;
		private float start = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ChartView chartView = (ChartView)v;

			if (chartView.getChart().getPlot() instanceof XYPlot){//鼠标滑动效果，实现查看不同的series tick。
				XYPlot plot = (XYPlot)chartView.getChart().getPlot();
				float offset = 0;
				// Measured along y when the plot is rotated and along x otherwise. It is computed
				// for every action but used only on move and release.
				float distance = plot.isRotated() ? (event.getY() - start) : (event.getX() - start);
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					start = plot.isRotated() ? event.getY() : event.getX();
					return true;
				// When scrolling is enabled, the drag distance becomes part of the stored offset.
				// A tap then looks for the point under the finger, raises onselect with its
				// argument, values and id, highlights it and notifies the hit listener.
				case MotionEvent.ACTION_UP:
					if (plot.isEnableScrolling())
						lastOffset += distance;
					offset = lastOffset;
					
					//点选效果实现
					chart.removeAllPointHighlighting();
					SeriesPoint hitPoint = chartView.getChart().bestMatchPointInSeries(null, event.getX(), event.getY());
					if (hitPoint != null) {
						UMEventArgs args = new UMEventArgs((UMActivity)mContext);
						args.put("argument", hitPoint.getArgument());
						args.put("values", hitPoint.getValues());
						args.put("id", hitPoint.getId());
						mControl.onEvent("onselect", ChartView.this, args);
						
						chart.setPointHighlighting(hitPoint, true);
						chartView.didSeriesPointHited(hitPoint);	
					}
					break;
				// While dragging, the shown offset is the stored one plus the current drag, and it
				// is stored only on release.
				case MotionEvent.ACTION_MOVE:
					if(plot.isEnableScrolling() == false)
						return true;
					offset = lastOffset + distance;
				}

				// Actions not handled above leave offset at 0, so they reset the scroll. An offset
				// of 0 or more is held at 0. If scrolling went past the content, it is held at the
				// far end: with series width 300 and visual width 500, an offset of -250 becomes
				// -200.
				RectF seriesBounds = plot.getSeriesBounds();
				RectF visualSeriesBounds = plot.getVisualSeriesBounds();
				if (offset >= 0){
					offset = 0;
					lastOffset = 0;
				}
				else if (Math.abs(offset) + seriesBounds.width() >= visualSeriesBounds.width()){
					offset = Math.min(0, seriesBounds.width() - visualSeriesBounds.width());
					lastOffset = offset;
				}
				// The cast to int drops the fractional part of the offset.
				plot.setScrollOffset((int)offset);
				chartView.invalidate();
				return true;
			}
			else{//点选效果实现
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN://按下时清除高亮显示。
					chart.removeAllPointHighlighting();
					return true;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					SeriesPoint seriesPoint = chartView.getChart().bestMatchPointInSeries(null, event.getX(), event.getY());
					chart.removeAllPointHighlighting();
					if (seriesPoint != null) {
						chart.setPointHighlighting(seriesPoint, true);
						chartView.didSeriesPointHited(seriesPoint);	
					}
					break;
				}
				chartView.invalidate();
				return true;
			}
		}
	};

	public void setOnDidSeriesPointHitedListener(
			OnDidSeriesPointHitedListener listener) {
		_didSeriesPointHitedListener = listener;
	}
	
	public OnDidSeriesPointHitedListener getOnDidSeriesPointHitedListener() {
		return _didSeriesPointHitedListener;
	}

	public OnDidDrawChartListener getDidDrawChartListener() {
		return _didDrawChartListener;
	}

	public void setDidDrawChartListener(
			OnDidDrawChartListener didDrawChartListener) {
		_didDrawChartListener = didDrawChartListener;
	}
	
	public OnCustomDrawSeriesListener getCustomDrawSeriesListener() {
		return _customDrawSeriesListener;
	}

	public void setCustomDrawSeriesListener(
			OnCustomDrawSeriesListener customDrawSeriesListener) {
		_customDrawSeriesListener = customDrawSeriesListener;
	}
	
	public OnCustomDrawSeriesPointListener getCustomDrawSeriesPointListener() {
		return _customDrawSeriesPointListener;
	}

	public void setCustomDrawSeriesPointListener(
			OnCustomDrawSeriesPointListener customDrawSeriesPointListener) {
		_customDrawSeriesPointListener = customDrawSeriesPointListener;
	}
	
	public ChartControl getChart(){
		return chart;
	}
	
	@Override
		public void didSeriesPointHited(SeriesPoint seriesPoint) {
			if (_didSeriesPointHitedListener != null) {
				_didSeriesPointHitedListener.onDidSeriesPointHited(this, seriesPoint);
			}
		}

	@Override
	public void didInvalidate() {
		invalidate();
	}
	
	@Override
	public void customDrawSeries(CustomDrawSeriesEventArgs args) {
		if(_customDrawSeriesListener != null){
			_customDrawSeriesListener.onCustomDrawSeries(this, args);
		}
	}
	
	@Override
	public void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs args) {
		if(_customDrawSeriesPointListener != null){
			_customDrawSeriesPointListener.onCustomDrawSeriesPoint(this, args);
		}
	}
	
	public interface OnDidDrawChartListener{
		public void onDidDrawChart(ChartView chartView);
	}
	
	public interface OnCustomDrawSeriesListener{
		void onCustomDrawSeries(ChartView chartView, CustomDrawSeriesEventArgs args);
	}
	
	public interface OnCustomDrawSeriesPointListener{
		void onCustomDrawSeriesPoint(ChartView chartView, CustomDrawSeriesPointEventArgs args);
	}

	public interface OnDidSeriesPointHitedListener{
		public void onDidSeriesPointHited(ChartView view, SeriesPoint seriesPoint);
	}
	
	class ChartPainterView extends View{

		private ChartView _chartView;
		
		public ChartPainterView(Context context, ChartView chartView) {
			super(context);
			_chartView = chartView;
		}
		
		/**
		 * Each frame asks the chart for a draw command and runs it on a Graphics2D that wraps this
		 * canvas. The draw listener is told even when no command was made. The invalidate call at
		 * the end schedules the next frame.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(canvas!=null){
				RectF bounds = new RectF(getPaddingLeft(), getPaddingBottom(), getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
				DrawCommand command = _chartView.chart.createDrawCommand(bounds);
				if(command != null){
					Graphics2D graphics = new Graphics2D();
					graphics.setGraphics(canvas);
					graphics.hostView = _chartView;
					command.execute(graphics);
				}
				 if (_didDrawChartListener != null) {
					 _didDrawChartListener.onDidDrawChart(_chartView);
				 }
				 
				invalidate();
			}
		}
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setup() {

	}

	private Context mContext = null;
	
	
	/**
	 * Holds the event listeners registered through setEvent and fires them, such as onselect from
	 * the XY tap path.
	 */
	public ThirdControl mControl = new ThirdControl(this);
	
	@Override
	public void setProperty(String name, String value) {

	}

	@Override
	public void setProperty(UMAttributeSet params) {

	}

	@Override
	public void setEvent(String eventName, OnEventListener listener) {
		mControl.setEvent(eventName, listener);

	}

	@Override
	public String getProperty(String name) {
		return null;
	}

	/**
	 * Returns the text of mControl, since this view keeps no properties of its own.
	 */
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
