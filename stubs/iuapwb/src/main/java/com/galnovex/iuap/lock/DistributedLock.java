package com.galnovex.iuap.lock;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform's ZooKeeper lock: all-or-nothing locks on paths within this JVM. */
public class DistributedLock {
	private static final Set<String> HELD = ConcurrentHashMap.newKeySet();
	public static synchronized boolean lock(String... paths) {
		if (paths == null) return true;
		for (String p : paths) if (HELD.contains(p)) return false;
		for (String p : paths) HELD.add(p);
		return true;
	}
	public static synchronized boolean lock(java.util.Collection<String> paths) {
		return lock(paths.toArray(new String[0]));
	}
	public static synchronized void unlock(String... paths) {
		if (paths != null) for (String p : paths) HELD.remove(p);
	}
	public static synchronized void unlock(java.util.Collection<String> paths) {
		unlock(paths.toArray(new String[0]));
	}
}
