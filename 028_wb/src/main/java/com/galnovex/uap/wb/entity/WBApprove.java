/*
 * Maps an approval row to a serializable bean: its id, the sender's id, the send time and the
 * message text, with plain accessors.
 */
package com.galnovex.uap.wb.entity;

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

/** An approval message, table wb_approve. */
@Entity
@Table(name = "wb_approve")
public class WBApprove implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id is assigned by the caller; no generator is declared.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "senderid")
	private String senderid;
	/**
	 * java.util.Date is mutable and the getter returns the stored instance, so changing it changes
	 * the entity's send time.
	 */
	@Column(name = "sendtime")
	private Date sendtime;
	@Column(name = "content")
	private String content;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSenderid() {
		return senderid;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	public Date getSendtime() {
		return sendtime;
	}
	public void setSendtime(Date sendtime) {
		this.sendtime = sendtime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
