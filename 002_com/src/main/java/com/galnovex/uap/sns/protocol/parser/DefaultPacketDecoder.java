/*
 * Turns wire bytes back into JumpPacket objects. It reads the opcode from the header, takes or
 * works out a compression strategy, decompresses the body to text and hands that text to the
 * deserializer registered for the opcode. Every byte-array overload ends in decodePacket and then
 * decode(OpCode, String). The JSON overload instead reads a packet list whose opcodes are Base64
 * text and decodes each entry on its own. Its only fields are constants, the logger and a
 * compression manager.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.compress.CompressManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.DeserializerManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntities;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntity;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;
import com.galnovex.uap.sns.protocol.util.Base64;
import com.galnovex.uap.sns.protocol.util.logger.JumpLogger;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 默认的Decoder实现 本身是无状态的，不需要重新定制化，直接使用即可，无需每次实例化
 *
 */
public class DefaultPacketDecoder implements PacketDecoder {
    
    /**
     * A body whose first byte is '{' is taken as uncompressed UTF-8 text.
     */
    public final static byte none_compress_header = '{';
    
    /**
     * Leading bytes compared with the start of the body to choose the zip strategy; gzip_header
     * below does the same for gzip.
     */
    public final static byte[] zip_header = new byte[] {0x50, 0x4B, 0x03, 0x04};
    
    public final static byte[] gzip_header = new byte[] {0x1f, (byte) 0x8b};
    
    private JumpLogger logger = JumpLoggerFactory.getLogger();
    
    private CompressManager compressManager = new CompressManager();
    
    /**
     * 将读到的packet转化为jump的packet
     *
     * @param packet
     *            封包
     * @return 完成解析后的JumpPacket
     */
    @Override
    public JumpPacket decode(byte[] packet) {
        // Splits the raw packet into header and body and lets the body pick its own compression;
        // unlike decode(packet, strategy), no length check runs on this path.
        return decode(Header.getHeaderBytes(packet), Header.getBodyBytes(packet));
    }
    
    /**
     * Before decoding with the given strategy, checks the opcode and checks that the size declared
     * in the header equals the number of bytes after the header.
     */
    @Override
    public JumpPacket decode(byte[] packet, CompressStrategy strategy) {
        // 13 为包头长度
        Header.OpCode opcode = validatePacket(packet, packet.length - Header.HEADER_SIZE);
        byte[] body = Header.getBodyBytes(packet);
        return decodePacket(opcode, body, strategy);
    }
    
    @Override
    public JumpPacket decode(byte[] headerBytes, byte[] bodyBytes, CompressStrategy strategy) {
        Header.OpCode opcode = Header.getOpcodeFromPacket(headerBytes);
        return decodePacket(opcode, bodyBytes, strategy);
    }
    
    private JumpPacket decodePacket(Header.OpCode opcode, byte[] bodyBytes, CompressStrategy strategy) {
        String bodyStr = null;
        if (bodyBytes != null && bodyBytes.length != 0) {
            // When no strategy is given, a '{' body is read straight as text; any other body is
            // sniffed, so a body with an unknown start throws here.
            if (strategy.equals(CompressStrategy.none)) {
                if (bodyBytes[0] == none_compress_header) {
                    bodyStr = new String(bodyBytes, Charset.forName("UTF-8"));
                    return decode(opcode, bodyStr);
                }
                strategy = judgeCompressStrategyByBody(bodyBytes);
            }
            // A strategy other than none is applied as given, without checking the body bytes.
            bodyStr = compressManager.deCompress(strategy, bodyBytes);
        }
        // A null or empty body reaches the deserializer as a null string.
        return decode(opcode, bodyStr);
    }
    
    @Override
    public JumpPacket decode(byte[] headerBytes, byte[] bodyBytes) {
        CompressStrategy strategy = CompressStrategy.none;
        if (bodyBytes != null && bodyBytes.length > 0) {
            if (bodyBytes[0] == none_compress_header) {
                strategy = CompressStrategy.none;
            } else {
                strategy = judgeCompressStrategyByBody(bodyBytes);
            }
        }
        return decode(headerBytes, bodyBytes, strategy);
    }

