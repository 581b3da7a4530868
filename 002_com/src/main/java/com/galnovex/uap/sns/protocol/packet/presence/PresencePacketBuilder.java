package com.galnovex.uap.sns.protocol.packet.presence;

/**
 * 用于构建状态变更类型的Packet的builder类, 方便用户直接构建, 免去需要了解协议细节
 *
 */
public class PresencePacketBuilder {
    
    /**
     * 创建状态变更上线Packet
     *
     * @return {@link PresencePacket}
     */
    public static PresencePacket buildOnlinePacket() {
        // Unlike the offline builder, no type is set here. Whatever PresencePacket holds by
        // default is what gets sent.
        return new PresencePacket();
    }
    
    /**
     * 创建状态变更离线Packet
     *
     * @return {@link PresencePacket}
     */
    public static PresencePacket buildOfflinePacket() {
        PresencePacket packet = new PresencePacket();
        packet.setType(PresencePacket.Type.unavailable);
        return packet;
    }
    
    /**
     * 创建状态变更Packet
     *
     * @param show
     *            状态类型
     * @return {@link PresencePacket}
     */
    public static PresencePacket buildChangeStatusPacket(PresencePacket.Show show) {
        PresencePacket packet = new PresencePacket();
        // show must not be null, because its enum constant name is used as the status text.
        // Priority is always 1 in this builder.
        packet.setShow(show);
        packet.setStatus(show.name());
        packet.setPriority(1);
        return packet;
    }
    
    /**
     * 创建订阅类型Packet
     *
     * @param to
     *            目标jid
     * @param type
     *            {@link PresencePacket.Type}
     * @return {@link PresencePacket}
     */
    public static PresencePacket buildSubscribePacket(String to, PresencePacket.Type type) {
        PresencePacket packet = new PresencePacket();
        packet.setTo(to);
        packet.setType(type);
        return packet;
    }
    
    /**
     * 创建加入MUC房间packet
     *
     * @param mucRoomJid
     *            房间jid
     * @param username
     *            加入者
     * @return {@link PresenceMUCPacket}
     */
    public static PresenceMUCPacket buildJoinMucRoomPacket(String mucRoomJid, String username) {
        PresenceMUCPacket packet = new PresenceMUCPacket();
        // The target is the room JID with the user name as resource. For example, "room1" and
        // "bob" give "room1/bob". Neither part is checked.
        packet.setTo(mucRoomJid + "/" + username);
        return packet;
    }
    
    /**
     * 创建离开MUC房间Packet
     *
     * @param mucRoomJid
     *            MUC房间JID
     * @param username
     *            离开用户名
     * @return {@link PresenceMUCPacket}
     */
    public static PresenceMUCPacket buildLeaveMucRoomPacket(String mucRoomJid, String username) {
        PresenceMUCPacket packet = new PresenceMUCPacket();
        packet.setTo(mucRoomJid + "/" + username);
        // Type is set as a plain string here, not through the PresencePacket.Type enum the offline
        // builder uses.
        packet.setType("unavailable");
        return packet;
    }
}
