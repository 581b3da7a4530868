/*
 * Sends one SMS to one or more comma-separated numbers through an HTTP form-post gateway and turns
 * the gateway's numeric status into MessageResponse objects. sendPost splits the receiver address,
 * rejoins it with getReceiverMobiles, picks the single or batch endpoint by the count of numbers,
 * and hands account, password, numbers and text to sendSMSPost. sendSMSPost builds a new client
 * for each call, reads the status field from the reply and returns it as a string, with "-1" for a
 * non-200 reply or any exception. sendPost then maps that code to a message and gives every number
 * its own copy of that one result.
 */
package com.galnovex.uap.service.impl.sms;

import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.SMSSender;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类说明：微时刻
 * 
 */
public class SmsContentSenderForMicrosoco implements ISmsContentSender {
	private static Logger logger = LoggerFactory.getLogger(SmsContentSenderForMicrosoco.class);

	/**
	 * 发送消息，每个接收号码得到相同的发送结果
	 */
	@Override
	public List<MessageResponse> sendPost(Map<String, Object> senderInfoMap, MessageReceiver smsReceiver, SMSContent smsContent,
			SMSSender smsSender) {
		List<MessageResponse> messageResponseList = new ArrayList<>();
		// String.split drops trailing empty strings, so "a,b," yields two numbers, while an
		// address of only commas yields an empty array.
		String[] mobileNumberArray = smsReceiver.getReceiverAddress().split(",");// 手机号码(可以多个,分割)
		String url = null;
		String receiverMobiles = getReceiverMobiles(mobileNumberArray);
		// One number goes to HttpSendSM and two or more to HttpBatchSendSM; the same comma-joined
		// string is sent to either endpoint.
		if (mobileNumberArray.length == 1) {// 如果只有一个手机号码采用单条发送
			url = String.format("%s/%s", smsSender.getServiceURL(), "HttpSendSM");// 发送短信接口
		} else {
			url = String.format("%s/%s", smsSender.getServiceURL(), "HttpBatchSendSM");// 批量发送短信接口,微时刻有多条发送接口，单独调用
		}
		// 调用微时刻短信发送接口
		String statsuCode = sendSMSPost(url, smsSender.getSenderAccountName(), smsSender.getSenderAccountPwd(), receiverMobiles, smsContent.getContent().toString());
		MessageResponse response = null;
		// Success is reported as "1000" rather than the gateway's "0". Every other code, including
		// "-1" from sendSMSPost, keeps its own value as the status code.
		if ("0".equals(statsuCode)) {
			logger.info("发送成功！");
			response = new MessageResponse("1000", "发送成功！");
		} else if ("101".equals(statsuCode)) {
			logger.info("无此用户");
			response = new MessageResponse(statsuCode, "无此用户");
		} else if ("102".equals(statsuCode)) {
			logger.info("密码错");
			response = new MessageResponse(statsuCode, "密码错");
		} else if ("103".equals(statsuCode)) {
			logger.info("提交过快（提交速度超过流速限制）");
			response = new MessageResponse(statsuCode, "提交过快（提交速度超过流速限制）");
		} else if ("104".equals(statsuCode)) {
			logger.info("系统忙（因平台侧原因，暂时无法处理提交的短信）");
			response = new MessageResponse(statsuCode, "系统忙（因平台侧原因，暂时无法处理提交的短信）");
		} else if ("105".equals(statsuCode)) {
			logger.info("敏感短信（短信内容包含敏感词）");
			response = new MessageResponse(statsuCode, "敏感短信（短信内容包含敏感词）");
		} else if ("106".equals(statsuCode)) {
			logger.info("消息长度错（>536或<=0）");
			response = new MessageResponse(statsuCode, "消息长度错（>536或<=0）");
		} else if ("107".equals(statsuCode)) {
			logger.info("包含错误的手机号码");
			response = new MessageResponse(statsuCode, "包含错误的手机号码");
		} else if ("108".equals(statsuCode)) {
			logger.info("手机号码个数错（群发>50000或<=0;单发>200或<=0）");
			response = new MessageResponse(statsuCode, "手机号码个数错（群发>50000或<=0;单发>200或<=0）");
		} else if ("109".equals(statsuCode)) {
			logger.info("无发送额度（该用户可用短信数已使用完）");
			response = new MessageResponse(statsuCode, "无发送额度（该用户可用短信数已使用完）");
		} else if ("110".equals(statsuCode)) {
			logger.info("不在发送时间内");
			response = new MessageResponse(statsuCode, "不在发送时间内");
		} else if ("111".equals(statsuCode)) {
			logger.info("超出该账户当月发送额度限制");
			response = new MessageResponse(statsuCode, "超出该账户当月发送额度限制");
		} else if ("112".equals(statsuCode)) {
			logger.info("无此产品，用户没有订购该产品");
			response = new MessageResponse(statsuCode, "无此产品，用户没有订购该产品");
		} else if ("113".equals(statsuCode)) {
			logger.info("extno格式错（非数字或者长度不对）");
			response = new MessageResponse(statsuCode, "extno格式错（非数字或者长度不对）");
		} else if ("114".equals(statsuCode)) {
			logger.info("自动审核驳回");
			response = new MessageResponse(statsuCode, "自动审核驳回");
		} else if ("115".equals(statsuCode)) {
			logger.info("签名不合法，未带签名（用户必须带签名的前提下）");
			response = new MessageResponse(statsuCode, "签名不合法，未带签名（用户必须带签名的前提下）");
		} else if ("116".equals(statsuCode)) {
			logger.info("签名不合法，未带签名（用户必须带签名的前提下）");
			response = new MessageResponse(statsuCode, "签名不合法，未带签名（用户必须带签名的前提下）");
		} else if ("117".equals(statsuCode)) {
			logger.info("IP地址认证错,请求调用的IP地址不是系统登记的IP地址");
			response = new MessageResponse(statsuCode, "IP地址认证错,请求调用的IP地址不是系统登记的IP地址");
		} else if ("118".equals(statsuCode)) {
			logger.info("用户没有相应的发送权限");
			response = new MessageResponse(statsuCode, "用户没有相应的发送权限");
		} else if ("119".equals(statsuCode)) {
			logger.info("用户已过期");
			response = new MessageResponse(statsuCode, "用户已过期");
		} else if ("120".equals(statsuCode)) {
			logger.info("内容不在白名单模板中");
			response = new MessageResponse(statsuCode, "内容不在白名单模板中");
		} else if ("121".equals(statsuCode)) {
			logger.info("相同内容短信超限");
			response = new MessageResponse(statsuCode, "相同内容短信超限");
		} else {
			logger.info("系统发生异常，请尽快联系管理员！");
			response = new MessageResponse(statsuCode, "系统发生异常，请尽快联系管理员！");
		}
		MessageResponse mobileResponse = null;
		// A new MessageResponse is made for each number because setReceiver differs per number;
		// reusing one object would leave every list entry pointing at the last number.
		for (String mobile : mobileNumberArray) {// 根据接收号码循环统计，发送结果一样
			mobileResponse = new MessageResponse(response.getResponseStatusCode(), response.getResponseContent());
			mobileResponse.setReceiver(mobile);
			messageResponseList.add(mobileResponse);
		}
		return messageResponseList;
	}

