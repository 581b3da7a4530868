/*
 * Returns the files of a chat group as a list of strings, which stays null until set and is stored
 * by reference.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.muc;

import java.util.List;

public class MUCFilesResultPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	private List<String> files;

	public MUCFilesResultPacket() {
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	@Override
	public String toString() {
		return "MUCFilesResultPacket [files=" + files + ", " + super.toString() + "]";
	}
}
