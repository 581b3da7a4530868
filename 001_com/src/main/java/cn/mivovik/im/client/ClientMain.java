/*
 * Runs the load client: logs in through LoginUtil, then loops, printing CountShow totals and
 * elapsed time every five seconds and reading a console command. The command msg sends messages,
 * while quit closes every registered session, waits for the registry to empty and exits; any other
 * input just repeats the loop.
 */
package cn.mivovik.im.client;

import cn.mivovik.im.client.tool.LoginUtil;
import cn.mivovik.im.client.tool.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IoSession;

public class ClientMain {
	public static void main(String[] args) {
		final long startTime = System.currentTimeMillis();
		
		LoginUtil login = new LoginUtil();
		login.login();
		while (true) {
			CountShow.print();
			long endTime = System.currentTimeMillis();
			// Integer division truncates, so 12,345 ms prints as 12s.
			System.out.println("运行时间：" + (endTime - startTime) / 1000 + "s");
			try {
				TimeUnit.SECONDS.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println(" ");
			
			System.out.println("请输入（发送消息：msg；退出：quit）： ");
			Scanner stdin = new Scanner(System.in);
			String command = stdin.nextLine();
			if ("msg".equalsIgnoreCase(command)) {
				try {
					MessageUtil messageUtil = new MessageUtil();
					System.out.println("send MSg Start...");
					messageUtil.sendMsg();
					System.out.println("send MSg End...");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("quit".equalsIgnoreCase(command)) {
				// The sessions are copied to a list first because each close fires sessionClosed,
				// which removes entries from this same map.
				Map<UUID, IoSession> empMap = SessionServiceFactory.getSessionServiceImpl().getSessionList();
				List<IoSession> sessionList = new ArrayList<IoSession>();
				for (IoSession session : empMap.values()) {
					sessionList.add(session);
				}
				for (IoSession session : sessionList) {
					session.close(true);
				}
				System.out.println("程序正在停止...");
				// Polls once a second until sessionClosed has removed every entry; System.exit
				// then ends the process with status 1 even if pool threads are still alive.
				while (SessionServiceFactory.getSessionServiceImpl().getSessionSize() > 0) {
					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				CountShow.print();
				sessionList = null;
				System.exit(1);
				break;
			}
		}
	}
	
}
