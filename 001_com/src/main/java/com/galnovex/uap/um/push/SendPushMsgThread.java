/*
 * Sends the pending messages of one mobile app. It reads that app's records in status "1", groups
 * Android ones by group id and posts each group as one JSON request to the push platform, then
 * sends each iOS record on its own through APNS with javapns. After each send it increments
 * pushtimes, stamps sendtime, sets msg_status to "3" on success or "2" otherwise, stores the
 * pushlog and writes those four columns back. Any exception ends the run and is only logged.
 */
package com.galnovex.uap.um.push;

import com.galnovex.uap.um.context.util.UmPushUtil;
import com.galnovex.uap.um.ma.pubitf.ISMPushService;
import com.galnovex.uap.um.ma.vo.SMPushMsgVO;
import com.galnovex.uap.ump.log.UmpLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javapns.Push;
import javapns.notification.PushedNotifications;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.lang.UFDateTime;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendPushMsgThread extends Thread {
	private String maappid;

	public SendPushMsgThread(String maappid) {
		this.maappid = maappid;
	}

	public String getMaappid() {
		return this.maappid;
	}

	@Override
	public void run() {
		ISMPushService pushService = NCLocator.getInstance().lookup(ISMPushService.class);
		try {
			UmpLogger.info(
					"####Send Push Msg thread : " + Thread.currentThread().getId() + " start on the time:" + new UFDateTime() + "###");
			List<SMPushMsgVO> msgVOs = pushService.getPushMsgsByStatus(maappid, "1");
			Map<String, String> additionMap = new HashMap<String, String>();
			Map<String, List<SMPushMsgVO>> sendAndroidListMap = new HashMap<String, List<SMPushMsgVO>>();
			List<SMPushMsgVO> sendIosList = new ArrayList<SMPushMsgVO>();
			// 获取HTTP请求参数
			PushInfoMeta meta = PushServiceFactory.loadPushInfo(maappid);

			// 挑选出android和iOS的推送消息
			for (SMPushMsgVO vo : msgVOs) {
				String type = vo.getMsg_type();
				// A type containing "android" anywhere goes to the Android groups; every other
				// type is sent through APNS.
				if (type.contains("android")) {
					String groupid = vo.getGroupid();
					// Only the first record seen in a group sets its extra parameters. For
					// example, records A(g1, "{x}") then B(g1, "{y}") send g1 with "{x}".
					if (!sendAndroidListMap.containsKey(groupid)) {
						additionMap.put(groupid, vo.getMsg_addition());
					}
					if (sendAndroidListMap.containsKey(groupid)) {
						sendAndroidListMap.get(groupid).add(vo);
					} else {
						List<SMPushMsgVO> tempList = new ArrayList<SMPushMsgVO>();
						tempList.add(vo);
						sendAndroidListMap.put(groupid, tempList);
					}

				} else {
					sendIosList.add(vo);
				}
			}

			// 处理android-全量
			for (String key : sendAndroidListMap.keySet()) {
				String additionStr = additionMap.get(key);
				List<SMPushMsgVO> tempList = sendAndroidListMap.get(key);

				JSONObject sendJson = new JSONObject();
				sendJson.put("biztype", BizTypeEnum.SENDMESSAGE.toString());
				sendJson.put("appid", meta.getPushAppid());
				sendJson.put("companyId", meta.getCompanyid());
				sendJson.put("companyPwd", meta.getCompanypwd());

				JSONArray androidArray = new JSONArray();
				for (SMPushMsgVO vo : tempList) {
					androidArray.put(UmPushUtil.parseSendMsg(vo));
				}

				// The whole group goes in one array under the "android_100" key.
				sendJson.put("android_100", androidArray);
				// With no addition an empty object is sent; a non-null value that is not valid
				// JSON throws and ends the whole run.
				sendJson.put("additionalParams", additionStr == null ? new JSONObject() : new JSONObject(additionStr));
				// 访问HTTP服务
				Map<String, String> sendResultMap = UmPushUtil.sendHttpReq(meta.getPushUrl(), sendJson.toString());

				// If the HTTP call is not flagged true, the group's records are left untouched and
				// keep their status.
				if ("true".equalsIgnoreCase(sendResultMap.get("flag"))) {
					Map<String, String> tempMap = UmPushUtil.parseYYPNSResponse(sendResultMap.get("result"));
					for (SMPushMsgVO vo : tempList) {
						String currentTimes = vo.getPushtimes();
						if (currentTimes != null && !"".equalsIgnoreCase(currentTimes)) {
							// pushtimes is stored as text: "2" becomes "3", and null or empty
							// becomes "1".
							vo.setPushtimes(String.valueOf(Integer.valueOf(currentTimes).intValue() + 1));
						} else {
							vo.setPushtimes("1");
						}
						vo.setSendtime(new UFDateTime());
						// A single platform answer applies to the whole group: "00000" marks every
						// record "3", and any other flag marks them "2".
						if ("00000".equalsIgnoreCase(tempMap.get("flag"))) {
							vo.setMsg_status("3");
						} else {
							vo.setMsg_status("2");
						}
						vo.setPushlog(tempMap.get("desc"));
						// update it into DB
						pushService.updatePushMsg(vo, new String[] { "pushtimes", "sendtime", "msg_status", "pushlog" });
					}
				}
				// Pauses 500 ms between group requests.
				Thread.sleep(500);
			}

			// 处理iOS-一个一个的推送
			// APNS推送
			String pushCertDev = meta.getPushDevPath();
			String pushCertPro = meta.getPushProPath();

			String certDevPass = meta.getPushDevPass();

			String certProPass = meta.getPushProPass();

			String keystore = pushCertDev;
			String pass = certDevPass;
			boolean isProduct = meta.isProduct();
			// The product pair replaces the dev certificate and password; the same flag is passed
			// to javapns below.
			if (isProduct) { // 判断是否需要启动生产证书
				keystore = pushCertPro;
				pass = certProPass;
			}
			for (SMPushMsgVO vo : sendIosList) {
				String content = vo.getMsg_content();
				// msg_number must be numeric, otherwise the parse throws and ends the run.
				int badge = Integer.valueOf(vo.getMsg_number());
				// Sends to a single device token per call.
				PushedNotifications pushed = Push.combined(content, badge, "default", keystore, pass, meta.isProduct(),
						new String[] { vo.getPushtoken() });
				Thread.sleep(50);
				String currentTimes = vo.getPushtimes();
				if (currentTimes != null && !"".equalsIgnoreCase(currentTimes)) {
					vo.setPushtimes(String.valueOf(Integer.valueOf(currentTimes).intValue() + 1));
				} else {
					vo.setPushtimes("1");
				}
				vo.setSendtime(new UFDateTime());
				// Marked sent only when combined reports no failed notification.
				if (pushed.getFailedNotifications().isEmpty()) {
					vo.setMsg_status("3");
					vo.setPushlog("Send APNS OK");
				} else {
					vo.setMsg_status("2");
					vo.setPushlog("Send APNS failed");
				}
				// update it into DB
				pushService.updatePushMsg(vo, new String[] { "pushtimes", "sendtime", "msg_status", "pushlog" });
			}
			UmpLogger.info(
					"####Send Push Msg thread : " + Thread.currentThread().getId() + " end on the time:" + new UFDateTime() + ". Msg sum is"
							+ msgVOs.size() + "###");
		} catch (Exception e) {
			UmpLogger.error("Push msg error:" + e.getMessage());
		}

	}

}
