/*
 * Shared fields for the two operation subclasses, AttachmentOperationPacket and
 * DirectoryOperationPacket: the operation kind, the owner, dirId, newDirId and a name. Every field
 * is null until set.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

/**
 * Base of the cloud-disk file and directory operations.
 */
public abstract class OperationPacket extends com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, because no default operation is chosen.
	 */
	private Operation operation;
	private String owner;
	private String dirId;
	private String newDirId;
	private String name;

	public OperationPacket() {
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public String getNewDirId() {
		return newDirId;
	}

	public void setNewDirId(String newDirId) {
		this.newDirId = newDirId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Four operations. Which of dirId, newDirId and name each one needs is not checked in this
	 * class, so a move packet without newDirId is accepted as it is.
	 */
	public static enum Operation {
		create, delete, move, rename
	}
	@Override
	public String toString() {
		return "OperationPacket [operation=" + operation + ", owner=" + owner + ", dirId=" + dirId + ", newDirId=" + newDirId + ", name=" + name + ", " + super.toString() + "]";
	}
}
