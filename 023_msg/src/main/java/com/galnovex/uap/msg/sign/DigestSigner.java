/*
 * Implements Signer by computing an HMAC over the request's SignProp. The key comes from the
 * credential given at construction, and the algorithm is the one named by the inner property
 * UAP.KDF.PRF.
 */
package com.galnovex.uap.msg.sign;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.uap.msg.utils.MsgPropertyUtil;

/**
 * 前面系统发起请求的签名
 *
 */
public class DigestSigner implements Signer {

    /**
     * Supplies the key for every signature; it is set only by the constructor.
     */
    private Credential credential;

    public DigestSigner(Credential credential) {
        this.credential = credential;
    }

    @Override
    public String sign(SignProp prop) throws UAPSecurityException {
        return HMACDigestUtils.hmac(prop, credential.getKey(), MsgPropertyUtil.getInnerPropertyByKey("UAP.KDF.PRF"));
    }

}
