/*
 * Sends one email per call over SMTP using JavaMail and reports the outcome as a list of
 * MessageResponse objects. The sender account comes from a per-call map passed to send when one is
 * given. Otherwise it is the instance's own EmailSender, built either from constructor arguments
 * or loaded once from XML configuration by the lazily created shared instance. Content arrives
 * either as a ready EmailContent or as a generic MessageContent, whose origin map supplies
 * reply-to, display name, CC, BCC, URL attachments and headers. buildAllMailCc merges typed
 * addresses and user IDs, and the message is assembled as a multipart with an HTML body followed
 * by file-path, URL and byte-array attachments, then handed to Transport.send.
 */
package com.galnovex.uap.service.impl.mail;

import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.EmailSender;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.service.IMessageSendChannelExt;
import com.galnovex.uap.service.ISenderInfoFetch;
import com.galnovex.uap.service.impl.SenderInfoFetchByXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.activation.URLDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Channel implementation for the "mail" send type; besides the shared pattern, an instance holds
 * only its default sender, and send keeps the session, message and any per-call sender in local
 * variables.
 */
public class EMailSend implements IMessageSendChannelExt {

    private static Logger logger = LoggerFactory.getLogger(EMailSend.class);

    /**
     * Shared instance created by initialization; volatile so the double-checked locking there
     * never hands another thread a reference before the constructor's write to emailSender is
     * visible.
     */
    private static volatile EMailSend eMailSend = null;

    /**
     * Default sender used by send when no sender map is supplied; stays null if the configuration
     * load in the private constructor failed, which send reports as ERR-sender.
     */
    private EmailSender emailSender;

    /**
     * Key used both to ask SenderInfoFetchByXML for this channel's settings and to pick the nested
     * map out of the returned result.
     */
    public static final String EMAIL_SEND_TYPE = "mail";
    
	//附件URL格式：<文件名>URL，文件名部分可省略
    private Pattern pattern = Pattern.compile("(<(.*)>)?((.*)+)");

    private transient MailAuthenticator authenticator;

    /**
     * Builds an instance with a fixed sender and no port argument, bypassing the XML configuration
     * and the shared instance; each call creates a separate object.
     */
    public EMailSend(String userName, String userPwd, String hostName) {
        this.emailSender = new EmailSender(userName, userPwd, hostName);
    }

    /**
     * A configuration failure is logged rather than thrown, so the instance is still created with
     * a null emailSender and initialization does not propagate the MessageSendException raised
     * here.
     */
    private EMailSend() {
        try {
            parseEmailConfig();
        } catch (MessageSendException e) {
            logger.error("初始化邮件发送者信息时发生异常，请检查邮件发送者信息。", e);
        }
    }

    /**
     * Returns the one shared instance, creating it on first use; the second null check inside the
     * lock stops two threads that both passed the first check from each building an instance.
     * After a failed configuration load the instance is kept, so later calls do not retry the
     * load.
     */
    public static EMailSend initialization() throws MessageSendException {
    	
    	//单例模式间两次判断null是必须的
        if (eMailSend == null) {
            synchronized (EMailSend.class) {
                if (eMailSend == null) {
                    eMailSend = new EMailSend();
                }
            }
        }
        return eMailSend;
    }

