/*
 * Waits out an ITimer on an AsyncTask. The background thread checks every 200 ms whether the time
 * since getStart() exceeds getTime(). On FINISH, onPostExecute runs doAction on the UI thread. If
 * getStart() goes negative, polling stops and the action never runs.
 */
package com.galnovex.uap.um.time;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

public class TimeExecutor extends AsyncTask<ITimer,Void,Integer>{
	public static int EXIT = -1;
	private int FINISH = 1;
	
	ITimer timer = null;
	
	@Override
	protected Integer doInBackground(ITimer... params) {
		timer = params[0];
		long start = timer.getStart();
		
		// Start is read again on each pass, so a caller can move it forward to postpone the action
		// or make it negative to cancel. Example: start=1000, time=500, now=1600 gives elapsed 600
		// > 500, so FINISH.
		while(start >= 0){
			long elapsed = System.currentTimeMillis() - start;
			
			if(elapsed > timer.getTime()){
				return FINISH;
			}
			start = timer.getStart();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				
			}
		}
		
		return EXIT;

	}

	@Override
	public void onPostExecute(Integer rs) {
		// The Integer result is unboxed to compare with FINISH; EXIT skips doAction.
		if (rs == FINISH) {
			timer.doAction();
		}
	}
	
	@SuppressLint("NewApi")
	public static void execute(ITimer timer){
		TimeExecutor tf = new TimeExecutor();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { //3.0以后是单线程执行
            // The thread pool lets several timers wait at once instead of queueing behind one
            // another.
            tf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, timer);
            

        }else{
        	tf.execute(new ITimer[]{timer});
        }
	}
	
}
