/*
 * Receives decoded packets from a MINA session and routes them by command code: some codes become
 * work objects run on a shared thread pool, others only bump a CountShow counter, and the rest are
 * dropped. On close it counts a logout and removes the session from the shared registry by the
 * UUID of its stored login bean. On idle it schedules a keep-alive job for sessions marked as
 * logged in.
 */
package cn.mivovik.im.client;

import cn.mivovik.im.client.packets.BaseInPacket;
import cn.mivovik.im.client.tool.ThreadPoolService;
import cn.mivovik.im.client.util.LoginBean;
import cn.mivovik.im.client.work.LoginResponse;
import cn.mivovik.im.client.work.OrganizationVerResponse;
import cn.mivovik.im.client.work.ReceiveNews;
import cn.mivovik.im.client.work.RegisterKeep;
import cn.mivovik.im.client.work.RegisterResponse;

import java.util.UUID;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端核心控制类
 */
public class ClientHandler extends IoHandlerAdapter {
	
    private static Logger log = LoggerFactory.getLogger(ClientHandler.class.getName());
    
    /**
     * 接收消息处理函数，挡在有新的逻辑处理任务回来的时候，解析不同的命令字，分发相应的业务处理工作。
     */
    @Override
    public void messageReceived(IoSession session, Object msg) throws Exception {
        // Anything the decoder produced that is not a BaseInPacket is ignored.
        if (!(msg instanceof BaseInPacket)) {
            return;
        }
        BaseInPacket inPacket = (BaseInPacket) msg;
        // Codes 2, 258, 531 and 772 hand the session and packet to a pool task, so their handling
        // runs off the I/O thread. Codes 770, 1792 and 2070 are only counted, and 519, 1795 and
        // unknown codes are discarded.
        switch (inPacket.getCommand()) {
            case 2:
                // 注册响应
                ThreadPoolService.getExecutor().execute(new RegisterResponse(session, inPacket));
                break;
            case 258:
                // 员工登陆响应
                ThreadPoolService.getExecutor().execute(new LoginResponse(session, inPacket));
                break;
                
            case 519:
                inPacket = null;
            		break;
                
            case 531:
                // 组织架构版本响应
                ThreadPoolService.getExecutor().execute(new OrganizationVerResponse(session, inPacket));
                break;
                
            case 770:
            		CountShow.addReceiveMsgNum(1);
            		inPacket = null;
            		break;
            		
            case 772:
                ThreadPoolService.getExecutor().execute(new ReceiveNews(session, inPacket));
                break;
                
            case 1792:
            		CountShow.addReceiveSysMsgNum(1);
            		break;
            		
            case 2070:
            		CountShow.addReceiveGroupMsgNum(1);
            		break;
            
            case 1795:
            	break;
            
            default:
                inPacket = null;
                break;
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
    	CountShow.addLogoutNum(1);
        // Only a LoginBean stored under this attribute leads to removal; a malformed id string
        // makes UUID.fromString throw IllegalArgumentException.
        Object loginObj = session.getAttribute("ElinkService.loginBean");
        if (loginObj != null && loginObj instanceof LoginBean) {
            LoginBean bean = (LoginBean) loginObj;
            SessionServiceFactory.getSessionServiceImpl()
                    .removeSession(
                            UUID.fromString(bean.getUuid()));
        }
    }
    
    /**
     * 心跳处理
     */
    @Override
    public void sessionIdle(IoSession iosession, IdleStatus idlestatus) throws Exception {
        // The keep-alive job runs on the fixed executor, and only for sessions whose employee
        // attribute is the string success; calling equals on the literal also copes with a missing
        // attribute.
        if ("success".equals(iosession.getAttribute("Session.Employee"))) {
            ThreadPoolService.getFixExecutor().execute(new RegisterKeep(iosession));
        }
    }
	
}
