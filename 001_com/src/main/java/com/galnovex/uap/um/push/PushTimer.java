/*
 * Starts the periodic push job when config push_flag equals "true" in any case. A new Timer runs
 * PushTask first after 10 seconds and then every push_sendmsg_jobtime seconds.
 */
package com.galnovex.uap.um.push;

import com.galnovex.uap.um.ma.pubitf.IConfigService;
import com.galnovex.uap.ump.log.UmpLogger;

import java.util.Timer;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;

/**
 * YYPNS推送定时任务
 * 
 *
 */
public class PushTimer {

	public synchronized void setPushTimer() {
		IConfigService configService = NCLocator.getInstance().lookup(IConfigService.class);
		try {
			String pushFlag = configService.getString("push_flag");
			// 启用推送再进入以下流程。否则当作不支持推送处理
			String jobtime = configService.getString("push_sendmsg_jobtime");
			if (jobtime == null || jobtime.isEmpty()) {
				// A missing or empty setting means 600 seconds, giving a period of 600 * 1000 =
				// 600000 ms.
				jobtime = "600";
			}
			if (pushFlag != null && "true".equalsIgnoreCase(pushFlag)) {
				Timer timer = new Timer();
				PushTask task = new PushTask();
				// Each call creates its own Timer, so calling this twice schedules two jobs.
				timer.schedule(task, 10000L, Long.valueOf(jobtime) * 1000L);
			}
		} catch (BusinessException e) {
			UmpLogger.error("PUSH_SENDMSG_JOBTIME can not set in config file!");
		}
	}
}
