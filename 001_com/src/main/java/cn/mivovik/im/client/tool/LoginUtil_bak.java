/*
 * Earlier login flow that opens each session synchronously inside a pooled Callable. Then, on the
 * calling thread, it pairs finished sessions with accounts and starts a RegisterRequest for each.
 * Every Callable builds its own TCP connector, so no connector is shared between logins. The
 * completion service returns sessions in the order their connects finish, and login() blocks until
 * it has taken one result per submitted task.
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
import cn.mivovik.im.client.work.RegisterRequest;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 登录客户端
 */
public class LoginUtil_bak {
	private int loginNum = 3;
	/**
	 * Count of results taken so far; it is also the index of the next bean to attach.
	 */
	private int loginCount = 0;
	private int canLoginCount = 0;

	public void login() {
		List<LoginBean> loginBeans = ReadLoginBean.getLoginBeanList();
		CompletionService<IoSession> completionService = new ExecutorCompletionService<IoSession>(
				ThreadPoolService.getExecutor());
		loginNum = Integer.parseInt(ReadPorperty.getProperties("loginNum"));
		// Caps the number of logins at the list size; for example, loginNum 50 with 30 beans gives
		// 30.
		if (loginNum > loginBeans.size()) {
			canLoginCount = loginBeans.size();
		} else {
			canLoginCount = loginNum;
		}
		int personNumSec = Integer.parseInt(ReadPorperty
				.getProperties("personNumSec"));
		for (int i = 0; i < canLoginCount; i++) {
			CountShow.addLoginNum(1);
			// Sleeps a fixed 5 seconds before every personNumSec-th submission, counting from
			// zero.
			if((i!=0) && (i%personNumSec == 0)){
				try {
					TimeUnit.SECONDS.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			completionService.submit(new Callable<IoSession>() {
				public IoSession call() throws Exception {
					return connect();
				}

			});
		}
		try {
			while (loginCount != canLoginCount) {
				// The bean is chosen by how many results have been taken, not by which task
				// produced the session, so accounts are paired in completion order.
				LoginBean bean = loginBeans.get(loginCount);
				Future<IoSession> f = completionService.take();
				loginCount++;
				try {
					IoSession session = f.get();
					session.setAttribute("ElinkService.loginBean", bean);
					ThreadPoolService.getExecutor().execute(new RegisterRequest(session));
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and leaves any remaining results untaken.
			Thread.currentThread().interrupt();
		}
	}

	private IoSession connect() {
		IoConnector connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(300 * 1000L);
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,
				Integer.parseInt(ReadPorperty.getProperties("bothIdle")));
		connector.setHandler(new ClientHandler());
		connector.getFilterChain().addLast("bytePacket", new BytePacketFilter());
		connector.getFilterChain().addLast("AckPacket", new AckPacketFilter(connector));
		connector.getFilterChain().addLast("combinationPacket",new CombinationPacketFilter());
		String ip = ReadPorperty.getProperties("ip");
		if (ip == null) {
			ip = "192.168.2.11";
		}
		ConnectFuture future = connector.connect(new InetSocketAddress(ip, 9000));
		// Blocks the pool thread until the connect finishes or the 300 s timeout set above passes.
		future.awaitUninterruptibly();
		if (!future.isConnected()) {
			connector.dispose();
		}
		return future.getSession();
	}
}
