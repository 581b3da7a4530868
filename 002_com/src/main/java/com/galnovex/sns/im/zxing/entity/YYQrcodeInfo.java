/*
 * Holds a group's details: member count, name, a natural-language name, a member list and a joined
 * flag. Each member entry is an ItemsEntity with affiliation, role, jid, name, photo, a hidden
 * flag and a message version value. No id is stored, so getId derives it from the name each time
 * it is called.
 */
package com.galnovex.sns.im.zxing.entity;

import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

public class YYQrcodeInfo {

    private int memberCount;
    private String name;
    private String naturalLanguageName;
    /**
     * Member entries; null until setItems is called, and the list passed in is stored as given.
     */
    private List<ItemsEntity> items;
    private boolean isJoined;


    /**
     * Computed on every call by passing the name to JUMPHelper.getBareId, so it follows later
     * setName calls and needs the name to have been set.
     */
    public String getId() {
        return JUMPHelper.getBareId(getName());
    }
    public boolean isJoined() {
        return isJoined;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNaturalLanguageName(String naturalLanguageName) {
        this.naturalLanguageName = naturalLanguageName;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public String getNaturalLanguageName() {
        return naturalLanguageName;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * One member entry in the items list; a plain holder whose values arrive only through its
     * setters.
     */
    public static class ItemsEntity {
        private String affiliation;
        private boolean hidden;
        private String jid;
        private int messageVersionWhenJoin;
        private String name;
        private String photo;
        private String role;

        public void setAffiliation(String affiliation) {
            this.affiliation = affiliation;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public void setMessageVersionWhenJoin(int messageVersionWhenJoin) {
            this.messageVersionWhenJoin = messageVersionWhenJoin;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getAffiliation() {
            return affiliation;
        }

        public boolean isHidden() {
            return hidden;
        }

        public String getJid() {
            return jid;
        }

        public int getMessageVersionWhenJoin() {
            return messageVersionWhenJoin;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRole() {
            return role;
        }
    }
}
