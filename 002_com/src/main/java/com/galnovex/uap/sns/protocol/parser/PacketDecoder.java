package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;

/**
 * 用于将经过PacketEncoder 压缩后的字节流，重新解析成JumpPacket
 *
 */
public interface PacketDecoder {
    /**
     * 将读到的packet转化为jump的packet
     *
     * @param packet 压缩模块生成的封包
     * @return 完成解析后的JumpPacket
     */
    JumpPacket decode(byte[] packet);
    
    /**
     * 根据压缩策略解析packet
     *
     * @param packet 压缩模块生成的封包
     * @param compressStrategy 当前的压缩策略
     * @return 完成解析后的JumpPacket
     */
    JumpPacket decode(byte[] packet, CompressStrategy compressStrategy);
    
    /**
     * 根据压缩策略解析packet, 这里提供解析分成header和body编码的能力
     * 
     * @param headerBytes 包头字节数组
     * @param bodyBytes 包体字节数组
     * @param compressStrategy 当前的压缩策略
     * @return 完成解析后的JumpPacket
     */
    JumpPacket decode(byte[] headerBytes, byte[] bodyBytes, CompressStrategy compressStrategy);

    /**
     * 解析分成header和body编码的packet, 压缩策略根据包体自动判定
     * 
     * @param headerBytes 二进制编码的包头
     * @param bodyBytes 二进制编码的包体
     * @return 完成解析后的JumpPacket
     */
    JumpPacket decode(byte[] headerBytes, byte[] bodyBytes);
    
    /**
     * 处理包列表
     *
     * @param json
     *            传入的包列表对应的JSON封包
     * @return packetList
     */
    PacketList decode(String json);
}
