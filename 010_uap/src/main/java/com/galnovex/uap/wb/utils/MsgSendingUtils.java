/*
 * Sends mail and SMS messages and turns SMS sender results into an error text. The two SMS methods
 * get a title and a template from the getters below, which read /application.properties through
 * PropertiesUtils and fall back to this class's constants. Each puts a value into the template's
 * "******" slot, wraps the text in an SMSContent for a single SMSReceiver and sends it with
 * MessageSend. Whatever send() returns is stored under "messageResponse". handleMessageResponse
 * turns a response list into null or a fixed error text.
 */
package com.galnovex.uap.wb.utils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.receiver.SMSReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.service.MessageSend;
import com.galnovex.uap.service.impl.mail.EMailSend;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgSendingUtils {

  private final static Logger log = LoggerFactory.getLogger(MsgSendingUtils.class);

  public final static String MODIFYPASSWORD_SMSTITLE = "验证码";
  public final static String MODIFYPASSWORD_SMSTPL = "验证码：******，(客服绝对不会索要该验证码，切勿告诉他人)，请在页面输入完成验证";
  public final static String RESETPASSWORD_SMSTPL = "云工作台通知：您的密码已被管理员重置成功，重置后的默认密码为******，请重新登录修改密码！";
  public final static String RESETPASSWORD_SMSTITLE = "验证码";
    /**
     * 邮件发送
     */
    public static List<MessageResponse> sendEmail(String title, String content, String receivers) throws MessageSendException{
        EmailContent emailContent = new EmailContent(title, content);
        // Builds the mail sender through EMailSend.initialization(), passes the receivers string
        // unchanged into one MessageReceiver and returns the sender's responses as they come.
        EMailSend emailSend = EMailSend.initialization();
        return emailSend.send(null,new MessageReceiver(receivers), emailContent);
    }

    /**
     * The result map has two keys: "messageResponse" holds what MessageSend.send() returned, and
     * "random" holds the code that was put into the text. This map is the only place the sent code
     * is handed back to the caller.
     */
    public static Map<String,Object> sendSMSVerifyCode(String phone) throws NoSuchAlgorithmException, MessageSendException{
      Map<String,Object> results = new HashMap<String,Object>();

      SMSReceiver smsReceiver = new SMSReceiver(phone);

      String random = NumberGenerator.generate6Random();

      // Every "******" in the template is replaced. For example, if the generator returns 482915,
      // the default template carries 482915 in that slot. A configured template without the
      // placeholder is sent with no code in it.
      String msgContent = getModifySmsTpl().replace("******", random);
      MessageContent messageContent = new SMSContent(getModifySmsTitle(), msgContent, 0);
      results.put("messageResponse",new MessageSend(smsReceiver, messageContent).send());
      results.put("random",random);

      return results;
    }

    /**
     * Follows the same flow as sendSMSVerifyCode, but the caller supplies the inserted value. The
     * returned JSONObject holds only the "messageResponse" key.
     */
    public static JSONObject sendSMSDefaultPassword(String phone,String defaultPassword) throws MessageSendException{
      JSONObject results = new JSONObject();

      SMSReceiver smsReceiver = new SMSReceiver(phone);
      String msgContent = getResetSmsTpl().replace("******", defaultPassword);
      MessageContent messageContent = new SMSContent(getResetSmsTitle(), msgContent, 0);
      results.put("messageResponse",new MessageSend(smsReceiver, messageContent).send());
      return results;
    }

    public static List<MessageResponse> sendSMSLink(String phone) {
          return  null;
      }

    /**
     * Returns an error text when the first response's toString lacks "true" and its status code is not 1000. Otherwise it returns
     * null, and a null or empty list also gives null.
     */
    public static String handleMessageResponse(List<MessageResponse> msgDetailsList) {
      if(msgDetailsList!=null && !msgDetailsList.isEmpty()) {
        // only the first response is inspected
        for (MessageResponse response:msgDetailsList) {
          // the SMS sender answers "<code>:<text>", 1000 when the gateway took the message (message-base.xml)
          if(!response.toString().contains("true") && !"1000".equals(response.getResponseStatusCode())) {
            // The full toString of the failing response is logged here, while the caller receives
            // only the fixed message. For example, a first response with code 1001 and no "true"
            // in its text ends up here.
            log.error("----短信服务发送失败，失败具体原因-----:{}",response.toString());
            return "短信发送服务失败，请查看具体日志确定原因！";
          }
          break;
        }
      }
      return null;
    }

  /**
   * Each of these getters reads the cached /application.properties. A missing, empty or
   * whitespace-only key falls back to the matching constant, so the file needs entries only for
   * the values it overrides.
   */
  public static String getModifySmsTitle() {
    Properties properties = PropertiesUtils.getInstance().getProperties("/application.properties");
    String title = properties.getProperty("MODIFYPASSWORD_SMSTITLE");
    if(StringUtils.isBlank(title)){
      return MODIFYPASSWORD_SMSTITLE;
    }
    return title;
  }
  public static String getModifySmsTpl() {
    Properties properties = PropertiesUtils.getInstance().getProperties("/application.properties");
    String title = properties.getProperty("MODIFYPASSWORD_SMSTPL");
    if(StringUtils.isBlank(title)){
      return MODIFYPASSWORD_SMSTPL;
    }
    return title;
  }
  public static String getResetSmsTitle() {
    Properties properties = PropertiesUtils.getInstance().getProperties("/application.properties");
    String title = properties.getProperty("RESETPASSWORD_SMSTITLE");
    if(StringUtils.isBlank(title)){
      return RESETPASSWORD_SMSTITLE;
    }
    return title;
  }
  public static String getResetSmsTpl() {
    Properties properties = PropertiesUtils.getInstance().getProperties("/application.properties");
    String title = properties.getProperty("RESETPASSWORD_SMSTPL");
    if(StringUtils.isBlank(title)){
      return RESETPASSWORD_SMSTPL;
    }
    return title;
  }

  /**
   * Prints the resolved verification title, which shows whether application.properties overrides
   * the default constant.
   */
  public static void main(String[] args){
    String s = getModifySmsTitle();
    System.out.println(s);
  }
}
