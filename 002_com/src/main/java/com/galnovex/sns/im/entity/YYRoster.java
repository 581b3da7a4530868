/*
 * Represents one contact-list entry. An entry is built from a database Cursor, a protocol
 * RosterItem or a FavoritedRosterItem, and toContentValues turns it back into columns. Ids,
 * subscription and type live in plain fields, while alias, photo, the four per-client online
 * states and the comma-joined group list are stored through BaseEntity's setFieldValue and
 * getFieldValue, keyed by their column names. The linked YYUser supplies a fallback name, id and
 * avatar for the IUser methods. equals and hashCode combine the superclass result with this
 * class's own fields.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

import java.util.Iterator;
import java.util.List;

public class YYRoster extends BaseEntity implements BaseColumns, IUser {

    /**
     * Per-client online state codes. isOnLine sums the four stored states, so with these values an
     * entry counts as online as soon as any one client is not STATE_OUT_LINE.
     */
    public final static int STATE_OUT_LINE = 0;
    public final static int STATE_ON_LINE = 1;
    public final static int STATE_HIDE = 2;
    public final static int STATE_BUSY = 3;
    public final static int STATE_AWAY = 4;
    public final static int CLIENT_ANDROID = 0;
    public final static int CLIENT_IOS = 1;
    public final static int CLIENT_WEB = 2;
    public final static int CLIENT_DESK = 3;

    /**
     * Subscription value stored when the protocol entry reports subscription both; NONE (0) is
     * stored otherwise.
     */
    public final static int BOTH = 1;

    /**
     * The subscription state constants.
     */
    public static final int NONE = 0;
    /**
     * ASK and RECV are values for the type field, while ASK_SUB and RECV_SUB are the flag values
     * read from a RosterItem. RECV shares the value 0 with NONE and with the int default.
     */
    public static final int ASK = 1;
    public static final int RECV = 0;

    public static final int ASK_SUB = 1;
    public static final int ASK_NONE = 0;

    public static final int RECV_SUB = 1;
    public static final int RECV_NONE = 0;

    /** 用户ID */
    public static final String USER_ID = "user_jid";

    /** 好友ID */
    public static final String ROSTER_ID = "jid";

    /** 备注名称 */
    public static final String ALIAS = "alias";

    /** 头像*/
    public static final String PHOTO = "photo";

    /** Android在线状态 */
    public static final String ANDROID_STATE = "android_state";

    /** ios在线状态 */
    public static final String IOS_STATE = "ios_state";
    /** web在线状态 */
    public static final String WEB_STATE = "web_state";
    /** 电脑终端在线状态 */
    public static final String DESK_STATE = "desk_state";

    /** 群组 */
    public static final String GROUPS = "groups";

    /**
     * A id indicating whether or not the presence subscription has been
     * approved. Value is 1 for subscription, 0 otherwise.
     */
    public static final String SUBSCRIPTION = "subscription";

    /**
     * A id indicating whether or not the presence asked. Value is 1 for ask,
     * 0 otherwise.
     */
    public static final String TYPE = "type";

    /** 用户ID */
    private String userId;
    /**
     * Bare id of the contact; getRosterId falls back to the linked user's id when this is null or
     * empty.
     */
    private String rosterId;
    private YYUser user;
    private int subscription;

    private int type;

    private static final long serialVersionUID = 4830176845010678957L;

    public YYRoster() {
    }

    public YYUser getUser() {
        return user;
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    /**
     * Both ids are reduced to bare form, and the user is looked up by the contact id, so reading
     * each row costs one queryUser call.
     */
    public YYRoster(Cursor cursor) {
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        this.rosterId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, ROSTER_ID));
        setFieldValue(ALIAS,YMDbUtil.getString(cursor, ALIAS));
        setFieldValue(PHOTO,YMDbUtil.getString(cursor, PHOTO));
        setFieldValue(ANDROID_STATE,YMDbUtil.getInt(cursor, ANDROID_STATE));
        setFieldValue(IOS_STATE,YMDbUtil.getInt(cursor, IOS_STATE));
        setFieldValue(WEB_STATE,YMDbUtil.getInt(cursor, WEB_STATE));
        setFieldValue(DESK_STATE,YMDbUtil.getInt(cursor, DESK_STATE));
        setFieldValue(GROUPS,YMDbUtil.getString(cursor, GROUPS));
        this.subscription = YMDbUtil.getInt(cursor, SUBSCRIPTION);
        this.type = YMDbUtil.getInt(cursor, TYPE);
        this.user = YYIMChatManager.getInstance().queryUser(rosterId);
    }

    /**
     * Builds an entry owned by the current session user. All four online states start at
     * STATE_OUT_LINE, and a null or empty name becomes an empty alias.
     */
    public YYRoster(RosterItem entry) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.rosterId = JUMPHelper.getBareId(entry.getJid());
        setFieldValue(ALIAS, TextUtils.isEmpty(entry.getName()) ? "" : entry.getName());
        setFieldValue(PHOTO, entry.getPhoto());
        setFieldValue(ANDROID_STATE, STATE_OUT_LINE);
        setFieldValue(IOS_STATE, STATE_OUT_LINE);
        setFieldValue(WEB_STATE, STATE_OUT_LINE);
        setFieldValue(DESK_STATE, STATE_OUT_LINE);
        setFieldValue(GROUPS, parseGroupsToString(entry.getGroups()));
        // Only the exact string of Subscription.both maps to BOTH; a null or any other value gives
        // NONE.
        if (entry.getSubscription() != null && entry.getSubscription().equals(RosterItem.Subscription.both.toString())) {
            setSubscription(BOTH);
        } else {
            setSubscription(NONE);
        }

        // recv takes priority over ask. recv == 1 gives type RECV (0); otherwise ask == 1 gives
        // ASK (1); if neither flag is 1 the type keeps its default of 0.
        if (entry.getRecv() == RECV_SUB) {
            setType(RECV);
        } else if (entry.getAsk() == ASK_SUB) {
            setType(ASK);
        }
    }

    /**
     * Favorited entries are stored as BOTH with type ASK, an empty photo and no groups, whatever
     * flags the item carries.
     */
    public YYRoster(FavoritedRosterItem entry) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.rosterId = JUMPHelper.getBareId(entry.getJid());
        setFieldValue(ALIAS, TextUtils.isEmpty(entry.getName()) ? "" : entry.getName());
        setFieldValue(PHOTO, "");
        setFieldValue(ANDROID_STATE, STATE_OUT_LINE);
        setFieldValue(IOS_STATE, STATE_OUT_LINE);
        setFieldValue(WEB_STATE, STATE_OUT_LINE);
        setFieldValue(DESK_STATE, STATE_OUT_LINE);
        setFieldValue(GROUPS, "");
        setSubscription(BOTH);
        setType(ASK);
    }

    /**
     * Joins the list with commas and no spaces. ["a", "b"] gives "a,b", a single element gives
     * just that element, and null or an empty list gives "".
     */
    private String parseGroupsToString(List<String> groups) {
        if (groups == null) {
            return "";
        }
        Iterator<String> iterator = groups.iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The separator is appended only when another element follows, so the result never ends
        // with a comma.
        for (; ; ) {
            stringBuilder.append(iterator.next());
            if (!iterator.hasNext()) {
                return stringBuilder.toString();
            }
            stringBuilder.append(',');
        }
    }

    /**
     * Prefers the alias; if the alias is null or empty and a linked user has a non-empty name,
     * that name is returned. Example: alias "" with user name "X" gives "X"; with no user linked,
     * the empty alias itself comes back.
     */
    public String getRosterName() {
        String alias = (String)getFieldValue(ALIAS);
        if (TextUtils.isEmpty(alias)) {
            if (getUser() != null && !TextUtils.isEmpty(getUser().getName())) {
                return getUser().getName();
            }
        }
        return alias;
    }

    /**
     * Both ids are expanded with JUMPHelper.getFullId for storage. The photo column is always
     * written as an empty string, whatever is held under PHOTO.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        contentValues.put(ROSTER_ID, JUMPHelper.getFullId(getRosterId()));
        contentValues.put(ALIAS, getAlias());
        contentValues.put(PHOTO, "");
        contentValues.put(ANDROID_STATE, getAndroidState());
        contentValues.put(IOS_STATE, getIosState());
        contentValues.put(WEB_STATE, getWebState());
        contentValues.put(DESK_STATE, getDeskState());
        contentValues.put(GROUPS, getGroups());
        contentValues.put(SUBSCRIPTION, getSubscription());
        contentValues.put(TYPE, getType());
        return contentValues;
    }

    public int getSubscription() {
        return subscription;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGroups(String groups) {
        setFieldValue(GROUPS,groups);
    }

    public String getGroups() {
        return (String)getFieldValue(GROUPS);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Falls back to user.getId() when rosterId is null or empty, so getId, equals and hashCode all
     * see the user's id in that case.
     */
    public String getRosterId() {
        if (TextUtils.isEmpty(rosterId) && user != null) {
            return user.getId();
        }
        return rosterId;
    }

    public void setRosterId(String rosterId) {
        this.rosterId = rosterId;
    }

    public String getAlias() {
        return (String)getFieldValue(ALIAS);
    }

    public void setAlias(String alias) {
        setFieldValue(ALIAS,alias);
    }

    /**
     * Casts the value stored under ANDROID_STATE to Integer. The Cursor, RosterItem and
     * FavoritedRosterItem constructors each store all four states, and the no-argument constructor
     * stores none.
     */
    public int getAndroidState() {
        return (Integer)getFieldValue(ANDROID_STATE);
    }

    public void setAndroidState(int androidState) {
        setFieldValue(ANDROID_STATE,androidState);
    }

    public int getIosState() {
        return (Integer)getFieldValue(IOS_STATE);
    }

    public void setIosState(int iosState) {
        setFieldValue(IOS_STATE,iosState);
    }

    public int getWebState() {
        return (Integer)getFieldValue(WEB_STATE);
    }

    public void setWebState(int webState) {
        setFieldValue(WEB_STATE,webState);
    }

    public int getDeskState() {
        return (Integer)getFieldValue(DESK_STATE);
    }

    public void setDeskState(int deskState) {
        setFieldValue(DESK_STATE,deskState);
    }

    /**
     * Online if the four state codes sum to more than 0. For example, android 0, ios 1, desk 0 and
     * web 0 sum to 1, which gives true.
     */
    public boolean isOnLine(){
        return (getAndroidState() + getIosState() + getDeskState() + getWebState()) > 0;
    }

    @Override
    public String getName() {
        return getRosterName();
    }

    @Override
    public String getId() {
        return getRosterId();
    }

    @Override
    public String getIcon() {
        // Returns the linked user's avatar only when a user is linked and the avatar is non-empty,
        // otherwise ""; the PHOTO field is not consulted.
        return getUser() != null && !TextUtils.isEmpty(getUser().getAvatar()) ? getUser().getAvatar() : "";
    }

    @Override
    public String toString() {
        // Lists only the plain fields; alias, states and groups kept through setFieldValue do not
        // appear.
        return "YYRoster{" +
                "userId='" + userId + '\'' +
                ", rosterId='" + rosterId + '\'' +
                ", user=" + user +
                ", subscription=" + subscription +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYRoster)) return false;
        // The superclass check runs first. The comparisons that follow use getRosterId, so its
        // fallback to the user's id applies to equality as well.
        if (!super.equals(o)) return false;

        YYRoster yyRoster = (YYRoster) o;

        if (getSubscription() != yyRoster.getSubscription()) return false;
        if (getType() != yyRoster.getType()) return false;
        if (getUserId() != null ? !getUserId().equals(yyRoster.getUserId()) : yyRoster.getUserId() != null)
            return false;
        if (getRosterId() != null ? !getRosterId().equals(yyRoster.getRosterId()) : yyRoster.getRosterId() != null)
            return false;
        return getUser() != null ? getUser().equals(yyRoster.getUser()) : yyRoster.getUser() == null;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in the same fields that equals compares, using
        // 0 for null references.
        int result = super.hashCode();
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getRosterId() != null ? getRosterId().hashCode() : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + getSubscription();
        result = 31 * result + getType();
        return result;
    }

}
