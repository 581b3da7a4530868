/*
 * Turns a JumpPacket into wire bytes. The serializer chosen for the packet writes the body with
 * the given compression, then a header holding the packet's opcode, the body length and the
 * sequence number is put in front. The shorter overloads default to sequence 0 and no compression.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.serialize.SerializerManager;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

/**
 * 默认的Encoder实现, 本身是无状态的，<br>不需要重新定制化，直接使用即可，无需每次实例化<br>
 * 将JumpPacket解析成可用作于网络传输的byte[]
 *
 */
public class DefaultPacketEncoder implements PacketEncoder {
    
    @Override
    public byte[] encode(JumpPacket packet) {
        return encode(0, packet);
    }
    
    @Override
    public byte[] encode(int sequence, JumpPacket packet) {
        return encode(sequence, packet, CompressStrategy.none);
    }
    
    @Override
    public byte[] encode(JumpPacket packet, CompressStrategy strategy) {
        return encode(0, packet, strategy);
    }
    
    @Override
    public byte[] encode(int sequence, JumpPacket packet, CompressStrategy strategy) {
        if (packet == null) {
            throw new IllegalArgumentException("packet can not be null.");
        }
        byte[] bodyBytes = SerializerManager.getSerializer(packet).serialize(packet, strategy);
        // A null body counts as length 0, so the header still declares a size; the decoder's size
        // check compares this value with the bytes after the header.
        int length = bodyBytes == null ? 0 : bodyBytes.length;
        // Bodies over 10000 bytes are still encoded; only a warning is logged.
        if (length > 10000) {
            JumpLoggerFactory.getLogger().warn(new StringBuilder("exlarge packet with size ").append(length).append(" and packet ")
                    .append(packet.getClass().getSimpleName()).toString());
        }
        byte[] opcode = OpcodeMapper.getOpCodeBytesByPacket(packet);
        byte[] header = Header.buildHeader(opcode, length, sequence);
        return BytesUtil.arraycat(header, bodyBytes);
    }
}
