/*
 * Represents one roster invitation that round-trips between a database row and an object. The
 * cursor constructor reads the ids, the state and the time from a row, then looks up the user
 * whose id matches rosterId. toContentValues writes the same four columns back. Ids are held in
 * the form JUMPHelper.getBareId returns and are stored in the form JUMPHelper.getFullId returns.
 * The attached user is never written out; it is rebuilt on each read from a cursor.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * 通讯录邀请
 */

public class YYRosterInvite extends BaseEntity implements BaseColumns {

    private static final long serialVersionUID = -4909688353249141573L;

    /**
     * Values kept in the STATE column. An object built with the no-arg constructor starts at 0,
     * which equals STATE_ACCEPTED.
     */
    public static final int STATE_ACCEPTED = 0x00;
    public static final int STATE_REFUSED = 0x01;
    public static final int STATE_UNDONE = 0x02;

    /**
     * Column keys shared by the cursor constructor and toContentValues, so reading and writing
     * always use the same names. Use these constants rather than literals, since the DATE key's
     * string differs from its constant name.
     */
    public static final String USER_ID = "user_id";
    public static final String ROSTER_ID = "roster_id";
    public static final String STATE = "state";
    public static final String DATE = "data";


    private String userId;
    private String rosterId;
    private int inviteState;
    private long date;
    /**
     * Not persisted; it is set only by the cursor constructor or by setUser.
     */
    private YYUser user;

    public YYRosterInvite() {

    }

    public YYRosterInvite(Cursor response) {
        setUserId(JUMPHelper.getBareId(YMDbUtil.getString(response, USER_ID)));
        setRosterId(JUMPHelper.getBareId(YMDbUtil.getString(response, ROSTER_ID)));
        setInviteState(YMDbUtil.getInt(response, STATE));
        setDate(YMDbUtil.getLong(response, DATE));
        // Runs after setRosterId so the lookup uses the bare id just read. It goes through the
        // YYIMChatManager singleton, so every invite built from a cursor triggers one user query.
        setUser(YYIMChatManager.getInstance().queryUser(getRosterId()));
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public YYUser getUser() {
        return user;
    }

    /**
     * Only the four columns are written; user is left out and comes back through the lookup on the
     * next read.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(ROSTER_ID, JUMPHelper.getFullId(getRosterId()));
        values.put(STATE, getInviteState());
        values.put(DATE, getDate());
        return values;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRosterId() {
        return rosterId;
    }

    public void setRosterId(String rosterId) {
        this.rosterId = rosterId;
    }

    public int getInviteState() {
        return inviteState;
    }

    public void setInviteState(int inviteState) {
        this.inviteState = inviteState;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long data) {
        this.date = data;
    }

    @Override
    public String toString() {
        return "YYRosterInvite{" +
                "userId='" + userId + '\'' +
                ", rosterId='" + rosterId + '\'' +
                ", inviteState=" + inviteState +
                ", date=" + date +
                ", user=" + user +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYRosterInvite)) return false;
        if (!super.equals(o)) return false;

        YYRosterInvite that = (YYRosterInvite) o;

        // The user is compared too, by YYUser.equals, so two invites with identical rows but
        // attached users of different userId or name are unequal.
        if (getInviteState() != that.getInviteState()) return false;
        if (getDate() != that.getDate()) return false;
        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null)
            return false;
        if (getRosterId() != null ? !getRosterId().equals(that.getRosterId()) : that.getRosterId() != null)
            return false;
        return getUser() != null ? getUser().equals(that.getUser()) : that.getUser() == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getRosterId() != null ? getRosterId().hashCode() : 0);
        result = 31 * result + getInviteState();
        // Folds the 64-bit date into an int. For example, date 0x100000002 shifted right by 32
        // gives 1, XOR gives 0x100000003, and the int cast keeps 3.
        result = 31 * result + (int) (getDate() ^ (getDate() >>> 32));
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        return result;
    }
}
