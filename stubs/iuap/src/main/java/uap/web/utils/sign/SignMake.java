/*
 * Stand-in for the platform's uap.web.utils.sign.SignMake (not served by any registry): signs a request as the
 * REST sign filters check it. The URL gets appId and ts; the signature (HMAC, or RSA when UAP.AUTH.ALG is RSA)
 * covers path, sorted query and, for POST, the sorted parameters. The client credential file is the setting
 * client.credential.path (default classpath:authfile.txt).
 */
package uap.web.utils.sign;

import java.util.Map;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.client.DigestSigner;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;

import uap.web.utils.PropertyUtil;

public class SignMake {

	public static final String SIGNPOST = "POST";
	public static final String SIGNGET = "GET";
	public static final String SIGNDELETE = "DELETE";

	public static SignEntity signEntity(String url, Map<String, String> params, String method) {
		try {
			String path = PropertyUtil.getPropertyByKey("client.credential.path");
			Credential cred = ClientCredentialGenerator.loadCredential(path == null ? "classpath:authfile.txt" : path);
			String signUrl = url + (url.contains("?") ? "&" : "?") + "appId=" + cred.getAppId() + "&ts=" + System.currentTimeMillis();
			SignProp prop = SignPropGenerator.genSignProp(signUrl);
			if (SIGNPOST.equalsIgnoreCase(method)) {
				prop.setPostParamsStr(PostParamsHelper.genParamsStr(params));
			}
			String sign = "RSA".equalsIgnoreCase(com.galnovex.iuap.utils.PropertyUtil.getPropertyByKey("UAP.AUTH.ALG"))
					? new RSAClientSigner(cred).sign(prop) : new DigestSigner(cred).sign(prop);
			return new SignEntity(sign, signUrl);
		} catch (Exception e) {
			throw new IllegalStateException("signing " + url + " failed: " + e.getMessage(), e);
		}
	}
}