    private CompressStrategy judgeCompressStrategyByBody(byte[] bodyBytes) {
        CompressStrategy strategy;
        // Checked in the order '{', zip, gzip; when none matches, an IllegalArgumentException is
        // thrown instead of guessing.
        if (bodyBytes[0] == none_compress_header) {
            strategy = CompressStrategy.none;
        } else if (BytesUtil.arrayPartEquals(bodyBytes, zip_header, zip_header.length)) {
            strategy = CompressStrategy.zip;
        } else if (BytesUtil.arrayPartEquals(bodyBytes, gzip_header, gzip_header.length)) {
            strategy = CompressStrategy.gzip;
        } else {
            throw new IllegalArgumentException("invalid body bytes, none suitable compress strategy found");
        }
        return strategy;
    }
    
    /**
     * 合法性验证，校验两件事情
     *
     * <ol>
     * <li>包正文长度</li>
     * <li>操作码</li>
     * </ol>
     *
     * @param packet 初始封包
     * @param length 理论包长度
     * @return opcode
     */
    private Header.OpCode validatePacket(byte[] packet, int length) {
        Header.OpCode opcode = Header.getOpcodeFromPacket(packet);
        
        if (opcode == null) {
            String message = new StringBuilder("invalid packet header ").append(Arrays.toString(packet)).toString();
            // The body is appended only when the packet is longer than the header, and it is
            // turned into text with the platform default charset.
            if (packet.length > Header.HEADER_SIZE) {
                message = new StringBuilder(message).append(" with body: ").append(new String(Header.getBodyBytes(packet))).toString();
            }
            throw new IllegalArgumentException(message);
        }
        
        int assumeSize = Header.getPacketSize(packet);
        
        // The header's size counts only the body: a packet of HEADER_SIZE + 50 bytes passes only
        // if the header declares 50.
        if (assumeSize != length) {
            throw new IllegalArgumentException(new StringBuilder("invalid packet, packet size is ").append(length)
                    .append(" we assume should be ").append(assumeSize).append(",  maybe broken.").toString());
        }
        
        return opcode;
    }
    
    protected JumpPacket decode(Header.OpCode opCode, String body) {
        Deserializer deserializer = DeserializerManager.getInstance().getDeserializer(opCode);
        // An opcode with no registered deserializer yields null rather than an exception.
        if (deserializer == null) {
            return null;
        }
        return deserializer.deserialize(body);
    }
    
    @Override
    public PacketList decode(String json) {
        // build PacketList
        PacketEntities packetsObj = (PacketEntities) JSON.parseObject(json, PacketEntities.class);
        PacketList packetList = new PacketList();
        // When parsing gives null, an empty list with no version, count, size or start is
        // returned.
        if (packetsObj == null) {
            return packetList;
        }
        packetList.setVersion(packetsObj.getVersion());
        packetList.setCount(packetsObj.getCount());
        packetList.setSize(packetsObj.getSize());
        packetList.setStart(packetsObj.getStart());
        
        if (packetsObj == null || packetsObj.getPackets() == null || packetsObj.getPackets().size() == 0) {
            return packetList;
        }
        
        // Each entry is handled on its own: an UnsupportedEncodingException from Base64, an
        // unknown opcode or an exception while deserializing is logged, and the loop moves on to
        // the next entry.
        for (PacketEntity packetObj : packetsObj.getPackets()) {
            byte[] headerBytes = null;
            try {
                headerBytes = Base64.decode(packetObj.getOpcode());
            } catch (UnsupportedEncodingException e) {
                logger.error(new StringBuilder(e.getClass().getName()).append(" when decode json of packet list").toString(), e);
                continue;
            }
            Header.OpCode opcode = Header.OpCode.fromBytes(headerBytes);
            if (opcode == null) {
                logger.warn(new StringBuilder("unsupport jump packet with header bytes: ").append(Arrays.toString(headerBytes)).toString());
                continue;
            }
            
            try {
                JumpPacket packet = decode(opcode, packetObj.getBody());
                packetList.addPackets(packet);
            } catch (Exception e) {
                logger.error(new StringBuilder(e.getClass().getName()).append(" when decode json of packet list").toString(), e);
                continue;
            }
        }
        return packetList;
    }
}
