/*
 * Timer task that on each run queues one SendPushMsgThread per known app id on the shared pool,
 * then one SendRegMsgThread.
 */
package com.galnovex.uap.um.push;

import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;

public class PushTask extends TimerTask {
	@Override
	public void run() {
		// Works on a copy of the set, so ids added during the loop are picked up on the next run.
		Set<String> maappidSet = PushThreadFactory.getMaappidSet();
		Iterator<String> it=maappidSet.iterator();
		while(it.hasNext()){
			String maappid=it.next();
			SendPushMsgThread sendMsgThread = new SendPushMsgThread(maappid);
			PushThreadFactory.getExecutorService().execute(sendMsgThread);
		}

		SendRegMsgThread sendRegThread = new SendRegMsgThread();
		PushThreadFactory.getExecutorService().execute(sendRegThread);
	}
}
