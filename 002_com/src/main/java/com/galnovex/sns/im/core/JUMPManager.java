/*
 * Holds the single JUMP connection for one working account and drives its lifecycle: init binds an
 * account, connectSync fetches a token and then connects and logs in (anonymously or with the
 * stored token), and release tears everything down. The connection is built lazily from the chat
 * settings, and building it wires the heartbeat, network, headset and connection listeners. When
 * the connection closes or the network comes back, a daemon thread retries connectSync with a
 * delay between attempts. The delay stops once the link is up, the thread is interrupted or the
 * manager is released. The heartbeat interval adapts: a failed ping drops it to the minimum, and
 * runs of successes raise it in steps up to the maximum. The connection, the static init flag and
 * account, and the static ping counters are shared by the caller threads, the reconnection thread
 * and the listener callbacks.
 */
package com.galnovex.sns.im.core;

import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.exception.YYIMAuthenException;
import com.galnovex.sns.im.exception.YYIMConnectException;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.exception.YYIMTokenException;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.headset.YYIMHeadsetHandler;
import com.galnovex.sns.im.util.net.INetworkChangeHandler;
import com.galnovex.sns.im.util.net.YMNetworkStateReceiver;
import com.galnovex.sns.im.util.net.YMNetworkUtil;

import org.jump.ConnectionConfiguration;
import org.jump.ConnectionListener;
import org.jump.JUMPConfiguration;
import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PingFailedListener;
import org.jump.PingManager;
import org.jump.proxy.ProxyInfo;
import org.jump.tcp.JUMPTCPConnection;

/**
 * jump连接管理器
 */
public class JUMPManager {
	private static final String					TAG									= JUMPManager.class.getSimpleName();
	/**
	 * Milliseconds; set as the default packet reply timeout when the connection configuration is
	 * first built.
	 */
	public static final int						PACKET_TIMEOUT						= 30000;
	/**
	 * Base value for the per-network heartbeat interval: halved to 15 on Wi-Fi and scaled to 45 on
	 * other networks.
	 */
	public static final int						DEFAULT_PING_INTERVAL				= 30;
	public static final int						DEFAULT_MAX_PING_INTERVAL			= 120;
	public static final int						DEFAULT_MIN_PING_INTERVAL			= 30;
	/**
	 * Step added to the interval after enough consecutive ping successes.
	 */
	public static final int						DEFAULT_MODEFIY_PING_INTERVAL		= 5;
	/**
	 * Interval handed to PingManager; it starts at the maximum of 120 and is changed by the ping
	 * listener and by network changes.
	 */
	public int									pingInterval						= DEFAULT_MAX_PING_INTERVAL;
	public int									maxPingInterval						= DEFAULT_MAX_PING_INTERVAL;
	public int									minPingInterval						= DEFAULT_MIN_PING_INTERVAL;
	public static int							DEFAULT_PING_FAILED_COUNT			= 0;
	/**
	 * Static counter of successive ping successes since the last failure or step-up.
	 */
	public static int							CONTINUOUS_PING_SUCCESS_COUNT		= 0;
	
	/**
	 * Eager singleton; the constructor is private.
	 */
	private static JUMPManager					instance							= new JUMPManager();

	/**
	 * 连接对象
	 */
	private JUMPConnection						connection;
	private ConnectionListener					chatConnectionListener				= null;
	/**
	 * Set by init and cleared by release; the reconnection thread and reSetBasePing check it so
	 * they stop after release.
	 */
	private static boolean						isInited;
	private JumpConnectionListener				connectionListener;
	private JumpNetworkChangeHandler			networkChangeHandler;
	/**
	 * 连接配置
	 */
	private ConnectionConfiguration				connectionConfig;
	/**
	 * Feeds timeDelay; it is reset whenever a reconnection is triggered.
	 */
	private int									attempts							= 0;
	private Thread								reconnectionThread					= null;
	/**
	 * Static so that isAccountWorking can compare against it without an instance.
	 */
	private static String						account;

	private JUMPManager() {
	};

	public static JUMPManager getInstance() {
		return instance;
	}

	public static boolean isInited() {
		return isInited;
	}

	private static String getWorkingAccount() {
		return account;
	}

	private static void setWorkingAccount(String workingAccount) {
		account = workingAccount;
	}

