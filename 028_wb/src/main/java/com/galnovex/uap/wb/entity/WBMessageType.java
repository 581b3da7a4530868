/*
 * Maps a message type row to a serializable bean holding an id, a type value and a name.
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

/** A message type, table wb_message_type. */
@Entity
@Table(name = "wb_message_type")
public class WBMessageType implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	/**
	 * Stored as free text; the entity puts no limit on which values it holds, so any check belongs
	 * to the code that writes it.
	 */
	@Column(name = "type")
	private String type;
	@Column(name = "name")
	private String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
