/*
 * Maps a shared-task row to a serializable bean holding its id, the share id and the text content,
 * each reached through a plain getter and setter.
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

/** A shared task, table wb_app_share_task. */
@Entity
@Table(name = "wb_app_share_task")
public class WBAppShareTask implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No generator is declared, so the caller must set the id before persisting.
	 */
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * Held as a plain column with no JPA relation, so the link is by value only.
	 */
	@Column(name = "shareid")
	private String shareid;
	@Column(name = "content")
	private String content;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShareid() {
		return shareid;
	}
	public void setShareid(String shareid) {
		this.shareid = shareid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
