package com.galnovex.uap.msg.persistence.entity;

/**
 * 第三方消息接收者表
 */
public class OtherMsgReceiverEntity extends MsgReceiverEntity{

	/**
	 * This is the only field added to the inherited receiver fields.
	 */
	private String receivertype;

	public String getReceivertype() {
		return receivertype;
	}

	public void setReceivertype(String receivertype) {
		this.receivertype = receivertype;
	}

	@Override
	public String toString() {
		// Prints only receivertype. Inherited receiver fields are left out of this string.
		return "OtherMsgReceiverEntity [receivertype=" + receivertype + "]";
	}

}
