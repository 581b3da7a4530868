/*
 * Loads, caches and searches user profiles: vCard packets go over the JUMP connection, and cached
 * profiles are read from the local user table by full jid. queryUser returns the cached copy at
 * once and asks YYIMChatManager to reload when it is missing or older than 24 hours by
 * isDateInOneDay; queryUserNotLoad only reads the cache. Search results are marked as friends by
 * looking them up in the local roster, and the signed-in user is left out. Send methods return -1
 * once the packet is sent, 4001 when not connected and 0 on other errors.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jump.JUMPException;
import org.jump.util.StringUtils;

/**
 * 用户实现
 */
public class UserProvider extends IUserProvider {
    private final String TAG = "UserProvider";

    @Override
    public int loadUser(String id) {
        VCardPacket request = new VCardPacket();
        try {
            // An empty id means the signed-in user's own vCard is requested.
            if (StringUtils.isEmpty(id))
                id = YYIMSessionManager.getInstance().getUserId();
            request.setTo(JUMPHelper.processUserId(id));
            JUMPManager.getInstance().getConnection().sendPacket(request);
            // The reply is not awaited; -1 only means the request was sent.
            return -1;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(TAG, e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            return 0;
        }
    }

    @Override
    public YYUser queryUserNotLoad(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Cursor cursor = null;
        YYUser user = null;
        try {
            cursor = YYIMDBHandler.getInstance().query(
                    UserDBTable.CONTENT_URI,
                    UserDBTable.ALL_COLUMNS,
                    "jid" + "=?",
                    new String[]{JUMPHelper.getFullId(userId)},
                    null);
            // Reads only the first row; exceptions are not caught here and propagate after the
            // cursor is closed.
            while (cursor.moveToFirst()) {
                user = new YYUser(cursor);
                break;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return user;
    }

    @Override
    public YYUser queryUser(String userId) {
        Cursor cursor = null;
        YYUser user = null;
        try {
            if (TextUtils.isEmpty(userId)) {
                return null;
            }
            cursor = YYIMDBHandler.getInstance().query(
                    UserDBTable.CONTENT_URI,
                    UserDBTable.ALL_COLUMNS,
                    "jid" + "=?",
                    new String[]{JUMPHelper.getFullId(userId)},
                    null);

            while (cursor.moveToFirst()) {
                user = new YYUser(cursor);

                break;
            }
            // A reload is requested when nothing is cached or the cached date is not within the
            // last 24 hours; the stale copy is still returned meanwhile.
            if ((user != null && !isDateInOneDay(user.getDate())) || user == null) {
                YYIMChatManager.getInstance().loadUser(userId, null);
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return user;
    }

    private boolean isDateInOneDay(long date) {
        Date startTime = new Date(date);
        Date secondTime = new Date(System.currentTimeMillis());
        long elapsed = secondTime.getTime() - startTime.getTime();
        // A timestamp in the future counts as not recent, which forces a reload.
        if (elapsed < 0) {
            return false;
        }
        // Converts the gap to hours; for example a date 30 hours old gives 30.0, which is over 24
        // and returns false.
        double result = elapsed * 1.0 / (1000 * 60 * 60);
        return result <= 24;
    }


    @Override
    public List<YYSearchEntity> searchUserByKey(String key) throws Exception {
        List<YYSearchEntity> users = new ArrayList<>();
        UserSearchRequestPacket request = new UserSearchRequestPacket(key);
        // Blocks for the server's result; errors and timeouts are thrown to the caller.
        UserSearchResultPacket response = (UserSearchResultPacket) JUMPManager.getInstance()
                .getConnection().createPacketCollectorAndSend(request)
                .nextResultOrThrow();
        List<UserItem> dataList = response.getItems();
        if (dataList != null) {
            for (UserItem userItem : dataList) {
                YYSearchEntity user = new YYSearchEntity(userItem);
                YYRoster roster = YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(JUMPHelper.getBareId(userItem.getJid()));
                // The friend flag rests on whether a local roster row exists, since
                // queryRosterItem returns an empty roster when none matches.
                if(null != roster && !TextUtils.isEmpty(roster.getRosterId())) {
                    user.setFriend(true);
                }else {
                    user.setFriend(false);
                }
                // Drops the signed-in user from the results by comparing the entity id with the
                // session user id.
                if (!user.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    @Override
    public void updateUser(YYUser user) throws Exception {
        VCardPacket request = new VCardPacket(user.toVcardEntity());
        // The set type makes the vCard update the user's own profile; it is sent without waiting
        // for a reply and failures propagate.
        request.setType(VCardPacket.Type.set);
        JUMPManager.getInstance().getConnection().sendPacket(request);
    }
}
