/*
 * Mutable bean for one employee record: two UUID identifiers, name strings, a byte gender, three
 * short version counters, vcard, LDAP, epassword, card and extra code strings, and two short type
 * values. Each is reached through a plain getter and setter that stores or returns the field
 * directly, with no checks.
 */
package cn.mivovik.im.client.bean;

import java.util.UUID;

public class Employee
{
	public short getVcardVer() {
		return vcardVer;
	}

	public void setVcardVer(short vcardVer) {
		this.vcardVer = vcardVer;
	}

	public short getGroupVer() {
		return groupVer;
	}

	public void setGroupVer(short groupVer) {
		this.groupVer = groupVer;
	}

	public short getPicVer() {
		return picVer;
	}

	public void setPicVer(short picVer) {
		this.picVer = picVer;
	}

	public String getVcard() {
		return vcard;
	}

	public void setVcard(String vcard) {
		this.vcard = vcard;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public byte getGender() {
		return gender;
	}

	public void setGender(byte gender) {
		this.gender = gender;
	}

	public UUID getDomainId() {
		return domainId;
	}

	public void setDomainId(UUID domainId) {
		this.domainId = domainId;
	}

	public UUID getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(UUID employeeId) {
		this.employeeId = employeeId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLdapDn() {
		return ldapDn;
	}

	public void setLdapDn(String ldapDn) {
		this.ldapDn = ldapDn;
	}

	public String getEpassword() {
		return epassword;
	}

	public void setEpassword(String epassword) {
		this.epassword = epassword;
	}

	public String getLdapAddress() {
		return ldapAddress;
	}

	public void setLdapAddress(String ldapAddress) {
		this.ldapAddress = ldapAddress;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getExtraCode() {
		return extraCode;
	}

	public void setExtraCode(String extraCode) {
		this.extraCode = extraCode;
	}

	public short getPortalType() {
		return portalType;
	}

	public void setPortalType(short portalType) {
		this.portalType = portalType;
	}

	public short getPicType() {
		return picType;
	}

	public void setPicType(short picType) {
		this.picType = picType;
	}

	/**
	 * Object fields start as null and numeric fields as zero until a setter runs, so code reading
	 * a freshly built bean must expect null identifiers and strings.
	 */
	private UUID domainId;  
	private UUID employeeId;
	private String userName;
	private String fullName;
	/**
	 * Gender is a signed byte, so any value from -128 to 127 is accepted; nothing here limits it
	 * to particular codes.
	 */
	private byte gender;
	/**
	 * The version counters are shorts holding -32768 to 32767; Java arithmetic that adds one to
	 * 32767 wraps to -32768.
	 */
	private short vcardVer;
	private short groupVer;
	private short picVer;
	private String vcard;
	private String ldapDn;
	private String epassword;
	private String ldapAddress;
	private String cardCode;
	private String extraCode;
	private short portalType;
	private short picType;
}