	/**
	 * A null or empty account never counts as working; otherwise it must equal the bound account
	 * exactly.
	 */
	public static boolean isAccountWorking(String account) {
		if (TextUtils.isEmpty(account)) {
			return false;
		} else {
			return account.equals(getWorkingAccount());
		}
	}

	/**
	 * @description 设置是否曾经登录成功
	 */
	public void setIfEverLoginSuccess(boolean isSuccess) {
		// Persisted in preferences, so it survives restarts; it gates startReconnectionThread and
		// auto login.
		YYIMPreferenceConfig.getInstance().setBoolean("IS_EVER_LOGIN_SUCCESS", isSuccess);
	}

	public boolean ifEverLoginSuccess() {
		return YYIMPreferenceConfig.getInstance().getBoolean("IS_EVER_LOGIN_SUCCESS",
				false);
	}

	/**
	 * @description 初始化工作账号
	 */
	public void init(String account) {
		// Example: init("a") followed by init("b") throws, while init("a") again just returns.
		if (this.isInited() && !isAccountWorking(account)) {
			throw new YYIMIllegalAppStateException("XMPPManager has inited!");
		}
		if (this.isInited()) {
			return;
		}
		setWorkingAccount(account);
		isInited = true;
	}

	/**
	 * @description 用户注销，断开连接
	 */
	public void release() {
		if (!isInited()) {
			return;
		}
		try {
			YYIMLogger.d(TAG, "im release");
			// Cleared first so that the reconnection loop and the ping reset see the manager as
			// released.
			isInited = false;
			this.setIfEverLoginSuccess(false);
			// -1 is the same value used to shut the heartbeat off when the network drops.
			PingManager.getInstanceFor(connection).setPingInterval(-1);
			YMNetworkStateReceiver.unRegisterNetworkStateReceiver(YYIMChat
					.getInstance().getAppContext());
			YMNetworkStateReceiver.unregisterHandler(this.networkChangeHandler);
			YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
			// Listeners are detached before disconnect so the resulting close events are neither
			// broadcast nor acted on.
			if (connection != null) {
				connection.removeConnectionListener(connectionListener);
				connection.removeConnectionListener(chatConnectionListener);
			}
			// Interrupting ends the retry loop; the thread also returns once it sees the init flag
			// cleared.
			if (reconnectionThread != null) {
				reconnectionThread.interrupt();
			}
			if (connection != null) {
				connection.disconnect();
			}
			// Both are cleared so the next connect rebuilds the configuration from the current
			// settings.
			connectionConfig = null;
			connection = null;
			// 释放音视频
			if (Class.forName("com.galnovex.sns.im.core.manager.voip.YYIMVoipManage") != null) {
				YYIMVoipManage.getInstance().release();
			}
			YYIMNotifier.getInstance().release();
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}

	/**
	 * 创建连接配置
	 */
	private void initConnectionConfig() {
		// Built once and reused until release clears it; Integer.valueOf throws on a non-numeric
		// port, and createConnection catches that.
		if (connectionConfig == null) {
			YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
			String server = settings.getImServer();
			String port = settings.getImServerPort();
			String serverName = settings.getImServerName();
			// The SSL setting selects the constructor that adds SSL proxy info.
			if (settings.isSLLConnect()) {
				connectionConfig = new ConnectionConfiguration(server, Integer.valueOf(port),
						serverName, ProxyInfo.forSSLProxy());
			} else {
				connectionConfig = new ConnectionConfiguration(server, Integer.valueOf(port),
						serverName);
			}
			// 设置发送在线状态
			connectionConfig.setSendPresence(true);
			// 包回复超时30秒
			JUMPConfiguration.setDefaultPacketReplyTimeout(PACKET_TIMEOUT);
		}

	}

	/**
	 * 设置基础的ping参数
	 */
	private void reSetBasePing(YMNetworkUtil.NetType type) {
		// Ignored before init or before a connection exists.
		if (!this.isInited || this.connection == null) {
			return;
		}
		minPingInterval = DEFAULT_MIN_PING_INTERVAL;
		maxPingInterval = DEFAULT_MAX_PING_INTERVAL;
		// Wi-Fi gives 30 / 2 = 15, other networks give 30 * 1.5 = 45; the bounds are also reset to
		// 30 and 120.
		if (YMNetworkUtil.NetType.WIFI.equals(type)) {
			pingInterval = DEFAULT_PING_INTERVAL / 2;
		} else {
			pingInterval = (int) (DEFAULT_PING_INTERVAL * 1.5);
		}
		PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
	}

	/**
	 * 初始化心跳管理器
	 */
	private void initPingManager() {
		PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
		PingManager.getInstanceFor(connection).registerPingFailedListener(
				new PingFailedListener() {

					@Override
					public void pingFailed() {
						// A failure drops the interval straight to 30 and restarts the success
						// count.
						pingInterval = DEFAULT_MIN_PING_INTERVAL;
						CONTINUOUS_PING_SUCCESS_COUNT = 0;
						YYIMLogger.d(TAG, "ping failed");

						PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
					}

					@Override
					public void pingSuccess() {
						DEFAULT_PING_FAILED_COUNT = 0;
						YYIMLogger.d(TAG, "ping Success");
						// 连续ping 成功5次以上才能提高连接间隔
						if (CONTINUOUS_PING_SUCCESS_COUNT >= 5) {
							int previousInterval = pingInterval;
							pingInterval += DEFAULT_MODEFIY_PING_INTERVAL;
							if (pingInterval > maxPingInterval) {
								pingInterval = maxPingInterval;
							}
							minPingInterval = previousInterval;
							CONTINUOUS_PING_SUCCESS_COUNT = 0;
						}
						// Reapplied on every success, even when the value is unchanged.
						PingManager.getInstanceFor(connection).setPingInterval(pingInterval);
						CONTINUOUS_PING_SUCCESS_COUNT++;
					}
				});
	}

	/**
	 * 同步连接并授权
	 * 
	 * @param active
	 * @param yyimCallBack
	 */
	public void connectSync(final boolean active, final YYIMCallBack yyimCallBack) {
		// Already connected and authenticated means immediate success; otherwise the connect and
		// login run inside the token callback, on whatever thread delivers it.
		YYIMLogger.d(TAG, "connection connect sync!" + Thread.currentThread().getId());
		if (isConnected() && isAuthenticated()) {
			YYIMLogger.d(TAG, "connection is already authenticated!");
			if (yyimCallBack != null) {
				yyimCallBack.onSuccess(null);
			}
			return;
		}
		// SDK开始准备连接
		YYIMChat.getInstance().getAppContext()
				.sendBroadcast(new Intent(CommonConstants.JUMP_WILL_CONNECT));
		// active goes to token retrieval and also decides the retry: a failed call with active
		// false schedules reConnect unless the login was rejected.
		YYIMSessionManager.getInstance().getToken(active, new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String object) {
				try {
					JUMPManager.this.connect();
					if (!JUMPManager.this.isConnected()) {
						YYIMLogger.d(TAG, "connection is not connected as expected");
						throw new YYIMConnectException("connection is not connected as expected");
					}
					if (YYIMSessionManager.getInstance().isAnonymous()) {
						loginAnonymously();
					} else {
						login();
					}
					// Reached only after both connect and login succeed; it enables later
					// reconnection and auto login.
					setIfEverLoginSuccess(true);
					if (yyimCallBack != null) {
						yyimCallBack.onSuccess(null);
					}
				} catch (YYIMException e) {
					YYIMLogger.e(TAG, "connectSync faild!", e);
					if (!active && !(e instanceof YYIMAuthenException)) {
						reConnect();
					}
					// Error codes are checked in this order: connect failure 4004, token failure
					// 4003, anything else 4001.
					if (e instanceof YYIMConnectException) {
						if (yyimCallBack != null) {
							yyimCallBack.onError(4004, e.getMessage());
						}
					} else if (e instanceof YYIMTokenException) {
						if (yyimCallBack != null) {
							yyimCallBack.onError(4003, e.getMessage());
						}
					} else {
						if (yyimCallBack != null) {
							yyimCallBack.onError(4001, e.getMessage());
						}

					}
				}
			}

			@Override
			public void onError(int errno, String errmsg) {
				// Token errors are forwarded unchanged and no retry is started.
				if (yyimCallBack != null) {
					yyimCallBack.onError(errno, errmsg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (yyimCallBack != null) {
					yyimCallBack.onProgress(progress, status);
				}
			}
		});
	}

	/**
	 * 连接
	 */
	private synchronized void connect() throws YYIMConnectException {
		// Synchronized with both login methods so that concurrent callers do not create or connect
		// the connection twice.
		YYIMLogger.d(TAG, "connection connect!" + Thread.currentThread().getId() + " "
				+ this.hashCode());
		if (connection == null) {
			createConnection();
		}
		// createConnection swallows its own exceptions, so a null connection here means creation
		// failed.
		if (connection == null) {
			YYIMLogger.d(TAG, "create connection failure");
			throw new YYIMConnectException("连接服务器失败");
		}
		if (this.isConnected()) {
			YYIMLogger.d(TAG, "connection connect success!");
			return;
		}
		try {
			connection.connect();
		} catch (Exception e) {
			YYIMLogger.e(TAG, "connection connect failure!", e);
			// The message tells a missing network apart from a server failure and falls back to a
			// default text when the cause has no message.
			if (!YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext())) {
				throw new YYIMConnectException("网络不通，请检查您的设置");
			} else {
				throw new YYIMConnectException(TextUtils.isEmpty(e.getMessage()) ? "连接服务器失败"
						: e.getMessage());
			}
		}
	}

