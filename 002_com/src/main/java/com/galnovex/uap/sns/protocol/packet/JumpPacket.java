package com.galnovex.uap.sns.protocol.packet;

import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.Serializable;

/**
 * Root of every packet. A packet is a plain bean whose JSON form is the wire body; id, from and
 * to are common to all. A new packet gets a fresh id, so an answer can be matched to its request
 * by id; a decoded packet takes the id from its body.
 */
public abstract class JumpPacket implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String from;
	private String to;

	public JumpPacket() {
		this.id = IDMaker.makeId();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((from == null) ? 0 : from.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((to == null) ? 0 : to.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		JumpPacket other = (JumpPacket) obj;
		return eq(id, other.id) && eq(from, other.from) && eq(to, other.to);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return "id=" + id + ", from=" + from + ", to=" + to;
	}
}
