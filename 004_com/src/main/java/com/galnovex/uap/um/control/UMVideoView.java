/*
 * A FrameLayout that plays a video with a MediaPlayer on a SurfaceView, under a seek bar and a
 * translucent row of three image buttons. The player lives only while the surface exists:
 * surfaceCreated builds it and loads mSrc through setPlaySrc, and surfaceDestroyed releases it.
 * The src, loop, controls, autoplay and stop properties are handled here, and other names go to
 * ThirdControl. Once the player is prepared, a background thread copies the play position into the
 * seek bar every 500 ms. Tapping the video shows or hides the overlay.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMVideoView  extends FrameLayout  implements UMControl, SurfaceHolder.Callback {
	
	protected ThirdControl mControl = new ThirdControl(this);
	
	private Context mContent = null;
	
	private SurfaceView surface = null;							//视频文件
	private MediaPlayer player = null;
	private int currentPosition = 0;
	/**
	 * Loop flag of the progress thread started in onPrepared; that thread sets it true when it
	 * starts and false after its loop exits.
	 */
	private boolean isPlaying;					//播放状态
	private SurfaceHolder surfaceHolder = null;
	
	//播放控制部分
	private LinearLayout bottom_layout = null;
	private ImageView ahead_btn = null;
	private ImageView next_btn = null;
	private ImageView play_btn = null;
	/**
	 * The icons load before any constructor body runs. playItem holds the pause image and
	 * pauseItem the play image, so the play button shows the action its next tap performs.
	 */
	private Drawable aheadItem = BitmapUtil.getDrawableFromSrc("","apollo_holo_dark_prev.png"); 
	private Drawable playItem = BitmapUtil.getDrawableFromSrc("","apollo_holo_dark_pause.png");
	private Drawable pauseItem = BitmapUtil.getDrawableFromSrc("","apollo_holo_dark_play.png");
	private Drawable nextItem = BitmapUtil.getDrawableFromSrc("","apollo_holo_dark_next.png");
	private SeekBar seekBar = null;
	
	int position;
	/**
	 * Each constructor builds the child views through initView.
	 */
	public UMVideoView(Context context) {
		super(context);
		mContent = context;
		initView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// In landscape the view is given LinearLayout params that fill both axes. Other
		// orientations read width and height back from ThirdControl through getProperty and apply
		// them again through setProperty.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			this.setLayoutParams(lp);
		}else{
			setProperty("width",getProperty("width"));
			setProperty("height",getProperty("height"));			
		}
		
		
	}

	private void initView() {
		surface = new SurfaceView(mContent);
		surfaceHolder = surface.getHolder();
		surfaceHolder.addCallback(this);	
		// Older Android releases need this type for a MediaPlayer to draw into the surface; newer
		// ones set it automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		seekBar = new SeekBar(mContent);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in milliseconds because onPrepared sets the bar's max to the
				// duration. A drag made while paused moves only the bar, not the player.
				int progress = seekBar.getProgress();  //获得进度条位置
                if (player != null && player.isPlaying()) {  
                    //改变播放指针的位置      
                    player.seekTo(progress);  
                }  
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		bottom_layout = new LinearLayout(mContent);
		// The control bar is 100 px high at the bottom. The seek bar's 100 px bottom margin puts
		// it just above that bar. Weight 1 splits the row equally among the three buttons.
		FrameLayout.LayoutParams bottom_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,100);
		LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,100);
		FrameLayout.LayoutParams seekBar_params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		seekBar_params.bottomMargin = 100;
		seekBar_params.gravity = Gravity.BOTTOM;
		bottom_params.gravity  = Gravity.BOTTOM;
		btn_params.weight = 1.0f;
		bottom_layout.setLayoutParams(bottom_params);
		bottom_layout.setBackgroundColor(Color.BLACK);
		bottom_layout.setAlpha(0.7f);
		ahead_btn = new ImageView(mContent);
		ahead_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		play_btn = new ImageView(mContent);
		play_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no player a tap does nothing. Pausing swaps in the play image; starting
				// swaps in the pause image.
				if(player != null && player.isPlaying()){
					player.pause();
	               
					play_btn.setImageDrawable(pauseItem);
					
				}else if(player != null){
					player.start();
					play_btn.setImageDrawable(playItem);
					
				}
				
				
			}
		});
		next_btn = new ImageView(mContent);
		next_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		bottom_layout.addView(ahead_btn,btn_params);
		bottom_layout.addView(play_btn,btn_params);
		bottom_layout.addView(next_btn,btn_params);
		ahead_btn.setImageDrawable(aheadItem);
		next_btn.setImageDrawable(nextItem);
		play_btn.setImageDrawable(playItem);
		
		// The order of adding sets drawing order: the surface is lowest, then the seek bar, then
		// the control bar on top.
		this.addView(surface,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(seekBar,seekBar_params);
		this.addView(bottom_layout, bottom_params);
		
		// The counter starts at 1, so taps 1, 2, 3 give hidden, shown, hidden. It does not track
		// visibility changed by the controls property.
		surface.setOnClickListener(new OnClickListener() {
			
			private int i =1;
			@Override
			public void onClick(View v) {
				if(i%2==0){
					bottom_layout.setVisibility(View.VISIBLE);
					seekBar.setVisibility(View.VISIBLE);
				}else{
					bottom_layout.setVisibility(View.GONE);
					seekBar.setVisibility(View.GONE);
				}
				i++;
				
			}
		});
		
	}

	public UMVideoView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContent = context;
		initView();
	}

	public UMVideoView (Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = context;
		initView();
		
	}

	//===================实现UM接口函数
	@Override
	public void init() {
		
	}

	@Override
	public void setup() {
		

	}
	private Boolean mLoop = false;
	private boolean isAutoPlay = false;
	@Override
	public void setProperty(String name, String value) {
		
		// The parsed source is applied at once only when autoplay is on and a player exists. A
		// playing player is released and rebuilt through surfaceCreated; an idle one is reset and
		// reloaded. Otherwise the new source is loaded the next time the surface is created.
		if(name.equalsIgnoreCase("src")){
			mSrc =((UMActivity) getContext()).parseExpr(value);		
			if(isAutoPlay && player != null && player.isPlaying()){
				player.stop();
				player.release();
				player = null;
				surfaceCreated(surfaceHolder);
			}else if(isAutoPlay && player != null){
				player.stop();
				// reset returns the player to the idle state, which setDataSource needs before it
				// can be called again.
				player.reset();
				player.setDisplay(surfaceHolder);
				setPlaySrc();
			}
			return;
		}
		if(name.equalsIgnoreCase("loop")){
			// The value is ignored, so any loop property turns looping on, even "false".
			mLoop = true;
			if(player != null)
				player.setLooping(mLoop);
			return;
		}
		if(name.equalsIgnoreCase("controls")){
			// Only the value "controls", in any case, shows the button row; the seek bar is left
			// as it is.
			if("controls".equalsIgnoreCase(value)){
				bottom_layout.setVisibility(View.VISIBLE);
			}else{
				bottom_layout.setVisibility(View.GONE);
			}
			return;
		}
		if(name.equalsIgnoreCase("autoplay")){
			// The value is ignored. The first call loads the source before isAutoPlay becomes
			// true, so that load does not start playback. Later calls toggle play through the
			// button and load again. Before surfaceCreated the player is null, and setPlaySrc
			// catches the resulting exception.
			if(isAutoPlay){
				
					play_btn.callOnClick();
				
				
				setPlaySrc();
			}else{
				setPlaySrc();
				isAutoPlay = true;
			}
			
			return;
		}
		// Nothing is paused before the player exists. This pauses rather than stops, and the name
		// still falls through to mControl.
		if(name.equalsIgnoreCase("stop")){
			if(player != null && player.isPlaying()){
				player.pause();
	 
				play_btn.setImageDrawable(pauseItem);
			}
		}
		mControl.setProperty(name, value);

	}
	

	@Override
	public void setProperty(UMAttributeSet params) {		
		mControl.setProperty(params);
	}
	
	@Override
	public String getProperty(String name) {
		// autoplay reads "true" after any autoplay property has been set, whatever its value was.
		if(name.equalsIgnoreCase("src")){
			return mSrc;
		}
		if(name.equalsIgnoreCase("loop")){
			return mLoop.toString();
		}
		if(name.equalsIgnoreCase("autoplay")){
			return isAutoPlay+"";
		}
		return mControl.getProperty(name);
	}
	
	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is made on each surface creation; surfaceDestroyed releases the one before.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置播放的视频是STREAM_MUSIC
		player.setDisplay(surfaceHolder);					//把视频显示在SurfaceView上
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Autoplay starts playback, then seekTo(0) rewinds to the start. The thread
					// ends only when an exception leaves the loop or isPlaying is cleared.
					if(isAutoPlay)
						player.start();	
					player.seekTo(0);
					
					seekBar.setMax(player.getDuration());  //设置滚动条长度
					
					new Thread(){
						public void run()
					    {
							try
				            {
				                isPlaying      = true;
				                while(isPlaying)
				                {
				                    int current = player.getCurrentPosition();  //获取当前正在播放的时间
				                    seekBar.setProgress(current);      //设置SeekBar滚动条的指针
				                      
				                    sleep(500);  
				                }  
				            }catch (Exception e)
				            {
				                e.printStackTrace();
				            }  
				            isPlaying = false;
					    }
					}.start();
				}
			});
		if(currentPosition > 0){
			currentPosition = 0;
		}
		
		setPlaySrc();			//播放本地视频以及异步播放方式
	}
	private String mSrc;
	
	private void setPlaySrc() {
		try {
			//http网络url模式进行prepareAsnyc预加载
			if(mSrc.toLowerCase().startsWith("http")){
				player.setDataSource(mSrc);  //准备播放的视频
				player.setLooping(mLoop);
				player.prepareAsync();    	 //异步缓冲

				//assets资源
			}else if(mSrc.toLowerCase().startsWith("file:///android_asset/")){				
				String path  =mSrc.substring("file:///android_asset/".length());
				AssetFileDescriptor fd =getContext().getAssets().openFd(path);
				player.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
				// setDataSource has already taken the descriptor, so it can be closed before
				// prepare.
				fd.close();
				player.setLooping(mLoop);
				player.prepare( );  //prepare方式加载缓冲
				
				//www存储系统
			}else{
				player.setDataSource(ThirdControl.getFile(getContext(),mSrc).getAbsolutePath());  //准备播放的视频
				player.setLooping(mLoop);
				player.prepare( );  //prepare方式加载缓冲
			}
			// Non-HTTP sources have finished prepare by this point, so autoplay can start them at
			// once.
			if(isAutoPlay && !mSrc.toLowerCase().startsWith("http"))
				player.start();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The position is saved only while playing, but the player is released either way.
		if(player != null && player.isPlaying()){
			currentPosition = player.getCurrentPosition();  
            player.stop();  
		}
	
        player.release();  
        player = null;
	
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();

	}
}