	/**
	 * Swaps the chat listener on the current connection, so it needs a connection to exist;
	 * createConnection re-adds it and release removes it.
	 */
	public void setChatConnectionListener(ConnectionListener connectionListener) {
		this.connection.removeConnectionListener(this.chatConnectionListener);
		this.chatConnectionListener = connectionListener;
        this.connection.addConnectionListener(this.chatConnectionListener);
	}

	/**
	 * 授权
	 * 
	 * @throws YYIMException
	 */
	private synchronized void loginAnonymously() throws YYIMException {
		YYIMLogger.d(TAG, "XMPPManager login!" + Thread.currentThread().getId() + " "
				+ this.hashCode());
		// Already authenticated is a no-op, a missing connection raises YYIMConnectException, and
		// any library error is wrapped as YYIMException.
		if (connection == null) {
			createConnection();
		}
		if (this.isAuthenticated()) {
			YYIMLogger.d(TAG, "connection is authenticated!");
			return;
		}
		if (!this.isConnected()) {
			YYIMLogger.d(TAG, "connection is not connected as expected!");
			throw new YYIMConnectException("connection is not connected as expected!");
		}
		try {
			connection.loginAnonymously();
			YYIMLogger.d(TAG, "login success!" + Thread.currentThread().getId() + "  "
					+ this.hashCode());
		} catch (Exception e) {
			throw new YYIMException(e);
		}
		YYIMChatManager.getInstance().afterLogin();
	}

