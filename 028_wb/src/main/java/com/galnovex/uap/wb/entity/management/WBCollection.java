/*
 * Records one entry pairing a user id with a msgid as a JPA entity with field access and a
 * caller-assigned string key. It holds values only and has no behavior.
 */
package com.galnovex.uap.wb.entity.management;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/** A user collection entry, table wb_collection. */
@Entity
@Table(name = "wb_collection")
public class WBCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * userid and msgid are plain string columns, so the provider does not load or verify the rows
	 * they name.
	 */
	@Column(name = "userid")
	private String userid;
	@Column(name = "msgid")
	private String msgid;
	/**
	 * isvisible is a string, so visibility checks depend on matching the exact stored value.
	 */
	@Column(name = "isvisible")
	private String isvisible;
	@Column(name = "createtime")
	private Date createtime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getIsvisible() {
		return isvisible;
	}
	public void setIsvisible(String isvisible) {
		this.isvisible = isvisible;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
