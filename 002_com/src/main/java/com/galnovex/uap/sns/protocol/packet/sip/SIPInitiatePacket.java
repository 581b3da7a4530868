/*
 * Holds the JIDs invited to a SIP session and an integer session type; the invitee list stays null
 * until a constructor or addInvitee first needs it.
 */
package com.galnovex.uap.sns.protocol.packet.sip;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

import java.util.ArrayList;
import java.util.List;

public class SIPInitiatePacket extends BasicJumpPacket {
	
	private static final long serialVersionUID = -675885675029275163L;

	public SIPInitiatePacket() {
		
	}

	public SIPInitiatePacket(String... jids) {
		this();
		if(jids != null && jids.length > 0) {
			for(String jid : jids) {
				addInvitee(jid);
			}
		}
	}
	
	/**
	 * Copies the elements into a list of its own; a null or empty argument leaves invitees null.
	 */
	public SIPInitiatePacket(List<String> jids) {
		this();
		if(jids != null && jids.size() > 0) {
			if(this.invitees == null) {
				this.invitees = new ArrayList<String>();
			}
			this.invitees.addAll(jids);
		}
	}

	/** 被邀请者JID */
	private List<String> invitees;

	/** 会话类型 */
	private int type;

	public List<String> getInvitees() {
		return invitees;
	}

	public void setInvitees(List<String> invitees) {
		this.invitees = invitees;
	}
	
	/**
	 * Creates the list on first use and returns the result of ArrayList.add, which is true.
	 */
	public boolean addInvitee(String e) {
		if(this.invitees == null) {
			this.invitees = new ArrayList<String>();
		}
		return this.invitees.add(e);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