	private synchronized void login() throws YYIMException {
		YYIMLogger.d(TAG, "XMPPManager login!" + Thread.currentThread().getId() + " "
				+ this.hashCode());
		if (connection == null) {
			createConnection();
		}
		if (this.isAuthenticated()) {
			YYIMLogger.d(TAG, "connection is authenticated!");
			return;
		}
		// The token is read from preferences rather than from the token callback value; an empty
		// one gives YYIMTokenException, reported as 4003.
		String token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
		if (TextUtils.isEmpty(token)) {
			throw new YYIMTokenException("token 保存失败");
		}
		if (!this.isConnected()) {
			YYIMLogger.d(TAG, "connection is not connected as expected!");
			throw new YYIMConnectException("连接失败");
		}
		try {
			String fullAccount = JUMPHelper.getFullId(account);
			YYIMLogger.d(TAG, "account : " + fullAccount);
			YYIMLogger.d(TAG, "token present");
			YYIMLogger.d(TAG, "exception" + YYIMPreferenceConfig.getInstance().getString("EXPIRATION", ""));
			// Logs in with the static working account expanded by JUMPHelper and the SDK version
			// string.
			connection.login(fullAccount, token, YYIMChat.getSdkversion());
			YYIMLogger.d(TAG, "login success!" + Thread.currentThread().getId() + "  "
					+ this.hashCode());
		} catch (JUMPException.AlreadyLoggedInException e) {
			// 已经登录
			YYIMLogger.d(TAG, "already login!", e);
		} catch (Exception e) {
			// 验证错误
			YYIMLogger.e(TAG, "login failed!", e);
			// 登录provide exception: 4010 no auth
			if (e.getMessage() != null
					&& (e.getMessage().contains("4010") || e.getMessage().contains(
							"authentication error"))) {
				// Messages containing 4010 or "authentication error" map to a fixed credential
				// message. Others keep their own text or a default. Both kinds are
				// YYIMAuthenException, which connectSync does not retry.
				YYIMLogger.d(TAG, "expiration:"
						+ YYIMPreferenceConfig.getInstance().getString("EXPIRATION", "0"));
				throw new YYIMAuthenException("用户名或密码错误");
			} else {
				throw new YYIMAuthenException(TextUtils.isEmpty(e.getMessage()) ? "认证错误" : e
						.getMessage());
			}
		}
		// Also reached after AlreadyLoggedInException, so afterLogin runs in that case too.
		YYIMChatManager.getInstance().afterLogin();
	}

