/*
 * Keeps named sorted sets in one static map shared by every instance. ConcurrentSkipListSet orders
 * elements by their natural ordering, so stored values must be mutually Comparable, and values
 * that compare equal are kept once. pollFirst and pollLast remove and return the smallest or
 * largest element.
 */
package com.galnovex.uap.memory.warehouse;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetEntityHourse {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	private static ConcurrentMap<String,ConcurrentSkipListSet<Object>> set=new ConcurrentHashMap<String,ConcurrentSkipListSet<Object>>();
	
	public void add(String key,List<Object> list){
		ConcurrentSkipListSet<Object> concurrentSkipListSet=set.get(key);
		if(concurrentSkipListSet==null){
			concurrentSkipListSet=new ConcurrentSkipListSet<Object>();
			set.put(key, concurrentSkipListSet);
		}
		concurrentSkipListSet.addAll(list);
	}
	
	public void add(String key,Object fieldValue){
		ConcurrentSkipListSet<Object> concurrentSkipListSet=set.get(key);
		if(concurrentSkipListSet==null){
			concurrentSkipListSet=new ConcurrentSkipListSet<Object>();
			ConcurrentSkipListSet<Object> existing=set.putIfAbsent(key, concurrentSkipListSet);
			// When another thread won the putIfAbsent race, its set is used, so both threads add
			// to the same set.
			if(existing!=null) concurrentSkipListSet=existing;
		}
		concurrentSkipListSet.add(fieldValue);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T pollFirst(String key){
		ConcurrentSkipListSet<Object> concurrentSkipListSet=set.get(key);
		if(concurrentSkipListSet==null){
			return null;
		}
		// An empty set also yields null, the same as a missing key, so callers cannot tell the two
		// apart.
		return (T) concurrentSkipListSet.pollFirst();
	}
	@SuppressWarnings("unchecked")
	public <T> T pollLast(String key){
		ConcurrentSkipListSet<Object> concurrentSkipListSet=set.get(key);
		if(concurrentSkipListSet==null){
			return null;
		}
		return (T) concurrentSkipListSet.pollLast();
	}
	@SuppressWarnings("unchecked")
	public <T> Set<T> getAll(String key){
		ConcurrentSkipListSet<Object> concurrentSkipListSet=SetEntityHourse.set.get(key);
		if(concurrentSkipListSet==null){
			return null;
		}
		// Elements are copied into a HashSet, so the result loses the sorted order and changing it
		// leaves the stored set untouched.
		Set<T> set=new HashSet<T>();
		Iterator<Object> it=concurrentSkipListSet.iterator();
		if(it==null){
			return null;
		}
		while(it.hasNext()){
			set.add((T) it.next());
		}
		return set;
	}
	
	public boolean remove(String key,Object object){
		ConcurrentSkipListSet<Object> concurrentSkipListSet=set.get(key);
		// A missing key reports true, while a present set reports whether the object was there.
		if(concurrentSkipListSet==null) return true;
		return concurrentSkipListSet.remove(object);
	}
	
}
