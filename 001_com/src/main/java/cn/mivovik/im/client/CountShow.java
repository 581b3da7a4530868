/*
 * Process-wide tally of client activity, kept in static ints. Callers such as ClientHandler add to
 * the counters as events happen, and print dumps all of them plus the live registry size to the
 * console.
 */
package cn.mivovik.im.client;

public class CountShow {
	/**
	 * Each counter starts at zero and lives for the whole JVM; nothing here resets it, and an int
	 * wraps to negative past 2,147,483,647.
	 */
	private static int loginNum = 0;
	private static int sessionNum = 0;
	/**
	 * Exposed through getRegisterNum, not a getter named after the field.
	 */
	private static int loginRequestNum = 0;
	private static int logoutNum = 0;
	private static int loginSuccess = 0;
	private static int loginFailure = 0;
	private static int sendMsgNum = 0;
	private static int receiveMsgNum = 0;
	private static int receiveNewMsgNum = 0;
	private static int receiveNewImgNum = 0;
	private static int receiveSysMsgNum = 0;
	private static int sendGroupMsgNum = 0;
	private static int receiveGroupMsgNum = 0;
	
	public static int getLoginNum() {
		return loginNum;
	}
	public static int getSendMsgNum() {
		return sendMsgNum;
	}
	public static int getReceiveMsgNum() {
		return receiveMsgNum;
	}
	public static int getLogoutNum() {
		return logoutNum;
	}
	public static int getLoginSuccess() {
		return loginSuccess;
	}
	public static int getLoginFailure() {
		return loginFailure;
	}
	public static int getReceiveNewMsgNum() {
		return receiveNewMsgNum;
	}
	public static int getReceiveNewImgNum() {
		return receiveNewImgNum;
	}
	public static int getReceiveSysMsgNum() {
		return receiveSysMsgNum;
	}
	public static int getSendGroupMsgNum() {
		return sendGroupMsgNum;
	}
	public static int getReceiveGroupMsgNum() {
		return receiveGroupMsgNum;
	}
	public static int getSessionNum() {
		return sessionNum;
	}
	public static int getRegisterNum() {
		return loginRequestNum;
	}
	
	/**
	 * Every adder is static synchronized, so they share the CountShow.class lock and a
	 * read-add-write never interleaves with another adder; a negative argument subtracts.
	 */
	public synchronized static void addSessionNum(int i) {
		sessionNum += i;
	}
	
	public synchronized static void addLoginRequestNum(int i) {
		loginRequestNum += i;
	}

	public synchronized static void addLoginNum(int i) {
		loginNum += i;
	}
	
	public synchronized static void addSendMsgNum(int i) {
		sendMsgNum += i;
	}

	/**
	 * ClientHandler adds 1 here for every closed session, logged in or not.
	 */
	public synchronized static void addLogoutNum(int i) {
		logoutNum += i;
	}

	public synchronized static void addLoginSuccess(int i) {
		loginSuccess += i;
	}

	public synchronized static void addLoginFailure(int i) {
		loginFailure += i;
	}
	
	public synchronized static void addReceiveNewMsgNum(int i) {
		receiveNewMsgNum += i;
	}

	public synchronized static void addReceiveNewImgNum(int i) {
		receiveNewImgNum += i;
	}

	/**
	 * ClientHandler adds 1 for each packet of command 1792.
	 */
	public synchronized static void addReceiveSysMsgNum(int i) {
		receiveSysMsgNum += i;
	}
	
	public synchronized static void addSendGroupMsgNum(int i) {
		sendGroupMsgNum += i;
	}

	/**
	 * ClientHandler calls this with 1 for each packet of command 770.
	 */
	public synchronized static void addReceiveMsgNum(int i) {
		receiveMsgNum += i;
	}

	/**
	 * ClientHandler adds 1 for each packet of command 2070.
	 */
	public synchronized static void addReceiveGroupMsgNum(int i) {
		receiveGroupMsgNum += i;
	}

	/**
	 * Prints the counters in field order, then asks SessionServiceFactory for the registry size,
	 * which is the number of sessions held at that moment rather than a running total.
	 */
	public static void print() {
		System.out.println("结果打印开始××××××××××××××××××××××Start");
		System.out.println("准备登录用户数：    " + loginNum);
		System.out.println("获取连接session成功数：     " + sessionNum);
		System.out.println("发起登录请求数：  " + loginRequestNum);
		System.out.println("退出数：  " + logoutNum);
		System.out.println("登录成功数： " + loginSuccess);
		System.out.println("登录失败数：  " + loginFailure);
		System.out.println("发送消息数：   " + sendMsgNum);
		System.out.println("接收消息数：   " + receiveMsgNum);
		System.out.println("接受文字新闻数：  " + receiveNewMsgNum);
		System.out.println("接受图片新闻数：  " + receiveNewImgNum);
		System.out.println("接受系统消息数：    " + receiveSysMsgNum);
		System.out.println("发送群组消息数：    " + sendGroupMsgNum);
		System.out.println("接受群组消息数： " + receiveGroupMsgNum);
		System.out.println("结果打印结束××××××××××××××××××××××End");
		System.out.println("session 保存数(AbstractWork.getEmployees().size())：" + SessionServiceFactory.getSessionServiceImpl().getSessionSize());
	}
	
}
