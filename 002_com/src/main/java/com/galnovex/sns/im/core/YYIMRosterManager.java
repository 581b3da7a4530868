/*
 * Gives the rest of the client a singleton for roster work, split between local reads and server
 * requests. Reads go to YYIMRosterDBUtil or to the roster provider from YYIMProviderHandler and
 * return synchronously. Adds, removals, renames and invite answers each run on a new thread and
 * report through an optional YYIMCallBack. init picks how incoming friend requests are handled
 * from the chat settings. Unless the connection is already connected and authenticated, init also
 * creates a RosterHanler and starts its monitor, which removeRosterListener later cancels. Server
 * packets go through the connection held by JUMPManager.
 */
package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.core.manager.roster.RosterHanler;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.RosterSyncItem;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.RosterIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.RosterVCardsPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;

import java.util.ArrayList;
import java.util.List;

import org.jump.JUMPException;

/**
 * 联系人管理.
 */
public class YYIMRosterManager {

	private static final String TAG = "YYIMRosterManager";

	/**
	 * Created eagerly when the class loads and never reassigned here, so the synchronized
	 * getInstance only hands back this object.
	 */
	private static YYIMRosterManager instance = new YYIMRosterManager();

	private YYIMRosterManager() {
	}

	public static synchronized YYIMRosterManager getInstance() {
		return instance;
	}

	/**
	 * 联系人监听.
	 */
	private RosterHanler manager;

	/**
	 * 初始化注册监听.
	 */
	void init() {
		// Auto-accept takes precedence when both settings are on; manual mode applies only when
		// neither is set.
		if (YYIMChatManager.getInstance().getYmSettings().getAutoAcceptRosterInvite()) {
			// 自动接受添加好友
			RosterHanler.setDefaultSubscriptionMode(RosterHanler.SubscriptionMode.accept_all);
		} else if (YYIMChatManager.getInstance().getYmSettings().getAutoRefuseRosterInvite()) {
			// 自动拒绝添加好友
			RosterHanler.setDefaultSubscriptionMode(RosterHanler.SubscriptionMode.reject_all);
		} else {
			// 手动添加好友
			RosterHanler.setDefaultSubscriptionMode(RosterHanler.SubscriptionMode.manual);
		}
		// When already connected and authenticated, no new handler is created, so manager keeps
		// whatever it held before, which may be null.
		if (JUMPManager.getInstance().isConnected() && JUMPManager.getInstance().isAuthenticated()) {
			// 已连接并认证时不重新注册监听
		} else {
			manager = new RosterHanler();
			manager.monitor();
		}
	}

	/**
	 * 同步联系人列表的VCard.
	 */
	public void getRosterVcard() {
		// The request and the database writes run on a background thread, so the caller returns at
		// once.
		new Thread("get roster vcards thread") {
			public void run() {
				super.run();
				VCardPacket packet = new VCardPacket();
				packet.setType(VCardPacket.Type.roster);
				try {
					RosterVCardsPacket result = (RosterVCardsPacket) JUMPManager.getInstance().getConnection()
							.createPacketCollectorAndSend(packet).nextResultOrThrow();
					for (VCardEntity entity : result.getVcards()) {
						YYUser user = new YYUser(entity);
						// Each returned vCard is upserted into the user table: it is updated by
						// full jid first and inserted only when no row changed.
						int updatedRows = YYIMDBHandler.getInstance().update(UserDBTable.CONTENT_URI, user.toContentValues(),
								"jid=?", new String[] { JUMPHelper.getFullId(user.getUserId()) });
						if (updatedRows == 0) {
							YYIMDBHandler.getInstance().insert(UserDBTable.CONTENT_URI, user.toContentValues());
						}
					}
					YYIMDBNotifier.getInstance().notifyUser();
				} catch (Exception e) {
					// Any failure, including a failed cast or a missing connection, is only
					// logged. Rows already written stay in place and notifyUser is skipped.
					YYIMLogger.d(TAG, e);
				}
			}
		}.start();
	}

	/**
	 * 移除监听.
	 */
	void removeRosterListener() {
		// Both checks keep this a no-op when init never created a handler or the connection is
		// gone.
		if (JUMPManager.getInstance().getConnection() != null && manager != null) {
			manager.cancelMonitor();
		}
	}

	/**
	 * 新的好友数量.
	 *
	 * @return 新的好友邀请数量
	 */
	public int getNewFriendsCount() {
		return YYIMRosterDBUtil.queryRosterInviteCount();
	}

