/*
 * Queues image-loading Runnables keyed by list position and runs them either at once on a new
 * thread or in batches on a thread pool. addTask stores each task in pool and, unless lock is set,
 * also starts it straight away. The loadImages methods hand pooled tasks to a fixed pool with one
 * thread per task and then empty pool. One shared instance is available through instance().
 */
package com.galnovex.uap.um.control.image;

import android.os.Handler;
import android.util.SparseArray;

import com.galnovex.uap.um.log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImageLoaderManager {
	
	private SparseArray<Runnable> pool = null;
	private int MAX_COUNT = 50;
	private Handler handler = new Handler();
	private ExecutorService executor = null;
	private Thread imageLoader = null; 
	
	private static ImageLoaderManager loader = new ImageLoaderManager();
	
	public static ImageLoaderManager instance(){
		return loader;
	}
	
	public ImageLoaderManager(){
		pool = new SparseArray<Runnable>();
		
	}
	
	private boolean lock = false;
	
	
	public void setLock(boolean value){
		lock = value;
	}
	
	public synchronized void addTask(int position,Runnable task){
		// A second task for the same position replaces the first.
		pool.put(position, task);
		Log.d("ImageLoader", "ready to loading - "+ position);
		
		// An unlocked task both starts now and stays in pool, so a later loadImages call runs it
		// again.
		if(!lock){
			new Thread(task).start();
		}
		
	}
	
	public void loadImages(){
		
		// A finished executor is dropped so a new batch can start; while one is still running,
		// this call does nothing.
		if(executor!=null && executor.isTerminated()){
			executor = null;
		}
		
		if(pool.size()<1) return;
		
		if(executor==null){
		synchronized (pool) {
			// One thread per task, so 12 pooled tasks get 12 threads; shutdown lets them finish
			// but accepts no new work.
			executor = Executors.newFixedThreadPool(pool.size());
			for (int i = 0; i < pool.size(); i++) {
				executor.execute(pool.valueAt(i));
			}
			pool.clear();
			executor.shutdown();
		}
		}
	}
	
	
	public void loadImages(int start,int end){
		Log.d("ImageLoader", ""+start+" to "+end);
		// Waits at most one second for the earlier batch, then drops the reference whether or not
		// it has finished.
		if(executor!=null && !executor.isTerminated()){
			try {
				executor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		executor = null;
		
		if(pool.size()<1) return;
		
		if(executor==null){
		synchronized (pool) {
			executor = Executors.newFixedThreadPool(pool.size());
			for (int i = start; i <=end; i++) {
				// Tasks at positions in range must be ImageSelectorItem.ImageViewLoader instances,
				// since any other Runnable throws ClassCastException here.
				ImageSelectorItem.ImageViewLoader item = (ImageSelectorItem.ImageViewLoader) pool.get(i);
				if(item!=null)
					executor.execute(item);
			}
			// Clears every entry, including positions outside start..end, which are not run.
			pool.clear();
			executor.shutdown();
		}
		}
	}
	
	
}