	/**
	 * Joins the numbers with commas and cuts the final comma, e.g. ["a","b"] becomes "a,b," and
	 * then "a,b". It needs at least one element, since on an empty array the substring end index
	 * would be -1.
	 */
	private String getReceiverMobiles(String[] mobileNumberArray) {
		StringBuilder sbMobile = new StringBuilder();
		for (String mobile : mobileNumberArray) {
			sbMobile.append(mobile + ",");
		}
		String strMobile = sbMobile.toString();
		strMobile = strMobile.substring(0, strMobile.length() - 1);
		return strMobile;
	}

	/**
	 * Returns the gateway status as a string, or "-1" if the HTTP status is not 200 or any step
	 * throws. The client is built and closed within this single call.
	 */
	public static String sendSMSPost(String url, String account, String password, String mobile, String content) {
		// Stays "-1" when the reply is not 200, because the body is only parsed inside that
		// branch.
		String statsuCode = "-1";
		CloseableHttpClient httpClient = null;
		HttpPost httpPost = null;
		CloseableHttpResponse httpResponse = null;
		CloseableHttpClient httpclient = null;
		try {
			// 20000 ms applies to taking a pooled connection, to connecting and to each socket
			// read.
			int CONNECTION_TIMEOUT = 1000 * 20; // 请求超时时间
			RequestConfig requestConfig = RequestConfig.custom().setConnectionRequestTimeout(CONNECTION_TIMEOUT).setConnectTimeout(CONNECTION_TIMEOUT).setSocketTimeout(CONNECTION_TIMEOUT).build();
			httpPost = new HttpPost();
			httpclient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();

			httpPost.setURI(new URI(url));
			httpPost.setHeader("Accept", "application/text");
			// 装配post请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("account", account));// 用户名(注：用户名不是登录名)
			params.add(new BasicNameValuePair("pswd", password));// 密码
			params.add(new BasicNameValuePair("mobile", mobile));// 手机号码(可以多个,分割)，批量发送最大不能超过50000个手机号，单发时最多只能发送200个手机号
			// The text is URL-encoded here, and UrlEncodedFormEntity encodes the whole form again,
			// so the text goes out encoded twice.
			params.add(new BasicNameValuePair("msg", URLEncoder.encode(content, "UTF-8")));// 短信内容核心UTF-8编码(需要经过URLEncoder编码)
			params.add(new BasicNameValuePair("needstatus", "true"));// true 表示带状态返回
			params.add(new BasicNameValuePair("extno", ""));// 接入号,如果不需要传空
			params.add(new BasicNameValuePair("product", ""));// 产品号，如果不需要传空

			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));// 装配post请求参数

			// 执行http请求
			httpResponse = httpclient.execute(httpPost);
			HttpEntity ent = httpResponse.getEntity();
			int headCode = httpResponse.getStatusLine().getStatusCode();
			if (headCode == 200) {
				String body = EntityUtils.toString(ent, Charset.forName("utf-8"));
				// 状态码在返回内容首行逗号后的第二项
				statsuCode = body.split("\n")[0].split(",")[1];
			}
		} catch (Exception e) {
			logger.error("调用微时刻短信发送接口异常", e);
			statsuCode = "-1";
		} finally {

			// Each close is wrapped on its own so that a failure in one still lets the later ones
			// run; these errors are dropped and never change the returned code.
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
			if (null != httpclient) {
				try {
					httpclient.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return statsuCode;
	}

}