	/**
	 * 同步联系人.
	 */
	public void sendSyncRosterPacket(List<YYRoster> adds, List<YYRoster> deletes) {
		YYIMLogger.v(TAG, "sendSyncRosterPacket");
		// Nothing is sent when both lists are null or empty. Otherwise one packet carries the
		// additions (jid and name) and the removals together.
		if ((adds != null && adds.size() > 0) || (deletes != null && deletes.size() > 0)) {
			RosterIncrementalSyncPacket rosterPacket = new RosterIncrementalSyncPacket();
			if (adds != null && adds.size() > 0) {
				for (YYRoster ymRotser : adds) {
					RosterSyncItem item = new RosterSyncItem();
					item.setJid(JUMPHelper.produceJidFromCustomer(ymRotser.getRosterId()));
					item.setName(ymRotser.getName());
					rosterPacket.addItem(item);
				}
			}

			if (deletes != null && deletes.size() > 0) {
				for (YYRoster ymRotser : deletes) {
					rosterPacket.addRemove(JUMPHelper.produceJidFromCustomer(ymRotser.getRosterId()));
				}
			}
			try {
				// Send errors are logged and swallowed, so the caller gets no signal.
				JUMPManager.getInstance().getConnection().sendPacket(rosterPacket);
			} catch (Exception e) {
				YYIMLogger.d(e);
			}
		}
	}

	/**
	 * 添加联系人.
	 * 发送添加联系人的请求
	 *
	 * @param userId 需要添加的用户id
	 */
	public void addRoster(final String userId, final YYIMCallBack yyimCallBack) {
		YYIMLogger.v(TAG, "addRoster");
		new Thread() {
			public void run() {
				super.run();
				// A negative provider code counts as success. Any code of zero or above goes to
				// onError with an empty message.
				int resultCode = YYIMProviderHandler.getInstance().getRosterProvider().addRosterItem(userId);
				if (yyimCallBack != null && resultCode >= 0) {
					yyimCallBack.onError(resultCode,"");
				} else if (yyimCallBack != null) {
					yyimCallBack.onSuccess(null);
				}
			}
		}.start();
	}

	/**
	 * 接收添加好友请求.
	 *
	 * @param userId 需要接受的用户id
	 */
	public void acceptRosterInvite(final String userId, final YYIMCallBack yyimCallBack) {
		YYIMLogger.v(TAG, "acceptRosterInvite");
		new Thread() {
			public void run() {
				super.run();
				// Accepting sends a presence of type subscribed to the requester;
				// refuseRosterInvite sends unsubscribed the same way.
				PresencePacket presencePacket = new PresencePacket(JUMPHelper.processUserId(userId),
						PresencePacket.Type.subscribed);
				try {
					JUMPManager.getInstance().getConnection().sendPacket(presencePacket);
					if (yyimCallBack != null) {
						yyimCallBack.onSuccess(null);
					}
				} catch (JUMPException.NotConnectedException ex) {
					YYIMLogger.d(TAG, "presence subscribe faild!", ex);
					if (yyimCallBack != null) {
						yyimCallBack.onError(4001,"未连接");
					}
				} catch (Exception ex) {
					YYIMLogger.d(TAG, "presence subscribe faild!", ex);
					if (yyimCallBack != null) {
						yyimCallBack.onError(0,ex.getMessage());
					}
				}
			}
		}.start();
	}

	/**
	 * 拒绝添加好友请求.
	 * 表示主动拒绝的情况
	 *
	 * @param userId
	 *            需要拒绝的用户id
	 */
	public void refuseRosterInvite(final String userId, final YYIMCallBack yyimCallBack) {
		YYIMLogger.v(TAG, "refuseRosterInvite");
		new Thread() {
			public void run() {
				super.run();
				PresencePacket presencePacket = new PresencePacket(JUMPHelper.processUserId(userId),
						PresencePacket.Type.unsubscribed);
				try {
					JUMPManager.getInstance().getConnection().sendPacket(presencePacket);
					if (yyimCallBack != null) {
						yyimCallBack.onSuccess(null);
					}
				} catch (JUMPException.NotConnectedException ex) {
					YYIMLogger.d(TAG, "presence subscribe faild!", ex);
					if (yyimCallBack != null) {
						yyimCallBack.onError(4001,"未连接");
					}
				} catch (Exception ex) {
					YYIMLogger.d(TAG, "presence subscribe faild!", ex);
					if (yyimCallBack != null) {
						yyimCallBack.onError(0,ex.getMessage());
					}
				}
			}
		}.start();
	}