    /**
     * Returns one response per outcome: a single code "0" entry on success, code "1" entries per
     * TO address on a MessagingException, or one ERR-sender or ERR-content entry when a check
     * fails first. A non-empty senderInfoMap must hold userName, userPwd and hostName and may hold
     * port, and receiver must be a MessageReceiver. Attachment problems are logged per attachment
     * without stopping the send.
     */
    @Override
    public List<MessageResponse> send(Map<String, Object> senderInfoMap, Object receiver, Object content) {
       
        List<MessageResponse> messageResponseList = new ArrayList<>();
        // Local copy, so a sender built from senderInfoMap applies only to this call and never
        // overwrites the shared default.
        EmailSender emailSender = this.emailSender;

        if (senderInfoMap != null && !senderInfoMap.isEmpty()) {
            String userName = senderInfoMap.get("userName").toString();
            String userPwd = senderInfoMap.get("userPwd").toString();
            String hostName = senderInfoMap.get("hostName").toString();
            Object inputPort = senderInfoMap.get("port");
            // A port is used only if, after trimming, it is all digits: " 465 " becomes "465" and
            // goes to the four-argument constructor, while "smtp" falls back to the three-argument
            // one. The isNotEmpty check matters because the regex alone also accepts an empty
            // string.
            if (inputPort != null && StringUtils.isNotEmpty(inputPort.toString()) && Pattern.matches("^[0-9]*$",StringUtils.trim(inputPort.toString()))) {
                emailSender = new EmailSender(userName, userPwd, hostName, StringUtils.trim(
                        inputPort.toString()));
            } else {
                emailSender = new EmailSender(userName, userPwd, hostName);
            }
        }

        // Reached when no map was given and the instance has no default sender, as after a failed
        // configuration load.
        if (emailSender == null) {
            messageResponseList.add(new MessageResponse("ERR-sender", "邮件发送者信息未配置。"));
            return messageResponseList;
        }

        // 接收到的是MessageReceiver类型
        MessageReceiver emailReceiver = (MessageReceiver) receiver;

        // 接收到的是已经处理好的EmailContent内容
        EmailContent emaiContent = null;
        // Stays null for EmailContent input, so custom headers are only written when content
        // arrives as MessageContent with a mailHeader entry.
        Map<String,String> mailHeader = null;
        if( content instanceof  EmailContent){
             emaiContent = (EmailContent) content;
        } else if(content instanceof MessageContent){
        	MessageContent messageContent = (MessageContent) content;
        	// The title becomes the subject and the string form of the generic content becomes the
        	// HTML body; everything else comes from the origin map below.
        	emaiContent = new EmailContent(messageContent.getTitle(),messageContent.getContent().toString());
        	/**
        	 * origin中可用的键：
        	 * mailRelyTo:"reply@mail.example",
        	 * mailSenderName:发件人显示名称,
        	 * mailCc:"cc@mail.example",
        	 * mailCcIds:抄送用户ID列表,
        	 * mailBcc:"bcc@mail.example",
        	 * mailBccIds:密送用户ID列表,
        	 * userEmailMap:用户ID与邮箱的对应关系,
        	 * mailAttachs:附件URL列表,
        	 * mailHeader:邮件头
        	 * 
        	 * CC和BCC并集的处理
        	 */
        	Map<String,Object> origin = messageContent.getOrigin();
        	// Every origin key is optional; a missing or empty value leaves the matching
        	// EmailContent field unset.
        	if(origin != null) {
	        	String relyTos = (String)origin.get("mailRelyTo");
	        	if(StringUtils.isNotEmpty(relyTos)){
	        		emaiContent.setRelyTos(relyTos);
	        	}
	        	
	        	String senderName = (String)origin.get("mailSenderName");
	        	if(StringUtils.isNotEmpty(senderName)){
	        		emaiContent.setSenderName(senderName);
	        	}
	        	
	        	/**
	        	 * 解析所有可用的CC地址，MailAddress/UserId/UserEmailMap
	        	 * MailAddress:用户输入的CC的EMail地址
	        	 * UserId: 用户选择的CC的USERNAME及UserName
	        	 * UserEmailMap：其中key-userid, value-useremail
	        	 * CCIDsList去除在CCAddressList中的
	        	 * 最后address = CCIDsList + CCAddressList通过userEmailMap获取真实的邮件地址
	        	 */
	        	String allMailCc = buildAllMailCc("mailCc","mailCcIds",origin);
	        	// Null from buildAllMailCc means neither typed addresses nor resolvable user IDs
	        	// were found, so no CC list is set.
	        	if(StringUtils.isNotEmpty(allMailCc)){
	        		emaiContent.setCopyReceivers(allMailCc);
	        	}
	        	
	        	String allMailBcc = buildAllMailCc("mailBcc","mailBccIds",origin);
	        	if(StringUtils.isNotEmpty(allMailBcc)){
	        		emaiContent.setBlindCopyReceivers(allMailBcc);
	        	}
	        	
	        	// Stored as URL attachments, each in the "<name>url" or plain url form parsed
	        	// further down.
	        	List<String> attachs = (List<String>) origin.get("mailAttachs");
            	if(attachs != null && attachs.size() > 0 ){
            		emaiContent.setAttachFileUrls(attachs);
            	}
            	
            	 mailHeader = (Map<String,String>) origin.get("mailHeader");
            	 if(mailHeader != null && mailHeader.size() > 0){
            		 emaiContent.setHeader(mailHeader);
            	 }
            }
        	
        } else {
        	 // Any other content type, including null, ends the call before anything is sent.
        	 messageResponseList.add(new MessageResponse("ERR-content", "邮件内容类型不符。"));
             return messageResponseList;
        }
        
        MessageResponse response = null;
        // 配置发送邮件的环境属性
        Properties property = new Properties();
        // With auth enabled, JavaMail logs in with the authenticator given to the session; host
        // and port come from the sender chosen above.
        property.put("mail.smtp.auth", "true");
        property.put("mail.smtp.host", emailSender.getServiceURL());
        property.put("mail.smtp.port", emailSender.getPort());


        MimeMessage message = null;
        MimeMultipart multipart = new MimeMultipart();
        BodyPart bodyPart = new MimeBodyPart();

        // 发送邮件
        try {

            // 验证发件人密码
            MailAuthenticator authenticator = new MailAuthenticator(emailSender.getSenderAccountName(),
                    emailSender.getSenderAccountPwd());
            // getInstance rather than the shared default session, so each call gets a session
            // bound to its own properties and credentials.
            Session mailSession = Session.getInstance(property, authenticator);

            message = new MimeMessage(mailSession);

            // 设置发件人
            InternetAddress sendAddress = new InternetAddress(emailSender.getSenderAccountName());
            // The account name doubles as the From address, and a display name is attached to it
            // when present. An encoding failure is only logged, so the mail still goes out.
            if (StringUtils.isNotEmpty(emaiContent.getSenderName())) {
                try {
                    sendAddress.setPersonal(emaiContent.getSenderName());
                } catch (UnsupportedEncodingException e) {
                    logger.error("UnsupportedEncodingException", e);
                }
            }
            
            message.setFrom(sendAddress);
            
            //回复人邮箱
            if(StringUtils.isNotEmpty(emaiContent.getRelyTos())){
            	// The reply-to value may list several comma-separated addresses; a malformed one
            	// throws AddressException, a MessagingException, and the call ends with failure
            	// responses.
            	message.setReplyTo(InternetAddress.parse(emaiContent.getRelyTos()));
            }

            // 设置邮件接收者，多个地址以逗号分隔
            InternetAddress[] emailAddressArray = InternetAddress.parse(emailReceiver.getReceiverAddress());
            // All TO addresses go on one message, which is why success yields one response
            // covering the whole address string.
            message.setRecipients(Message.RecipientType.TO, emailAddressArray);
            
            //抄送
            if(emaiContent.getCopyReceivers() != null){
            	// Receives the comma-joined string from buildAllMailCc or the value an
            	// EmailContent already carried.
            	InternetAddress[] copyReceivers = InternetAddress.parse(emaiContent.getCopyReceivers());
            	message.setRecipients(Message.RecipientType.CC, copyReceivers);
            }
            
            //密送
            if(emaiContent.getBlindCopyReceivers() != null){
            	InternetAddress[] blindCopyReceivers = InternetAddress.parse(emaiContent.getBlindCopyReceivers());
            	message.setRecipients(Message.RecipientType.BCC, blindCopyReceivers);
            }


            // 指定邮件发送日期
            message.setSentDate(new Date());

            // 设置主题
            message.setSubject(emaiContent.getTitle());

            // 邮件头
            if (mailHeader != null) {
                for (Map.Entry<String, String> header : mailHeader.entrySet()) {
                    // setHeader replaces any existing header of the same name, and this runs after
                    // setSentDate and setSubject, so a "Subject" or "Date" entry in mailHeader
                    // overrides them.
                    message.setHeader(header.getKey(), header.getValue());
                }
            }

            /**
             * 邮件正文（HTML 或 纯文本）
             */
            bodyPart.setContent(emaiContent.getContent(), "text/html;charset=utf-8");
            // The body is always labelled HTML in UTF-8, so plain-text content is also rendered as
            // HTML; it is the first part, ahead of every attachment.
            multipart.addBodyPart(bodyPart);

            /**
             * 邮件附件
             * 附件有多种处理方式，目前处理为，文件路径、文件地址URL、文件字节bytes
             */
            if (emaiContent.getAttachFiles() != null) {
                String[] attachFiles = emaiContent.getAttachFiles();
                // Each path becomes a part backed by a FileDataSource, so the file is read while
                // the message is written, not here; the part name is the file name without its
                // directories.
                for (String attachFilePath : attachFiles) {
                    // 每一个附件都要和一个MimeBodyPart绑定
                    MimeBodyPart mailArchieve = new MimeBodyPart();

                    FileDataSource fds = new FileDataSource(attachFilePath);

                    mailArchieve.setDataHandler(new DataHandler(fds));

                    try {
                        // B-encoding turns a non-ASCII name into an encoded word, while a plain
                        // ASCII name is left as it is.
                        mailArchieve.setFileName(MimeUtility.encodeText(fds.getName(), "UTF-8", "B"));
                    } catch (UnsupportedEncodingException e) {
                        logger.error("UnsupportedEncodingException", e);
                    }

                    multipart.addBodyPart(mailArchieve);
                }
            }
            if (emaiContent.getAttachFileUrls() != null ) {
                List<String> attachFileUrls = emaiContent.getAttachFileUrls();
                for (String attachUrl : attachFileUrls) {
                    // 每一个附件都要和一个MimeBodyPart绑定
                    MimeBodyPart mailArchieve = new MimeBodyPart();

                    try {
                    	
                    	Matcher matcher = pattern.matcher(attachUrl);
                    	matcher.find();
                    	String fileName = matcher.group(2);
                    	attachUrl = matcher.group(3);
                        URL url = new URL(attachUrl);
                        String protocol = url.getProtocol();
                        // Only HTTP and HTTPS are accepted; any other scheme, such as ftp or file,
                        // becomes a MalformedURLException, so the catch below drops just this
                        // attachment.
                        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                            throw new MalformedURLException("不支持的附件URL协议：" + protocol);
                        }
                        if(StringUtils.isBlank(fileName)){
	                        String[] strs = attachUrl.split("/");
	                        fileName = strs[strs.length - 1];
                        }
                        //将URL解析的文件，设置为DataSource
                        URLDataSource uds = new URLDataSource(url);

                        // The URL's contents are fetched while Transport.send writes the message,
                        // not at this point.
                        mailArchieve.setDataHandler(new DataHandler(uds));

                        mailArchieve.setFileName(MimeUtility.encodeText(fileName, "UTF-8", "B"));

                        multipart.addBodyPart(mailArchieve);
                    } catch (MalformedURLException | UnsupportedEncodingException e) {
                        // Logged and skipped; the remaining attachments and the send itself
                        // continue.
                        logger.error(e.getMessage(), e);
                    }
                }
            }
            // Each map key serves as the attachment name and, through its extension, as the source
            // of the MIME type; an unknown extension yields application/octet-stream.
            if (emaiContent.getAttachFileBytesMap() != null) {
                Map<String, byte[]> attachBytesMap = emaiContent.getAttachFileBytesMap();
                Set<String> fileNameSet = attachBytesMap.keySet();
                for (String fileName : fileNameSet) {
                    byte[] filebyte = attachBytesMap.get(fileName);
                    // 每一个附件都要和一个MimeBodyPart绑定
                    MimeBodyPart mailArchieve = new MimeBodyPart();
                    // 将字节转换为DataSource
                    ByteArrayDataSource bds =
                            new ByteArrayDataSource(filebyte, new MimetypesFileTypeMap().getContentType(fileName));

                    mailArchieve.setDataHandler(new DataHandler(bds));

                    try {
                        mailArchieve.setFileName(MimeUtility.encodeText(fileName, "UTF-8", "B"));
                    } catch (UnsupportedEncodingException e) {
                        logger.error(e.getMessage(), e);
                    }

                    multipart.addBodyPart(mailArchieve);
                }
            }

            // Parts appear in the order of the blocks above: body, file paths, URLs, then byte
            // arrays, with the byte-array order set by the map's iteration order.
            message.setContent(multipart);

            // Connects with the session's host, port and authenticator, then sends to every TO, CC
            // and BCC address; any failure, including a rejected recipient, arrives as a
            // MessagingException below.
            Transport.send(message);

            // Code "0" marks success, and the receiver field holds the full comma-separated TO
            // string, not a single address.
            response = new MessageResponse("0", "向" + emailReceiver.getReceiverAddress() + "发送邮件成功！");
            response.setReceiver(emailReceiver.getReceiverAddress());
            messageResponseList.add(response);

        } catch (MessagingException e) {
            // 为每个收件人记录发送失败的结果
            try {
                // Responses are built from the TO addresses already on the message. An error
                // thrown before setRecipients, such as a malformed reply-to, therefore takes the
                // else branch and reports the raw receiver string.
                if (message != null) {
                    Address[] receivers = message.getRecipients(Message.RecipientType.TO);
                    // Spring's isEmpty is true only for null or an empty string, so for this array
                    // it is true just when getRecipients returned null.
                    if (!org.springframework.util.StringUtils.isEmpty(receivers)) {
                        // One code "1" response per TO address, each logged with the same
                        // exception; CC and BCC addresses get no response.
                        for (int i = 0; i < receivers.length; i++) {
                            logger.error("向" + receivers[i].toString() + "发送邮件时，发生异常：", e);
                            response = new MessageResponse("1", "向" + receivers[i].toString() + "发送邮件时，发生异常。请检查邮箱发送者信息配置，或者收件者邮箱是否合法。");
                            response.setReceiver(receivers[i].toString());
                            messageResponseList.add(response);
                        }
                    }else{
                        logger.error("未查找到邮件收件人地址，发生异常",e);
                        response = new MessageResponse("1", "向" + emailReceiver.getReceiverAddress() + "发送邮件时，发生异常。请检查邮箱发送者信息配置，或者收件者邮箱是否合法。");
                        response.setReceiver(emailReceiver.getReceiverAddress());
                        messageResponseList.add(response);
                    }
                }
            } catch (MessagingException e1) {
                // A failure while reading the recipients back is only logged, leaving the list
                // without a failure entry.
                logger.error("发送邮件时，发生异常：", e1);
            }
        }

