/*
 * Sends e-mail over authenticated SMTP through an SSL socket factory, turning a receiver and
 * content object into one MimeMessage and reporting the outcome as MessageResponse entries. The
 * sender account, password, host and optional port come either from a map passed to send, or, for
 * the private constructor, from the mail entry that SenderInfoFetchByXML reads from the XML
 * config. send normalizes the content into an EmailContent and resolves CC and BCC lists through
 * buildAllMailCc. It then adds an HTML body and any file, URL or in-memory attachments to one
 * multipart. The emailSender field is shared state: a map given to send replaces it for that call
 * and every later one.
 */
package com.galnovex.uap.service.impl.mail;

import com.galnovex.iuap.security.esapi.IUAPESAPI;
import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.entity.sender.EmailSender;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.service.IMessageSendChannelExt;
import com.galnovex.uap.service.ISenderInfoFetch;
import com.galnovex.uap.service.impl.SenderInfoFetchByXML;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

public class EMailSend implements IMessageSendChannelExt {

	private static Logger logger = LoggerFactory.getLogger(EMailSend.class);
	private static EMailSend eMailSend = null;
	private EmailSender emailSender = null;
	public static final String EMAIL_SEND_TYPE = "mail";

	/**
	 * Splits a URL attachment spec: group 2 is an optional file name inside angle brackets, and
	 * group 3 is the rest, which is read as the URL.
	 */
	private Pattern pattern = Pattern.compile("(<(.*)>)?((.*)+)");

	/**
	 * Builds the sender directly from credentials and host without reading the config; the port is
	 * left to EmailSender's three-argument constructor.
	 */
	public EMailSend(String userName, String userPwd, String hostName) {
		this.emailSender = new EmailSender(userName, userPwd, hostName);
	}

	/**
	 * Loads the sender from the XML config. A failure is only logged, so emailSender stays null
	 * until send is given a sender map.
	 */
	private EMailSend() {

		try {
			parseEmailConfig();
		} catch (MessageSendException e) {
			logger.error("初始化邮件发送者信息时发生异常，请检查邮件发送者信息。", e);
		}

	}

	/**
	 * When the static field is null, returns a newly built instance configured from the XML file.
	 * The declared exception does not escape, because the private constructor catches it.
	 */
	public static EMailSend initialization() throws MessageSendException {
		if (eMailSend == null)
			synchronized (EMailSend.class) {
				if (eMailSend == null)
					return new EMailSend();
			}
		return eMailSend;
	}

