/*
 * Shared registry of client sessions keyed by UUID, plus one-time string tickets that map to a
 * UUID and expire thirty minutes after issue. Lookups prune sessions that no longer count as
 * logged in. Expired tickets are purged lazily, at most every ten minutes, from inside getTicket
 * and chickTicket.
 */
package cn.mivovik.im.client;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.mina.core.session.IoSession;

public class SessionServiceImpl {

	private ConcurrentHashMap<UUID,IoSession> sessionList		 = new ConcurrentHashMap<UUID,IoSession>(); 
	private ConcurrentHashMap<String,UUID> tickets		 = new ConcurrentHashMap<String,UUID>(); 
	private ConcurrentHashMap<String,Long> ticketTimeout = new ConcurrentHashMap<String,Long>(); 
	
	private ConcurrentHashMap<UUID,ConcurrentSkipListSet<UUID>> togetherListen = new ConcurrentHashMap<UUID,ConcurrentSkipListSet<UUID>>(); 
	
	/**
	 * Ticket lifetime: 1000 * 60 * 30 = 1,800,000 ms, thirty minutes.
	 */
	private final long chickTime = 1000 * 60 * 30 ;
	private long lastChickTicket;
	private long lastBroadcastNews;
	
	public IoSession getSession (UUID uid){
		if(uid == null){
			System.out.println("××××××××××××××××××××uid 为空");
			return null;
		}
		IoSession session = sessionList.get(uid);
		// A stored session that fails isLogin is evicted here, so callers get null for it just as
		// for an unknown UUID.
		if(session != null && ! isLogin(session) ){
			sessionList.remove(uid);
			session = null;
		}
		return session;
	}
	
	public boolean isLogin (IoSession session){
		// On a ConcurrentHashMap, contains tests values, so this checks that the session object
		// itself is registered.
		if(session != null && session.isConnected() && sessionList.contains(session)){
			Object emp = session.getAttribute("Session.Employee");
			if(emp == null )  return false;
			return true;
		}
		return false;
	}
	
	public IoSession removeSession(IoSession session){
		if(sessionList.containsValue(session)){//检查是否还没有清理 有可能有心跳的同时 用户提出退出信息
			// Matches by identity, removing the first key that maps to this exact session; returns
			// null when the session is absent.
			for(Iterator<UUID> iterator =  sessionList.keySet().iterator() ; iterator.hasNext();){
				UUID uid = iterator.next();
				IoSession s = sessionList.get(uid);
				if(s == session ){
					return sessionList.remove(uid);
				}
			}
		}
		return null;
	}
	
	public void addSession (UUID uid ,IoSession session){
		sessionList.put(uid,session) ;
	}
	
	public IoSession removeSession(UUID uid){
		return sessionList.remove(uid);
	}
	
	public int getSessionSize () {
		return sessionList.size();
	}

	public UUID chickTicket(String ticket) {
		chick() ;
		ticketTimeout.remove(ticket); 
		// Removing the ticket makes it single-use: a second call with the same string returns
		// null.
		return tickets.remove(ticket);
	}

	public String getTicket(UUID uid) {
		chick() ;
		String ticket = java.util.UUID.randomUUID().toString() ;
		tickets.put(ticket,uid);
		ticketTimeout.put(ticket, (System.currentTimeMillis() + chickTime)) ;
		return ticket;
	}

	public ConcurrentHashMap<UUID, IoSession> getSessionList() {
		return sessionList;
	}
	
	// 每十分钟最多清理一次过期的 ticket
	private void chick(){
		long current = System.currentTimeMillis() ;
		// lastChickTicket starts at 0, so the first call always purges; later calls purge only
		// once more than 600,000 ms have passed.
		if(current - lastChickTicket > 1000 * 60 * 10 ) {
			lastChickTicket = current;
		}else{
			return;
		}
		for(String ticket : ticketTimeout.keySet() ){
			Long timeout = ticketTimeout.get(ticket);
			if(timeout != null && current > timeout){
				tickets.remove(ticket);
				ticketTimeout.remove(ticket);
			}
		}
	}
 
}
