package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * JumpPacket到byte[]的编码器.
 *
 */
public interface PacketEncoder {
    /**
     * 将JumpPacket封包成可用于传输的标准JUMP Packet.
     *
     * @param packet
     *            JumpPacket
     * @return 构造完毕的封包
     */
    byte[] encode(JumpPacket packet);
    
    /**
     * 将JumpPacket封包成可用于传输的标准JUMP Packet.
     *
     * @param packet
     *            JumpPacket
     * @param sequenceId
     *            包序列
     * @return 构造完毕的封包
     */
    byte[] encode(int sequenceId, JumpPacket packet);
    
    /**
     * 传入压缩策略,将JumpPacket封包成标准JUMP Packet.
     *
     * @param packet
     *            JumpPacket
     * @param strategy
     *            压缩策略
     * @return 构造完毕的封包
     */
    byte[] encode(JumpPacket packet, CompressStrategy strategy);
    
    /**
     * 传入压缩策略, 包序列, 将JumpPacket封包成标准JUMP Packet.
     * 
     * @param sequenceId
     *            包序列
     * @param packet
     *            JumpPacket
     * @param strategy
     *            压缩策略
     * @return 构造完毕的封包
     */
    byte[] encode(int sequenceId, JumpPacket packet, CompressStrategy strategy);
}