        logger.info("发送邮件服务结束");
        return messageResponseList;

    }

    // 拼装所有的mailcc地址
    private String buildAllMailCc(String mailAddressType,String mailIdsType,Map<String,Object> origin){
    	String mailCc = (String)origin.get(mailAddressType);
		List<String> mailCcAddressList = new ArrayList<>();
		
		List<String> mailCcIdsList = (List<String>)origin.get(mailIdsType);
		Map<String,String> userEmailMap = (Map<String,String>)origin.get("userEmailMap");
		
		List<String> allMailCcAddressList = new ArrayList<>();
		if(StringUtils.isNotBlank(mailCc)){
			// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
			// removeAll below must remove from it.
			mailCcAddressList = new ArrayList<>(Arrays.asList(mailCc.split(",")));
		}
		
		/**
		 * CCIDsList去除在CCAddressList中的
		 * 最后address = CCIDsList + CCAddressList通过userEmailMap获取真实的邮件地址
		 */
		if(null != mailCcIdsList && mailCcIdsList.size() > 0 ){
			
			if(null != mailCcAddressList && mailCcAddressList.size() > 0) {
				mailCcAddressList.removeAll(mailCcIdsList);
			}
		
		}
		
		if(null != mailCcIdsList && mailCcIdsList.size() > 0 ){
			
			for(String mailCcId:mailCcIdsList){
				if(StringUtils.isNotBlank(mailCcId)){
					// IDs with no entry or a blank address in userEmailMap are skipped without a
					// response.
					String address = userEmailMap.get(mailCcId);
					if(StringUtils.isNotBlank(address)){
						allMailCcAddressList.add(address);
					}
				}
			}
		}
		
		if(null != mailCcAddressList && mailCcAddressList.size() > 0 ){
			for(String address:mailCcAddressList){
				if(StringUtils.isNotBlank(address)){
					allMailCcAddressList.add(address);
				}
			}
			
		}
		
		if(null != allMailCcAddressList && allMailCcAddressList.size() > 0 ){
			// Duplicates between the two sources are kept, so an address both typed and resolved
			// from an ID appears twice.
			return StringUtils.join(allMailCcAddressList, ",");
		}
		// Null rather than an empty string, which send treats as no CC or BCC.
		return null;
    }
    
    /**
     * 解析配置文件中的邮件信息发送者信息
     *
     * @throws MessageSendException
     */
    private void parseEmailConfig() throws MessageSendException {
        // Loads the "mail" entry through the XML lookup and expects a nested map with userName,
        // userPwd, hostName and an optional port, applying the same digits-only port rule as send.
        ISenderInfoFetch getEmailSenderInfo = new SenderInfoFetchByXML();
        Map<String, Object> channelInfoMap = getEmailSenderInfo.getSenderInfo(EMAIL_SEND_TYPE);
        if (null != channelInfoMap) {
            Map<String, String> emailSenderInfoMap = (Map<String, String>) channelInfoMap.get(EMAIL_SEND_TYPE);
            String userName = emailSenderInfoMap.get("userName");
            String userPwd = emailSenderInfoMap.get("userPwd");
            String hostName = emailSenderInfoMap.get("hostName");
            String inputPort = emailSenderInfoMap.get("port");
            if (StringUtils.isNotEmpty(inputPort) && Pattern.matches("^[0-9]*$",StringUtils.trim(inputPort))) {
                emailSender = new EmailSender(userName, userPwd, hostName, StringUtils.trim(inputPort));
            } else {
                emailSender = new EmailSender(userName, userPwd, hostName);
            }
        } else {
            logger.error("初始化邮件发送者信息时发生异常，请检查配置文件中的邮件发送者信息。");
            // Thrown to the private constructor, which logs it and leaves emailSender null.
            throw new MessageSendException("初始化邮件发送者信息时发生异常，请检查配置文件中的邮件发送者信息。");
        }
    }

    /**
     * 测试
     */
    public static void main(String[] args) {
    	
    	// Runs the file-path attachment case against an instance loaded from configuration.
    	testAttachFiles();
    
        
    }
    
    
    // 设置邮件的文件路径模式
    private static void testAttachFiles(){
    	// The same addresses appear in TO, CC and BCC, and the two attachment paths are local
    	// Windows files read when the message is sent.
    	String receivers = "alice@mail.example,bob@mail.example,carol@mail.example";
        String msgTitle = "消息标题-测试";
        String msgContent = "<h3>测试，由此邮件可看出是群发，还是单个邮件</h3>";
        String copyReceivers = "bob@mail.example,carol@mail.example,alice@mail.example";
        String blindCopyReceivers = "alice@mail.example";
        String[] attachFiles = {"C:\\MsgPersistenceController.java","D:\\attachFilesTes\\20111230_165626_11794.jpg"};

        EmailContent emailContent = new EmailContent(msgTitle, msgContent, copyReceivers, blindCopyReceivers, attachFiles);
        // A null sender map makes send use the instance's configured default sender.
        List<MessageResponse> msgResponseList = new EMailSend().send(null, new MessageReceiver(receivers), emailContent);
        System.out.println(msgResponseList);
    }
    
    // 设置邮件的附件URL模式
    private static void testAttachFileUrls(){
    	String receivers = "alice@mail.example,alice@mail.example";
        String msgTitle = "消息标题-测试";
        String msgContent = "<h3>消息内容</h3>";
        String copyReceivers = "bob@mail.example";
        String blindCopyReceivers = "alice@mail.example";
        List<String> attachUrlList = new ArrayList<>();
        // Each URL becomes an attachment named from its last path segment, because none uses the
        // "<name>url" form.
        attachUrlList.add("http://localhost:8080/iuap-message-center/static/css/bootstrap.css");
        attachUrlList.add("http://localhost:8080/iuap-message-center/static/css/message.css");
        attachUrlList.add("http://www.baidu.com/img/bd_logo1.png");
        EmailContent emailContent = new EmailContent(msgTitle, msgContent, copyReceivers, blindCopyReceivers, attachUrlList);
       
        List<MessageResponse> msgResponseList = new EMailSend().send(null, new MessageReceiver(receivers), emailContent);
        System.out.println(msgResponseList);
    }
    
    //设置邮件的字节模式
    private static void testAttachFileBytes(){
    	String receivers = "alice@mail.example,alice@mail.example";
        String msgTitle = "消息标题-测试";
        String msgContent = "<h3>消息内容</h3>";
        String copyReceivers = "alice@mail.example";
        String blindCopyReceivers = "alice@mail.example";
        // Keys are file names, which send uses as attachment names and for the MIME type lookup.
        Map<String, byte[]> attachBytesMap = new HashMap<>();
        File  file=new File("C:\\备忘记录.xlsx");
        File  file1=new File("C:\\MsgPersistenceController.java");
        FileInputStream inStream = null;
       
        try {
            inStream = new FileInputStream(file);
            byte[] bytes = new byte[inStream.available()];
            int count = 0;
            while ((count = inStream.read(bytes)) > 0) {
            }
            inStream.read(bytes);
            attachBytesMap.put(file.getName(), bytes);
            
            inStream = new FileInputStream(file1);
            byte[] bytes1 = new byte[inStream.available()];
            int count1 = 0;
            while ((count1 = inStream.read(bytes1)) > 0) {
            }
            
            attachBytesMap.put(file1.getName(), bytes1);
        } catch (IOException e) {
            System.out.println(e);
        }finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        
        // Byte attachments follow any file and URL attachments in the message; neither kind is set
        // here.
        EmailContent emailContent = new EmailContent(msgTitle, msgContent, copyReceivers, blindCopyReceivers, attachBytesMap);
        
        List<MessageResponse> msgResponseList = new EMailSend().send(null, new MessageReceiver(receivers), emailContent);
        System.out.println(msgResponseList);
    }
}
