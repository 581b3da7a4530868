/*
 * Keeps the local user table in step with vCard replies from the server. monitor registers one
 * listener for VCardPacket replies, and cancelMonitor removes that same instance, so the two calls
 * are meant to be paired. For each reply, the listener first turns the packet's enabled fields
 * into column names for the shared UserFilter. It then writes the user row by update, falls back
 * to insert when no row matched, and finally notifies user observers.
 */
package com.galnovex.sns.im.core.manager.user;

import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.UserFilter;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.ArrayList;
import java.util.List;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

/**
 * 用户信息处理管理器
 */
public class UserHandler extends PacketHandler {
    /**
     * Held in a field so that cancelMonitor removes the exact instance that monitor added; a
     * freshly created listener would not match the registered one.
     */
    private UserListener userListener = new UserListener();

    @Override
    public void monitor() {
        getConnect().addPacketListener(userListener, new JumpReplyFilter(VCardPacket.class));
    }

    @Override
    public void cancelMonitor() {
        getConnect().removePacketListener(userListener);
    }


    private void setAllowField(List<String> enableList) {

        // A null list leaves the current filter untouched, while an empty list replaces it with an
        // empty allow list.
        if (enableList == null ) {
            return;
        }

        List<String> allowList = new ArrayList<String>();
        // Each known vCard key maps to one column name, for example location to address and mobile
        // to telphone. Unknown keys are skipped, and a repeated key adds its column name again.
        for (String key : enableList) {
            if (VCardPacket.VCardFields.email.toString().equals(key)) {
                allowList.add("email");
            } else if (VCardPacket.VCardFields.gender.toString().equals(key)) {
                allowList.add("gender");
            } else if (VCardPacket.VCardFields.location.toString().equals(key)) {
                allowList.add("address");
            } else if (VCardPacket.VCardFields.mobile.toString().equals(key)) {
                allowList.add("telphone");
            } else if (VCardPacket.VCardFields.nickname.toString().equals(key)) {
                allowList.add("fn");
            } else if (VCardPacket.VCardFields.username.toString().equals(key)) {
                allowList.add("jid");
            } else if (VCardPacket.VCardFields.number.toString().equals(key)) {
                allowList.add("job_num");
            } else if (VCardPacket.VCardFields.organization.toString().equals(key)) {
                allowList.add("org_name");
            } else if (VCardPacket.VCardFields.photo.toString().equals(key)) {
                allowList.add("avatar");
            } else if (VCardPacket.VCardFields.position.toString().equals(key)) {
                allowList.add("title");
            } else if (VCardPacket.VCardFields.remarks.toString().equals(key)) {
                allowList.add("desc");
            } else if (VCardPacket.VCardFields.telephone.toString().equals(key)) {
                allowList.add("phone");
            }
        }
        UserFilter.getInstance().setAllowShowFeilds(allowList);
    }

    private class UserListener implements PacketListener {
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            // The filter already admits only VCardPacket replies, and the type is checked again
            // here before the cast.
            if (packet instanceof VCardPacket) {
                VCardPacket result = (VCardPacket) packet;
                // Runs on every reply before the row is written, so the filter follows the latest
                // reply that carried a non-null field list.
                setAllowField(result.getEnableFields());
                YYUser user = new YYUser(result);
                insertOrUpdateUser(user);
            }
        }
    }

    private void insertOrUpdateUser(YYUser user) {
        // Matches the row by the user's full id. When no row matches (0 updated rows), the same
        // values are inserted instead, so this one method covers both new and known users.
        int updatedRows = YYIMDBHandler.getInstance().update(UserDBTable.CONTENT_URI, user.toContentValues(), "jid=?", new String[]{JUMPHelper.getFullId(user.getUserId())});
        if (updatedRows == 0) {
            YYIMDBHandler.getInstance().insert(UserDBTable.CONTENT_URI, user.toContentValues());
        }

        // Observers are notified after either path, whether a row was updated or inserted.
        YYIMDBNotifier.getInstance().notifyUser();

    }
}
