/*
 * Resolves the client's appId, key and expiredTs into a Credential, taking the config server first
 * and local config second. getCredential returns null when neither source has a non-blank appId,
 * and loadCredential turns that null, or a failure, into UAPSecurityException. All three values
 * come from whichever source supplied the appId.
 */
package com.galnovex.uap.tenant.security.factory;

import com.galnovex.construction.icop.config.utils.IcopConfigUtils;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.dorrolin.icop.util.ConfigUtils;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取客户端凭据信息，优先从配置服务器获取，其次从本地配置获取
 */

public class ClientCredentialGenerator  {

	private static final Logger logger = LoggerFactory.getLogger(ClientCredentialGenerator.class);

	/**
	 * Only the local-config branch of getCredential can throw here, because server errors are
	 * caught inside it. That case gets the certificate-path message, while a null result gets the
	 * missing-appId one.
	 */
	public static Credential loadCredential()throws UAPSecurityException{
		 try{
			 Credential credential = getCredential();
			 if (credential != null) {
				 return credential;
			 }
		 }catch(Exception e){
			 logger.error("客户端证书路径不正确!");
			 throw new UAPSecurityException("客户端证书路径不正确!");
		 }
		 logger.error("未配置客户端凭据 appId!");
		 throw new UAPSecurityException("未配置客户端凭据 appId!");
	 }

	 //获取安全配置，未配置时返回 null
	public static Credential getCredential(){
		String result = null;
		try {
			Properties properties = IcopConfigUtils.getFromServer();
			result = properties.getProperty("appId");
			if (StringUtils.isNotBlank(result)){
				return new Credential(properties.getProperty("appId"), properties.getProperty("key"), properties.getProperty("expiredTs"));
			}
		} catch (Exception e) {
			// 配置服务器不可用时回退到本地配置
		}
		if(org.apache.commons.lang.StringUtils.isBlank(result)) {
			result = ConfigUtils.getPropertyByKey("appId");
			if (StringUtils.isNotBlank(result)) {
				return new Credential(ConfigUtils.getPropertyByKey("appId"), ConfigUtils.getPropertyByKey("key"), ConfigUtils.getPropertyByKey("expiredTs"));
			}
		}
		return null;
	}


}
