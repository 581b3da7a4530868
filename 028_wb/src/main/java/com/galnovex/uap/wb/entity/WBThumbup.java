/*
 * Maps a thumb-up row to a serializable bean linking a message id and a user id, with a type
 * value.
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

/** A thumb-up, table wb_thumbup. */
@Entity
@Table(name = "wb_thumbup")
public class WBThumbup implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * Both ids are plain columns and no unique constraint is declared, so the mapping allows
	 * repeated rows for one message and user.
	 */
	@Column(name = "msgid")
	private String msgid;
	@Column(name = "userid")
	private String userid;
	/**
	 * type is free text with no restriction in the entity.
	 */
	@Column(name = "type")
	private String type;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
