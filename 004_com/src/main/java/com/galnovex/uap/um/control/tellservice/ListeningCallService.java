/*
 * Watches phone calls and, after each call ends, may send a fixed text message to the other party,
 * and can show a floating overlay view when a call starts. onCreate registers a receiver for the
 * outgoing-call broadcast, which records the dialed number, and a call-state listener. Ringing,
 * off-hook and idle transitions set static flags, which the idle branch snapshots and clears to
 * choose the number and time window that apply. Settings come from two JSON files read by
 * readCinfg, and sendMessage applies per-number throttling kept in SharedPreferences before
 * sending. The overlay view, its size and its opacity come from the static setView and
 * setProperty, which must run before a call triggers openFloatWindow.
 */
package com.galnovex.uap.um.control.tellservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.FileHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨出电话：可以一直监听 拨入电话
 */
public class ListeningCallService extends Service {
	/**
	 * Static so that the static closeFloatWindow can reach it; non-null while an overlay has been
	 * added, and set back to null only when closeFloatWindow removes a non-null view.
	 */
	public static WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	private MyCallBroadcastReceiver myCallBroadcastReceiver;
	private TelephonyManager tm;
	private MyPhoneStateListener lister;
	/**
	 * comNumber keeps the last non-empty number given to the call-state listener; outNumber holds
	 * the extra from the latest outgoing-call broadcast.
	 */
	private String comNumber, outNumber;
	/**
	 * Body of every message sent; nothing in this class reassigns it.
	 */
	private static String content = "110";
	/**
	 * Flags shared between the receiver and the listener: isOutnumber is set by the outgoing
	 * broadcast, isComnumber on ringing only when no overlay is opened, and isConnect on off-hook.
	 */
	private static boolean 
	isOutnumber = false ,isComnumber = false,
	isSendMessage = true,isConnect = false,isUnconnectSend = true,isConnectSend = true,isOutphone = false;
	/**
	 * Overlay view and its layout values, set through setView and setProperty; the defaults are
	 * 240 wide, 320 high and fully opaque.
	 */
	private static View newView ;
	private static int height = 320, width = 240 ;
	private static float opacity = 1.0f ;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		// the settings files start as "{}", so every setting takes its default until the app writes them
		for (String name : new String[] { "sys_settings_path", "sys_settings_screen_path" }) {
			if (!ThirdControl.getFile(this, name).exists())
				FileHelper.writeToFile(ThirdControl.getFile(this, name).getAbsolutePath(), false, "{}".getBytes());
		}
		// Maximum priority puts this receiver first among ordered receivers of the outgoing-call
		// broadcast.
		myCallBroadcastReceiver = new MyCallBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myCallBroadcastReceiver, filter);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (lister == null) {
			lister = new MyPhoneStateListener();
		}
		// Call-state events reach MyPhoneStateListener.onCallStateChanged until onDestroy passes
		// LISTEN_NONE.
		tm.listen(lister, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public class MyCallBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Read once, when onCreate builds the receiver, so later edits to the screen settings do
		 * not reach this receiver while the service lives.
		 */
		JSONObject json = readCinfg("sys_settings_screen_path");

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("!!!MyCallBroadcastReceiver: " + intent.getAction().toString());
			if (lister == null) {
				lister = new MyPhoneStateListener();
			}
			// Boolean.parseBoolean is true only for "true" in any case, so any other stored text
			// turns the outgoing overlay off.
			boolean outflag =Boolean.parseBoolean(json
					.optString("showGoCallScreen", "true"));
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)
					&&outflag) {
				// An overlay that is still showing is removed before a new one is added with the
				// same view.
				if(mWindowManager!=null){
					closeFloatWindow();
				}
				openFloatWindow();
			}
			// The number is recorded whether or not the overlay is shown; the idle branch uses it
			// as the target for outgoing calls.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				outNumber = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				isOutnumber = true;
			}
		}
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		private JSONObject json;
		private JSONObject json_screen;
		private int starhour,starminute,endhour,endminute;
		private boolean isHandsend;

		public void onCallStateChanged(int state, String incomingNumber) {
			// Both files are re-read on every state change, so edited settings apply from the next
			// callback.
			json_screen = readCinfg("sys_settings_screen_path");
			json = readCinfg("sys_settings_path");
			// Keeps the last known number when a callback arrives without one.
			if (!TextUtils.isEmpty(incomingNumber)) {
				comNumber = incomingNumber;
			}
			boolean comflag = Boolean.parseBoolean(json_screen.optString(
					"showComingCallScreen", "true"));
			if (state == TelephonyManager.CALL_STATE_RINGING&& comflag) {
				if(mWindowManager!=null){
					closeFloatWindow();
				}
				openFloatWindow();
			}else if (state == TelephonyManager.CALL_STATE_RINGING){
				isComnumber = true;
			}else if (state == TelephonyManager.CALL_STATE_OFFHOOK){
				isConnect = true;
			}else if (state == TelephonyManager.CALL_STATE_IDLE){// 通话结束
				if(json ==null){
					return;
				}
				// Snapshot, then clear, so the next call starts with no flags set even if a return
				// below stops this one.
				boolean comCall = isComnumber, outCall = isOutnumber, connected = isConnect;
				isComnumber = false;
				isOutnumber = false;
				isConnect = false;
				isSendMessage = Boolean.parseBoolean(json.optString("nextShowRingOffMessageScreen", "true"));
				String blackNumber= json.optString("hangupSMSExceptionNames","110,120,119,911");// 黑名单
				// Exact string match against this call's incoming or outgoing number; entries are not
				// trimmed.
				String[] black = blackNumber.split(",");
				// For example, with the default list, an outgoing call to 110 returns here and
				// sends nothing.
				for(int i=0;i<black.length;i++){
					if((comCall&&black[i].equals(comNumber))||(outCall&&black[i].equals(outNumber))){
						return ;
					}
				}
				// Only the outgoing branch is additionally gated by HangupSMSWhenCallOut; the
				// incoming branch below runs whenever isSendMessage is true.
				if(isSendMessage){
					isOutphone=Boolean.parseBoolean(json.optString("HangupSMSWhenCallOut", "true"));
					if(isOutphone&&outCall){//主叫挂断
						isUnconnectSend = Boolean.parseBoolean(json.optString("HangupSMS_Send_WhenNoAnswer", "true"));
						if(!connected&&isUnconnectSend){
							// Times are expected as "HH:mm"; "09:00" splits into hour 9 and minute
							// 0.
							String startime = json.optString("hangupSMS_Starttime_WhenNoAnswer", "09:00");
							String arr[]=startime.split(":");
							starhour=Integer.parseInt(arr[0]);
							starminute=Integer.parseInt(arr[1]);

							String endtime = json.optString("hangupSMS_Endtime_WhenNoAnswer","23:00");
							String arr1[]=endtime.split(":");
							endhour=Integer.parseInt(arr1[0]);
							endminute=Integer.parseInt(arr1[1]);
							if(inTime(starhour, starminute, endhour, endminute)){//不在时间内不发送false
								sendMessage(outNumber, content);
							}
						} 
						// Checked independently of the no-answer case, but connected rules out
						// that case here, so at most one message goes to outNumber.
						isConnectSend = Boolean.parseBoolean(json.optString("hangupSMS_Send_WhenAnswered", "true"));
						if(connected&&isConnectSend){
							String startime = json.optString("hangupSMS_Starttime_WhenAnswered", "09:00");
							String arr[]=startime.split(":");
							starhour=Integer.parseInt(arr[0]);
							starminute=Integer.parseInt(arr[1]);

							String endtime = json.optString("hangupSMS_Endtime_WhenAnswered","23:00");
							String arr1[]=endtime.split(":");
							endhour=Integer.parseInt(arr1[0]);
							endminute=Integer.parseInt(arr1[1]);
							Log.i("去电接通后挂断");
							if(inTime(starhour, starminute, endhour, endminute)){//不在时间内不发送false
								sendMessage(outNumber, content);
							}
						}
					}
					// Incoming calls reuse the same time-window keys as outgoing calls, without
					// their per-case enable flags.
					if (comCall) {
						if (!connected) {
							Log.i("来电未接通挂断");
							String startime = json.optString("hangupSMS_Starttime_WhenNoAnswer", "09:00");
							String arr[]=startime.split(":");
							starhour=Integer.parseInt(arr[0]);
							starminute=Integer.parseInt(arr[1]);

							String endtime = json.optString("hangupSMS_Endtime_WhenNoAnswer","23:00");
							String arr1[]=endtime.split(":");
							endhour=Integer.parseInt(arr1[0]);
							endminute=Integer.parseInt(arr1[1]);
							if(inTime(starhour, starminute, endhour, endminute)){//不在时间内不发送false
								sendMessage(comNumber, content);
							}
						} else if (connected) {
							Log.i("来电接通后挂断");
							String startime1 = json.optString("hangupSMS_Starttime_WhenAnswered", "09:00");
							String arr[]=startime1.split(":");
							starhour=Integer.parseInt(arr[0]);
							starminute=Integer.parseInt(arr[1]);

							String endtime1 = json.optString("hangupSMS_Endtime_WhenAnswered","23:00");
							String arr1[]=endtime1.split(":");
							endhour=Integer.parseInt(arr1[0]);
							endminute=Integer.parseInt(arr1[1]);
							if(inTime(starhour, starminute, endhour, endminute)){//不在拨打时间false不发送
								sendMessage(comNumber, content);
							}
						}
					}
				}
				isHandsend=Boolean.parseBoolean(json.optString("hangupSMS_Add_WhenAnswered", "false"));
			}
		}
	}

	/**
	 * Compares minutes since midnight, inclusive at both ends: 09:00 to 23:00 gives 540 to 1380,
	 * so 23:00 matches and 23:01 does not; a window with start after end never matches.
	 */
	private boolean inTime(int starthour,int startMinute, int endhour,int endMinute) {
		Calendar cal = Calendar.getInstance();
		int minuteOfDay = cal.get(Calendar.HOUR_OF_DAY) * 60
				+ cal.get(Calendar.MINUTE);
		int start = starthour * 60 + startMinute;
		int end = endhour * 60 + endMinute;
		if (minuteOfDay >= start && minuteOfDay <= end) {
			Log.i("在外围内");
			return true;
		} else {
			Log.i("在外围外");
			return false;
		}
	}

	/**
	 * Throttles per number, then sends. The "monthnumber" store keeps a count under number+"month"
	 * and the month last recorded under number. The "sms" store keeps the day, week or month of
	 * the last send for types 1 to 3. Any other type skips the period check and stores nothing.
	 */
	private void sendMessage(String number, String content) {
		SharedPreferences monthnumber;
		int num = 0 , sendType = 0;
		int maxsendNum = 10000 ;
		JSONObject json = readCinfg("sys_settings_path");
		
		if (json != null) {
			sendType = Integer.parseInt(json
					.optString("hangupSMSResendType", "1"));// 发送得类型
			maxsendNum = Integer.parseInt(json.optString("hangupSMSMaxCount", "10000"));// 多少次
		}
		Calendar cal = Calendar.getInstance();
		monthnumber = getSharedPreferences("monthnumber", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = monthnumber.edit();
		// Worked trace: on the first send in March the stored month is 0, not 3, so num resets to
		// 1, becomes 2 and is saved. This happens before the period and count checks, so throttled
		// calls are counted too.
		num = monthnumber.getInt(number+"month", 1);
		if (monthnumber.getInt(number, 0) != cal.get(Calendar.MONTH) + 1) {
			num = 1;
		}
		num++;
		editor.putInt(number+"month", num);
		editor.commit();

		SharedPreferences sp = getSharedPreferences("sms",Context.MODE_PRIVATE);
		SharedPreferences.Editor smsEditor = sp.edit();
		int date = sp.getInt(number, 0);

		if (sendType == 1) { // 每天
			int day = cal.get(Calendar.DAY_OF_YEAR);
			if (date == day) {
				return;
			}
		} else if (sendType == 2) { // 每周
			int week = cal.get(Calendar.WEEK_OF_YEAR);
			if (date == week) {
				return;
			}
		} else if (sendType == 3) { // 月
			int month = cal.get(Calendar.MONTH) + 1;
			if (date == month) {
				return;
			}
		}

		// With the default limit of 10000, sending stops once the stored count reaches that value
		// within a month.
		if (num >= maxsendNum) { // 判断次数
			return;
		}

		if (!TextUtils.isEmpty(number)) {
			switch (sendType) {
			case 1:
				int day = cal.get(Calendar.DAY_OF_YEAR);
				smsEditor.putInt(number, day);
				smsEditor.commit();
				break;
			case 2:
				int week = cal.get(Calendar.WEEK_OF_YEAR);
				smsEditor.putInt(number, week);
				smsEditor.commit();
				break;
			case 3:
				int month = cal.get(Calendar.MONTH) + 1;
				smsEditor.putInt(number, month);
				smsEditor.commit();
				break;
			}
			int Nowmonth = cal.get(Calendar.MONTH) + 1;
			int oldmonth = monthnumber.getInt(number, 0);
			// Records the current month for this number; the num reset below changes only the
			// local copy, and the saved count stays as written above.
			if (oldmonth == 0) {
				editor.putInt(number, Nowmonth);
			}
			if (Nowmonth != oldmonth) {
				editor.putInt(number, Nowmonth);
				num = 1;
			}
			editor.commit();
			SmsManager smsManager = SmsManager.getDefault();
			// 70 characters is the limit of a single UCS-2 text message; longer text is split by
			// divideMessage and sent as parts.
			if (content.length() > 70) {
				SmsManager sm = SmsManager.getDefault();
				ArrayList<String> parts = sm.divideMessage(content);
				sm.sendMultipartTextMessage(number, null, parts, null, null);
			} else {
				smsManager.sendTextMessage(number, null, content, null, null);
			}
		}
		// Reset only when no early return above fires; the call flags are also cleared when each
		// call ends, so a throttled or blacklisted call leaves none set for the next call.
		isConnect = false;
		isOutnumber = false;
	}
	
	
	/**
	 * Removes the view only when both the manager and the view are set; with no view,
	 * mWindowManager is left as it is.
	 */
	public static void closeFloatWindow() {
		if (mWindowManager!=null&&newView != null) {
			mWindowManager.removeView(newView);
			mWindowManager=null;
		}
	}

	/**
	 * Requires setView to have been called. TYPE_PHONE draws above other apps, and
	 * FLAG_NOT_FOCUSABLE leaves key input to the call screen underneath.
	 */
	public void openFloatWindow() {
		// 浮动窗口按钮
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗口至顶部居中
		wmParams.gravity = Gravity.TOP | Gravity.CENTER;
		wmParams.width = width;
		wmParams.height = height;
		wmParams.alpha = opacity; 
		mWindowManager.addView(newView, wmParams);// 创建View
		// Drag handler. Offsets are relative to the TOP|CENTER gravity position, and a new
		// listener replaces the old one each time the overlay opens.
		newView.setOnTouchListener(new View.OnTouchListener() {
			private float x;
			private float y;
			private float mTouchStartX, mTouchStartY;
			boolean initViewPlace = false;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					x = event.getRawX();
					y = event.getRawY();
					wmParams.x = (int) (x - mTouchStartX);
					wmParams.y = (int) (y - mTouchStartY);
					mWindowManager.updateViewLayout(newView, wmParams);// 刷新显示
					break;
				case MotionEvent.ACTION_DOWN:
					// The first press fixes the origin. Each later press shifts it by the distance
					// from the last move point, so the window does not jump. For example, a first
					// press at (100,200) and a move to (130,250) give offset (30,50). A new press
					// at (140,260) moves the origin to (110,210), which keeps that offset.
					if (!initViewPlace) {
						initViewPlace = true;
						mTouchStartX = event.getRawX();
						mTouchStartY = event.getRawY();
						x = event.getRawX();
						y = event.getRawY();
					} else {
						mTouchStartX += (event.getRawX() - x);
						mTouchStartY += (event.getRawY() - y);
					}
					break;
				}
				return false; // 此处必须返回false，否则OnClickListener获取不到监听
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeFloatWindow();
		if (myCallBroadcastReceiver != null) {
			unregisterReceiver(myCallBroadcastReceiver);
		}
		if (tm != null && lister != null) {
			tm.listen(lister, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	public static void setView(View view){
		newView = view;
	}
	
	/**
	 * Values apply to the next openFloatWindow; unknown names are ignored, and opacity must parse
	 * as a float.
	 */
	public static void setProperty(String name,String value){
		if(name.equals("height")){
			height = UMAttributeHelper.getSize(value);
		}	
		if(name.equals("width")){
			width = UMAttributeHelper.getSize(value);
		}
		if(name.equals("opacity")){
			opacity = Float.parseFloat(value);
		}
	}
	
	/**
	 * Decodes the settings file as UTF-8. Text that is not valid JSON yields an empty object, so
	 * every optString call falls back to its default.
	 */
	public JSONObject readCinfg(String src){
		String path = ThirdControl.getFile(this, src).getAbsolutePath();
        byte[] data = FileHelper.readFromFile(path);
        String content = new String(data,Charset.forName("UTF-8"));
        try {
			return new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return new JSONObject();
	}
}
