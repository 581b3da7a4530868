/*
 * Drives bulk logins for a load run. It reads the account list and settings, walks a window of
 * that list, and hands each account to a Register task on the shared pool together with a MINA
 * connector. Connectors are built here and shared by every task in a block, so each task only
 * opens a session on the connector it is given. Pacing happens on the calling thread by sleeping
 * between groups of accounts, so login() blocks until every task is queued, not until sessions
 * connect.
 */
package cn.mivovik.im.client.tool;

import cn.mivovik.im.client.ClientHandler;
import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.filter.AckPacketFilter;
import cn.mivovik.im.client.filter.BytePacketFilter;
import cn.mivovik.im.client.filter.CombinationPacketFilter;
import cn.mivovik.im.client.util.LoginBean;
import cn.mivovik.im.client.util.ReadLoginBean;
import cn.mivovik.im.client.util.ReadPorperty;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class LoginUtil {
	private int loginNum = 3;
	public void login(){
		List<LoginBean> loginBeans = ReadLoginBean.getLoginBeanList();
		loginNum = Integer.parseInt(ReadPorperty.getProperties("loginNum"));
		int loginStartIndex = Integer.parseInt(ReadPorperty.getProperties("loginStartIndex"));
		int personNumSec = Integer.parseInt(ReadPorperty.getProperties("personNumSec"));
		int sleepSec = Integer.parseInt(ReadPorperty.getProperties("sleepSec"));
		String udp_tcp = ReadPorperty.getProperties("udp_tcp");
		IoConnector connector = null;
		// The window starts at loginStartIndex and runs for loginNum entries, cut off at the end
		// of the list. For example, start 1500, loginNum 1000 and 3000 beans visits indices 1500
		// to 2499 and builds connectors at 1500 and 2000.
		for(int i = loginStartIndex; i < loginBeans.size()&&i<(loginNum+loginStartIndex); i++){
			// a new connector for every block of 1000 logins
			if(connector == null || i%1000 == 0){
				// Any other value, including a missing property, selects the datagram connector.
				if("tcp".equalsIgnoreCase(udp_tcp)){
					connector = getSocketConnector();
				}else{
					connector = getIoConnector();
				}
			}
			CountShow.addLoginNum(1);
			// This uses the absolute index, so with personNumSec 100 and a start of 150 the first
			// pause comes before index 200, not after 100 logins.
			if((i != 0) && (i%personNumSec == 0)){
				try {
					TimeUnit.SECONDS.sleep(sleepSec);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LoginBean bean = loginBeans.get(i);
			// Each task gets the connector current for its block, so up to 1000 tasks share one
			// connector.
			ThreadPoolService.getExecutor().execute(new Register(bean,connector));
		}
	}

	private IoConnector getIoConnector() {
		IoConnector connector = new NioDatagramConnector();
		connector.setConnectTimeoutMillis(300*1000L);
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, Integer.parseInt(ReadPorperty.getProperties("bothIdle")));
		connector.setHandler(new ClientHandler());
		connector.getFilterChain().addLast("bytePacket", new BytePacketFilter());
		// Events that pass bytePacket are handed to the shared pool, so AckPacket,
		// combinationPacket and the handler run off the I/O thread.
		connector.getFilterChain().addLast("executorFilter", new ExecutorFilter(ThreadPoolService.getExecutor())); 
		connector.getFilterChain().addLast("AckPacket", new AckPacketFilter(connector)); 
		connector.getFilterChain().addLast("combinationPacket", new CombinationPacketFilter());
		return connector;
	}
	
	private IoConnector getSocketConnector() {
		IoConnector connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(300*1000L);
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, Integer.parseInt(ReadPorperty.getProperties("bothIdle")));
		connector.setHandler(new ClientHandler());
		connector.getFilterChain().addLast("bytePacket", new BytePacketFilter());
		connector.getFilterChain().addLast("executorFilter", new ExecutorFilter(ThreadPoolService.getExecutor())); 
		connector.getFilterChain().addLast("AckPacket", new AckPacketFilter(connector)); 
		connector.getFilterChain().addLast("combinationPacket", new CombinationPacketFilter());
		return connector;
	}

}
