/*
 * Response to a vcard request, carrying a status code that starts at 200, the vcard itself and the
 * list of values the vcard fields may take. It is a data holder over BasicIQPacket whose equals,
 * hashCode and toString cover the parent state plus these three fields.
 */
package com.galnovex.uap.sns.protocol.packet.vcard;

import com.galnovex.uap.sns.protocol.jump.version.SupportVersion;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;

import java.util.List;

/**
 * 协议说明:<br>
 * 请求vcard的响应，包含状态码(code)、vcard，<br>
 * 以及vcard支持字段取值范围(enableFields)<br>
 *
 */
@SupportVersion(start = 2.3f)
public class VcardVersionResultPacket extends BasicIQPacket {
	
	private static final long serialVersionUID = -6731682256591861628L;
	
	/**
	 * 状态码，默认200
	 */
	private int code = 200;
	
	/**
	 * vcard信息
	 */
	private VCardEntity vcard;
	/**
	 * vcard支持字段取值范围
	 */
	private List<String> enableFields;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public VCardEntity getVcard() {
		return vcard;
	}

	/**
	 * Stores the reference given, so later edits to the entity show through this packet.
	 */
	public void setVcard(VCardEntity vcard) {
		this.vcard = vcard;
	}

	public List<String> getEnableFields() {
		return enableFields;
	}

	public void setEnableFields(List<String> enableFields) {
		this.enableFields = enableFields;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + code;
		// A null field adds 0, matching equals, where two null values count as equal; the list
		// hash also depends on element order.
		result = prime * result + ((enableFields == null) ? 0 : enableFields.hashCode());
		result = prime * result + ((vcard == null) ? 0 : vcard.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so a subclass instance is never equal and equals stays
		// symmetric.
		if (getClass() != obj.getClass())
			return false;
		VcardVersionResultPacket other = (VcardVersionResultPacket) obj;
		if (code != other.code)
			return false;
		if (enableFields == null) {
			if (other.enableFields != null)
				return false;
		} else if (!enableFields.equals(other.enableFields))
			return false;
		if (vcard == null) {
			if (other.vcard != null)
				return false;
		} else if (!vcard.equals(other.vcard))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder("VcardVersionResultPacket [code=").append(code).append(", vcard=").append(vcard)
				.append(", enableFields=").append(enableFields).append("]").toString();
	}
	
	
}
