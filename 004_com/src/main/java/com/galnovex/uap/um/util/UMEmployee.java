/*
 * Plain holder for an employee's name, organisation, job and contact fields, each read and written
 * through its own getter and setter with no checks or derived values; every field starts as null.
 */
package com.galnovex.uap.um.util;

public class UMEmployee {

	private String UserName;
	private String OrgName;
	private String JobName;
	private String Address;
	private String Mobile;
	private String OfficeTel;
	private String Fax;
	private String PostCode;
	private String OfficeEmail;
	/**
	 * Stored separately from UserName; neither setter changes the other.
	 */
	private String employeeName;
	
	public String getEmployeeName() {
		return this.employeeName;
	}
	public void setEmployeeName(String anEmployeeName) {		
		this.employeeName=anEmployeeName;
	}
	public String getUserName() {
		return this.UserName;
	}

	public void setUserName(String anUserName) {
		this.UserName=anUserName;
	}

	public String getJobName() {
		return this.JobName;
	}

	public void setJobName(String anJobName) {
		this.JobName=anJobName;
	}	

	public String getOrgName() {
		return this.OrgName;
	}

	public void setOrgName(String anOrgName) {
		this.OrgName=anOrgName;
	}	
	
     public String getOfficeEmail() {
		
		return this.OfficeEmail;
	}

	public void setOfficeEmail(String anOfficeEmail) {
		this.OfficeEmail = anOfficeEmail;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String aMobile) {
		this.Mobile = aMobile;
	}

	public String getOfficeTel() {
		return OfficeTel;
	}

	public void setOfficeTel(String aOfficeTel) {
		this.OfficeTel = aOfficeTel;
	}
	
	public String getFax() {
		return Fax;
	}

	public void setFax(String aFax) {
		this.Fax = aFax;
	}	
	public String getAddress() {
		return this.Address;
	}

	public void setAddress(String anAddress) {
		this.Address = anAddress;
	}	
	public String getPostCode() {
		return this.PostCode;
	}

	public void setPostCode(String aPostCode) {
		this.PostCode = aPostCode;
	}	

}
