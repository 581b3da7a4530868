/*
 * Serves the push service address to clients. It reads the webpuship property, splits it at the
 * colon into host and port, and returns them in a WebPushInfo under the key webpush.
 */
package com.galnovex.uap.wb.web.controller.webpush;

import com.galnovex.iuap.utils.PropertyUtil;
import com.galnovex.uap.wb.utils.JsonResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Class：GetWebPushInformation
 * @Description：获取推送信息
 */
@Controller
@RequestMapping("/webpush")
public class GetWebPushInformation {
	@RequestMapping(value="/getInfo", method= RequestMethod.GET)
	@ResponseBody
	public JsonResponse getInfo(){
		JsonResponse results = new JsonResponse();
		try {
			String webpushurl= PropertyUtil.getPropertyByKey("webpuship");
			// A value such as host:8080 gives the ip "host" and the port "8080". If there are
			// extra colons, only the first two parts are used.
			String webpuship = webpushurl.split(":")[0];
			String webpushport = webpushurl.split(":")[1];
			WebPushInfo wpi= new WebPushInfo();
			wpi.setWebpuship(webpuship);
			wpi.setWebpushport(webpushport);
			results.success("操作成功！","webpush", wpi);
			return results;
		} catch (Exception e) {
			// Any failure, such as a missing property or a value with no colon, leads to a failure
			// response.
			e.printStackTrace();
			results.failed("获取推送信息失败！");
			return results;
		}
	}
}
