/*
 * Maps a schedule row to a serializable bean: the user it belongs to, its text and its start time.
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

/** A schedule entry, table wb_schedule. */
@Entity
@Table(name = "wb_schedule")
public class WbSchedule implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id has no generator, so it must be set before the row is saved.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "userid")
	private String userid;
	@Column(name = "content")
	private String content;
	/**
	 * A java.util.Date shared through the getter; callers that change the returned object change
	 * the entity.
	 */
	@Column(name = "starttime")
	private Date starttime;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
}