	/**
	 * 创建连接
	 * 
	 * @description 设置连接参数
	 */
	private void createConnection() {
		// Any setup exception is swallowed after a disconnect attempt; callers check connection
		// afterwards.
		try {
			initConnectionConfig();
			if (connection == null) {
				connection = new JUMPTCPConnection(connectionConfig);
				YYIMLogger.v(TAG, "current connection is " + connection.hashCode());
				initConnectListener();
			}

		} catch (Exception e) {
			try {
				connection.disconnect();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 初始化连接监听
	 */
	private void initConnectListener() {
		// Runs for each newly created connection, so after a release the network receiver, headset
		// listener and manager inits are registered again.
		YYIMLogger.d(TAG, "init connect Listener");
		// 初始化心跳机制
		this.initPingManager();
		networkChangeHandler = new JumpNetworkChangeHandler();
		// 注册网络状态监听
		YMNetworkStateReceiver.registerNetworkStateReceiver(YYIMChat.getInstance().getAppContext());
		YMNetworkStateReceiver.registerHandler(networkChangeHandler);
		// 注册耳机监听
		YYIMHeadsetHandler.getInstance().registerHeadsetPlugListener();
		YYIMChatManager.getInstance().init();
		YYIMRosterManager.getInstance().init();

		// A fresh listener per connection, kept so release can remove that exact instance.
		connectionListener = new JumpConnectionListener();
		connection.addConnectionListener(connectionListener);
		connection.addConnectionListener(chatConnectionListener);
	}

	/**
	 * 重连
	 */
	synchronized private void reConnect() {
		YYIMLogger.d(TAG, "enter reConnect");
		try {
			// The link is dropped first, so the retry thread's loop condition (not connected)
			// holds when it starts.
			connection.disconnect();
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}

		startReconnectionThread();
	}

	private void reconnectSync(YYIMCallBack yyimCallBack) throws YYIMException {
		YYIMLogger.d(TAG, "try to reconnectSync");
		// Retries always pass active true, so a failed retry does not schedule another reConnect;
		// the thread's own loop does the retrying.
		connectSync(true, yyimCallBack);
	}

	public JUMPConnection getConnection() {
		return connection;
	}

	public boolean isAuthenticated() {
		return connection != null && connection.isAuthenticated();
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	private void resetAttempts() {
		this.attempts = 0;
	}

	/**
	 * Calls one to nine each return 10 seconds; from the tenth call on, 30.
	 */
	private int timeDelay() {
		attempts++;
		if (attempts > 9) {
			return 30;
		} else
			return 10;
	}

	synchronized private void startReconnectionThread() {
		// No reconnection after release, or if this device never logged in successfully.
		if (!isInited() || !ifEverLoginSuccess()) {
			return;
		}
		// At most one live retry thread; a trigger while it runs only resets the delay back to
		// short waits.
		if ((this.reconnectionThread == null || !this.reconnectionThread.isAlive())) {
			YYIMLogger.d(TAG, "start reconnectionThread()");
			resetAttempts();
			reconnectionThread = new Thread() {
				@Override
				public void run() {
					YYIMLogger.d(TAG, "isConnected :" + isConnected());
					YYIMLogger.d(TAG, "interrupted :" + interrupted());
					while (!isConnected() && !interrupted()) {
						YYIMLogger.d(TAG, "reconnectionThread() work");
						if (!isInited()) {
							return;
						}
						try {
							// Without a network the attempt is skipped, but the delay below still
							// applies.
							if (YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance()
									.getAppContext())) {
								reconnectSync(new YYIMCallBack() {
									@Override
									public void onSuccess(Object object) {
									}

									@Override
									public void onError(int errno, String errmsg) {
										// Each failed retry broadcasts JUMP_DISCONNECT.
										YYIMChat.getInstance()
												.getAppContext()
												.sendBroadcast(
														new Intent(CommonConstants.JUMP_DISCONNECT));
									}

									@Override
									public void onProgress(int progress, String status) {
									}
								});
							} else {
								YYIMLogger.d(TAG, "no data connection!");
							}
						} catch (YYIMException e) {
							YYIMLogger.d(TAG, e);
						}
						int time = timeDelay();
						// Waits in one-second steps, ending early once connected, and reports the
						// remaining seconds to the chat listener; release or an interrupt ends the
						// thread.
						while (!isConnected() && time > 0) {
							try {
								if (isInited()) {
									sleep(1000);
									time--;
									if(chatConnectionListener != null){
									    chatConnectionListener.reconnectingIn(time);
									}
								} else {
									return;
								}
							} catch (InterruptedException e) {
								YYIMLogger.d(TAG, e);
								return;
							}
						}
					}
				}
			};
			// Daemon, so it does not keep the process alive.
			reconnectionThread.setDaemon(true);
			reconnectionThread.start();
		} else {
			resetAttempts();
		}

	}

	/**
	 * Network up resets the ping baseline and starts reconnection; network down stops the
	 * heartbeat and drops the link.
	 */
	private class JumpNetworkChangeHandler implements INetworkChangeHandler {
		@Override
		public void onConnect(YMNetworkUtil.NetType type) {
			YYIMChat.getInstance().getAppContext()
					.sendBroadcast(new Intent(CommonConstants.NET_WORK_AVAILABLE));
			reSetBasePing(type);
			YYIMLogger.d(TAG, "net work change to connect,startReconnectionThread");
			startReconnectionThread();// 网络可用时重连机制自动启动
		}

		@Override
		public void onDisConnect() {
			YYIMLogger.d(TAG, "net work disconnect!");
			try {
				YYIMChat.getInstance().getAppContext()
						.sendBroadcast(new Intent(CommonConstants.NET_WORK_UNAVAILABLE));
				// 只要网络断开,心跳机制必须关闭
				if (connection != null) {
					// The heartbeat is stopped before the disconnect so no pings run against a
					// dead network.
					PingManager.getInstanceFor(connection).setPingInterval(-1);
				}
				if (isConnected()) {
					connection.disconnect();
				}
			} catch (Exception e) {
				YYIMLogger.v(e);
			}
		}
	}

	/**
	 * Turns connection events into app broadcasts and starts reconnection after closes.
	 */
	private class JumpConnectionListener implements ConnectionListener {

		@Override
		public void connected(JUMPConnection jumpConnection) {
			YYIMChat.getInstance().getAppContext()
					.sendBroadcast(new Intent(CommonConstants.JUMP_CONNECTED));
		}

		@Override
		public void authenticated(JUMPConnection jumpConnection) {
			YYIMChat.getInstance().getAppContext()
					.sendBroadcast(new Intent(CommonConstants.JUMP_AUTHED));
		}

		@Override
		public void connectionClosed() {
			YYIMLogger.d(TAG, "connection closed!");
			YYIMChat.getInstance().getAppContext()
					.sendBroadcast(new Intent(CommonConstants.JUMP_DISCONNECT));
			// Even a clean close starts reconnection, subject to the init and prior-login checks
			// in startReconnectionThread.
			startReconnectionThread();
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			YYIMLogger.v(TAG, "current connection is" + connection.hashCode());
			YYIMLogger.d(TAG, "connection closed on error!", e);
			Intent intent = new Intent(CommonConstants.JUMP_DISCONNECT);
			YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
			// 连接冲突不做重连
			if ((e instanceof JUMPException) && !TextUtils.isEmpty(e.getMessage())
					&& (e.getMessage().contains("conflict"))) {
				YYIMChatManager.getInstance().simpleLogout();
				YYIMChat.getInstance().getAppContext()
						.sendBroadcast(new Intent(CommonConstants.CONNECTION_CONFLICT));
			} else {
				startReconnectionThread();
			}
		}

		@Override
		public void reconnectingIn(int seconds) {
		}

		@Override
		public void reconnectionSuccessful() {
			
		}

		@Override
		public void reconnectionFailed(Exception e) {
			YYIMLogger.d(TAG, "reconnection failed!", e);
		}
	}
}
