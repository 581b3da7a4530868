package com.galnovex.uap.memory.lifecycle;

import com.galnovex.uap.memory.warehouse.temp.TempSingleEntityHourse;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 单条key-value的缓存生命周期处理
 */
public class TempMomeryCacheLife implements Runnable {

	private static Logger logger = LoggerFactory.getLogger(TempMomeryCacheLife.class);
	/**
	 * Maps a slot number to the keys that expire at that slot. Slot 0 is deleted on the next run,
	 * and every other slot moves down by one.
	 */
	private static volatile ConcurrentHashMap<Integer,ConcurrentSkipListSet<String>> lifeCycle=new ConcurrentHashMap<Integer,ConcurrentSkipListSet<String>>();
	
	/**
	 * 将待删除的缓存key放入生命周期list,放入ConcurrentHashMap lifeCycle
	 * @param key
	 * @param time
	 */
	public static synchronized void set(String key,int time){
		// The time value is the slot number. run shifts only slots 1 to 30, so a key needs time in
		// 0..30 to reach slot 0.
		// A key set again leaves its earlier slot, so only its latest time deletes it.
		for (ConcurrentSkipListSet<String> slot : lifeCycle.values()) {
			slot.remove(key);
		}
		ConcurrentSkipListSet<String> keys=lifeCycle.get(time);
		if(keys==null){
			keys=new ConcurrentSkipListSet<String>();
		}
		keys.add(key);
		lifeCycle.put(time, keys);
	}
	
	public static void del(ConcurrentSkipListSet<String> ids){
		// A null or empty slot does nothing.
		if(ids==null||ids.size()<1) return;
		for (String id : ids) {
			TempSingleEntityHourse.del(id);
		}
	}

	/**
	 * Example: a key set with time 2 moves to slot 1 on the first run and to slot 0 on the second,
	 * and is deleted on the third.
	 */
	@Override
	public void run() {
		synchronized (TempMomeryCacheLife.class) {
		//删除第0位的缓存key对应缓存
		del(lifeCycle.get(0));
        //将1-30位的待删除key向前推进1个key位置
		for (int i =1; i < 31; i++) {
			ConcurrentSkipListSet<String> lastlist=lifeCycle.get(i);
			if(lastlist==null){
				lifeCycle.put(i-1,new ConcurrentSkipListSet<String>());
			}else{
				lifeCycle.put(i-1,lastlist);
			}
		}
		//移除最后key
		lifeCycle.remove(lifeCycle.size()-1);
		}
	}

}
