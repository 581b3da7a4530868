/*
 * Directory operation that adds nothing beyond the fields OperationPacket defines.
 */
package com.galnovex.uap.sns.protocol.packet.attachment;

public class DirectoryOperationPacket extends OperationPacket {
	private static final long serialVersionUID = 1L;
}
