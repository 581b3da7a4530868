/*
 * Sends pending Android token registrations and unbindings. It fetches records in status "1" for
 * regtoken and unbindtoken and groups each list by app id, building one JSON request per app.
 * Registrations are posted to the push platform, while unbindings are not sent and get a local
 * success answer with flag "00000". For each record in a flagged response it increments pushtimes,
 * stamps sendtime, sets device_status to "3" or "2" and writes the desc into pushlog.
 */
package com.galnovex.uap.um.push;

import com.galnovex.uap.um.context.util.UmPushUtil;
import com.galnovex.uap.um.ma.pubitf.ISMPushRegService;
import com.galnovex.uap.um.ma.vo.SMPushRegVO;
import com.galnovex.uap.ump.log.UmpLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRegMsgThread extends Thread {

	@Override
	public void run() {
		ISMPushRegService pushRegService = NCLocator.getInstance().lookup(ISMPushRegService.class);
		Map<String, List<SMPushRegVO>> pushRegMap = new HashMap<String, List<SMPushRegVO>>();
		Map<String, List<SMPushRegVO>> pushUnregMap = new HashMap<String, List<SMPushRegVO>>();
		try {

			UmpLogger.info(
					"####Send Push Register thread : " + Thread.currentThread().getId() + " start on the time:" + new UFDateTime() + "###");
			// 注册管理
			List<SMPushRegVO> pushRegs = pushRegService.getPushSendRegs("1", BizTypeEnum.REGTOKEN.toString(), "android");
			// Both lists are fetched and grouped before either is sent.
			addPushRegVO(pushRegMap, pushRegs);

			// 解除绑定处理
			List<SMPushRegVO> pushUnregs = pushRegService.getPushSendRegs("1", BizTypeEnum.UNBINDTOKEN.toString(), "android");
			addPushRegVO(pushUnregMap, pushUnregs);

			// 注册和解除绑定推送
			sendPushReg(pushRegService, pushRegMap, BizTypeEnum.REGTOKEN);
			// Registrations go out first, then unbindings.
			sendPushReg(pushRegService, pushUnregMap, BizTypeEnum.UNBINDTOKEN);
			// The logged sum counts only registration records.
			UmpLogger.info("####Send Push Register thread : " + Thread.currentThread().getId() + " end on the time:" + new UFDateTime()
					+ ". Register sum is " + pushRegs.size() + "###");
		} catch (BusinessException e) {
			// Only these three checked types are caught here; unchecked ones, such as a failed
			// number parse, leave run uncaught.
			UmpLogger.error(this.getClass().getName() + "has BusinessException exception : " + e.getMessage());
		} catch (JSONException e) {
			UmpLogger.error(this.getClass().getName() + "has JSONException exception : " + e.getMessage());
		} catch (InterruptedException e) {
			UmpLogger.error(this.getClass().getName() + "has InterruptedException exception : " + e.getMessage());
		}
	}

	private void sendPushReg(ISMPushRegService pushRegService, Map<String, List<SMPushRegVO>> pushRegOrUnRegMap, BizTypeEnum biztype)
			throws JSONException, InterruptedException, BusinessException {
		// An empty or null map sends nothing.
		if (pushRegOrUnRegMap == null || pushRegOrUnRegMap.size() <= 0) {
			return;
		}
		Set<String> maappidSet = pushRegOrUnRegMap.keySet();
		for (String maappid : maappidSet) {
			JSONObject sendJson = new JSONObject();
			// The first load per app reads push.configure; later loads come from the cache.
			PushInfoMeta meta = PushServiceFactory.loadPushInfo(maappid);

			List<SMPushRegVO> tempList = pushRegOrUnRegMap.get(maappid);
			JSONArray androidArray = new JSONArray();
			for (SMPushRegVO vo : tempList) {
				androidArray.put(UmPushUtil.parseSendRegMsg(vo));
			}
			sendJson.put("appid", meta.getPushAppid());
			sendJson.put("companyId", meta.getCompanyid());
			sendJson.put("companyPwd", meta.getCompanypwd());
			// The record array goes under the "regtoken" key for both request types.
			sendJson.put(BizTypeEnum.REGTOKEN.toString(), androidArray);

			Map<String, String> sendResultMap = new HashMap<String, String>();
			if (biztype == BizTypeEnum.REGTOKEN) {
				sendJson.put("biztype", BizTypeEnum.REGTOKEN.toString());
				// 注册部分,向推送平台发送注册请求并解析注册应答状态
				String regJsonStr = sendJson.toString();
				sendResultMap = UmPushUtil.sendHttpReq(meta.getPushUrl(), regJsonStr);
				Thread.sleep(500);
			} else if (biztype == BizTypeEnum.UNBINDTOKEN) {
				sendJson.put("biztype", BizTypeEnum.UNBINDTOKEN.toString());
				// 解绑部分,不向推送平台发送请求,直接按成功处理
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("flag", "00000");
				jsonObj.put("desc", "解除绑定处理成功!");
				sendResultMap.put("flag", "true");
				sendResultMap.put("result", jsonObj.toString());
			}

			// 解析返回的消息ID和更新状态
			if ("true".equalsIgnoreCase(sendResultMap.get("flag"))) {
				Map<String, String> tempMap = UmPushUtil.parseYYPNSResponse(sendResultMap.get("result"));
				for (SMPushRegVO vo : tempList) {
					String currentTimes = vo.getPushtimes();
					if (currentTimes != null && !"".equalsIgnoreCase(currentTimes)) {
						// A stored "4" becomes "5", and null or empty becomes "1".
						vo.setPushtimes(String.valueOf(Integer.valueOf(currentTimes).intValue() + 1));
					} else {
						vo.setPushtimes("1");
					}
					vo.setSendtime(new UFDateTime());
					if ("00000".equalsIgnoreCase(tempMap.get("flag")))
						vo.setDevice_status("3");
					else
						vo.setDevice_status("2");

					vo.setPushlog(tempMap.get("desc"));

					pushRegService.updatePushReg(vo, new String[] { "pushtimes", "sendtime", "device_status", "pushlog" });
				}

			}
			// Pauses 50 ms between apps.
			Thread.sleep(50);
		}
	}

	/**
	 * Appends each record to its app id's list, creating the list on first sight and keeping the
	 * fetch order within each app.
	 */
	private void addPushRegVO(Map<String, List<SMPushRegVO>> pushRegOrUnRegMap, List<SMPushRegVO> pushRegs) {
		for (SMPushRegVO vo : pushRegs) {
			String maappid = vo.getMaappid();
			if (pushRegOrUnRegMap.containsKey(maappid)) {
				pushRegOrUnRegMap.get(maappid).add(vo);
			} else {
				List<SMPushRegVO> list = new ArrayList<SMPushRegVO>();
				list.add(vo);
				pushRegOrUnRegMap.put(maappid, list);
			}
		}
	}
}
