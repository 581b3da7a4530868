/*
 * JPA entity for the wb_sharemain table. It carries the share's author, type, message and
 * timestamp, a parent id and reply count, sender and sender-company details, and action, subject,
 * reference and url fields, all scoped by tenant. Most columns are plain strings copied through
 * getters and setters with no validation. Two transient lists of image and attachment strings are
 * kept only in memory and are never saved with the row.
 */
package com.galnovex.uap.wb.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "wb_sharemain")
public class WBAppShareMain implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no generation strategy, so the string key must be set before the entity is
	 * persisted.
	 */
	@Id
	protected String id;
	@Column(name = "personname")
	private String personname;
	@Column(name = "personid")
	private String personid;
	@Column(name = "type")
	private String type;
	@Column(name = "message")
	private String message;
	@Column(name = "sharetime")
	private Timestamp sharetime;
	@Column(name = "msgsource")
	private String msgsource;

	/**
	 * This links to another share by id as a plain string column; JPA does not resolve it to an
	 * entity.
	 */
	@Column(name = "parentid")
	private String parentid;
	/**
	 * The count is stored as a string, so callers must parse it before doing arithmetic and format
	 * it again before saving.
	 */
	@Column(name = "replaynum")
	private String replaynum;
	@Column(name = "actioncode")
	private String actioncode;
	@Column(name = "pk_sourcemsg")
	private String pk_sourcemsg;
	@Column(name = "sendercode")
	private String sendercode;
	/**
	 * This is a string, unlike sharetime, which is a Timestamp, so its format is whatever the
	 * writer chose and it cannot be compared as a time directly.
	 */
	@Column(name = "sendtime")
	private String sendtime;
	@Column(name = "sendername")
	private String sendername;
	@Column(name = "sendercpyid")
	private String sendercpyid;
	@Column(name = "sendercpyname")
	private String sendercpyname;
	@Column(name = "actionname")
	private String actionname;
	@Column(name = "subject")
	private String subject;
	@Column(name = "shareref")
	private String shareref;
	@Column(name = "url")
	private String url;
	@Column(name = "personcode")
	private String personcode;
	@Column(name = "receiverid")
	private String receiverid;
	@Column(name = "childmsgid")
	private String childmsgid;
	@Column(name = "operationtype")
	private String operationtype;
	/**
	 * This flag is a free string; the entity does not restrict which values it holds.
	 */
	@Column(name = "isfinished")
	private String isfinished;
	/**
	 * Like the other entities here, the tenant id is stored on the row.
	 */
	@Column(name = "tenant_id")
	private String tenantId;
	//图片
	@Transient
	private List<String> images;
	
	//附件
	@Transient
	private List<String> attaches;

	/**
	 * Lazily creates an empty list on first access, so this never returns null. The list returned
	 * is the field itself, so adding to it changes this entity's in-memory images.
	 */
	public List<String> getImages() {
		if (images == null) {
			images = new ArrayList<String>();
		}
		return images;
	}

	/**
	 * Passing null is allowed; the next getImages call then replaces it with a new empty list.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

	/**
	 * Same lazy rule as getImages: a null field becomes a new empty list, and the live list is
	 * returned for callers to fill.
	 */
	public List<String> getAttaches() {
		
		if(attaches==null){
			attaches = new ArrayList<String>();
		}
		return attaches;
	}

	/**
	 * Null is accepted here; getAttaches turns it into an empty list on the next read.
	 */
	public void setAttaches(List<String> attaches) {
		this.attaches = attaches;
	}

	public String getIsfinished() {
		return isfinished;
	}

	public void setIsfinished(String isfinished) {
		this.isfinished = isfinished;
	}

	public String getOperationtype() {
		return operationtype;
	}

	public void setOperationtype(String operationtype) {
		this.operationtype = operationtype;
	}

	public String getChildmsgid() {
		return childmsgid;
	}

	public void setChildmsgid(String childmsgid) {
		this.childmsgid = childmsgid;
	}

	public String getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}

	public String getPersoncode() {
		return personcode;
	}

	public void setPersoncode(String personcode) {
		this.personcode = personcode;
	}

	public String getShareref() {
		return shareref;
	}

	public void setShareref(String shareref) {
		this.shareref = shareref;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getActionname() {
		return actionname;
	}

	public void setActionname(String actionname) {
		this.actionname = actionname;
	}

	/**
	 * This returns the raw string column, which may be null if it was never set.
	 */
	public String getReplaynum() {
		return replaynum;
	}

	public String getActioncode() {
		return actioncode;
	}

	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}

   

	public String getPk_sourcemsg() {
		return pk_sourcemsg;
	}

	public void setPk_sourcemsg(String pk_sourcemsg) {
		this.pk_sourcemsg = pk_sourcemsg;
	}

	public String getSendercode() {
		return sendercode;
	}

	public void setSendercode(String sendercode) {
		this.sendercode = sendercode;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getSendercpyid() {
		return sendercpyid;
	}

	public void setSendercpyid(String sendercpyid) {
		this.sendercpyid = sendercpyid;
	}

	public String getSendercpyname() {
		return sendercpyname;
	}

	public void setSendercpyname(String sendercpyname) {
		this.sendercpyname = sendercpyname;
	}

	/**
	 * No numeric check is made, so any string, including an empty one, is stored as the reply
	 * count.
	 */
	public void setReplaynum(String replaynum) {
		this.replaynum = replaynum;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPersonname() {
		return personname;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}

	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Timestamp getSharetime() {
		return sharetime;
	}

	public void setSharetime(Timestamp sharetime) {
		this.sharetime = sharetime;
	}

	public String getMsgsource() {
		return msgsource;
	}

	public void setMsgsource(String msgsource) {
		this.msgsource = msgsource;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
