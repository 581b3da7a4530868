/*
 * Handles POST /msgsend by reading the type, msgReceivers, msgContent, msgTitle and devicesID
 * request parameters, then building a receiver and content pair for the chosen channel. It passes
 * that pair to MessageSend and returns the resulting list as the response body. Validation
 * failures do not throw: each one is logged and returns a one-element list with code "ERR" and a
 * message. The checks run in a fixed order: type, then receivers, then content, and finally the
 * device ID, which is checked only for app_push.
 */
package com.galnovex.uap.controller;

import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.MessagePushContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.EmailReceiver;
import com.galnovex.uap.entity.receiver.MessagePushReceiver;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.entity.receiver.SMSReceiver;
import com.galnovex.uap.entity.response.MessageResponse;
import com.galnovex.uap.exception.MessageSendException;
import com.galnovex.uap.service.MessageSend;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Deprecated
@Controller
public class MessageSendController {
	
	private static Logger logger = LoggerFactory.getLogger(MessageSendController.class);
	
	/**
	 * The MessageSendException in the signature can only come from MessageSend.send(), because
	 * every validation path returns instead of throwing.
	 */
	@RequestMapping(method=RequestMethod.POST, value="/msgsend")
	@ResponseBody
	public List<MessageResponse> send(HttpServletRequest request, HttpServletResponse response, Model model) throws MessageSendException{
		
		String sendType = request.getParameter("type");
		List<MessageResponse> reponseList = null;
		// A blank or whitespace-only type is rejected before any other parameter is read, so its
		// error hides any other missing fields.
		if(sendType==null || sendType.trim().length()==0){
			logger.error("没有指定消息发送方式");
			MessageResponse msgResponse = new MessageResponse("ERR","没有指定消息发送方式");
			reponseList = new ArrayList<MessageResponse>();
			reponseList.add(msgResponse);
			return reponseList;
		}else{
			sendType = sendType.trim();
		}

		String msgReceivers = request.getParameter("msgReceivers");             //消息接受者，通过msgReceivers
		String msgContent = request.getParameter("msgContent");                 //消息内容，通过msgContent
		String msgTitle = request.getParameter("msgTitle");                     //消息标题，通过msgTitle
		String devicesID = request.getParameter("devicesID");                   //接受消息的设备ID
		
		// Trimming before the length check makes a value such as "   " count as missing, the same
		// as null.
		if(msgReceivers == null || msgReceivers.trim().length()==0){
			logger.error("没有指定消息接收者");
			MessageResponse msgResponse = new MessageResponse("ERR","没有指定消息接收者");
			reponseList = new ArrayList<MessageResponse>();
			reponseList.add(msgResponse);
			return reponseList;
		}
		
		if(msgContent == null || msgContent.trim().length()==0){
			logger.error("没有指定消息正文内容");
			MessageResponse msgResponse = new MessageResponse("ERR","没有指定消息正文内容");
			reponseList = new ArrayList<MessageResponse>();
			reponseList.add(msgResponse);
			return reponseList;
		}
		
		// Trimming happens only after both null checks have passed, so these calls cannot hit a
		// null.
		msgReceivers = msgReceivers.trim();
		msgContent = msgContent.trim();
		// The title is optional and may reach the content constructors as null.
		if(msgTitle != null){
			msgTitle = msgTitle.trim();
		}
		
		// The comparisons are case-sensitive on the trimmed value, so "Email" or "SMS" falls
		// through to the unsupported-type branch.
		if("email".equals(sendType) || "eamil".equals(sendType)){            //"eamil"：旧客户端的拼写，仍然接受
			
			MessageReceiver emailReceivers = new EmailReceiver(msgReceivers);
			MessageContent eamilContent = new EmailContent(msgTitle,msgContent);
			reponseList = new MessageSend(emailReceivers,eamilContent).send();
			
		}else if("sms".equals(sendType)){
			
			MessageReceiver smsReceivers = new SMSReceiver(msgReceivers);
			MessageContent smsContent = new SMSContent(msgTitle,msgContent,0);
			reponseList = new MessageSend(smsReceivers,smsContent).send();
			
		}else if("app_push".equals(sendType)){
			
			// Only this channel requires a device ID; the email and sms branches ignore devicesID.
			if(devicesID==null || devicesID.trim().length()==0){
				logger.error("试图通过APP推送消息时，没有指定接收设备ID");
				MessageResponse msgResponse = new MessageResponse("ERR","试图通过APP推送消息时，没有指定接收设备ID");
				reponseList = new ArrayList<MessageResponse>();	
				reponseList.add(msgResponse);
				return reponseList;
			}else{
				devicesID = devicesID.trim();
			}
			// For push, the receivers string is stored as the receiver's base address, alongside
			// the trimmed device ID.
			MessageReceiver appPushReceivers = new MessagePushReceiver(msgReceivers, devicesID);
			MessageContent appPushContent =  new MessagePushContent(msgTitle,msgContent,0);
			reponseList = new MessageSend(appPushReceivers,appPushContent).send();
			
		}else{
			// An unknown type is reported only after the receivers and content have passed. So a
			// bad type with empty receivers reports the missing receivers instead.
			logger.error("暂不支持的消息发送方式");
			MessageResponse msgResponse = new MessageResponse("ERR","暂不支持的消息发送方式");
			reponseList = new ArrayList<MessageResponse>();
			reponseList.add(msgResponse);
			return reponseList;
		}
		// Returns whatever list MessageSend.send() produced, unchanged.
		return reponseList;
	} 

}