	/**
	 * 删除联系人.
	 *
	 * @param userId 需要删除的用户id
	 */
	public void removeRoster(final String userId, final YYIMCallBack yyimCallBack) {
		YYIMLogger.v(TAG, "removeRoster");
		new Thread() {
			public void run() {
				super.run();
				// As in addRoster, a negative code means success, but here every non-negative code
				// is reported as error 0.
				int resultCode = YYIMProviderHandler.getInstance().getRosterProvider().deleteRosterItem(userId);
				if (yyimCallBack != null && resultCode >= 0) {
					yyimCallBack.onError(0,"");
				} else if (yyimCallBack != null) {
					yyimCallBack.onSuccess(null);
				}
			}
		}.start();
	}

	/**
	 * 联系人命名.
	 *
	 * @param userId    需要命名的用户id
	 * @param nickName 用户昵称
	 */
	public void renameRoster(final String userId, final String nickName, final YYIMCallBack yyimCallBack) {
		YYIMLogger.v(TAG, "renameRoster");
		new Thread() {
			public void run() {
				// The provider takes the nickname first and the user id second. A negative code is
				// success, and codes 0, 2000 and 4001 map to callback errors. Any other
				// non-negative code falls to the default branch, and no callback is made.
				int resultCode = YYIMProviderHandler.getInstance().getRosterProvider().reNameRoster(nickName, userId);
				if (resultCode < 0) {
					if (yyimCallBack != null) {
						yyimCallBack.onSuccess(null);
					}
				} else {
					switch (resultCode) {
					case 0:
						if (yyimCallBack != null) {
							yyimCallBack.onError(0,"unknown");
						}
						break;
					case 2000:
						if (yyimCallBack != null) {
							yyimCallBack.onError(4001,"未响应");
						}
						break;
					case 4001:
						if (yyimCallBack != null) {
							yyimCallBack.onError(4001,"未连接");
						}
						break;
					default:
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * 获取普通联系人list.
	 *
	 * @return 联系人列表（不从后台去抓取）
	 */
	public List<YYRoster> getRosters() {
		return YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItems();
	}

	/**
	 * 获取普通联系人list(包括已发出请求的联系人).
	 *
	 * @return 联系人列表
	 */
	public List<YYRoster> getRostersContainAsk() {

		return YYIMRosterDBUtil.queryRostersContainAsk();
	}

	/**
	 * 获取最近联系人.
	 *
	 * @return 最近的联系人
	 */
	public List<YYRoster> getRecentRosters() {
		// Recent chats arrive newest first. The user is attached to each chat's roster when
		// present, and that order is kept.
		List<YYRecentChat> recentRosters = YYIMRosterDBUtil.queryRecentRosters();
		List<YYRoster> list = new ArrayList<>();
		for (YYRecentChat rosterRecent : recentRosters) {
			YYRoster roster = rosterRecent.getRoster();
			YYUser user = rosterRecent.getUser();
			if (user != null) {
				roster.setUser(user);
			}
			list.add(roster);
		}
		return list;
	}

	/**
	 * 根据关键字查询联系人列表.
	 *
	 * @param key 关键字
	 *
	 * @return 满足要求的联系人列表
	 */
	public List<YYRoster> getRostersByKey(String key) {
		// Passing -1 selects the unpaged query in queryRostersByKey.
		return YYIMRosterDBUtil.queryRostersByKey(key, -1);
	}

	/**
	 * 根据关键字查询联系人列表(可分页).
	 *
	 * @param key 关键字
	 * @param num 好友个数（分页）
	 *
	 * @return 满足要求的联系人列表
	 */
	public List<YYRoster> getRostersByKey(String key, int num) {
		// A num of zero or below also disables the limit.
		return YYIMRosterDBUtil.queryRostersByKey(key, num);
	}

	/**
	 * 获取联系人信息.
	 *
	 * @param rosterId 联系人id
	 *
	 * @return {@link YYRoster}  联系人实体信息
	 */
	public YYRoster getRosterById(String rosterId) {
		return YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(rosterId);
	}

	/**
	 * 查询好友邀请列表.
	 *
	 * @return 好友邀请列表
	 */
	public List<YYRoster> getInvites() {
		return YYIMRosterDBUtil.queryRosterInvites();
	}

	/**
	 * 删除好友邀请（未实现，始终返回false）.
	 *
	 * @param userId 需要删除邀请的用户
	 */
	public boolean deleteInvite(String userId) {
		return false;
	}

	/**
     * 是否收藏
     * @param rosterId 联系人id
     * @return 是否为已收藏的联系人
     */
	public boolean isCollectRoster(String rosterId){
        boolean flag = false;
        // Returns true when the stored roster has a non-empty id.
        YYRoster yyRoster = getRosterById(rosterId);
        if (!TextUtils.isEmpty(yyRoster.getId())){
            return true;
        }
        return flag;
    }
}
