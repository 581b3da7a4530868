/*
 * Keeps the local roster table in step with the server and sends roster changes over the JUMP
 * connection. Each network method picks its packet form from the one-way roster setting:
 * favorited-roster items and collect presence when it is on, ordinary roster items and subscribe
 * presence when it is off. getRosterItems fetches the server list, upserts it, and deletes local
 * rows the server no longer returns, using queryAllRostersId for the local side. The query methods
 * read only rows whose user_jid is the signed-in user's full id. Server-facing methods return
 * codes: -1 after a send or confirmed reply, 4001 when not connected, 2000 on no response and 0 on
 * other errors.
 */
package com.galnovex.sns.im.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMRosterDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jump.JUMPException;

/**
 * 通讯录实现
 */
public class RosterProvider extends IRosterProvider {


    private final static String TAG = "RosterProvider";

    @Override
    public List<YYRoster> getRosterItems() {
        // Stays null if the request fails before the list is built, so callers get null rather
        // than an empty list on a network failure; an exception after that point returns whatever
        // was collected.
        List<YYRoster> amiRosters = null;
        try {
            RosterItemsRequestPacket request = new RosterItemsRequestPacket();
            // Blocks until the server replies; nextResultOrThrow throws on an error or timeout,
            // which lands in the catch below.
            RosterItemsResultPacket result = (RosterItemsResultPacket) JUMPManager.getInstance()
                    .getConnection().createPacketCollectorAndSend(request)
                    .nextResultOrThrow();
            amiRosters = new ArrayList<>();
            // Starts as every bare id stored locally for this user; ids the server still returns
            // are struck out below, leaving only stale rows to delete.
            List<String> delList = queryAllRostersId();
            // In one-way mode only the favorited items are used and the ordinary items are
            // ignored; otherwise the reverse.
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                if (result.getFavoritedItems() != null) {
                    for (FavoritedRosterItem favoritedRosterItem : result.getFavoritedItems()) {
                        YYRoster amiRoster = new YYRoster(favoritedRosterItem);
                        amiRosters.add(amiRoster);
                    }
                }
            } else {
                if (result.getItems() != null) {
                    for (RosterItem rosterItem : result.getItems()) {
                        // Keeps an item if its subscription is "both", or it has a pending ASK_SUB
                        // or RECV_SUB; any other item is skipped, so a matching local row stays in
                        // delList and is deleted.
                        if ((rosterItem.getSubscription() != null && rosterItem.getSubscription()
                                .equals(String.valueOf(RosterItem.Subscription.both))) || rosterItem.getAsk() == YYRoster.ASK_SUB || rosterItem.getRecv() == YYRoster.RECV_SUB) {
                            YYRoster amiRoster = new YYRoster(rosterItem);
                            amiRosters.add(amiRoster);
                        }
                    }
                }
            }
            // Works only if getRosterId yields the same bare form that queryAllRostersId builds
            // with getBareId. Example: local [a, b, c], server [a, c, d] leaves delList [b], while
            // d is inserted by the bulk update.
            for (YYRoster amiRoster : amiRosters) {
                delList.remove(amiRoster.getRosterId());
            }
            if (!amiRosters.isEmpty()) {
                YYIMRosterDBUtil.bulkUpdateRosters(amiRosters);
            }
            // When the server returns no kept items, delList still holds every local id, so the
            // whole local roster for this user is deleted.
            if (!delList.isEmpty()) {
                YYIMRosterDBUtil.deleteRosters(delList);
            }
        } catch (Exception e) {
            // Failures are only logged; the caller sees them through a null or partial result.
            YYIMLogger.d(TAG, e);
        }
        return amiRosters;
    }

    @Override
    public int addRosterItem(String rosterId) {
        try {
            // One-way mode sends a collect presence, two-way mode a subscribe presence; both go to
            // the processed user id.
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                PresencePacket subscribe = new PresencePacket(
                        JUMPHelper.processUserId(rosterId),
                        PresencePacket.Type.collect);
                JUMPManager.getInstance().getConnection().sendPacket(subscribe);
            } else {
                PresencePacket subscribe = new PresencePacket(
                        JUMPHelper.processUserId(rosterId),
                        PresencePacket.Type.subscribe);
                JUMPManager.getInstance().getConnection().sendPacket(subscribe);
            }
            // -1 only means the packet was handed to the connection; the server's answer is not
            // awaited here.
            return -1;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(TAG, "presence subscribe faild!", e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(TAG, "presence subscribe faild!", e);
            return 0;
        }
    }

    @Override
    public int deleteRosterItem(String rosterId) {
        // Requires a local row first; queryRosterItem returns an empty YYRoster when no row
        // matches, hence the check on an empty roster id as well as null.
        YYRoster roster = YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(JUMPHelper.getBareId(rosterId));
        if (null == roster || TextUtils.isEmpty(roster.getRosterId())) {
            // No packet is sent when the roster is not stored locally.
            return 1007;
        }
        try {
            if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                FavoritedRosterPacket request = new FavoritedRosterPacket();
                FavoritedRosterItem item = new FavoritedRosterItem();
                // One-way mode removes the contact by sending a favorited item with the remove
                // subscription.
                item.setSubscription(FavoritedRosterItem.Subscription.remove);
                item.setJid(JUMPHelper.processUserId(rosterId));
                request.setFavoritedRosterItem(item);
                JUMPManager.getInstance()
                        .getConnection().createPacketCollectorAndSend(request)
                        .nextResultOrThrow();
            } else {
                RosterPacket request = new RosterPacket();
                RosterItem item = new RosterItem();
                item.setJid(JUMPHelper.processUserId(rosterId));
                // Two-way mode sends an ordinary roster item marked remove; this method does not
                // itself delete the local row.
                item.setSubscription(String.valueOf(RosterItem.Subscription.remove));
                request.setItem(item);
                // Waits for the server's result so that no reply and not connected can be reported
                // as 2000 and 4001.
                JUMPManager.getInstance()
                        .getConnection().createPacketCollectorAndSend(request)
                        .nextResultOrThrow();
            }
        } catch (JUMPException.NoResponseException e) {
            YYIMLogger.d(e);
            return 2000;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(e);
            return 0;
        }
        return -1;
    }

    @Override
    public YYRoster queryRosterItem(String rosterId) {
        Cursor cursor = null;
        YYRoster roster = null;
        try {
            // Matches on both the contact jid and the owner's jid, each converted to full id form,
            // so rows of other accounts on the device are ignored.
            String userId = YYIMSessionManager.getInstance().getUserId();
            cursor = YYIMDBHandler.getInstance().query(
                    RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("jid") + " = ? and "
                            + RosterDBTable.tableColumn("user_jid") + " = ?",
                    new String[]{JUMPHelper.getFullId(rosterId),
                            JUMPHelper.getFullId(userId)}, null);
            // Pre-set to an empty roster so callers get a non-null object when no row matches; it
            // stays null only if the query itself throws.
            roster = new YYRoster();
            // Only the first matching row is read.
            while (cursor.moveToNext()) {
                roster = new YYRoster(cursor);
                break;
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return roster;
    }

    @Override
    public List<YYRoster> queryRosterItems() {
        // With no signed-in user, returns an empty list without touching the database.
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        List<YYRoster> rosters = new ArrayList<>();
        try {
            // Only rows with the BOTH subscription are listed, ordered by alias; exceptions are
            // not caught and propagate after the cursor is closed.
            cursor = YYIMDBHandler.getInstance().query(
                    RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("user_jid") + "=? and "
                            + RosterDBTable.tableColumn("subscription") + " =?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(YYRoster.BOTH)}, RosterDBTable.tableColumn("alias"));

            while (cursor.moveToNext()) {
                YYRoster roster = new YYRoster(cursor);
                rosters.add(roster);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return rosters;
    }

    private List<String> queryAllRostersId() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        List<String> rostersId = new ArrayList<>();
        try {
            // Takes every row of this user regardless of subscription, so pending contacts are
            // also candidates for deletion in getRosterItems.
            cursor = YYIMDBHandler.getInstance().query(
                    RosterDBTable.CONTENT_URI,
                    RosterDBTable.ALL_COLUMNS,
                    RosterDBTable.tableColumn("user_jid") + "=?",
                    new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}, RosterDBTable.tableColumn("alias"));
            while (cursor.moveToNext()) {
                String jid = YMDbUtil.getString(cursor, "jid");
                // Stored jids are turned into bare ids so they compare equal to the ids built from
                // server items.
                String rosterId = JUMPHelper.getBareId(jid);
                rostersId.add(rosterId);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return rostersId;
    }

    @Override
    public int updateRosterState(String rosteJid, int client, int state) {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            // Returns -1 with no signed-in user, which differs from an updated-row count of 0.
            return -1;
        }
        ContentValues updateValue = new ContentValues();
        // The client code picks which presence column to write; any other client value puts no
        // column into updateValue.
        switch (client) {
            case YYRoster.CLIENT_ANDROID:
                updateValue.put("android_state", state);
                break;
            case YYRoster.CLIENT_IOS:
                updateValue.put("ios_state", state);
                break;
            case YYRoster.CLIENT_WEB:
                updateValue.put("web_state", state);
                break;
            case YYRoster.CLIENT_DESK:
                updateValue.put("desk_state", state);
                break;
        }
        int updatedRows = YYIMDBHandler.getInstance().update(
                RosterDBTable.CONTENT_URI, updateValue, "user_jid"
                        + " = ? and " + "jid" + " = ?",
                new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
                        JUMPHelper.getFullId(rosteJid)});
        // Observers are notified whether or not a row changed, unlike the batch offline update.
        YYIMDBNotifier.getInstance().notifyRoster();
        return updatedRows;
    }

    @Override
    public int reNameRoster(String name, String id) {
        // Returns -1 when the contact is not stored locally, the same code as success.
        YYRoster roster = YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(JUMPHelper.getBareId(id));
        if (null == roster || TextUtils.isEmpty(roster.getRosterId())) {
            return -1;
        }
        try {
            // An unchanged name sends nothing and returns -1.
            if (!roster.getName().equals(name)) {
                if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
                    FavoritedRosterPacket request = new FavoritedRosterPacket();
                    FavoritedRosterItem item = new FavoritedRosterItem();
                    // One-way mode renames by resending the contact as a favorite item that
                    // carries the new name.
                    item.setSubscription(FavoritedRosterItem.Subscription.favorite);
                    item.setJid(JUMPHelper.processUserId(id));
                    item.setName(name);
                    request.setFavoritedRosterItem(item);
                    JUMPManager.getInstance()
                            .getConnection().createPacketCollectorAndSend(request)
                            .nextResultOrThrow();
                } else {
                    RosterPacket request = new RosterPacket();
                    RosterItem item = new RosterItem();
                    List<String> groups = new ArrayList<>();
                    // Two-way mode resends the stored groups so the rename keeps them: a stored
                    // value "a,b" becomes the list [a, b].
                    Collections.addAll(groups, roster.getGroups().split(","));
                    item.setGroups(groups);
                    // The jid comes from the stored roster's id, not from the id argument.
                    item.setJid(JUMPHelper.processUserId(roster.getId()));
                    item.setName(name);
                    request.setItem(item);
                    JUMPManager.getInstance()
                            .getConnection().createPacketCollectorAndSend(request)
                            .nextResultOrThrow();
                }
            }
        } catch (JUMPException.NoResponseException e) {
            YYIMLogger.d(e);
            return 2000;
        } catch (JUMPException.NotConnectedException e) {
            YYIMLogger.d(e);
            return 4001;
        } catch (Exception e) {
            YYIMLogger.d(e);
            return 0;
        }
        return -1;
    }

    @Override
    public int BatchSetRosterStateToOffLine() {
        // Marks all four client columns offline for every roster row of the current user;
        // observers are notified only if at least one row changed.
        ContentValues value = new ContentValues();
        value.put("android_state", YYRoster.STATE_OUT_LINE);
        value.put("web_state", YYRoster.STATE_OUT_LINE);
        value.put("ios_state", YYRoster.STATE_OUT_LINE);
        value.put("desk_state", YYRoster.STATE_OUT_LINE);
        int result = YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, value, "user_jid"
                + " = ? ", new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
        if (result > 0) {
            YYIMDBNotifier.getInstance().notifyRoster();
        }
        return result;
    }
}
