/*
 * Holds shared string constants: configuration keys for a master and a slave address and port,
 * keys under which values are stored as session attributes, and a default GBK charset.
 */
package cn.mivovik.im.client.common;

import java.nio.charset.Charset;

public class Constant
{
	// ElinkService 配置
    public static final String KEY_MasterAddress = "ElinkService.MasterAddress";
    public static final String KEY_MasterAddressPort = "ElinkService.MasterAddressPort";
    public static final String KEY_SlaveAddress = "ElinkService.SlaveAddress";
    public static final String KEY_SlaveAddressPort = "ElinkService.SlaveAddressPort";
    public static final String SESSIONKEY_CharSet = "Session.CharSet";
    public static final String SESSIONKEY_LoginTime = "Session.LoginTime";
    /**
     * Despite its prefix this is a Charset object, not a key; Charset.forName runs when the class
     * loads and throws if the runtime has no GBK support.
     */
    public static final Charset SESSIONKEY_DefaultCharSet = Charset.forName("GBK");
    public static final String SESSIONKEY_ClientVer = "Session.ClientVer";
    public static final String SESSIONKEY_SecurityKey = "Session.SecurityKey";
    public static final String SESSIONKEY_LoginMode = "Session.LoginMode";
    public static final String SESSIONKEY_Password = "Session.Password";
    public static final String SESSIONKEY_CODE = "Session.code";
	public static final String SESSIONKEY_HEART = "Session.heart";
    public static final String SESSIONKEY_LoginState = "Session.LoginState";
    /**
     * Same text as the literal that AckPacketFilter reads from the session and casts to String, so
     * anything stored under this key must be a String.
     */
    public static final String SESSIONKEY_Employee = "Session.Employee";
    public static final String SESSIONKEY_LISTEN_LIST = "Session.Listen";

    public static final String LOGIN_BEAN = "ElinkService.loginBean";
}
