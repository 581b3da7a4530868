/*
 * Plain data holder returned by SignMake.signEntity. It pairs the URL with the signature
 * parameters appended to it and the signature value that callers send in a "sign" header.
 */
package com.galnovex.uap.msg.sign;

/**
 * 签名后的url与签名值的组合
 *
 */
public class SignEntity {
    private String signURL;//拼接上签名相关参数的完整地址
    private String sign;//签名的标识

    public SignEntity() {

    }

    public SignEntity(String signURL, String sign) {
        this.signURL = signURL;
        this.sign = sign;
    }

    public String getSignURL() {
        return signURL;
    }

    public void setSignURL(String signURL) {
        this.signURL = signURL;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
