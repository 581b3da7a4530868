package com.galnovex.uap.sns.protocol.parser.rest.entity;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * A decoded page of stored packets.
 */
public class PacketList {
	private static final long serialVersionUID = 1L;

	private long version;
	private int count;
	private int size;
	private int start;
	private List<JumpPacket> packets = new ArrayList<JumpPacket>();

	public PacketList() {
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<JumpPacket> getPackets() {
		return packets;
	}

	public void setPackets(List<JumpPacket> packets) {
		this.packets = packets;
	}

	public void addPackets(JumpPacket packet) {
		packets.add(packet);
	}

	@Override
	public String toString() {
		return "PacketList [version=" + version + ", count=" + count + ", size=" + size + ", start=" + start + ", packets=" + packets + "]";
	}
}
