/*
 * Sends an SMS to a receiver address through an HTTP POST whose whole reply body is read as the
 * status code. sendPost asks buildSmsContent for the form body, posts it to the sender's service
 * URL with sendSMSPost, and maps the reply to a message. buildSmsContent returns an empty string
 * here, so the body posted is empty unless a subclass overrides it. The result is one
 * MessageResponse for the whole address string, not one per number.
 */
package com.galnovex.uap.service.impl.sms;

import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.SMSSender;
import com.galnovex.uap.service.impl.messagepush.MessagePush;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类说明：V-COM
 * 
 */
public class SmsContentSenderForVcom implements ISmsContentSender {
	private static Logger logger = LoggerFactory.getLogger(MessagePush.class);

	/**
	 * 发送消息
	 */
	@Override
	public List<MessageResponse> sendPost(Map<String, Object> senderInfoMap, MessageReceiver smsReceiver, SMSContent smsContent, SMSSender smsSender) {
		List<MessageResponse> messageResponseList = new ArrayList<>();
		String address = smsReceiver.getReceiverAddress();// 将多个电话号码用英文逗号分隔
		String strSmsContent = buildSmsContent(smsContent, address, smsSender);
		String smsResponse = sendSMSPost(smsSender.getServiceURL(), strSmsContent);// 返回发送结果,
		String content = "";
		// The raw reply becomes the status code as is, and the message text is filled in at the
		// end once the branch below has picked it.
		MessageResponse response = new MessageResponse(smsResponse, content);
		response.setReceiver(address);// 设置接收者
		// An empty reply comes from sendSMSPost when the response has no entity.
		if (smsResponse == null || "".equals(smsResponse)) {
			content = "系统发生异常，请尽快联系管理员！";
			logger.info("系统发生异常，请尽快联系管理员！");
		} else if ("00".equals(smsResponse)) { // 成功
			content = "发送成功！";
			logger.info("发送成功！");
		} else if ("01".equals(smsResponse)) { // V-com短信平台账号密码错误
			content = "V-com短信平台账号或密码错误！";
			logger.info("V-com短信平台账号或密码错误！");
		} else if ("02".equals(smsResponse)) { // V-com短信平台账号欠费
			content = "V-com短信平台账号欠费！";
			logger.info("V-com短信平台账号欠费！");
		} else if ("09".equals(smsResponse)) { // 无效的接收方号码
			content = "无效的接收方号码！";
			logger.info("无效的接收方号码！");
		} else if ("10".equals(smsResponse)) { // 使用V-com短信平台时产生网络或系统内部错误
			content = "使用V-com短信平台时产生网络或系统内部错误！";
			logger.info("使用V-com短信平台时产生网络或系统内部错误！");
		} else {
			content = "系统内部错误,请检查短信平台信息设置！";
			logger.info("系统内部错误,请检查短信平台信息设置！");
		}
		response.setResponseContent(content);
		messageResponseList.add(response);
		return messageResponseList;
	}

	/**
	 * 设置发送短信内容<br>
	 * 该方法在发送短信时调用，此处返回空的参数串
	 * 
	 * @param smsContent
	 * @param mobileNumber
	 * @param smsSender
	 * @return
	 */
	protected String buildSmsContent(SMSContent smsContent, String mobileNumber, SMSSender smsSender) {
		// Ignores all three arguments and always returns "".
		StringBuilder paramSB = new StringBuilder();
		return paramSB.toString();
	}

	/**
	 * 调用短信发送接口方法
	 * 
	 * @param url
	 * @param content
	 * @return
	 */
	public static String sendSMSPost(String url, String content) {
		CloseableHttpClient httpClient = null;
		HttpPost httpPost = null;
		CloseableHttpResponse httpResponse = null;
		try {
			httpClient = HttpClients.createDefault();
			int CONNECTION_TIMEOUT = 1000 * 20; // 请求超时时间
			RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(CONNECTION_TIMEOUT).setConnectTimeout(CONNECTION_TIMEOUT).setSocketTimeout(CONNECTION_TIMEOUT).build();
			httpPost = new HttpPost(url);
			httpPost.setConfig(requestConfig);
			// The body is encoded as GBK, and the content type is then set to form encoding
			// without a charset.
			StringEntity requestEntity = new StringEntity(content, "gbk");// 传送数据，编码格式
			// 以表单编码的内容类型传送数据
			requestEntity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(requestEntity);
			httpResponse = httpClient.execute(httpPost, new BasicHttpContext());
			HttpEntity entity = httpResponse.getEntity();
			if (entity == null) {
				return "";
			}
			// With no charset given, EntityUtils uses the charset in the response Content-Type, or
			// ISO-8859-1 if there is none.
			return EntityUtils.toString(entity);
		} catch (Exception e) {
			return e.toString();
		} finally {
			// These cleanup steps run after either return above; their own errors are dropped so
			// the returned value is never replaced.
			if (httpResponse != null) {
				try {
					httpResponse.close();
				} catch (Exception e) {
					// ignore
				}
			}
			if (httpPost != null) {
				try {
					httpPost.releaseConnection();
				} catch (Exception e) {
					// ignore
				}
			}
			if (httpClient != null) {
				try {
					httpClient.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

}
