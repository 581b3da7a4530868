/*
 * Stores one user's settings as a single string column in a JPA entity with field access. Any
 * structure inside that string is opaque to this class.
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

/** A user's settings, table wb_user_set. */
@Entity
@Table(name = "wb_user_set")
public class WBUserSet implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "user_id")
	private String userId;
	/**
	 * settings is saved and returned as whole text, so changing one setting means rewriting the
	 * entire value.
	 */
	@Column(name = "settings")
	private String settings;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSettings() {
		return settings;
	}
	public void setSettings(String settings) {
		this.settings = settings;
	}
}
