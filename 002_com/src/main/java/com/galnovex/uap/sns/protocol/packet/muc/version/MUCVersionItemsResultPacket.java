/*
 * Carries the result of a group-chat version query: a version number ts, the changed room JIDs,
 * the items of newly added rooms, and the room names collected so far. It is a plain data holder
 * on top of BasicIQPacket. Getters and setters pass the sets by reference, and equals, hashCode
 * and toString all cover the parent state plus these four fields.
 */
package com.galnovex.uap.sns.protocol.packet.muc.version;

import com.galnovex.uap.sns.protocol.jump.version.SupportVersion;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;

import java.util.Set;

/**
 * muc版本查询问答
 *
 */
@SupportVersion(start = 2.2f)
public class MUCVersionItemsResultPacket extends BasicIQPacket {
    private static final long serialVersionUID = -436300024065105400L;
    
    /**
     * 最新群版本号
     */
    private long ts;
    /**
     * 变化的聊天室jid列表
     */
    private Set<String> roomNames;
    /**
     * 新增群聊信息列表
     */
    private Set<MUCItem> roomItems;
    /**
     * 已收集到的roomNames
     */
    private Set<String> collectedRoomNames;
    
    
    /**
     * Returns the stored set itself, so changing it from outside changes this packet's equality
     * and hash.
     */
    public Set<String> getCollectedRoomNames() {
        return collectedRoomNames;
    }

    /**
     * Keeps the caller's set reference; null is allowed and is handled by equals and hashCode.
     */
    public void setCollectedRoomNames(Set<String> collectedRoomNames) {
        this.collectedRoomNames = collectedRoomNames;
    }

    public long getTs() {
        return ts;
    }
    
    public void setTs(long ts) {
        this.ts = ts;
    }
    
    public Set<String> getRoomNames() {
        return roomNames;
    }
    
    public void setRoomNames(Set<String> roomNames) {
        this.roomNames = roomNames;
    }
    
    public Set<MUCItem> getRoomItems() {
        return roomItems;
    }
    
    public void setRoomItems(Set<MUCItem> roomItems) {
        this.roomItems = roomItems;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null field adds 0, which matches equals treating two null fields as equal.
        result = prime
                * result
                + ((collectedRoomNames == null) ? 0 : collectedRoomNames
                        .hashCode());
        result = prime * result
                + ((roomItems == null) ? 0 : roomItems.hashCode());
        result = prime * result
                + ((roomNames == null) ? 0 : roomNames.hashCode());
        // Folds the long into an int by XOR of its high and low 32 bits; for ts = 2^32 + 5 this
        // gives 1 ^ 5 = 4.
        result = prime * result + (int) (ts ^ (ts >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent comparison runs first, so packets that differ in inherited state are unequal
        // even when their room data match.
        if (!super.equals(obj))
            return false;
        // Requires an exact class match, so a subclass instance never equals this class and the
        // relation stays symmetric.
        if (getClass() != obj.getClass())
            return false;
        MUCVersionItemsResultPacket other = (MUCVersionItemsResultPacket) obj;
        if (collectedRoomNames == null) {
            if (other.collectedRoomNames != null)
                return false;
        } else if (!collectedRoomNames.equals(other.collectedRoomNames))
            return false;
        if (roomItems == null) {
            if (other.roomItems != null)
                return false;
        } else if (!roomItems.equals(other.roomItems))
            return false;
        if (roomNames == null) {
            if (other.roomNames != null)
                return false;
        } else if (!roomNames.equals(other.roomNames))
            return false;
        if (ts != other.ts)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder("MUCVersionItemsResultPacket [ts=").append(ts)
                .append(", roomNames=").append(roomNames).append(", roomItems=")
                .append(roomItems).append(", collectedRoomNames=")
                .append(collectedRoomNames).append("]").toString();
    }
    
    
    
}
