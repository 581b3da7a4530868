package imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.SessionServiceFactory;
import cn.mivovik.im.client.bean.TogetherMessageProtocal;
import cn.mivovik.im.client.tool.LoginUtil;
import cn.mivovik.im.client.tool.LoginUtil_bak;
import cn.mivovik.im.client.tool.MessageUtil;
import cn.mivovik.im.client.work.TogetherMessage;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.mina.core.session.IoSession;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 22 as ClientMain runs it (LoginUtil.login, then MessageUtil.sendMsg on "msg"), with the
 * loginFile/ shipped in 001_com (the working directory of these tests) against the stand-in.
 */
public class ClientThroughImServerTest {
	private static ImServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new ImServer("127.0.0.1");
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	/** loginbean.txt: three good accounts and user4 with a wrong password */
	private static void awaitLogins(int success, int failure) throws Exception {
		await(() -> CountShow.getLoginSuccess() == success && CountShow.getLoginFailure() == failure);
		assertEquals(success, CountShow.getLoginSuccess());
		assertEquals(failure, CountShow.getLoginFailure());
	}

	@Test
	public void olderBlockingLoginLogsIn() throws Exception {
		int success = CountShow.getLoginSuccess();
		int failure = CountShow.getLoginFailure();
		new LoginUtil_bak().login();
		awaitLogins(success + 3, failure + 1);
	}

	@Test
	public void logsInAndMessagesReachTheOtherAccounts() throws Exception {
		int success = CountShow.getLoginSuccess();
		int failure = CountShow.getLoginFailure();
		int groupReceived = CountShow.getReceiveGroupMsgNum();
		new LoginUtil().login();
		awaitLogins(success + 3, failure + 1);
		await(() -> SessionServiceFactory.getSessionServiceImpl().getSessionSize() == 3);
		for (IoSession session : SessionServiceFactory.getSessionServiceImpl().getSessionList().values()) {
			assertTrue(((InetSocketAddress) session.getRemoteAddress()).getAddress().isLoopbackAddress());
		}

		int sentBefore = CountShow.getSendMsgNum();
		new MessageUtil().sendMsg();
		// the last ChatMessage tasks may still be on the client's pool when sendMsg returns
		await(() -> CountShow.getReceiveMsgNum() == CountShow.getSendMsgNum());
		Thread.sleep(1000);
		assertTrue(CountShow.getSendMsgNum() > sentBefore);
		assertEquals(CountShow.getSendMsgNum(), CountShow.getReceiveMsgNum());

		// group chat from user1 to the group of user1..user3 reaches the two others
		IoSession user1 = SessionServiceFactory.getSessionServiceImpl()
				.getSession(UUID.fromString("08cfe2a9-abd4-480a-83da-72cd9bae0089"));
		TogetherMessageProtocal protocal = new TogetherMessageProtocal();
		protocal.setTogetherID(UUID.fromString("82367d5a-9001-458d-a856-2f7010bc4483"));
		protocal.setBody("group");
		new TogetherMessage(user1, protocal).run();
		await(() -> CountShow.getReceiveGroupMsgNum() == groupReceived + 2);
		assertEquals(groupReceived + 2, CountShow.getReceiveGroupMsgNum());
	}
}