	/**
	 * @param receiver
	 *            邮件收件人实体对象
	 * @param content
	 *            邮件内容实体对象
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MessageResponse> send(Map<String, Object> senderInfoMap, Object receiver, Object content) {
		List<MessageResponse> messageResponseList = new ArrayList<MessageResponse>();
		// 优先使用动态发送者信息
		if (senderInfoMap != null && !senderInfoMap.isEmpty()) {
			String userName = senderInfoMap.get("userName").toString();
			String userPwd = senderInfoMap.get("userPwd").toString();
			String hostName = senderInfoMap.get("hostName").toString();
			Object inputPort = senderInfoMap.get("port");
			// The port is used only when its trimmed text is all digits. For example, " 465 " is
			// passed on as "465", while "smtp" or an empty value falls back to the three-argument
			// constructor.
			if (inputPort != null && StringUtils.isNotEmpty(inputPort.toString())
					&& Pattern.matches("^[0-9]*$", StringUtils.trim(inputPort.toString()))) {
				this.emailSender = new EmailSender(userName, userPwd, hostName,
						StringUtils.trim(inputPort.toString()));
			} else {
				this.emailSender = new EmailSender(userName, userPwd, hostName);
			}
		}
		// 邮件收件人信息
		MessageReceiver emailReceiver = (MessageReceiver) receiver;

		// 邮件内容信息
		EmailContent emaiContent = null;
		// An EmailContent is used as is. A generic MessageContent is copied into a new
		// EmailContent whose extra fields come from its origin map. Any other type ends the call
		// with a single ERR-content response.
		if (content instanceof EmailContent) {
			emaiContent = (EmailContent) content;
		} else if (content instanceof MessageContent) {
			MessageContent messageContent = (MessageContent) content;
			emaiContent = new EmailContent(messageContent.getTitle(), messageContent.getContent().toString());
			// Every origin key is optional: reply-to, sender name, CC, BCC, attachment URLs and
			// headers are set only when present and non-empty.
			Map<String, Object> origin = messageContent.getOrigin();
			if (origin != null) {
				// 回复地址
				String relyTos = (String) origin.get("mailRelyTo");
				if (StringUtils.isNotEmpty(relyTos))
					emaiContent.setRelyTos(relyTos);
				// 发件人名称
				String senderName = (String) origin.get("mailSenderName");
				if (StringUtils.isNotEmpty(senderName))
					emaiContent.setSenderName(senderName);

				// 抄送
				String allMailCc = buildAllMailCc("mailCc", "mailCcIds", origin);
				if (StringUtils.isNotEmpty(allMailCc))
					emaiContent.setCopyReceivers(allMailCc);
				// 密送
				String allMailBcc = buildAllMailCc("mailBcc", "mailBccIds", origin);
				if (StringUtils.isNotEmpty(allMailBcc))
					emaiContent.setBlindCopyReceivers(allMailBcc);

				// 附件
				List<String> attachs = (List<String>) origin.get("mailAttachs");
				if (attachs != null && attachs.size() > 0) {
					emaiContent.setAttachFileUrls(attachs);
				}

				Map<String, String> mailHeader = (Map<String, String>) origin.get("mailHeader");
				if (mailHeader != null && mailHeader.size() > 0) {
					emaiContent.setHeader(mailHeader);
				}
			}
		} else {
			messageResponseList.add(new MessageResponse("ERR-content", "邮件内容类型不符。"));
			return messageResponseList;
		}
		MessageResponse response = null;
		// 发送邮件
		Properties property = new Properties();
		// 设置邮件服务器信息
		property.put("mail.smtp.auth", "true");
		// Host and port come from the current emailSender, so they reflect this call's map, the
		// last map passed to send, or the config.
		property.put("mail.smtp.host", this.emailSender.getServiceURL());
		property.put("mail.smtp.port", emailSender.getPort());
		// 使用SSL连接
		property.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

		MimeMessage message = null;
		// One multipart collects the HTML body first and then the attachments, in the order local
		// files, URLs, byte arrays.
		MimeMultipart multipart = new MimeMultipart();
		BodyPart bodyPart = new MimeBodyPart();

		try {
			// The authenticator is rebuilt on each send from the current account name and
			// password, and the session uses it for SMTP login.
			authenticator = new MailAuthenticator(this.emailSender.getSenderAccountName(),
					this.emailSender.getSenderAccountPwd());
			Session mailSession = Session.getInstance(property, authenticator);
			message = new MimeMessage(mailSession);
			// The account name doubles as the From address. If it is not a valid address, an
			// AddressException is raised and handled by the MessagingException branch below.
			InternetAddress sendAddress = new InternetAddress(emailSender.getSenderAccountName());
			// 设置发件人别名
			if (StringUtils.isNotEmpty(emaiContent.getSenderName())) {
				try {
					sendAddress.setPersonal(emaiContent.getSenderName());
				} catch (UnsupportedEncodingException e) {
					logger.error("UnsupportedEncodingException", e);
				}
			}
			// 设置发件人地址
			message.setFrom(sendAddress);
			// 设置回复地址
			if (StringUtils.isNotEmpty(emaiContent.getRelyTos())) {
				message.setReplyTo(InternetAddress.parse(emaiContent.getRelyTos()));
			}
			// 收件人
			InternetAddress emailAddressArray[] = InternetAddress.parse(emailReceiver.getReceiverAddress());
			message.setRecipients(Message.RecipientType.TO, emailAddressArray);

			// 设置抄送(CC)
			if (emaiContent.getCopyReceivers() != null) {
				InternetAddress[] copyReceivers = InternetAddress.parse(emaiContent.getCopyReceivers());
				message.setRecipients(Message.RecipientType.CC, copyReceivers);
			}
			// 设置密送(BCC)
			if (emaiContent.getBlindCopyReceivers() != null) {
				InternetAddress[] blindCopyReceivers = InternetAddress.parse(emaiContent.getBlindCopyReceivers());
				message.setRecipients(Message.RecipientType.BCC, blindCopyReceivers);
			}
			// 邮件发送时间
			message.setSentDate(new Date());
			// 设置标题
			message.setSubject(emaiContent.getTitle(), "utf-8");
			// The body is HTML-encoded before it is sent as text/html, so markup characters in the
			// content appear as literal text in the mail.
			String safeContent = IUAPESAPI.encoder().htmlEncode(emaiContent.getContent().toString());
			bodyPart.setContent(safeContent, "text/html;charset=utf-8");
			multipart.addBodyPart(bodyPart);

			// 设置文件附件
			if (emaiContent.getAttachFiles() != null) {
				String[] attachFiles = emaiContent.getAttachFiles();
				// Each entry is a local file path read through FileDataSource. Its name is encoded
				// as UTF-8 Base64 ("B") so non-ASCII file names survive in the header.
				for (String attachFilePath : attachFiles) {
					MimeBodyPart mailArchieve = new MimeBodyPart();
					// 根据附件路径获取本地文件
					FileDataSource fds = new FileDataSource(attachFilePath); // 得到数据源
					mailArchieve.setDataHandler(new DataHandler(fds)); // 得到附件本身并放入BodyPart
					try {
						mailArchieve.setFileName(MimeUtility.encodeText(fds.getName(), "UTF-8", "B")); // 得到文件名同样放入BodyPart
					} catch (UnsupportedEncodingException e) {
						logger.error("UnsupportedEncodingException", e);
					}
					// 添加附件
					multipart.addBodyPart(mailArchieve);
				}
			}

			// 设置URL附件，格式可为 <文件名>URL
			if (emaiContent.getAttachFileUrls() != null) {
				List<String> attachFileUrls = emaiContent.getAttachFileUrls();
				for (String attachUrl : attachFileUrls) {
					MimeBodyPart mailArchieve = new MimeBodyPart();
					String fileName = null;
					try {
						// For "<report.pdf>" followed by a URL, group 2 gives report.pdf and group
						// 3 gives the URL. Without the bracket prefix, group 2 is null and the
						// name is taken from the last "/" segment, so a URL ending in /docs/b.pdf
						// yields b.pdf.
						Matcher matcher = pattern.matcher(attachUrl);
						matcher.find();
						fileName = matcher.group(2);
						attachUrl = matcher.group(3);
						URL url = new URL(attachUrl);
						if (StringUtils.isBlank(fileName)) {
							String[] strs = attachUrl.split("/");
							fileName = strs[strs.length - 1];
						}
						URLDataSource uds = new URLDataSource(url);
						mailArchieve.setDataHandler(new DataHandler(uds)); // 得到附件本身并放入BodyPart
						mailArchieve.setFileName(MimeUtility.encodeText(fileName, "UTF-8", "B")); // 得到文件名同样放入BodyPart
						// 添加附件
						multipart.addBodyPart(mailArchieve);
					} catch (MalformedURLException | UnsupportedEncodingException e) {
						// A malformed URL or an unencodable name skips only this attachment; the
						// loop continues and the mail is still sent without it.
						logger.error(e.getMessage(), e);
					}
				}
			}

			// 设置byte[] 附件
			if (emaiContent.getAttachFileBytesMap() != null) {
				Map<String, byte[]> attachBytesMap = emaiContent.getAttachFileBytesMap();
				Set<String> fileNameSet = attachBytesMap.keySet();

				for (String fileName : fileNameSet) {
					byte[] filebyte = attachBytesMap.get(fileName);
					MimeBodyPart mailArchieve = new MimeBodyPart();
					// The MIME type is guessed from the file extension in the map key, and the
					// same key becomes the attachment's file name.
					ByteArrayDataSource bds = new ByteArrayDataSource(filebyte,
							new MimetypesFileTypeMap().getContentType(fileName));

					mailArchieve.setDataHandler(new DataHandler(bds));
					try {
						mailArchieve.setFileName(MimeUtility.encodeText(fileName, "UTF-8", "B"));
					} catch (UnsupportedEncodingException e) {
						logger.error(e.getMessage(), e);
					}

					multipart.addBodyPart(mailArchieve);
				}
			}

			// 设置邮件的MIME多重性的信息体
			message.setContent(multipart, "utf-8");
			// Transport.send throws MessagingException on failure, so the success response with
			// code 0 is added only after the server accepts the message.
			Transport.send(message);
			response = new MessageResponse("0", "向" + emailReceiver.getReceiverAddress() + "发送邮件成功！");
			response.setReceiver(emailReceiver.getReceiverAddress());
			messageResponseList.add(response);

		} catch (MessagingException e) {
			try {
				// On failure, one response with code 1 is produced for each TO recipient already
				// set on the message. If getRecipients returns null, a single response names the
				// raw receiver address instead.
				if (message != null) {
					// 获取收件人
					Address[] receivers = message.getRecipients(Message.RecipientType.TO);
					if (!org.springframework.util.StringUtils.isEmpty(receivers))
						for (int i = 0; i < receivers.length; i++) {
							logger.error("向" + receivers[i].toString() + "发送邮件时，发生异常：", e);
							response = new MessageResponse("1",
									"向" + receivers[i].toString() + "发送邮件时，发生异常。请检查邮箱发送者信息配置，或者收件者邮箱是否合法。");
							response.setReceiver(receivers[i].toString());
							messageResponseList.add(response);
						}
					else {
						logger.error("未查找到邮件收件人地址，发生异常", e);
						response = new MessageResponse("1", "向" + emailReceiver.getReceiverAddress()
								+ "发送邮件时，发生异常。请检查邮箱发送者信息配置，或者收件者邮箱是否合法。");
						response.setReceiver(emailReceiver.getReceiverAddress());
						messageResponseList.add(response);
					}
				}
			} catch (MessagingException e1) {
				// If reading the recipients itself fails, the original send error is logged and no
				// response is added for this receiver.
				logger.error("发送邮件时，发生异常：", e);
			}
		}
		logger.info("发送邮件服务结束");
		return messageResponseList;

	}

	/**
	 * Merges a comma-separated address string with a list of user ids into one comma-joined CC or
	 * BCC string, or returns null when nothing remains. Entries of the string equal to an id are
	 * dropped, and ids are turned into addresses through origin's userEmailMap; the resolved
	 * addresses come first. For example, mailCc "u1,addrA" with ids [u1] and u1 mapped to addrB
	 * gives "addrB,addrA". Blank entries and unmapped ids are left out.
	 */
	@SuppressWarnings("unchecked")
	private String buildAllMailCc(String mailAddressType, String mailIdsType, Map<String, Object> origin) {
		String mailCc = (String) origin.get(mailAddressType);
		List<String> mailCcAddressList = new ArrayList<>();
		List<String> mailCcIdsList = (List<String>) origin.get(mailIdsType);
		Map<String, String> userEmailMap = (Map<String, String>) origin.get("userEmailMap");
		List<String> allMailCcAddressList = new ArrayList<String>();

		// we need to remove userId string from cc list.
		if (StringUtils.isNotBlank(mailCc)) {
			// Splitting does not trim, so an entry with surrounding spaces is kept as is and must
			// match an id exactly to be removed.
			mailCcAddressList = new ArrayList<>(Arrays.asList(mailCc.split(",")));
		}
		if (null != mailCcIdsList && mailCcIdsList.size() > 0) {
			if (null != mailCcAddressList && mailCcAddressList.size() > 0) {
				mailCcAddressList.removeAll(mailCcIdsList);
			}
		}

		if (null != mailCcIdsList && mailCcIdsList.size() > 0) {
			for (String mailCcId : mailCcIdsList) {
				if (StringUtils.isNotBlank(mailCcId)) {
					String address = userEmailMap.get(mailCcId);
					if (StringUtils.isNotBlank(address))
						allMailCcAddressList.add(address);
				}
			}
		}

		if (null != mailCcAddressList && mailCcAddressList.size() > 0) {
			for (String address : mailCcAddressList) {
				if (StringUtils.isNotBlank(address)) {
					allMailCcAddressList.add(address);
				}
			}
		}
		if (null != allMailCcAddressList && allMailCcAddressList.size() > 0) {
			return StringUtils.join(allMailCcAddressList, ",");
		}
		return null;
	}

