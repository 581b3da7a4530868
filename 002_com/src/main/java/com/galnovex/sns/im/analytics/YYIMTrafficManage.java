/*
 * Measures how many bytes this app's process sends and receives during one request span, and logs
 * the result. startTraffic resets the counters and records the process's received and sent byte
 * totals and the start time. endTraffic reads the totals again, logs the differences with the
 * packet's class name, opcode and elapsed time, and then closes the span. Work only happens when
 * the stored preference flag is on and, for the end and receive calls, a span is open. Counters
 * change while the singleton's monitor is held.
 */
package com.galnovex.sns.im.analytics;

import android.net.TrafficStats;
import android.os.Process;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public class YYIMTrafficManage {
	/**
	 * Built when the class loads, so the preference flag is read once and later changes to the
	 * stored value are not seen.
	 */
	private static YYIMTrafficManage instance = new YYIMTrafficManage();
	private boolean isTrafficOn;
	private int uid;
	private long baseReByte;
	private long resultReByte;
	private long baseSeByte;
	private long resultSeByte;
	private long startTrafficTime;
	private long endTrafficTime;
	private long reBytes;
	private long seBytes;
	/**
	 * Volatile because isAllowedTraffic reads it without holding the lock.
	 */
	volatile boolean isCurTrafficStart = false;

	private YYIMTrafficManage() {
		isTrafficOn = YYIMPreferenceConfig.getInstance().getBoolean("IS_TRAFFIC_ON", false);
	}

	public synchronized static YYIMTrafficManage getInstance() {
		return instance;
	}

	private void reSet() {
		reBytes = 0;
		seBytes = 0;
		baseReByte = 0;
		resultReByte = 0;
		baseSeByte = 0;
		resultSeByte = 0;
		startTrafficTime = 0;
		endTrafficTime = 0;
		isCurTrafficStart = false;
	}

	private void getProcessUid() {
		uid = Process.myUid();
	}

	private boolean isAllowedTraffic() {
		return isTrafficOn && isCurTrafficStart;
	}

	public void startTraffic() {
		if (!isTrafficOn) {
			return;
		}
		synchronized (instance) {
			// A second start call throws away the earlier span's baseline instead of stacking onto
			// it.
			reSet();
			getProcessUid();
			startTrafficTime = System.currentTimeMillis();
			baseReByte = TrafficStats.getUidRxBytes(uid);
			baseSeByte = TrafficStats.getUidTxBytes(uid);
			isCurTrafficStart = true;
		}
	}

	public void endTraffic(JumpPacket packet) {
		if (!isAllowedTraffic()) {
			return;
		}
		synchronized (instance) {
			resultReByte = TrafficStats.getUidRxBytes(uid);
			resultSeByte = TrafficStats.getUidTxBytes(uid);
			endTrafficTime = System.currentTimeMillis();
			long reTime = endTrafficTime - startTrafficTime;
			// Deltas are measured from the baseline taken at start; for example, a baseline of
			// 1000 and a current total of 1500 gives 500 bytes received.
			reBytes = resultReByte - baseReByte;
			seBytes = resultSeByte - baseSeByte;
			YYIMLogger.v(YYIMTrafficManage.class.getName(), "[" + packet.getClass().getSimpleName() + "]" + "[" + String.valueOf(OpcodeMapper.getOpCodeByPacket(packet)) + "][" + seBytes + "] bytes send [" + resultSeByte + "]; [" + reBytes + "] bytes received in [" + reTime + "] ms" + " [" + resultReByte + "]");
			// Closing the span makes a repeated endTraffic without a new start log nothing.
			isCurTrafficStart = false;
		}
	}

	public void recoredPacketReceive(JumpPacket packet, int size) {
		if (!isAllowedTraffic()) {
			return;
		}
		// No span is involved here, so it logs 0 bytes sent and 0 ms next to the caller's size and
		// the current totals.
		YYIMLogger.v(YYIMTrafficManage.class.getName(), "[" + packet.getClass().getSimpleName() + "]" + "[" + String.valueOf(OpcodeMapper.getOpCodeByPacket(packet)) + "][" + 0 + "] bytes send [" + TrafficStats.getUidTxBytes(Process.myUid()) + "]; [" + size + "] bytes received in [" + 0 + "] ms" + " [" + TrafficStats.getUidRxBytes(Process.myUid()) + "]");
	}
}
