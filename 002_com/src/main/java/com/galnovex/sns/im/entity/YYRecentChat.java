/*
 * Holds one row of the recent-chat table and converts it both ways. The Cursor constructor reads
 * the row into fields and uses the direction to decide which of the local user id and the
 * conversation id becomes fromId and which becomes toId. toContentValues does the reverse mapping
 * onto the same columns. The constructor stores ids in bare form, and toContentValues expands them
 * with JUMPHelper.getFullId; ids that JUMPHelper reports as anonymous pass through unchanged both
 * ways. When asked, the constructor also loads the roster entry and user for the opposite party,
 * and getChatContent parses the message lazily into a transient cache that equals and hashCode
 * also include.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;
import java.util.Arrays;

public class YYRecentChat implements Serializable{


    private static final long serialVersionUID = -945173323062662423L;
    /**YYRecentChat 表字段*/
    private String toId;
    private String fromId;
    private String userId;
    /**
     * Compared with 1 in the constructor to decide which of self_id and group_chat_id becomes
     * fromId; toContentValues applies the reverse mapping.
     */
    private Integer direction;
    private String message;
    private Integer status;
    private Integer type;
    /**
     * Only the values "chat" and "groupchat" make the constructor load the roster entry and user
     * for the opposite id.
     */
    private String chat_type;

    private int cusContentType;
    private Long date;
    private Integer newmsg_count;
    private YYRoster roster;
    private YYUser user;
    private int specificState; //最近聊天显示的消息特殊状态
    private int atCount; //@消息计数
    /**
     * isTop and isNoDisTub hold raw ints; isTop() and isNodisTub() treat only
     * YYChatExtra.SETTING_ON as set, while toContentValues writes the raw value.
     */
    private int isTop;
    private int isNoDisTub;

    /**
     * Column names shared with the database; the constructor reads and toContentValues writes
     * through these same constants.
     */
    public static final String NEWMSG_COUNT = "newmsg_count";
    public static final String IS_TOP = "is_top";            //置顶标签
    public static final String ISAT = "ISAT";
    public static final String IS_NODISTUB = "is_nodistub";  //免打扰标签

    /*应用ID*/
    private String pid;
    /**
     * Column names of the five tag slots; the constructor reads them in this order into tags[0] to
     * tags[4].
     */
    public static final String TAG1="tag1",TAG2="tag2",TAG3="tag3",TAG4="tag4",TAG5="tag5";
    private String[]tags;//tag1到tag5，记录业务方各自的一些扩展
    public int getCusContentType() {
        return cusContentType;
    }
    public void setCusContentType(int cusContentType) {
        this.cusContentType = cusContentType;
    }
    public String[] getTags() {
        return tags;
    }
    /**
     * The array is stored as given; toContentValues writes at most its first five entries, and a
     * null array writes no tag columns at all.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Transient, so it is not serialized; getChatContent rebuilds it from message and type on
     * first use after construction or deserialization.
     */
    private transient YYMessageContent content;


    /**
     * isQueryUser controls the extra roster and user lookups, which call into the roster and chat
     * managers once per row read.
     */
    public YYRecentChat(Cursor cursor, boolean isQueryUser) {
        this.direction=YMDbUtil.getInt(cursor, "direction");
        // Direction 1 means the local user sent: fromId comes from self_id and toId from
        // group_chat_id. Any other value swaps them, so toId is the local user and fromId the
        // conversation.
        if(this.direction == 1) {
            // In an anonymous session the session's own user id replaces whatever self_id the row
            // holds.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                this.fromId = YYIMSessionManager.getInstance().getUserId();
            } else {
                this.fromId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "self_id"));
            }
            // Anonymous ids are kept verbatim; any other id is reduced to its bare form by
            // JUMPHelper.getBareId.
            if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, "group_chat_id"))) {
                this.toId = YMDbUtil.getString(cursor, "group_chat_id");
            } else {
                this.toId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "group_chat_id"));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                this.toId = YYIMSessionManager.getInstance().getUserId();
            } else {
                this.toId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "self_id"));
            }
            if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, "group_chat_id"))) {
                this.fromId = YMDbUtil.getString(cursor, "group_chat_id");
            } else {
                this.fromId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "group_chat_id"));
            }
        }

        // userId is the opposite party; getOppoId returns it and the roster and user lookups below
        // use it as their key.
        if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, "opposite_id"))) {
            this.userId = YMDbUtil.getString(cursor, "opposite_id");
        } else {
            this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "opposite_id"));
        }
        // Raw message text; getChatContent parses it together with type.
        this.message=YMDbUtil.getString(cursor, "message");
        this.status=YMDbUtil.getInt(cursor, "status");
        this.type=YMDbUtil.getInt(cursor, "type");
        this.chat_type = YMDbUtil.getString(cursor, "chat_type");
        this.date=YMDbUtil.getLong(cursor, "date");
        this.newmsg_count=YMDbUtil.getInt(cursor, "newmsg_count");
        this.specificState = YMDbUtil.getInt(cursor, "specific_status");
        this.atCount=YMDbUtil.getInt(cursor,YYRecentChat.ISAT);
        this.isTop = YMDbUtil.getInt(cursor,YYRecentChat.IS_TOP);
        this.isNoDisTub = YMDbUtil.getInt(cursor,YYRecentChat.IS_NODISTUB);
        // chat_type is dereferenced here when isQueryUser is true, so a null chat_type column
        // would throw NullPointerException.
        if(isQueryUser && (chat_type.equals("chat")
                || chat_type.equals("groupchat"))){
            this.roster = YYIMRosterManager.getInstance().getRosterById(this.userId);
            this.user = YYIMChatManager.getInstance().queryUser(this.userId);
        }
        this.pid= YMDbUtil.getString(cursor,"pid");
        // Always builds exactly five entries, in TAG1 to TAG5 order, matching the order
        // toContentValues writes them back.
        tags = new String[]{
                YMDbUtil.getString(cursor,YYRecentChat.TAG1),
                YMDbUtil.getString(cursor,YYRecentChat.TAG2),
                YMDbUtil.getString(cursor,YYRecentChat.TAG3),
                YMDbUtil.getString(cursor,YYRecentChat.TAG4),
                YMDbUtil.getString(cursor,YYRecentChat.TAG5),
        };
        this.cusContentType = YMDbUtil.getInt(cursor, "CUSTOM_CONTENT_TYPE");
    }

    /**
     * Convenience form that always performs the roster and user lookups.
     */
    public YYRecentChat(Cursor cursor) {
        this(cursor,true);
    }

    public boolean isNodisTub() {
        // Only YYChatExtra.SETTING_ON counts as on; any other stored int reads as off.
        return isNoDisTub == YYChatExtra.SETTING_ON;
    }

    public boolean isTop() {
        return isTop == YYChatExtra.SETTING_ON;
    }

    public void setTop(int top) {
        isTop = top;
    }

    public void setIsNoDisTub(int isNoDisTub) {
        this.isNoDisTub = isNoDisTub;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    public int getAtCount() {
        return atCount;
    }

    public int getSpecificState() {
        return specificState;
    }

    public void setSpecificState(int state) {
        this.specificState = state;
    }

    /**
     * Parses on the first call and caches the result; later setMessage or setType calls do not
     * refresh content already cached.
     */
    public YYMessageContent getChatContent(){
        if(content==null){
            content=YYMessageContent.parseMessage(getMessage(),type);
        }
        return content;
    }
    public String getToId() {
        return toId;
    }

    public void setToId(String selfId) {
        this.toId = selfId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * Returns the opposite party id held in the userId field.
     */
    public String getOppoId() {
        return userId;
    }

    public void setOppoId(String oppUserName) {
        this.userId = oppUserName;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public YYUser getUser() {
        return user;
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public YYRoster getRoster() {
        return roster;
    }

    public void setRoster(YYRoster roster) {
        this.roster = roster;
    }

    public Integer getNewmsg_count() {
        return newmsg_count;
    }

    public void setNewmsg_count(Integer newmsg_count) {
        this.newmsg_count = newmsg_count;
    }



    /**
     * Inverse of the Cursor constructor: the direction decides whether fromId or toId is written
     * as self_id, and every id other than an anonymous one is expanded with JUMPHelper.getFullId.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Send direction writes fromId as self_id and toId as group_chat_id. Otherwise toId
        // becomes self_id and fromId becomes group_chat_id, matching how the constructor reads
        // direction 1 and other values.
        if (getDirection() == YYMessage.DIRECTION_SEND) {
            // In an anonymous session self_id is the fixed literal below instead of a full id
            // derived from the fields.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                values.put("self_id", "anonymousUserId/ANONYMOUS");
            } else {
                values.put("self_id", JUMPHelper.getFullId(getFromId()));
            }
            if(JUMPHelper.isAnonymousId(getToId())){
                values.put("group_chat_id", getToId());
            }else {
                values.put("group_chat_id", JUMPHelper.getFullId(getToId()));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                values.put("self_id", "anonymousUserId/ANONYMOUS");
            } else {
                values.put("self_id", JUMPHelper.getFullId(getToId()));
            }
            if(JUMPHelper.isAnonymousId(getFromId())){
                values.put("group_chat_id", getFromId());
            }else {
                values.put("group_chat_id", JUMPHelper.getFullId(getFromId()));
            }
        }
        if(JUMPHelper.isAnonymousId(getOppoId())){
            values.put("opposite_id", getOppoId());
        }else {
            values.put("opposite_id" , JUMPHelper.getFullId(getOppoId()));
        }
        values.put("direction", getDirection());
        values.put("message",getMessage());
        values.put("status" , getStatus());
        values.put("type" , getType());
        values.put("chat_type" , getChat_type());
        values.put("date" , getDate());
        values.put("specific_status", getSpecificState());
        values.put(YYRecentChat.ISAT,getAtCount());
        // Raw ints are written, not booleans, so any value set through setTop or setIsNoDisTub
        // round-trips through the table.
        values.put(YYRecentChat.IS_TOP,isTop);
        values.put(YYRecentChat.IS_NODISTUB,isNoDisTub);
        values.put("newmsg_count" ,getNewmsg_count());
        values.put("pid", getPid());
        values.put("CUSTOM_CONTENT_TYPE",getCusContentType());
        // Pairs each tag column with the tags entry at the same index. The loop stops at the
        // shorter length, so a three-entry array fills tag1 to tag3 and leaves tag4 and tag5 out
        // of the values.
        String[] tagColumns = {YYRecentChat.TAG1, YYRecentChat.TAG2, YYRecentChat.TAG3,
                YYRecentChat.TAG4, YYRecentChat.TAG5};
        if (tags != null) {
            for (int i = 0; i < tagColumns.length && i < tags.length; i++) {
                values.put(tagColumns[i], tags[i]);
            }
        }
        return values;
    }

    @Override
    public String toString() {
        return "YYRecentChat{" +
                "toId='" + toId + '\'' +
                ", fromId='" + fromId + '\'' +
                ", userId='" + userId + '\'' +
                ", direction=" + direction +
                ", message='" + message + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", chat_type='" + chat_type + '\'' +
                ", cusContentType=" + cusContentType +
                ", date=" + date +
                ", newmsg_count=" + newmsg_count +
                ", roster=" + roster +
                ", user=" + user +
                ", specificState=" + specificState +
                ", atCount=" + atCount +
                ", isTop=" + isTop +
                ", isNoDisTub=" + isNoDisTub +
                ", pid='" + pid + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", content=" + content +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field, including roster, user and the cached content. Tags are compared
        // element by element through Arrays.equals, and content is the value cached by
        // getChatContent, which is null until that method runs.
        if (this == o) return true;
        if (!(o instanceof YYRecentChat)) return false;

        YYRecentChat that = (YYRecentChat) o;

        if (getCusContentType() != that.getCusContentType()) return false;
        if (getSpecificState() != that.getSpecificState()) return false;
        if (getAtCount() != that.getAtCount()) return false;
        if (isTop != that.isTop) return false;
        if (isNoDisTub != that.isNoDisTub) return false;
        if (getToId() != null ? !getToId().equals(that.getToId()) : that.getToId() != null) return false;
        if (getFromId() != null ? !getFromId().equals(that.getFromId()) : that.getFromId() != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (getDirection() != null ? !getDirection().equals(that.getDirection()) : that.getDirection() != null)
            return false;
        if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) return false;
        if (getStatus() != null ? !getStatus().equals(that.getStatus()) : that.getStatus() != null) return false;
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
        if (getChat_type() != null ? !getChat_type().equals(that.getChat_type()) : that.getChat_type() != null)
            return false;
        if (getDate() != null ? !getDate().equals(that.getDate()) : that.getDate() != null) return false;
        if (getNewmsg_count() != null ? !getNewmsg_count().equals(that.getNewmsg_count()) : that.getNewmsg_count() != null)
            return false;
        if (getRoster() != null ? !getRoster().equals(that.getRoster()) : that.getRoster() != null) return false;
        if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) return false;
        if (getPid() != null ? !getPid().equals(that.getPid()) : that.getPid() != null) return false;
        if (!Arrays.equals(getTags(), that.getTags())) return false;
        return content != null ? content.equals(that.content) : that.content == null;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares with the usual multiply-by-31 step, using 0
        // for null references and Arrays.hashCode for tags, so equal objects produce equal hashes.
        int result = getToId() != null ? getToId().hashCode() : 0;
        result = 31 * result + (getFromId() != null ? getFromId().hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (getDirection() != null ? getDirection().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getChat_type() != null ? getChat_type().hashCode() : 0);
        result = 31 * result + getCusContentType();
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getNewmsg_count() != null ? getNewmsg_count().hashCode() : 0);
        result = 31 * result + (getRoster() != null ? getRoster().hashCode() : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + getSpecificState();
        result = 31 * result + getAtCount();
        result = 31 * result + isTop;
        result = 31 * result + isNoDisTub;
        result = 31 * result + (getPid() != null ? getPid().hashCode() : 0);
        result = 31 * result + (getTags() != null ? Arrays.hashCode(getTags()) : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
