/*
 * Signs message center requests. It adds the client's appId and a millisecond timestamp ts to the
 * URL, then signs that URL together with the POST body: form parameters joined into a string, a
 * JSON text, or nothing for GET. The credential is loaded from the file named by
 * client.credential.path on every call, and SignEntity pairs the extended URL with the signature.
 */
package com.galnovex.uap.msg.sign;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.uap.msg.utils.MsgPropertyUtil;

import java.util.Map;

/**
 * 生成请求签名：在地址上拼接客户端标识 appId 与时间戳 ts，再按签名算法（ClientSignFactory）对地址及 POST 参数签名。
 */
public class SignMake {

	public static final String SIGNPOST = "POST";
	public static final String SIGNGET = "GET";

	/**
	 * 表单 POST（SIGNPOST，签名包含 params）或 GET（SIGNGET，参数须已拼接在 url 中）的签名
	 */
	public static SignEntity signEntity(String url, Map<String, String> params, String signType) {
		// Any signType other than "POST" is treated as GET, so params are ignored and only the URL
		// is signed.
		return sign(url, SIGNPOST.equals(signType) ? PostParamsHelper.genParamsStr(params) : null);
	}

	/**
	 * JSON POST 的签名，签名包含 JSON 原文
	 */
	public static SignEntity signEntity(String url, String jsonStr) {
		return sign(url, jsonStr);
	}

	private static SignEntity sign(String url, String postParamsStr) {
		try {
			Credential credential = ClientCredentialGenerator.loadCredential(MsgPropertyUtil.getPropertyByKey("client.credential.path"));
			String signURL = url + (url.indexOf('?') < 0 ? "?" : "&") + "appId=" + credential.getAppId() + "&ts="
					+ System.currentTimeMillis();
			SignProp prop = SignPropGenerator.genSignProp(signURL);
			prop.setPostParamsStr(postParamsStr);
			// The signer is chosen with a null argument, and ClientSignFactory decides the
			// algorithm.
			return new SignEntity(signURL, ClientSignFactory.getSigner(null).sign(prop));
		} catch (UAPSecurityException e) {
			// Turns the checked security exception into an unchecked one, so signing failures
			// propagate without declared throws.
			throw new IllegalStateException("消息中心请求签名失败：" + e.getMessage(), e);
		}
	}

}