	/**
	 * 解析xml邮件发送者信息
	 * 
	 * @throws MessageSendException
	 */
	@SuppressWarnings("unchecked")
	private void parseEmailConfig() throws MessageSendException {
		// The fetched map nests the fields under the key mail, and the inner map's userPwd comes
		// from the password element.
		ISenderInfoFetch getEmailSenderInfo = new SenderInfoFetchByXML();
		Map<String, Object> channelInfoMap = getEmailSenderInfo.getSenderInfo(EMAIL_SEND_TYPE);
		String userName = "";
		String userPwd = "";
		String hostName = "";
		String inputPort = "";
		// A null result means the config has no mail element; the exception thrown here is caught
		// and logged by the private constructor.
		if (channelInfoMap != null) {
			Map<String, String> emailSenderInfoMap = (Map<String, String>) channelInfoMap.get(EMAIL_SEND_TYPE);
			userName = emailSenderInfoMap.get("userName");
			userPwd = emailSenderInfoMap.get("userPwd");
			hostName = emailSenderInfoMap.get("hostName");
			inputPort = emailSenderInfoMap.get("port");
			// Same port rule as in send: only an all-digit trimmed value is passed on; otherwise
			// the three-argument constructor is used.
			if (StringUtils.isNotEmpty(inputPort) && Pattern.matches("^[0-9]*$", StringUtils.trim(inputPort))) {
				this.emailSender = new EmailSender(userName, userPwd, hostName, StringUtils.trim(inputPort));
			} else {
				this.emailSender = new EmailSender(userName, userPwd, hostName);
			}
		} else {
			logger.error("初始化邮件发送者信息时发生异常，请检查配置文件中的邮件发送者信息。");
			throw new MessageSendException("初始化邮件发送者信息时发生异常，请检查配置文件中的邮件发送者信息。");
		}
	}

	/**
	 * Holds the authenticator built by the latest send; being transient, it is skipped by Java
	 * serialization.
	 */
	private transient MailAuthenticator authenticator;

}
