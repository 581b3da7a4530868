/*
 * Request and answer bean for vCards: type selects get, set or roster and defaults to get, code
 * defaults to 200, and vcard holds one VCardEntity. enableFields is a plain string list. The
 * VCardFields enum names twelve fields, matching VCardEntity's except orgId.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.vcard;

import java.util.List;

/**
 * Get (no type, "to" = user), set (type set, own vCard) or roster (all roster vCards) request, and its answer.
 */
public class VCardPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private Type type = Type.get;
	private int code = 200;
	private VCardEntity vcard;
	private List<String> enableFields;

	public VCardPacket() {
	}

	/**
	 * Sets only the vCard; type stays get and code stays 200 until they are changed.
	 */
	public VCardPacket(VCardEntity vcard) {
		this.vcard = vcard;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public VCardEntity getVcard() {
		return vcard;
	}

	public void setVcard(VCardEntity vcard) {
		this.vcard = vcard;
	}

	public List<String> getEnableFields() {
		return enableFields;
	}

	public void setEnableFields(List<String> enableFields) {
		this.enableFields = enableFields;
	}

	public static enum Type {
		get, set, roster
	}
	public static enum VCardFields {
		username, nickname, photo, email, mobile, telephone, gender, location, number, organization, position, remarks
	}
	@Override
	public String toString() {
		return "VCardPacket [type=" + type + ", code=" + code + ", vcard=" + vcard + ", enableFields=" + enableFields + ", " + super.toString() + "]";
	}
}
