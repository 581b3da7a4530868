/*
 * Supplies the message text, title, tap Intent, summary text, icon and icon level of a
 * notification for a YYMessage, with one method for each part.
 */
package com.galnovex.sns.im.util.message;

import android.content.Intent;

import com.galnovex.sns.im.entity.YYMessage;

public interface YYMessageNotifyListener {

    String getNotificationMessage(YYMessage entity);

    String getNotificationTitle(YYMessage entity);

    Intent getNotificationResponse(YYMessage entity);

    String getNotificationTotal(YYMessage entity, int unread, int msgCount);

    int getNotificationIcon();

    int getNotificationIconLevel();

}
