/*
 * Result bean for a user search, holding a list of UserItem entries set through setItems. Without
 * that call getItems returns null, which toString prints as items=null.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.search.result;

import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import java.util.List;

public class UserSearchResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<UserItem> items;

	public UserSearchResultPacket() {
	}

	public List<UserItem> getItems() {
		return items;
	}

	public void setItems(List<UserItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "UserSearchResultPacket [items=" + items + ", " + super.toString() + "]";
	}
}
