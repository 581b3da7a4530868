package com.galnovex.uap.sns.protocol.parser.rest.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of stored packets as the REST server returns it.
 */
public class PacketEntities {
	private static final long serialVersionUID = 1L;

	private long version;
	private int count;
	private int size;
	private int start;
	private List<PacketEntity> packets;

	public PacketEntities() {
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

	public List<PacketEntity> getPackets() {
		return packets;
	}

	public void setPackets(List<PacketEntity> packets) {
		this.packets = packets;
	}

	@Override
	public String toString() {
		return "PacketEntities [version=" + version + ", count=" + count + ", size=" + size + ", start=" + start + ", packets=" + packets + "]";
	}
}
