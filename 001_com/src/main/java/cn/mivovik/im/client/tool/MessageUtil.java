/*
 * Generates chat traffic for a load run. For each sender in a configured index range, it looks up
 * that account's live session and queues one ChatMessage per receiver in a second range on the
 * shared pool. Passes repeat until the configured run time has elapsed, with a 1 s sleep per
 * sender and periodic longer pauses. Sessions must already be registered in the session service,
 * so this runs after logins have completed.
 */
package cn.mivovik.im.client.tool;

import cn.mivovik.im.client.CountShow;
import cn.mivovik.im.client.SessionServiceFactory;
import cn.mivovik.im.client.bean.ChatMessageProtocal;
import cn.mivovik.im.client.util.LoginBean;
import cn.mivovik.im.client.util.ReadLoginBean;
import cn.mivovik.im.client.util.ReadPorperty;
import cn.mivovik.im.client.work.ChatMessage;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IoSession;

/**
 * 发送消息
 */
public class MessageUtil {
	/**
	 * These defaults are replaced in the constructor; a missing or non-numeric property throws
	 * NumberFormatException there.
	 */
	private int sendStartIndex = 0;
	private int sendEndIndex = 500;
	private int receiveStartIndex = 300;
	private int receiveEndIndex = 600;
	private int msgSendTime = 200;
	private int msgSendIntervalTime = 20;
	
	public MessageUtil(){
		sendStartIndex = Integer.parseInt(ReadPorperty.getProperties("sendStartIndex"));
		sendEndIndex = Integer.parseInt(ReadPorperty.getProperties("sendEndIndex"));
		receiveStartIndex = Integer.parseInt(ReadPorperty.getProperties("receiveStartIndex"));
		receiveEndIndex = Integer.parseInt(ReadPorperty.getProperties("receiveEndIndex"));
		// Configured in seconds and stored in milliseconds so it can be compared with
		// currentTimeMillis.
		msgSendTime = Integer.parseInt(ReadPorperty.getProperties("msgSendTime"))*1000;
		msgSendIntervalTime = Integer.parseInt(ReadPorperty.getProperties("msgSendIntervalTime"));
	}
	public void sendMsg(){
		List<LoginBean> loginBeans = ReadLoginBean.getLoginBeanList(); 
        long msgStartTime = System.currentTimeMillis();
        long lastPauseTime = msgStartTime;
        // Time is checked only between whole passes, so a pass started just before the limit runs
        // to completion.
        while((System.currentTimeMillis()-msgStartTime) < msgSendTime){
        	// Both ranges are inclusive. With the defaults, 501 senders each send to 301
        	// receivers, 150,801 messages per pass, and the overlapping indices 300 to 500 also
        	// send to themselves.
        	for(int i = sendStartIndex; i < loginBeans.size() && i <= sendEndIndex; i++){
	    		LoginBean sendBean = loginBeans.get(i);
	    		// UUID.fromString throws IllegalArgumentException if a bean holds a malformed
	    		// uuid, which ends the whole run.
	    		IoSession session = SessionServiceFactory.getSessionServiceImpl().getSession(UUID.fromString(sendBean.getUuid()));
	    		try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        	for(int j = receiveStartIndex; j < loginBeans.size() && j <= receiveEndIndex; j++){
	        		LoginBean receiveBean = loginBeans.get(j);
	        		if(session != null){
	        			ThreadPoolService.getExecutor().execute(new ChatMessage(session,getMsg(sendBean.getUuid(),receiveBean.getUuid())));
	        		}else{
	        			// A missing session is reported once per receiver, not once per sender.
	        			System.out.println("session is not found");
	        		}
	        		// Pauses msgSendIntervalTime seconds once every 20 s of sending.
	        		if((System.currentTimeMillis()-lastPauseTime) >= 20000){
	        			lastPauseTime = System.currentTimeMillis();
	        			try {
							TimeUnit.SECONDS.sleep(msgSendIntervalTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	        		}
	        	}
	        	System.out.println("send msg: "+CountShow.getSendMsgNum());
    		}
        }
	}
	private ChatMessageProtocal getMsg(String from,String to){
        ChatMessageProtocal protocal = new ChatMessageProtocal();
        protocal.setFrom(UUID.fromString(from));
        protocal.setTo(UUID.fromString(to));
        protocal.setBody("asdfafasdfasdfasfasdfasfasdfasfdasfasdfasfasdfasfd asfsafasdfa afasdfa afdasfdas afdasf afdasd afdasd fdd");
        protocal.setFontcolor(0X4080);
        protocal.setFontfamily("新宋体");
        // The length is the font name's byte count in the platform default charset, and it must
        // fit in a byte.
        protocal.setFontLength((byte)"新宋体".getBytes().length);
        protocal.setFontsize(10);
        protocal.setFontstyle(0);
        protocal.setSendMode((byte)0);
        return protocal;
	}
}
