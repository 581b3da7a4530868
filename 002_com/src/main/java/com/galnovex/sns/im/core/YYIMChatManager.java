/*
 * Runs the client side of an instant-messaging session from one shared instance: it builds
 * outgoing message content and hands it to MessageSendManage, sends protocol packets over the
 * JUMPManager connection, and keeps the local message, group, file, organisation and cloud-disk
 * tables in step with the server. Request/reply work is done with
 * createPacketCollectorAndSend(...).nextResultOrThrow(), mostly on a fresh thread, with the
 * outcome reported through YYIMCallBack as a numbered error or a success payload. The static
 * handler list is started by init or addPacketListeners and stopped by logout or simpleLogout;
 * afterLogin first marks unsent messages as failed and then loads user, public account, cloud and
 * group data. Cloud files are mirrored locally by id, parent directory and owner, and each
 * directory row keeps the server timestamp of its last change so the next listing can be asked for
 * relative to it.
 */
package com.galnovex.sns.im.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.message.DeliveryReceiptHandler;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.message.MessageSendManage;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.pubaccount.PubAccountHandler;
import com.galnovex.sns.im.core.manager.user.UserHandler;
import com.galnovex.sns.im.core.manager.voip.YYIMVoipManage;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.entity.content.YYVoipShareContent;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.MD5Util;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.PubaccountItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.UserItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.sync.MUCSyncItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.PubaccountItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.PubaccountSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.PubaccountSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.MUCIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentRequestPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.DirectoryOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationPacket.Operation;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCollectPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPInitiatePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPResponsePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPServerInfo;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jump.JUMPException.NoResponseException;
import org.jump.JUMPException.NotConnectedException;
import org.jump.util.StringUtils;

/**
 * Public facade for messaging, groups, users, public accounts, conferences, organisation structure
 * and cloud disk. It holds no per-instance fields; all shared state lives in the static handler
 * list and in the singletons it calls, so every method can be reached through getInstance from any
 * thread.
 */
public class YYIMChatManager {
	
	private static final String TAG = "YYIMChatManager";
	/**
	 * Packet handlers shared by the whole process. addPacketListeners calls monitor on each in
	 * list order and removePacketListeners calls cancelMonitor on each, so a handler added here is
	 * started and stopped together with the rest.
	 */
	private static List<PacketHandler> managers = new ArrayList<PacketHandler>();
	/**
	 * Created eagerly when the class loads, before the static block below runs, so getInstance
	 * never returns null and needs no lazy creation.
	 */
	private static YYIMChatManager instance = new YYIMChatManager();

	static {
		// Handlers are registered once per class load, in this order: chat group, public account,
		// message, user, delivery receipt, then the voip handler when its class can be loaded.
		managers.add(new ChatGroupHandler());
		managers.add(new PubAccountHandler());
		managers.add(MessageHandler.getInstance());
		managers.add(new UserHandler());
		managers.add(new DeliveryReceiptHandler());
		// Class.forName throws ClassNotFoundException when the voip class is absent, and the catch
		// then leaves the list without that handler instead of failing class initialisation.
		try {
			if(Class.forName("com.galnovex.sns.im.core.manager.voip.YYIMVoipManage") != null){
				managers.add(YYIMVoipManage.getInstance());
			}
		} catch (ClassNotFoundException ignore) {
		}
	}

	/**
	 * Returns the one instance built in the field initializer; the synchronized keyword only
	 * guards this read.
	 */
	public static synchronized YYIMChatManager getInstance() {
		return instance;
	}
	
	/**
	 * Private so that the eager field above is the only instance.
	 */
	private YYIMChatManager() {
	};
	
	/**
	 * Requires a live JUMPManager with a connection object, and throws IllegalArgumentException
	 * otherwise. Listeners are attached only while the connection is not yet both connected and
	 * authenticated; when it already is, this call attaches nothing.
	 */
	void init(){
		JUMPManager connection = JUMPManager.getInstance();
		if (connection == null || connection.getConnection() == null) {
			YYIMLogger.d(TAG, "connection is null!");
			throw new IllegalArgumentException("connection is null!");
		}
		if (!connection.isConnected() || !connection.isAuthenticated() ) {
			addPacketListeners();
		}
	}
	
	/**
	 * Starts every registered handler. The try surrounds the whole loop, so an exception thrown by
	 * one handler's monitor is logged and the handlers after it in the list are not started by
	 * this call.
	 */
	void addPacketListeners(){
		try {
			for (PacketHandler manager : managers) {
				manager.monitor();
			}
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}

	// ================================================================
	
	/**
	 * 发送文本消息
	 * @param to    接收者
	 * @param text  消息内容
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendTextMessage(String to, String text, String chatType) {
		// Same as the callback form with a null callback, so no progress or result is reported.
		sendTextMessage(to, text, chatType, null);
	}
	
	/**
	 * 发送文本消息  可监听回调
	 * @param to    接收者
	 * @param text  消息内容
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param ymCallBack
	 */
	public void sendTextMessage(String to, String text, String chatType, final YYIMCallBack ymCallBack) {
		// Null or empty text returns at once without building content or calling the callback.
		YYIMLogger.v(TAG, "sendTextMessage");
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Wraps the text as text-type content; delivery, storage and the callback are left to
		// sendMessage and MessageSendManage.
		YYMessageContent content = new YYMessageContent(text, YYMessage.CONTENT_TEXT);
		sendMessage(to, chatType, content, ymCallBack);
	}
	
	/**
	 * 发送文本消息  可监听回调,  @用户
	 * @param to    接收者
	 * @param text  消息内容
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param atUser @用户列表
	 * @param ymCallBack
	 */
	public void sendTextMessage(String to, String text, String chatType, List<String> atUser, final YYIMCallBack ymCallBack) {
		// Same empty-text rule as the plain text send: nothing is sent and the callback is not
		// told.
		YYIMLogger.v(TAG, "sendTextMessage");
		if (TextUtils.isEmpty(text)) {
			return;
		}
		YYMessageContent content = new YYMessageContent(text, YYMessage.CONTENT_TEXT);
        // A null or empty mention list leaves the content without mentions, so the message goes
        // out like a plain text message.
        if (atUser != null && atUser.size() > 0) {
            content.setAtUser(atUser);
        }
        sendMessage(to, chatType, content, ymCallBack);
	}
	
	/**
	 * 发送文本消息  可监听回调, 扩展信息
	 * @param to
	 * @param text
	 * @param chatType
	 * @param extend
	 * @param ymCallBack
	 */
	public void sendTextMessage(String to, String text, String chatType,String extend, final YYIMCallBack ymCallBack) {
		// Empty text ends the call silently, as in the other text sends.
		YYIMLogger.v(TAG, "sendTextMessage");
		if (TextUtils.isEmpty(text)) {
			return;
		}
		YYMessageContent content = new YYMessageContent(text, YYMessage.CONTENT_TEXT);
		// An empty extend string is not set, so content only carries extend data when the caller
		// supplies some.
		if(!TextUtils.isEmpty(extend)){
			content.setExtend(extend);
		}
		sendMessage(to, chatType, content, ymCallBack);
	}

	/**
	 * 发送图片消息
	 * @param to    接收者
	 * @param imagePaths  图片地址数组
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendImageMessage(final String to, final String[] imagePaths, final String chatType) {
		// Sends scaled-down images (isOriginal false) with no callback.
		sendImageMessage(to, imagePaths, chatType, null);
	}
	
	/**
	 * 发送图片消息
	 * @param to    接收者
	 * @param imagePaths  图片地址数组
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param isOriginal 是否发送原图
	 */
	public void sendImageMessage(final String to, final String[] imagePaths, final String chatType , final boolean isOriginal ) {
		// Passes a null callback, so per-image failures cannot be observed by the caller.
		sendImageMessage(to, imagePaths, chatType, isOriginal, null);
	}
	
	/**
	 * 发送图片消息  可监听回调
	 * @param to    接收者
	 * @param imagePaths  图片地址数组
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param ymCallBack
	 */
	public void sendImageMessage(final String to, final String[] imagePaths, final String chatType, final YYIMCallBack ymCallBack) {
		// Chooses the compressed path (isOriginal false) and keeps the caller's callback.
		sendImageMessage(to, imagePaths, chatType, false, ymCallBack);
	}
	
	/**
	 * 发送图片消息  可监听回调
	 * @param to    接收者
	 * @param imagePaths  图片地址数组  
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param isOriginal 是否发送原图
	 * @param ymCallBack
	 */
	public void sendImageMessage(final String to, final String[] imagePaths, final String chatType, final boolean isOriginal, final YYIMCallBack ymCallBack) {
		// Returns at once for a null or empty array. Otherwise all file work runs on one new
		// thread, one message per usable path, so the callback may fire once per image and from
		// that background thread.
		YYIMLogger.v(TAG, "sendImageMessage");
		if (imagePaths == null || imagePaths.length <= 0) {
			return;
		}
		new Thread() {
			public void run() {
				// Images are processed in array order, and each one becomes its own message
				// through sendMessage.
				for (int i = 0; i < imagePaths.length; i++) {
					String imagePath = imagePaths[i];
					// Null or empty entries are skipped and do not shift the index used for the
					// timestamp offset below.
					if (TextUtils.isEmpty(imagePath)) {
						continue;
					}
					YYMessageContent content = new YYMessageContent(YYMessage.CONTENT_IMAGE);
					// Adds the array index to the content timestamp so images sent together keep
					// their order. For example three paths created at time T get T, T+1 and T+2.
					content.setDateline(content.getDateline() + i);
					content.setOriginal(isOriginal?1:0);
					
					if (isOriginal) {
						// The suffix is everything after the last dot. For "pic.jpg" lastIndexOf
						// gives 3, so the suffix starts at 4 and is "jpg"; a path with no dot
						// gives -1 + 1 = 0 and the whole path becomes the suffix.
						int charIndex = imagePath.lastIndexOf(".") + 1;
						String suffix = imagePath.substring(charIndex);
						// The copy gets a random UUID name in the app image folder, so repeated
						// sends of one file never overwrite each other and the message points at a
						// copy rather than the caller's file.
						File f = new File(YMStorageUtil.getImagePath(YYIMChat.getInstance().getAppContext()), UUID.randomUUID().toString() + "." + suffix);
						// Original mode copies the file byte for byte with no scaling, rotation or
						// recompression.
						FileUtils.copyFile(imagePath, f.getPath());
						content.setLocalFilePath(f.getPath());
						content.setOriginal(1);
					} else {
						int charIndex = imagePath.lastIndexOf(".") + 1;
						String suffix = imagePath.substring(charIndex);
						File f = new File(YMStorageUtil.getImagePath(YYIMChat.getInstance().getAppContext()), UUID.randomUUID().toString() + "." + suffix);
						// Decodes the picture bounded by 640 by 640, so the stored copy is a
						// reduced version rather than the original pixels.
						Bitmap curImageBitmap = LocalBigImageUtil.getBitmapFromFile(imagePath, 640, 640);
						if (curImageBitmap != null) {
							// readPictureDegree gives the rotation recorded for the file; only a
							// positive value triggers rotateBitmap, so unrotated images skip the
							// extra bitmap.
							int degree = LocalBigImageUtil.readPictureDegree(imagePath);
							if (degree > 0) {
								curImageBitmap = LocalBigImageUtil.rotateBitmap(curImageBitmap, degree);
							}
							// The reduced bitmap is written into the UUID-named file, and only
							// after that is the bitmap recycled, because recycling first would
							// leave nothing to compress.
							FileUtils.compressBmpToFile(curImageBitmap, f);
							if (curImageBitmap != null) {
								curImageBitmap.recycle();
							}
							content.setLocalFilePath(f.getPath());
							content.setOriginal(0);
						} else {
							// A picture that cannot be decoded is logged and skipped; no message
							// is sent for it and the callback hears nothing about that image.
							YYIMLogger.d("YYIMChatManager", " LocalBigImageUtil.getBitmapFromFile()图片加载失败:" + imagePath);
							continue;
						}
					}
					sendMessage(to, chatType, content, ymCallBack);
				}
			};
		}.start();

	}

	/**
	 * 发送音频消息
	 * @param to 接收者
	 * @param audioPath 音频路径
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendAudioMessage(String to, String audioPath, String chatType) {
		// Sends the recording with no callback.
		sendAudioMessage(to, audioPath, chatType, null);
	}
	
	/**
	 * 发送音频消息  可监听回调
	 * @param to 接收者
	 * @param audioPath 音频路径
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendAudioMessage(String to, String audioPath, String chatType, YYIMCallBack ymCallBack) {
		YYIMLogger.v(TAG, "sendAudioMessage");
		// An empty path returns before the media player is created.
		if (TextUtils.isEmpty(audioPath)) {
			return;
		}
		YYMessageContent content = new YYMessageContent(YYMessage.CONTENT_AUDIO);
		content.setLocalFilePath(audioPath);
		// MediaPlayer is used only to read the clip length; the finally block releases it on every
		// path out of the try, including the early return for a zero length.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(audioPath);
			mediaPlayer.prepare();
			// getDuration() is in milliseconds and is rounded up to whole seconds. For example,
			// 2900 ms gives 3. Only a zero length gives 0 and is rejected as too short.
			int duration = (int) Math.ceil(mediaPlayer.getDuration() / 1000.0);
			if (duration <= 0) {
				ymCallBack.onError(1002, "too short!");
				return;
			}
			content.setDuration(duration);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
			return;
		} finally {
			mediaPlayer.release();
		}
		// Reached only when the length was read and is at least one second.
		sendMessage(to, chatType, content, ymCallBack);
	}
	
	/**
	 * 发送地址消息
	 * @param to 接收者
	 * @param locationPath 图片地址
	 * @param address 地址
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendLocationMessage(String to, String locationPath, String address, Double latitude, Double longitude, String chatType) {
		// Sends the location with no callback.
		sendLocationMessage(to, locationPath, address, latitude, longitude, chatType, null);
	}
	
	/**
	 * 发送地址消息  可监听回调
	 * @param to 接收者
	 * @param locationPath 图片地址
	 * @param address 地址
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendLocationMessage(String to, String locationPath, String address, Double latitude, Double longitude, String chatType, YYIMCallBack ymCallBack) {
		YYIMLogger.v(TAG, "sendLocationMessage");
		// The location image path is required; without it nothing is sent. The address and
		// coordinates are stored as given, nulls included.
		if (StringUtils.isEmpty(locationPath)) {
			return;
		}
		YYMessageContent content = new YYMessageContent(YYMessage.CONTENT_LOCATION);
		content.setLocalFilePath(locationPath);
        content.setAddress(address);
        content.setLatitude(latitude);
        content.setLongitude(longitude);
		sendMessage(to, chatType, content, ymCallBack);
	}
	
	/**
	 * 发送文件类型信息
	 * @param to 接收者
	 * @param filePath 文件路径
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendFileMessage(String to, String filePath, String chatType) {
		// Sends the file with no callback.
		sendFileMessage(to, filePath, chatType, null);
	}
	
	/**
	 * 发送文件类型信息  可监听回调
	 * @param to 接收者
	 * @param filePath 文件路径
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendFileMessage(String to, String filePath, String chatType, YYIMCallBack ymCallBack) {
		YYIMLogger.v(TAG, "sendFileMessage");
		// An empty path returns silently. The path is stored as the local file path, and reading
		// or uploading the file is left to the send manager.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		YYMessageContent content = new YYMessageContent(YYMessage.CONTENT_FILE);
		content.setLocalFilePath(filePath);
		sendMessage(to, chatType, content, ymCallBack);
	}
	
	/**
	 * 发送媒体分享消息
	 * @param to 接收者
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param shareTitle 分享标题
	 * @param shareDesc 分享描述
	 * @param shareImageUrl 分享图标地址
	 * @param shareUrl 媒体地址
	 * @param extend 扩展信息
	 */
	public void sendShareMessage(String to, String chatType, String shareTitle, String shareDesc , String shareImageUrl , String shareUrl , String extend) {
	    // Sends the share card with no callback.
	    sendShareMessage(to, chatType, shareTitle, shareDesc, shareImageUrl, shareUrl, extend, null);
	}
	
	/**
	 * 发送媒体分享消息 可回调
	 * @param to 接收者
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param shareTitle 分享标题
	 * @param shareDesc 分享描述
	 * @param shareImageUrl 分享图标地址
	 * @param shareUrl 媒体地址  跳转地址
	 * @param extend 扩展信息
	 * @param ymCallBack
	 */
    public void sendShareMessage(String to, String chatType, String shareTitle, String shareDesc , String shareImageUrl , String shareUrl , String extend, YYIMCallBack ymCallBack) {
	    // Only the share URL is required. Unlike the text and file sends, a missing URL is
	    // reported to the callback with code -1 before returning.
	    if (TextUtils.isEmpty(shareUrl)) {
	        if(ymCallBack != null){
	            ymCallBack.onError(-1, "分享的链接不能为空");
	        }
            return;
        } 
        // Title, description, image URL and extend are copied as given, so any of them may be null
        // on the sent content.
        YYMessageContent content = new YYMessageContent(YYMessage.CONTENT_SHARE);
        content.setShareDesc(shareDesc);
        content.setExtend(extend);
        content.setShareImageUrl(shareImageUrl);
        content.setShareTitle(shareTitle);
        content.setShareUrl(shareUrl);
        sendMessage(to, chatType, content, ymCallBack);  
    }
	
    /**
     * 发送多媒体会议分享消息
     * @param to
     * @param chatType
     * @param channelId
     * @param topic
     * @param host
     * @param type
     * @param createTime
     */
    public void sendVoipMessage(String to, String chatType, String channelId, String topic, String host,
            YYVoipMember.Type type , long createTime){
        // Sends the conference card with no callback.
        sendVoipMessage(to, chatType, channelId, topic, host, type, createTime, null);
    }
    
    /**
     * 发送多媒体会议分享消息
     * @param to
     * @param chatType
     * @param channelId
     * @param topic
     * @param host
     * @param type
     */
    public void sendVoipMessage(String to, String chatType, String channelId, String topic, String host,
            YYVoipMember.Type type , long createTime, YYIMCallBack _YYIMCallBack) {
        // A missing channel id is reported with code -1; type must not be null because its
        // toString is read below.
        if (TextUtils.isEmpty(channelId)) {
            if(_YYIMCallBack != null){
                _YYIMCallBack.onError(-1, "会议id不能为空");
            }
            return;
        }
        YYMessageContent content = new YYMessageContent(YYMessage.CONTENT_VOIP);
        YYVoipShareContent yyVoipShareContent = new YYVoipShareContent();
        // The conference data sits in a nested ContentEntity that is attached to a
        // YYVoipShareContent and then to the message content; the message type set on it is the
        // fixed value 3.
        YYVoipShareContent.ContentEntity _ContentEntity = new YYVoipShareContent.ContentEntity();
        _ContentEntity.setTopic(topic);
        _ContentEntity.setChannelId(channelId);
        _ContentEntity.setConferenceType(type.toString());
        _ContentEntity.setOperator(host);
        _ContentEntity.setCreateTime(createTime);
        _ContentEntity.setMessageType(3);
        yyVoipShareContent.setContent(_ContentEntity);
        content.setYyVoipShareContent(yyVoipShareContent);
        sendMessage(to, chatType, content, _YYIMCallBack);
    }
	
	/**
	 * 发送一条自定义协议的消息  自定义 用户数据
	 * @param to 接收者
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param content  自定义用户数据
	 * @param cusType
	 */
	public void sendCustomMessage(String to, String chatType , Map<?, ?> content , int cusType) {
	    // content must be non-null, since size is read first. An empty map returns without
	    // sending.
	    if(content.size() <= 0){
	        return ;
	    }
        YYMessageContent yymc = new YYMessageContent(YYMessage.CONTENT_CUSTOM);
        yymc.setCustomMap(content);
        yymc.setCustomType(cusType);
        // Goes through the three-argument sendMessage, so no callback is attached.
        sendMessage(to, chatType, yymc);
	}
	
	/**
     * 发送一条自定义协议的消息   自定义 用户数据
     * @param to 接收者
     * @param chatType "chat"单聊,"groupchat"群聊
     * @param content  自定义用户数据
     * @param cusType
     * @param ymCallBack
     */
	public void sendCustomMessage(String to, String chatType , Map<?, ?> content , int cusType , YYIMCallBack ymCallBack) {
	    // Same rules as the callback-less custom send: content must be non-null and an empty map
	    // sends nothing.
	    if(content.size() <= 0){
            return ;
        }
        YYMessageContent yymc = new YYMessageContent(YYMessage.CONTENT_CUSTOM);
        yymc.setCustomMap(content);
        yymc.setCustomType(cusType);
        sendMessage(to, chatType, yymc , ymCallBack);
    }
	
	/**
	 * 发送一条自定义协议的消息
	 * @param to 接收者
	 * @param chatType "chat"单聊,"groupchat"群聊
	 * @param content  自定义内容
	 */
	public void sendMessage(String to, String chatType , YYMessageContent content) {
        // Plain content send with a null callback.
        sendMessage(to, chatType, content ,null);
    }
	
	/**
     * 发送一条自定义协议的消息    可监听回调
     * @param to 接收者
     * @param chatType "chat"单聊,"groupchat"群聊
     * @param content  自定义内容
     * @param ymCallBack
     */
	public void sendMessage(String to, String chatType , YYMessageContent content , YYIMCallBack ymCallBack) {
	    // The one exit shared by all the send methods above: recipient, content, chat type and
	    // callback are handed to MessageSendManage, which owns queuing and the result.
	    MessageSendManage.getInstance().send(to, content, chatType, ymCallBack);
    }
	
	/**
     * 重发消息
     * @param id 消息的id
     */
    public void resendMessage(Integer id) {
        // A null id or an id with no stored row returns silently. Otherwise the stored message
        // itself, with its existing pid and content, is passed to MessageSendManage.resend.
        YYIMLogger.v(TAG, "resendMessage");
        if(id == null){
            return ;
        }
        YYMessage message = YYIMChatDBUtil.queryMessageById(id);
        if(message == null){
            return ;
        }
        MessageSendManage.getInstance().resend(message);
    }

	/**
	 * 发送已读回执
	 * @param message YYMessage
	 */
    public void sendReceiptReaded(YYMessage message) {
    	// A read receipt goes out only for a single-chat message that was received and still has
    	// new status; group messages, sent messages and messages already past new produce nothing.
    	if ("chat".equals(message.getChat_type())
    			&& YYMessage.DIRECTION_RECEIVE == message.getDirection() && YYMessage.STATE_NEW == message.getStatus()) {
    		// Goes through getInstance, which is this same shared object, to reach the private
    		// overload.
    		getInstance().sendReceiptReaded(message.getPid(), message.getOppoId());
    	}
    }

	/**
	 * Sends one read-state receipt for the given packet id to the other user on a new thread, so
	 * the caller never waits for the network. A send failure is only logged and the local message
	 * status is not changed here.
	 */
	private void sendReceiptReaded(final String pid, final String toJid) {
		new Thread() {
			public void run() {
				MessageReceiptsPacket receiptsPakcet = new MessageReceiptsPacket(pid, null, JUMPHelper.processUserId(toJid), MessageReceiptsPacket.STATE_READED);
				try {
					JUMPManager.getInstance().getConnection().sendPacket(receiptsPakcet);
				} catch (Exception e) {
					YYIMLogger.d(TAG, e);
				}
			};
		}.start();
	}

	// ========================= addchatGroup =========================================

	/**
	 * 创建一个房间  自己为owner
	 * @param chatGroupName 房间名称
	 * @return  房间id
	 */
	public String createChatGroup(final String chatGroupName) {
        YYIMLogger.v(TAG, "createChatGroup");
        // A one-element array lets the anonymous callback store the id while the variable stays
        // effectively final.
        final String[] chatGroupId = {""};
        // Creates the group with an empty invite list and a callback that only records the id;
        // errors and progress are ignored.
        YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(chatGroupName, new ArrayList<String>(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                chatGroupId[0] = (String) object;
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int errno, String errmsg) {
            }
        });
        // Returns whatever onSuccess stored before addChatGroup returned; if none was stored by
        // then, the array still holds its initial value.
        return chatGroupId[0];
    }

    /**
     * 创建一个房间并且及时邀请 自己为owner
     * @param chatGroupName 房间名称
     * @param invites 邀请列表
     * @param yyimCallBack 回调方法
     */
	public void createChatGroupAndInvite(final String chatGroupName, final List<String> invites, final YYIMCallBack yyimCallBack) {
		// Runs on a new thread, so both checks and their errors reach the callback from that
		// thread, never from the caller's.
		new Thread() {
			public void run() {
				if (TextUtils.isEmpty(chatGroupName)) {
					if (yyimCallBack != null) {
						yyimCallBack.onError(5001, "房间名字不能为空");
					}
					return;
				}

				// invites must be non-null; an empty list is rejected with code 5001, the same
				// code as a missing name.
				if (invites.size() <= 0) {
					if (yyimCallBack != null) {
						yyimCallBack.onError(5001, "邀请列表不能为空");
					}
					return;
				}
				// On success the provider receives the caller's callback directly, so the result
				// format is the provider's.
				YYIMProviderHandler.getInstance().getChatGroupProvider().addChatGroup(chatGroupName, invites, yyimCallBack);
			};
		}.start();
	}
	
    /**
     * 修改房间名称
     * @param chatGroupId 房间ID
     * @param name 新的名称
     * @param yyimCallBack 回调方法
     */
    public void renameChatGroup(final String chatGroupId, final String name, final YYIMCallBack yyimCallBack) {
        // The rename is done on a new thread and its exceptions are mapped to codes: no server
        // reply gives 2000, no connection gives 4001, and anything else gives 0 with the exception
        // message.
        new Thread() {
            public void run() {
                YYIMLogger.v(TAG, "renameChatGroup");
                try {
                    // onSuccess is called with null only after reNameChatGroup returns without
                    // throwing.
                    YYIMProviderHandler.getInstance().getChatGroupProvider().reNameChatGroup(chatGroupId, name);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } catch (NoResponseException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(2000, "服务器未响应");
                    }
                } catch (NotConnectedException e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            };
        }.start();
    }

    /**
     * 同步邀请, 可由 {@code invitationUser(chatGroupId, userIds, yyimCallBack)} 替代
     * @param chatGroupId 房间id
     * @param userIds    用户列表
     * @param inviteMsgStr  邀请方的描述
     * @return 邀请结果
     */
	public boolean invitationUser(final String chatGroupId, final List<String> userIds, final String inviteMsgStr) {
		YYIMLogger.v(TAG, "invitationUser");
		// A one-element array so the callback can set the outcome; it starts as false.
		final boolean[] isSuccess = {false};
		// The invite message text is not passed on; only the user list and group id reach
		// addGroupMember.
		YYIMProviderHandler.getInstance().getChatGroupMemberProvider().addGroupMember(userIds, chatGroupId, new YYIMCallBack() {
			@Override
			public void onSuccess(Object object) {
				isSuccess[0] = true;
			}
			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(int errno, String errmsg) {
				isSuccess[0] = false;
			}
		});

		// Returns the flag as it stood when addGroupMember returned; it is true only if onSuccess
		// had already run on this call path.
		return isSuccess[0];
	}

    /**
     * 邀请成员
     * @param chatGroupId 房间id
     * @param userIds 邀请列表
     * @param yyimCallBack
     */
	public void invitationUser(final String chatGroupId, final List<String> userIds, final YYIMCallBack yyimCallBack) {
		// Calls the member provider directly on the caller's thread, so any waiting it does
		// happens there.
		YYIMProviderHandler.getInstance().getChatGroupMemberProvider().addGroupMember(userIds, chatGroupId, yyimCallBack);
	}

    /**
     * 异步邀请, 由invitationUser(String chatGroupId, List<String> userIds, YYIMCallBack yyimCallBack)替代
     * @param chatGroupId
     * @param userIds
     * @param inviteMsgStr
     * @param yyimCallBack
     */
	public void asyInvitatUser(final String chatGroupId, final List<String> userIds, final String inviteMsgStr, final YYIMCallBack yyimCallBack) {
		// Runs the callback form of invitationUser on a new thread; inviteMsgStr is not used.
		new Thread() {
			public void run() {
				invitationUser(chatGroupId, userIds, yyimCallBack);
			};
		}.start();
	}

	/**
	 * 离开房间
	 * @param chatGroupId  房间id
	 * @param yyimCallBack 异步回调方法
	 */
	public void leaveChatGroup(final String chatGroupId , final YYIMCallBack yyimCallBack) {
	    YYIMLogger.v(TAG, "leaveChatGroup");
	    new Thread() {
            public void run() {
                super.run();
                // deleteChatGroup returns a boolean; true gives onSuccess(null) and false gives
                // error 5002. Exceptions are not caught here.
                if (YYIMProviderHandler.getInstance().getChatGroupProvider().deleteChatGroup(chatGroupId)) {
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                } else {
                    if(yyimCallBack != null){
                        yyimCallBack.onError(5002, "离开房间失败");
                    }
                }
            }
        }.start();
	}
	
	/**
	 * 移除房间成员(k掉群成员)
	 * @param chatgourpId 房间id
	 * @param memberId 成员id
	 * @param yyimCallBack
	 */
	public void kickMember(final String chatgourpId, final String memberId , final YYIMCallBack yyimCallBack) {
	    new Thread() {
            public void run() {
                // Only a boolean outcome from deleteGroupMember is reported: true gives
                // onSuccess(null) and false gives 5007.
                if (YYIMProviderHandler.getInstance().getChatGroupMemberProvider().deleteGroupMember(chatgourpId, memberId)) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                } else {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(5007, "移除成员失败");
                    }
                }
            }
        }.start();
	}
	
    /**
     * 更改房间拥有者
     * @param chatGroupId 服务的房间id
     * @param newOwner  新的owner
     */
    public void changeGroupOwner(final String chatGroupId, final String newOwner, final YYIMCallBack yyimCallBack) {
        new Thread() {
            public void run() {
                // Runs on a new thread; the provider reports through the caller's callback, so
                // this method adds no codes of its own.
                YYIMProviderHandler.getInstance().getChatGroupProvider().changeGroupOwner(chatGroupId, newOwner, yyimCallBack);
            }
        }.start();

    }
	
	/*------------------------------------------------------------- USER ----------------------------------------------------------*/
	
	/**
	 * 获取好友信息
	 * @param userId 好友的id
	 * @return 用户属性对象
	 */
	public YYUser queryUser(String userId) {
		// Reads through the user provider on the caller's thread; it may return null, which
		// startConference and makeConference check for.
		return YYIMProviderHandler.getInstance().getUserProvider().queryUser(userId);
	}
	
	/**
	 * 从服务器加载好友信息
	 * @param userId 好友的id
	 * @param yyimCallBack
	 */
	public void loadUser(final String userId, YYIMCallBack yyimCallBack) {
		YYIMLogger.v(TAG, "loadUser:" + userId);
		new Thread() {
            public void run() {
                super.run();
                // loadUser returns an int. With a callback present, a value of zero or more is
                // passed to onError as that code with an empty message; any negative value gives
                // onSuccess(null). With no callback nothing is reported.
                int errno = YYIMProviderHandler.getInstance().getUserProvider().loadUser(userId);
                if (null != yyimCallBack && errno >= 0) {
                    yyimCallBack.onError(errno, "");  
                } else{
                	if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                }
            }
        }.start();
		
	}
	
	/**
     * 根据关键字搜索好友信息
     * @param key String
     * @param yyimCallBack YYIMCallBack   （onSuccess为搜索好友列表List<YYSearchEntity>）
     */
    public void searchUserByKey(final String key , final YYIMCallBack yyimCallBack) {
        YYIMLogger.v(TAG, "searchUserByKey");
        new Thread() {
            public void run() {
                super.run();
                try {
                    // A null or empty result is reported as code 1010 rather than as an empty
                    // success list, so onSuccess always receives at least one entry.
                    List<YYSearchEntity> list = YYIMProviderHandler.getInstance().getUserProvider().searchUserByKey(key);
                    if(list == null || list.size() <= 0){
                        if(yyimCallBack != null){
                            yyimCallBack.onError(1010, "未查到数据");
                        }
                        return ;
                    }else{
                         if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(list);
                        }
                    }
                } catch (NoResponseException e) {
                    YYIMLogger.d(e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(2000, "服务器未响应");
                    }
                } catch (NotConnectedException e) {
                    YYIMLogger.d(e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        }.start();
    }
    
    /**
     * 修改用户信息
     * @param user  用户对象
     * @param yyimCallBack
     */
    public void updateUser(final YYUser user , final YYIMCallBack yyimCallBack) {
        YYIMLogger.v(TAG, "updateUser");
        new Thread() {
            public void run() {
                super.run();
                try {
                    // Sends the whole user object through the provider; success is reported with
                    // null, and failures use the same 2000, 4001 and 0 codes as the other user
                    // calls.
                    YYIMProviderHandler.getInstance().getUserProvider().updateUser(user);
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                } catch (NoResponseException e) {
                    YYIMLogger.d(TAG, "update User faild!", e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(2000, "服务器未响应");
                    }
                } catch (NotConnectedException e) {
                    YYIMLogger.d(TAG, "update User faild!", e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(4001, "未连接");
                    }
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "update User faild!", e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(0, e.getMessage());
                    }
                }
            }
        }.start();
    }
	/*-----------------------------------------------------------END USER ----------------------------------------------------------*/

	/**
	 * 从服务器加载房间数据
	 */
	public void loadChatGroups() {
		YYIMLogger.v(TAG, "loadChatGroups");
		new Thread() {
            public void run() {
                super.run();
                // Fire-and-forget: no callback, and any result or failure stays inside the chat
                // group provider.
                YYIMProviderHandler.getInstance().getChatGroupProvider().getChatGroups();
            }
        }.start();
	}
	
	/**
	 * 发送SIP应答
	 * @param to 接收者
	 * @param info 服务器信息
	 */
	public void sendSipResoponse(String to, SIPServerInfo info) {
		// The sender is the signed-in user as a full protocol id; the target id is converted the
		// same way before the response is built.
		String userJid = JUMPHelper.processUserId(YYIMSessionManager.getInstance().getUserId());
		to = JUMPHelper.processUserId(to);
		SIPResponsePacket responsePacket = new SIPResponsePacket(userJid, to);
		responsePacket.setServer(info);
		try {
			// Sent once with no reply awaited; a failure is only logged.
			JUMPManager.getInstance().getConnection().sendPacket(responsePacket);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}
	
	/**
	 * 发送SIP请求
	 * @param invites 邀请列表
	 * @param chatType "chat"单聊,"groupchat"群聊
	 */
	public void sendSipRequest(List<String> invites, String chatType) {
		// Each invitee id is converted to a protocol user id before it is added.
		String userJid = JUMPHelper.processUserId(YYIMSessionManager.getInstance().getUserId());
		SIPInitiatePacket initiatePacket = new SIPInitiatePacket();
		for (String invite : invites) {
			initiatePacket.addInvitee(JUMPHelper.processUserId(invite));
		}
		// "chat" sets type 1 and "groupchat" sets type 2; any other chat type leaves the packet's
		// type as constructed. chatType must be non-null because equals is called on it.
		if (chatType.equals("chat")) {
			initiatePacket.setType(1);
		} else if (chatType.equals("groupchat")) {
			initiatePacket.setType(2);
		}
		initiatePacket.setFrom(userJid);
		try {
			// Sent once with no reply awaited, and failures are only logged.
			JUMPManager.getInstance().getConnection().sendPacket(initiatePacket);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}
	
	/**
	 * 获取会话的消息, 单聊时对最新一条未读的接收消息发送已读回执
	 * @param id 会话id
	 * @param chatType 会话类型
	 * @return
	 */
	public List<YYMessage> getMessage(String id, String chatType) {
		// The list is returned even when no receipt is sent. Group, system and public-account
		// chats never send receipts here.
		List<YYMessage> messages = YYIMChatDBUtil.queryMessages(id);
		if (!"groupchat".equals(chatType) && !"systemchat".equals(chatType) && !"pubaccountchat".equals(chatType)
				&& messages != null && messages.size() > 0) {
			// Walks from the last element back, so only the last qualifying message in list order
			// gets a receipt. For example in [received new, sent, received new] only index 2
			// triggers one and the loop stops.
			for (int i = messages.size() - 1; i >= 0; i--) {
				YYMessage message = messages.get(i);
				if (YYMessage.DIRECTION_RECEIVE == message.getDirection().intValue() && YYMessage.STATE_FAILD != message.getStatus().intValue()
						&& YYMessage.STATE_NEW == message.getStatus().intValue()) {
					sendReceiptReaded(message.getPid(), message.getOppoId());
					break;
				}
			}
		}
		return messages;
	}
	
	/**
	 * 获取会话在指定时间之后的消息, 单聊时对最新一条未读的接收消息发送已读回执
	 * @param id 会话id
	 * @param chatType 会话类型
	 * @param date 时间
	 * @return
	 */
	public List<YYMessage> getMessage(String id, String chatType, long date) {
		// Same receipt rule as the unfiltered getMessage, applied only to the messages the date
		// query returns.
		List<YYMessage> messages = YYIMChatDBUtil.queryMessages(id, date);
		if (!"groupchat".equals(chatType) && !"systemchat".equals(chatType) && !"pubaccountchat".equals(chatType)
				&& messages != null && messages.size() > 0) {
			for (int i = messages.size() - 1; i >= 0; i--) {
				YYMessage message = messages.get(i);
				if (YYMessage.DIRECTION_RECEIVE == message.getDirection().intValue() && YYMessage.STATE_FAILD != message.getStatus().intValue()
						&& YYMessage.STATE_NEW == message.getStatus().intValue()) {
					sendReceiptReaded(message.getPid(), message.getOppoId());
					break;
				}
			}
		}
		return messages;
	}
	
	/**
	 * 获取会话的图片消息
	 * @param id 会话id
	 * @return
	 */
	public List<YYMessage> getImageMessage(String id) {
		// Image-type messages of one chat, read from the local store only.
		return YYIMChatDBUtil.queryImageMessage(id);
	}
	
	/**
	 * 分页获取会议通知记录
	 * @param id
	 * @param nextCursor
	 * @param totalSize
	 * @return
	 */
	public List<YYVoipPubAccountContent> getVoipNotifyMessage(String id, int nextCursor, int totalSize) {
		// Paged read of stored conference notices; the cursor and size are passed through
		// unchanged.
		return YYIMChatDBUtil.queryNetMeetingRecords(id, nextCursor, totalSize);
	}
	
	/**
	 * 删除会议通知记录
	 * @return
	 */
	public int delVoipNotifyMessage() {
		// Returns the count reported by the delete helper.
		return YYIMChatDBUtil.delVoipNotifyMessage();
	}
	
	/**
	 * 分页获取会话的消息, 单聊时对最新一条未读的接收消息发送已读回执
	 * @param id 会话id
	 * @param chatType 会话类型
	 * @param nextCursor
	 * @param totalSize
	 * @return
	 */
	public List<YYMessage> getMessage(String id, String chatType, int nextCursor, int totalSize) {
		// Same receipt rule as the other getMessage forms, limited to this page, so a receipt is
		// sent only if the page holds an unread received message.
		List<YYMessage> messages = YYIMChatDBUtil.queryMessages(id, nextCursor, totalSize);
		if (!"groupchat".equals(chatType) && !"systemchat".equals(chatType) && !"pubaccountchat".equals(chatType)
				&& messages != null && messages.size() > 0) {
			for (int i = messages.size() - 1; i >= 0; i--) {
				YYMessage message = messages.get(i);
				if (YYMessage.DIRECTION_RECEIVE == message.getDirection().intValue() && YYMessage.STATE_FAILD != message.getStatus().intValue()
						&& YYMessage.STATE_NEW == message.getStatus().intValue()) {
					sendReceiptReaded(message.getPid(), message.getOppoId());
					break;
				}
			}
		}
		return messages;
	}
	
	/**
	 * 我接收的文件
	 * @return
	 */
	public List<YYFile> getMineReceiveFile() {
		// Local file records marked as received.
		return YYIMChatDBUtil.queryFileByType(YYFile.FILE_RECEIVE);
	}
	
	/**
	 * 我发送的文件
	 * @return
	 */
	public List<YYFile> getMineSendFile() {
		// Local file records marked as sent.
		return YYIMChatDBUtil.queryFileByType(YYFile.FILE_SEND);
	}
	
	public int deleteFileById(int id) {
		return YYIMChatDBUtil.deleteFileById(id);
	}
	
	/**
	 * 未读消息数
	 * @return
	 */
	public int getUnreadMsgsCount() {
		// Unread count across all chats, from the local store.
		return YYIMChatDBUtil.queryNewMessageCount();
	}
	
	/**
	 * 某会话的未读消息数
	 * @param chatGroupId
	 * @return
	 */
	public int getUnreadMsgsCount(String chatGroupId) {
		// Unread count for one chat, from the local store.
		return YYIMChatDBUtil.queryNewMessageCount(chatGroupId);
	}
	
	public int getOwnUnreadMsgsCount() {
		return YYIMChatDBUtil.queryOwnNewMsgCount();
	}
	
	public int getNewFriendsCount() {
		return YYIMRosterDBUtil.queryRosterInviteCount();
	}
	
	/**
	 * Handlers are cancelled only while a connection object exists, but the roster listener is
	 * removed either way. Any exception is logged, so logout keeps going.
	 */
	private void removePacketListeners() {
		try {
			if (JUMPManager.getInstance().getConnection() != null) {
				for (PacketHandler manager : managers) {
					manager.cancelMonitor();
				}
			}
			YYIMRosterManager.getInstance().removeRosterListener();
		} catch (Exception ignore) {
			YYIMLogger.d(TAG, ignore);
		}
	}
	
	/**
	 * 退出登录
	 */
	public void logout() {
		// Each stage has its own try, so a failure in stopping listeners or send queues does not
		// stop the session logout, and the service is stopped in every case.
		YYIMLogger.v(TAG, "logout");
		try {
			removePacketListeners();
			// Both the send and upload managers are shut down before the session ends, so no
			// queued work keeps running under the old user.
			MessageSendManage.getInstance().shunDown();
			MessageUploadManage.getInstance().shunDown();
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
		try {
			YYIMSessionManager.getInstance().logout();
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
		doStopService();
	}
	
	/**
	 * Unlike logout it does not call the session manager's logout; it releases the JUMPManager
	 * connection and removes the IS_EVER_LOGIN_SUCCESS preference, then stops the service.
	 */
	protected void simpleLogout() {
		YYIMLogger.v(TAG, "simpleLogout");
		try {
			removePacketListeners();
			MessageSendManage.getInstance().shunDown();
			MessageUploadManage.getInstance().shunDown();
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
		try {
			JUMPManager.getInstance().release();
			YYIMPreferenceConfig.getInstance().remove("IS_EVER_LOGIN_SUCCESS");
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
		doStopService();
	}
	
	/**
	 * 最近会话
	 * @return
	 */
	public List<YYRecentChat> getRecentChat() {
		// Recent conversations as stored locally.
		return YYIMChatDBUtil.queryRecentChat();
	}
	
	/**
	 * 标记语音消息为已读
	 * @param _id 消息的id
	 * @return
	 */
	public int updateAudioReaded(int _id) {
		// Sets specific_status on the one message row addressed by id; the return value is the
		// update count from the helper.
		ContentValues values = new ContentValues();
		values.put("specific_status", Integer.valueOf(YYMessage.SPECIFIC_AUDIO_READ));
		return YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(_id), values);
	}
	
	/**
	 * General form of updateAudioReaded that writes any caller-chosen value into specific_status.
	 */
	public int updateSpecificState(int _id, int state) {
		ContentValues values = new ContentValues();
		values.put("specific_status", Integer.valueOf(state));
		return YYIMChatDBUtil.updateMessage(MessageDBTable.getContentURI(_id), values);
	}
	
	/**
	 * _id must be non-null because intValue is called on it; it is turned into a row URI and
	 * passed to the private Uri overload.
	 */
	public int updateMessageState(Integer _id, Integer status) {
		return updateMessageState(MessageDBTable.getContentURI(_id.intValue()), status);
	}
	
	/**
	 * 根据pid更新消息状态, 状态为2时减少最近会话的未读数
	 * @param pid
	 * @param status
	 * @param isNotify 是否通知界面
	 * @return
	 */
	public int updateMessgaeState(String pid, Integer status, boolean isNotify) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status);
		String selfId = YYIMSessionManager.getInstance().getUserId();
		// Matches on pid together with the signed-in user's full id, so rows with the same pid
		// stored under another account are left alone.
		int result = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, contentValues, "pid =? and self_id =?",
				new String[]{pid, JUMPHelper.getFullId(selfId)});
		if (isNotify) {
			YYIMDBNotifier.getInstance().notifyMessageUpdate();
		}
		// Only a change to the sent-or-read status touches the recent-chat table, and only when a
		// recent-chat row exists with the same self id and pid.
		if (status.intValue() == YYMessage.STATE_SENT_OR_READ) {
			Cursor cursor = null;
			try {
				cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
						"self_id =? and pid =?", new String[]{JUMPHelper.getFullId(selfId), pid}, null);
				if (cursor.moveToFirst()) {
					YYRecentChat yyRecentChat = new YYRecentChat(cursor);
					ContentValues values = new ContentValues();
					// Lowers the unread count by exactly one; the result is not clamped, so 3
					// becomes 2 and 0 becomes -1.
					values.put("newmsg_count", Integer.valueOf(yyRecentChat.getNewmsg_count().intValue() - 1));
					YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, values, "self_id =? and pid =?",
							new String[]{JUMPHelper.getFullId(selfId), pid});
					if (isNotify) {
						YYIMDBNotifier.getInstance().notifyRecentChatChange();
					}
				}
			} finally {
				// The cursor is closed in finally so a failing update does not leak it.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 批量更新会话中接收的未读消息状态
	 * @param chatId
	 * @param status
	 * @return
	 */
	public int batchUpdateMessageState(String chatId, Integer status) {
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Only received messages in new status in this chat and belonging to the current user are
		// changed; sent messages and messages in other states keep their status.
		int result = YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values,
				"group_chat_id =? and status=? and self_id = ? and direction =?",
				new String[]{JUMPHelper.getFullId(chatId), String.valueOf(YYMessage.STATE_NEW), userId, String.valueOf(YYMessage.DIRECTION_RECEIVE)});
		// When the target is the sent-or-read status, the recent chat's unread count and its ISAT
		// value are both reset to 0 in one update and listeners are notified.
		if (status.intValue() == YYMessage.STATE_SENT_OR_READ) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("newmsg_count", Integer.valueOf(0));
			contentValues.put("ISAT", Integer.valueOf(0));
			YYIMChatDBUtil.updateRecentChat(chatId, contentValues);
			YYIMDBNotifier.getInstance().notifyRecentChatChange();
		}
		return result;
	}
	
	/**
	 * Writes the status column on the single row named by uri.
	 */
	private int updateMessageState(Uri uri, Integer status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return YYIMChatDBUtil.updateMessage(uri, values);
	}
	
	/**
	 * Deletes by conversation id through the chat helper and returns its count.
	 */
	public int deleteChatById(String id) {
		return YYIMChatDBUtil.deleteChat(id);
	}
	
	/**
	 * Private; used by delUnExistUserMessage to remove messages keyed by the other party's id.
	 */
	private int deleteChatByOppId(String id) {
		return YYIMChatDBUtil.deleteChatByOppId(id);
	}
	
	public int deleteSingleChatById(String id) {
		return YYIMChatDBUtil.deleteSingleChat(id);
	}
	
	public int deleteAllChat() {
		return YYIMChatDBUtil.deleteAllChat();
	}
	
	public List<YYChatGroup> getChatGroups() {
		// Groups from the provider's local query.
		return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroups();
	}
	
	public YYChatGroup getChatGroupById(String chatGroupId) {
		return YYIMProviderHandler.getInstance().getChatGroupProvider().queryChatGroup(chatGroupId);
	}
	
	public List<YYChatGroupMember> getChatGroupMemberByid(String chatGropId) {
		// Full member list from the provider, with no size limit.
		return YYIMProviderHandler.getInstance().getChatGroupMemberProvider().queryGroupMembers(chatGropId);
	}
	
	/**
	 * 获取房间成员, 最多取size个
	 * @param chatGropId
	 * @param size
	 * @return
	 */
	public YYChatGroupMemberList getChatGroupMemberByid(String chatGropId, int size) {
		Cursor cursor = null;
		List<YYChatGroupMember> members = null;
		YYChatGroupMemberList memberList = null;
		try {
			String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
			// Filters by group id and by the current user's id, and orders by affiliation then id,
			// so the first rows read below follow that order.
			cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI, ChatGroupMemberDBTable.ALL_COLUMNS,
					ChatGroupMemberDBTable.tableColumn("chat_group_id") + "=? and "
					+ ChatGroupMemberDBTable.tableColumn("user_id") + "=?",
					new String[]{JUMPHelper.getFullId(chatGropId), userId},
					ChatGroupMemberDBTable.tableColumn("affiliation") + "," + ChatGroupMemberDBTable.tableColumn("id"));
			// The list and wrapper are only created after the query returns, so if the query
			// throws, the catch returns null.
			members = new ArrayList<YYChatGroupMember>();
			memberList = new YYChatGroupMemberList();
			// size records the cursor's full row count, not the number kept. For example 10 rows
			// with size 3 give a list of 3 and a size of 10.
			memberList.setSize(cursor.getCount());
			// Stops when rows run out or the limit reaches zero; a size of zero or less returns an
			// empty list.
			for (; cursor.moveToNext() && size > 0; size--) {
				YYChatGroupMember member = new YYChatGroupMember(cursor);
				members.add(member);
			}
			memberList.setList(members);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
			return memberList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return memberList;
	}
	
	public List<YYChatGroup> getChatGroupsByKey(String key) {
		// -1 is passed as the limit for the unlimited form.
		return YYIMChatDBUtil.getChatGroupByKey(key, -1);
	}
	
	public List<YYChatGroup> getChatGroupsByKey(String key, int limit) {
		// The limit is passed through unchanged.
		return YYIMChatDBUtil.getChatGroupByKey(key, limit);
	}
	
	public List<YYMessage> getMessagesByKey(String key) {
		// Local text search across all messages.
		return YYIMChatDBUtil.queryMessageBykey(key);
	}
	
	public List<YYMessage> getMessageByKey(String key, int limit) {
		// The same search, with a limit on the number of results.
		return YYIMChatDBUtil.queryMessageBykey(key, limit);
	}
	
	public List<YYMessage> getMessagesByKey(String chatGroupId, String key) {
		// The same search within one chat.
		return YYIMChatDBUtil.queryMessageBykey(chatGroupId, key);
	}
	
	/**
	 * 转发消息
	 * @param pid 原消息的pid
	 * @param toId 接收者
	 * @param chatType 会话类型
	 */
	public void forwardMessage(final String pid, final String toId, final String chatType) {
		new Thread() {
			public void run() {
				// Runs on a new thread. The stored message must exist for pid; it is rewritten in
				// memory into a new outgoing message and inserted as a new row, so the original
				// row is left as it was.
				YYMessage message = YYIMChatDBUtil.queryMessageByPid(pid);
				message.setToId(toId);
				message.setFromId(YYIMSessionManager.getInstance().getUserId());
				message.setStatus(YYMessage.STATE_NEW);
				// A fresh pid from IDMaker keeps the copy from matching the original's receipts or
				// status updates.
				message.setPid(IDMaker.makeId());
				message.setChat_type(chatType);
				// For group chat the other-party id is set to the current user; for single chat it
				// is the recipient.
				if (message.isGroupChat()) {
					message.setOppoId(YYIMSessionManager.getInstance().getUserId());
				} else {
					message.setOppoId(toId);
				}
				message.setDirection(YYMessage.DIRECTION_SEND);
				message.setDate(System.currentTimeMillis());
				message.setRes("android-v2.4");
				message.setRes_status(YYMessage.RESSTATE_SUCCESS);
				// The row is inserted before the packet is sent so that a send failure has a row
				// URI to mark as failed.
				Uri uri = YYIMChatDBUtil.addMessageToDB(message);
				// File messages also get a file-list record, so the forwarded file shows among
				// sent files.
				if (message.getChatContent().getType() == YYMessage.CONTENT_FILE) {
					YYIMChatDBUtil.insertFile(new YYFile(message));
				}
				try {
					JUMPManager.getInstance().getConnection().sendPacket(JUMPHelper.combineToMessagePacket(message));
				} catch (Exception e) {
					// Any send exception only marks the copied row as failed; there is no callback
					// and no retry here.
					ContentValues values = new ContentValues();
					values.put("status", Integer.valueOf(YYMessage.STATE_FAILD));
					YYIMChatDBUtil.updateMessage(uri, values);
				}
			}
		}.start();
	}
	
	/**
	 * 转发云文件
	 * @param toId 接收者
	 * @param chatType 会话类型
	 * @param attachId
	 * @param file 本地文件
	 */
	public void forwardCloudFile(final String toId, final String chatType, final String attachId, final File file) {
		new Thread() {
			public void run() {
				// The content is built from the local file's name, extension, length and path
				// together with the existing attachment id, so nothing is uploaded again.
				YYMessageContent content = new YYMessageContent(YYMessage.CONTENT_FILE);
				content.setFileExtension(FileUtils.getExt(file.getName()));
				content.setFileName(file.getName());
				content.setFileSize(file.length());
				content.setAttachId(attachId);
				content.setLocalFilePath(file.getPath());
				YYMessage message = new YYMessage();
				message.setToId(toId);
				message.setFromId(YYIMSessionManager.getInstance().getUserId());
				// The content is serialised into the message body before the row is stored.
				message.setMessage(YYMessageContent.parseContent(content));
				message.setStatus(YYMessage.STATE_NEW);
				message.setRes_status(YYMessage.RESSTATE_SUCCESS);
				message.setPid(IDMaker.makeId());
				message.setChat_type(chatType);
				// Same other-party rule as forwardMessage: self for group chat, the recipient
				// otherwise.
				if (message.isGroupChat()) {
					message.setOppoId(YYIMSessionManager.getInstance().getUserId());
				} else {
					message.setOppoId(toId);
				}
				message.setDirection(YYMessage.DIRECTION_SEND);
				message.setType(YYMessage.CONTENT_FILE);
				message.setRes_local(file.getPath());
				message.setDate(System.currentTimeMillis());
				message.setRes("android-v2.4");
				// Inserted before sending, so a send exception can mark this row as failed.
				Uri uri = YYIMChatDBUtil.addMessageToDB(message);
				if (message.getChatContent().getType() == YYMessage.CONTENT_FILE) {
					YYIMChatDBUtil.insertFile(new YYFile(message));
				}
				try {
					JUMPManager.getInstance().getConnection().sendPacket(JUMPHelper.combineToMessagePacket(message));
				} catch (Exception e) {
					ContentValues values = new ContentValues();
					values.put("status", Integer.valueOf(YYMessage.STATE_FAILD));
					YYIMChatDBUtil.updateMessage(uri, values);
				}
			}
		}.start();
	}
	
	/**
	 * Queued job that uploads one local file and then registers it in a cloud directory. It
	 * carries the path, owner, target directory and caller callback from uploadCloudFileWithRes
	 * into the send manager's queue.
	 */
	private class sendCloudFileThread implements Runnable {
		private String localPath;
		private String owner;
		private String parentDirId;
		private YYIMCallBack yyimCallBack;
		
		public sendCloudFileThread(String localPath, String owner, String parentDirId, YYIMCallBack yyimCallBack){
			this.localPath = localPath;
			this.owner = owner;
			this.parentDirId = parentDirId;
			this.yyimCallBack = yyimCallBack;
		}
				
		@Override
		public void run() {
			File file = new File(localPath);
			MessageResUploadTask upload = new MessageResUploadTask();
			 // Uploaded with empty strings and three false flags; the only result used is the
			 // attachment id passed to onSuccess.
			 upload.upload(file, "", "", false, false, false, new ResHttpCallBack.ResUploadCallBack(){
				@Override
				public void onFailure(Request request, Throwable throwable) {
					if(yyimCallBack != null){
						// An upload failure is reported as 8008, the same code
						// uploadCloudFileWithRes uses when the queue refuses the job.
						yyimCallBack.onError(8008, "上传资源失败");
					}
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onSuccess(final String attachId) {
					// After upload, syncCloudFile registers the attachment. With a caller
					// callback, a wrapper passes progress and errors through unchanged but
					// replaces the null success value with the attachment id; with no caller
					// callback, null is passed.
					syncCloudFile(attachId, owner, parentDirId, localPath, yyimCallBack == null ? null : new YYIMCallBack() {
						@Override
						public void onSuccess(Object object) {
							yyimCallBack.onSuccess(attachId);
						}
						@Override
						public void onProgress(int progress, String status) {
							yyimCallBack.onProgress(progress, status);
						}
						@Override
						public void onError(int errno, String errmsg) {
							yyimCallBack.onError(errno, errmsg);
						}
					});
				}
			});
		}
	}

	/**
	 * 登陆方法
	 * 
	 * @param account
	 *            账号
	 * @param ymCallBack
	 */
	public void login(String account, YYIMCallBack ymCallBack) {
		YYIMLogger.v(TAG, "login");
		// Logs the process id and thread id, then hands the account to the session manager with
		// the boolean argument set to true.
		YYIMLogger.d(TAG, "chat manager login in process:" + android.os.Process.myPid() + "!" + Thread.currentThread().getId());
		YYIMSessionManager.getInstance().login(account, true, ymCallBack);
	}
	
	/**
	 * 匿名登陆
	 */
	public void loginAnonymously(YYIMCallBack ymCallBack) {
		YYIMLogger.v(TAG, "loginAnonymously");
		YYIMLogger.d(TAG, "chat manager login in process:" + android.os.Process.myPid() + "!" + Thread.currentThread().getId());
		// Same as login but anonymous; the session manager does the work and reports through the
		// callback.
		YYIMSessionManager.getInstance().loginAnonymously(true, ymCallBack);
	}
	
	/**
	 * 向服务器发送增量同步包
	 * @param addChatGroups 增加房间
	 * @param delChatGroups 删除房间
	 */
	public void sendSyncChatGroupPacket(List<YYChatGroup> addChatGroups , List<YYChatGroup> delChatGroups) {
		YYIMLogger.v(TAG, "sendSyncChatGroupPacket");
		// Returns without sending when both lists are null or empty.
		if ((addChatGroups == null || addChatGroups.size() <= 0) && (delChatGroups == null || delChatGroups.size() <= 0)) {
			return;
		}
		
		MUCIncrementalSyncPacket syncP = new MUCIncrementalSyncPacket();
		// Each added group becomes a sync item with its id and name; removals carry only the id.
		if(addChatGroups != null && addChatGroups.size() > 0){
			for(YYChatGroup chatGroup : addChatGroups){
				MUCSyncItem syncItem = new MUCSyncItem();
				syncItem.setId(chatGroup.getChatGroupId());
				syncItem.setName(chatGroup.getChatGroupName());
				syncP.addItem(syncItem);
			}
		}
		if(delChatGroups != null && delChatGroups.size() > 0){
			for(YYChatGroup chatGroup : delChatGroups){
				syncP.addRemove(chatGroup.getChatGroupId());
			}
		}
		
		try {
			// Sent once with no reply awaited; a send failure is only logged.
			JUMPManager.getInstance().getConnection().sendPacket(syncP);
		} catch (Exception e) {
			YYIMLogger.d(e);
		}
	}
	
	void afterLogin() {
	    // Runs synchronously before the background thread starts, so outgoing messages left in new
	    // status from before this login are already marked failed when loading begins.
	    updateFaildMessages();
	    new Thread(" login business thread"){
	        public void run() {
	            // The steps run one after another on one thread: own user record, public accounts,
	            // public cloud root, chat groups, then offline messages starting from 0. A step
	            // that throws ends the thread and skips the steps after it.
	            YYIMProviderHandler.getInstance().getUserProvider().loadUser(YYIMSessionManager.getInstance().getUserId());
	            loadPubAccouts();
	            loadPubCloudFile("root");
	            YYIMProviderHandler.getInstance().getChatGroupProvider().getChatGroups();
	            MessageHandler.getInstance().loadOffLineMessage(0);
	        };
	    }.start();
	}
	
	/**
	 * 将发送中的消息标记为发送失败
	 */
	private void updateFaildMessages(){
        String userId = YYIMSessionManager.getInstance().getUserId();
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(YYMessage.STATE_FAILD));
        // Outgoing messages that still have new status for this user are set to failed; received
        // messages and messages in other states are not touched.
        YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, "self_id=? and direction=? and status=?", 
                new String[]{JUMPHelper.getFullId(userId),String.valueOf(YYMessage.DIRECTION_SEND),String.valueOf(YYMessage.STATE_NEW)});
    }

	public YYIMSettings getYmSettings() {
		// Returns the shared settings object that the conference, cloud-disk and notifier code
		// reads.
		return YYIMSettings.getInstance();
	}
	
	void doStartService() {
		try {
			// Starts YYIMService with the application context; a failure to start is only logged.
			Intent intentService = new Intent(YYIMChat.getInstance().getAppContext(), YYIMService.class);
			YYIMChat.getInstance().getAppContext().startService(intentService);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}
	
	void doStopService() {
	    try {
            // Stops the same service; failures are logged and not raised, so logout and
            // simpleLogout finish either way.
            Intent intentService = new Intent(YYIMChat.getInstance().getAppContext(), YYIMService.class);
            YYIMChat.getInstance().getAppContext().stopService(intentService);
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
	}
    
/* -------------------------------------------------chat msg ----------------------------------------------------*/	
	
	/**
	 * 判断和好友的消息的是否置顶
	 * @param chatId 会话的id
	 * @return
	 */
	public boolean IsChatMsgTop(String chatId) {
	    YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(chatId);
	    // No stored extra counts as not pinned.
	    return chatExtra != null && chatExtra.getChatTop() == YYChatExtra.SETTING_ON;
	}
	
	/**
     * 判断和好友的消息的是否是免打扰
     * @param chatId 会话的id
     * @return
     */
	public boolean IsChatMsgNoDistub(String chatId) {
	    YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(chatId);
        // No stored extra counts as not muted.
        return  chatExtra != null && chatExtra.getChatDisturb() == YYChatExtra.SETTING_ON;
	}
	
	/**
     * 判断房间的消息的是否是置顶
     * @param chatId 会话的id
     * @return
     */
	public boolean IsChatGroupMsgTop(String chatId) {
	    YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatId);
	    // No group extra counts as not pinned.
	    return chatGroupExtra != null && chatGroupExtra.getChatTop() == YYChatGroupExtra.SETTING_ON;
	}
	
	/**
     * 判断房间的消息的是否是免打扰
     * @param chatId 会话的id
     * @return
     */
	public boolean IsChatGroupMsgNoDistub(String chatId) {
	    YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatId);
	    // No group extra counts as not muted.
	    return chatGroupExtra != null && chatGroupExtra.getChatDisturb() == YYChatGroupExtra.SETTING_ON;
	}
	
	/**
     * 判断房间的消息是否显示成员名字
     * @param chatId 会话的id
     * @return
     */
    public boolean IsChatGroupMsgshowName(String chatId) {
         YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatId);
         // Unlike the other flags, no stored extra counts as on, so member names are shown by
         // default.
         return chatGroupExtra == null || chatGroupExtra.getShowMemberName() == YYChatGroupExtra.SETTING_ON;
    }
	
	/**
	 * 设置和好友的会话是否置顶
	 * @param chatId 会话的id
	 * @param isChatTop 是否置顶
	 */
	public void setChatMsgTop(String chatId , boolean isChatTop) {
	    // Read-modify-write: an existing extra keeps its other settings and only the pin flag
	    // changes; a missing one is created for this chat id.
	    YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(chatId);
	    if (chatExtra == null) {
	        chatExtra = new YYChatExtra(chatId);
        }
	    chatExtra.setChatTop(isChatTop ? YYChatExtra.SETTING_ON  : YYChatExtra.SETTING_OFF);
	    YYIMChatDBUtil.insertOrUpdateChatExtra(chatExtra);
	}
	
	/**
     * 设置和好友的会话是否免打扰
     * @param chatId 会话的id
     * @param isChatDistub 是否免打扰
     */
	public void setChatMsgDistub(String chatId , boolean isChatDistub) {
	    // Changes only the mute flag of the single-chat extra, creating the extra if it is absent.
	    YYChatExtra chatExtra = YYIMChatDBUtil.queryChatExtra(chatId);
        if (chatExtra == null) {
            chatExtra = new YYChatExtra(chatId);
        }
        chatExtra.setChatDisturb(isChatDistub ? YYChatExtra.SETTING_ON  : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatExtra(chatExtra);
	}
	
	 /**
     * 设置房间的消息是否置顶
     * @param chatId 会话的id
     * @param isChatTop 是否置顶
     */
	public void setChatGroupMsgTop(String chatId , boolean isChatTop) {
	    // Changes only the pin flag of the group extra, leaving its mute and name settings as
	    // stored.
	    YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatId);
        if (chatGroupExtra == null) {
            chatGroupExtra = new YYChatGroupExtra(chatId);
        }
        chatGroupExtra.setChatTop(isChatTop ? YYChatExtra.SETTING_ON  : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(chatGroupExtra);
	}
	
	/**
     * 设置房间的消息是否免打扰
     * @param chatId 会话的id
     * @param isChatDistub 是否免打扰
     */
	public void setChatGroupMsgDistub(String chatId , boolean isChatDistub) {
	    // Changes only the mute flag of the group extra, creating it if missing.
	    YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatId);
        if (chatGroupExtra == null) {
            chatGroupExtra = new YYChatGroupExtra(chatId);
        }
        chatGroupExtra.setChatDisturb(isChatDistub ? YYChatExtra.SETTING_ON  : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(chatGroupExtra);
	}
	
	 /**
     * 设置房间的消息是否显示房间成员名字
     * @param chatId 会话的id
     * @param isShowMemberName 是否显示成员名字
     */
	public void setChatGroupMsgShowName(String chatId , boolean isShowMemberName) {
	    // Changes only the show-name flag; a new extra is stored with this one setting.
	    YYChatGroupExtra chatGroupExtra = YYIMChatDBUtil.queryChatGroupExtra(chatId);
        if (chatGroupExtra == null) {
            chatGroupExtra = new YYChatGroupExtra(chatId);
        }
        chatGroupExtra.setShowMemberName(isShowMemberName ? YYChatExtra.SETTING_ON  : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(chatGroupExtra);
	}
	
	 /**
     * 根据关键字搜索房间信息
     * @param key String
     * @param yyimCallBack YYIMCallBack   （onSuccess为搜索房间列表List<YYChatGroup>）
     */
	public void searchChatGroupByKey(final String key, final YYIMCallBack yyimCallBack) {
		new Thread() {
			public void run() {
				try {
					// An empty or null result is reported as 1010. Exceptions map to 2000 for no
					// reply, 4001 for no connection and 0 otherwise; unlike searchUserByKey
					// nothing is logged.
					List<YYChatGroup> list = YYIMProviderHandler.getInstance().getChatGroupProvider().searchChatGroupsByKey(key);
					if(list == null || list.size() <= 0){
						if(yyimCallBack != null){
							yyimCallBack.onError(1010, "未搜索到数据");
						}
						return ;
					}else{
						 if (yyimCallBack != null) {
							yyimCallBack.onSuccess(list);
						}
					}
				} catch (NoResponseException e) {
					if(yyimCallBack != null){
						yyimCallBack.onError(2000, "服务器未响应");
					}
				} catch (NotConnectedException e) {
					if(yyimCallBack != null){
						yyimCallBack.onError(4001, "未连接");
					}
				} catch (Exception e) {
					if(yyimCallBack != null){
						yyimCallBack.onError(0, e.getMessage());
					}
				}
			}
		}.start();
	}
	
	/**
	 * 加入房间
	 * @param chatGroupId
	 * @param yyimCallBack 异步回调方法
	 */
	public void joinChatGroup(final String chatGroupId, final YYIMCallBack yyimCallBack) {
		new Thread(){
			public void run() {
				// Runs on a new thread and leaves all reporting to the chat group provider.
				YYIMProviderHandler.getInstance().getChatGroupProvider().joinChatGroups(chatGroupId, yyimCallBack);
			}
		}.start();
	}
	
	/**
     * 根据关键字搜索公众号信息
     * @param key String
     * @param yyimCallBack YYIMCallBack   （onSuccess为搜索公众号列表List<YYPubAccount>）
     */
	public void searchPubAccountByKey(final String key, final YYIMCallBack yyimCallBack) {
		new Thread() {
			public void run() {
				List<YYPubAccount> list = new ArrayList<YYPubAccount>();
				PubaccountSearchRequestPacket requestPacket = new PubaccountSearchRequestPacket(key);
				try {
					// Blocks this thread until the server answers or nextResultOrThrow throws;
					// each returned item becomes a YYPubAccount.
					PubaccountSearchResultPacket resultPacket = (PubaccountSearchResultPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(requestPacket)
							.nextResultOrThrow();
					if (resultPacket != null) {
						for (PubaccountItem item : resultPacket
								.getItems()) {
							YYPubAccount entity = new YYPubAccount(item);
							list.add(entity);
						}
					}
					// No matches is reported as error 1010 rather than an empty success list.
					if(list.size() <= 0){
						if(yyimCallBack != null){
							yyimCallBack.onError(1010, "未查到数据");
						}
						return ;
					}else{
						 if (yyimCallBack != null) {
							yyimCallBack.onSuccess(list);
						}
					}
					
				} catch (NoResponseException e) {
					if(yyimCallBack != null){
						yyimCallBack.onError(2000, "服务器未响应");
					}
				} catch (NotConnectedException e) {
					if(yyimCallBack != null){
						yyimCallBack.onError(4001, "未连接");
					}
				} catch (Exception e) {
					if(yyimCallBack != null){
						yyimCallBack.onError(0, e.getMessage());
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * 关注公众号
	 * @param accountId
	 * @param yyimCallBack
	 */
	public void followPubAccount(final String accountId , final YYIMCallBack yyimCallBack) {
		new Thread() {
			public void run() {
				// A subscribe presence addressed to the account's protocol id; the reply is waited
				// for on this thread.
				PresencePacket pp = new PresencePacket();
				pp.setType(PresencePacket.Type.subscribe);
				pp.setTo(JUMPHelper.processPubAccountId(accountId));
				try {
					PresencePacket resultPacket = (PresencePacket) JUMPManager
							.getInstance().getConnection()
							.createPacketCollectorAndSend(pp).nextResultOrThrow();
					// onSuccess fires only for a subscribed reply; any other reply type ends
					// without a callback.
					if(resultPacket.getType().equals(PresencePacket.Type.subscribed)){
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess("关注成功");
                        }
					}
				} catch (NotConnectedException e) {
	                 if(yyimCallBack != null){
	                     yyimCallBack.onError(4001, "未连接");
	                 }
                } catch (Exception e) {
                     if(yyimCallBack != null){
                         yyimCallBack.onError(0, e.getMessage());
                     }
                }
			}
		}.start();
	}
	
	/**
	 * 查询本地所有公众号
	 * @return
	 */
	public List<YYPubAccount> queryPubAccounts(){
	    // Local list only; loadPubAccouts refreshes it from the server.
	    return YYIMChatDBUtil.queryPubAccounts();
	}
	
	/**
	 * 获取本地公众号信息
	 * @param accountId
	 * @return
	 */
	public YYPubAccount queryPubAccount(String accountId){
        // Local lookup of one account.
        return YYIMChatDBUtil.queryPubAccount(accountId);
    }
	
	/**
	 * 加载公众号信息
	 */
	public void loadPubAccouts(){
	    try {
            // The request is sent without waiting; whatever the reply brings is left to the
            // registered handlers.
            JUMPManager.getInstance().getConnection()
                    .sendPacket(new PubaccountItemsRequestPacket());
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
	}
	
	/**
	 * 取消关注公众号
	 * @param id
	 * @param yyimCallBack
	 */
	public void removePubAccount(String id, final YYIMCallBack yyimCallBack) {
		// Runs on the caller's thread and blocks until the server replies, unlike followPubAccount
		// which starts its own thread.
		String pubAccountJid = JUMPHelper.processPubAccountId(id);
		try {
			PresencePacket unsubscribeP = new PresencePacket(pubAccountJid, PresencePacket.Type.unsubscribe);
			PresencePacket resultP = (PresencePacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(unsubscribeP).nextResultOrThrow();
			// Only an unsubscribed reply counts as success; any other type gives 7001.
			if (resultP.getType().equals(PresencePacket.Type.unsubscribed)) {
				if (yyimCallBack != null) {
					yyimCallBack.onSuccess(null);
				}
			} else {
				if (yyimCallBack != null) {
					yyimCallBack.onError(7001, "取消关注失败");
				}
			}
		} catch (NoResponseException e) {
			if(yyimCallBack != null){
				yyimCallBack.onError(2000, "服务器未响应");
			}
		} catch (NotConnectedException e) {
			if(yyimCallBack != null){
				yyimCallBack.onError(4001, "未连接");
			}
		} catch (Exception e) {
			if(yyimCallBack != null){
				yyimCallBack.onError(0, e.getMessage());
			}
		}

	}
	
	/**
	 * 发起网络会议
	 * @param userId   发起人id 
	 * @param phones   参与者 手机号码，多个以逗号分隔
	 * @param yyimCallBack 回调 返回服务器平台sessionId
	 */
	public void startConference(String userId , String phones , final YYIMCallBack yyimCallBack) {
		// The caller's mobile number comes from the local user record, and the user record, its
		// mobile, the user id and the phone list must all be non-empty, else error 6002.
		YYUser user = queryUser(JUMPHelper.getBareId(userId));
		if(user == null || TextUtils.isEmpty(user.getMobile()) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(phones)){
			if(yyimCallBack != null){
				yyimCallBack.onError(6002, "电话为空，会议失败");
			}
			return ;
		}
		String url = getYmSettings().getConferenceUrl();
		String timestamp = String.valueOf(System.currentTimeMillis());
		String account_identify = getYmSettings().getAccountIdentify();
		String appkeyTemp = getYmSettings().getAppkeyTemp();
		StringBuffer sbUrl = new StringBuffer(url);
		sbUrl.append("?caller=").append(user.getMobile());
		sbUrl.append("&phones=").append(phones);
		sbUrl.append("&account_identify=").append(account_identify);
		sbUrl.append("&userId=").append(userId);
		sbUrl.append("&timestamp=").append(timestamp);
		// The sign value is computed with the "SHA1" argument over account identify, then the app
		// key, then the timestamp, joined in that order with no separators; the same timestamp is
		// sent in the URL.
		sbUrl.append("&sign=").append(MD5Util.encode("SHA1", account_identify + appkeyTemp + timestamp));
		BaseBuilder builder = YYHttpClient.get().url(sbUrl.toString());
		builder.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Throwable e) {
				if(yyimCallBack != null){
					// A transport failure gives 6001 with the exception message, or a fixed text
					// when the message is empty.
					yyimCallBack.onError(6001,TextUtils.isEmpty(e.getMessage())?"发起会议失败":e.getMessage());
				}
			}
			@Override
			public void onSuccess(String responseString) {
				try {
				    JSONObject jsonObject = new JSONObject(responseString);
				    // A result of 0 is success and returns the sessionId; any other result, or a
				    // body that is not JSON, gives 6001 with the raw response.
				    int result = jsonObject.optInt("result");
				    String sessionId = jsonObject.optString("sessionId");
				    if(result == 0){
				    	if(yyimCallBack != null){
							yyimCallBack.onSuccess(sessionId);
						}
				    }else{
				    	if(yyimCallBack != null){
							yyimCallBack.onError(6001, responseString);
						}
				    }
				} catch (JSONException e) {
					if(yyimCallBack != null){			
						yyimCallBack.onError(6001, responseString);
					}
				}
			}
		});
	}
	
	/**
     * 发起会议
     * @param userId   发起人id 
     * @param phones   参与者 手机号码，多个以逗号分隔
     * @param yyimCallBack 回调 返回服务器平台sessionId
     */
    public void makeConference(String userId , String phones , final YYIMCallBack yyimCallBack) {
        // Same checks as startConference, but a failure reports that the caller's mobile number is
        // not set.
        YYUser user = queryUser(JUMPHelper.getBareId(userId));
        if(user == null || TextUtils.isEmpty(user.getMobile()) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(phones)){
            if(yyimCallBack != null){
                yyimCallBack.onError(6002, "发起人手机号未设置");
            }
            return ;
        }
        // The conference request needs a session token, so all of the HTTP work happens inside the
        // token callback.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

            @Override
            public void onError(int errno, String errmsg) {
                yyimCallBack.onError(4003, errmsg);
            }

            @Override
            public void onProgress(int progress, String status) {
                
            }

            @Override
            public void onSuccess(String token) {
                // The token goes in the URL query; user, phones, caller mobile, enterprise key and
                // app key go in a JSON body posted with the JSON media type.
                String url = getYmSettings().getIMConferenceUrl();
                StringBuffer sbUrl = new StringBuffer(url);
                sbUrl.append("?token=").append(token);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("username", userId);
                    // The comma list is turned into a JSON array of strings. For example,
                    // "a,b" becomes ["a","b"].
                    jsonObject.put("phones", new JSONArray(Arrays.asList(phones.trim().split("\\s*,\\s*"))));
                    jsonObject.put("caller", user.getMobile());
                    jsonObject.put("etpId", getYmSettings().getEtpKey());
                    jsonObject.put("appId", getYmSettings().getAppKey());
                } catch (JSONException e) {

                }
                PostStringBuilder builder = YYHttpClient.postString().content(jsonObject.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE);
                builder.url(sbUrl.toString()).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if(yyimCallBack != null){
                            yyimCallBack.onError(6001,TextUtils.isEmpty(e.getMessage())?"发起会议失败":e.getMessage());
                        }
                    }
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Any JSON reply counts as success, and sessionId is read with
                            // optString, so a missing field still reaches onSuccess.
                            JSONObject jsonObject = new JSONObject(response);
                            String sessionId = jsonObject.optString("sessionId");
                            if(yyimCallBack != null){
                                yyimCallBack.onSuccess(sessionId);
                            }
                        } catch (JSONException e) {
                            if(yyimCallBack != null){            
                                yyimCallBack.onError(6001, response);
                            }
                        }
                    }
                });
            }
        });
        
        
    }
	
	/**
	 * 获取组织架构结构的根节点 
	 * @param yyimCallBack
	 */
	public void getRoot(YYIMCallBack yyimCallBack){
	    // Asks for the structure under the fixed id "1".
	    getOrgStruct("1",yyimCallBack);
	}
	
	/**
	 * 根据id 查询 组织节构下 类容
	 * @param pid 组织节点id
	 * @param yyimCallBack
	 */
	public void getOrgStruct(final String pid ,final  YYIMCallBack yyimCallBack){
		new Thread(){
			public void run() {
				super.run();
				OrgItemsRequestPacket requestPacket = new OrgItemsRequestPacket(pid);
				try {
					// Blocks this thread until the organisation reply arrives; any failure,
					// including a null reply, goes to the catch and is reported as code 0.
					OrgItemsResultPacket resultPacket = (OrgItemsResultPacket) JUMPManager
							.getInstance().getConnection().createPacketCollectorAndSend(requestPacket)
							.nextResultOrThrow();
					YYOrgStruct rootOrgStruct = null;
					// A named parent is stored as its own node and later placed first in the
					// callback list.
					if(!TextUtils.isEmpty(resultPacket.getParentName())){
						rootOrgStruct =  new YYOrgStruct();
						rootOrgStruct.setId(resultPacket.getParentId());
						rootOrgStruct.setName(resultPacket.getParentName());
						YYIMChatDBUtil.insertOrUpdateStruct(rootOrgStruct);
					}
					// Department items and user items are both stored under the reply's parent id,
					// so the local tree reflects the server reply before it is read back.
					if(resultPacket.getOrgItems() != null){
						for(OrgItemEntity entity : resultPacket.getOrgItems()){
							YYOrgStruct orgStruct = new YYOrgStruct(entity , resultPacket.getParentId());
							YYIMChatDBUtil.insertOrUpdateStruct(orgStruct);
						}
					}
					if(resultPacket.getUserItems() != null){
						for(UserItem entity : resultPacket.getUserItems()){
							YYOrgStruct orgStruct = new YYOrgStruct(entity , resultPacket.getParentId());
							YYIMChatDBUtil.insertOrUpdateStruct(orgStruct);
						}
					}
					if(yyimCallBack != null){
						List<YYOrgStruct> list = new ArrayList<YYOrgStruct>();
						if(rootOrgStruct != null){
							list.add(rootOrgStruct);
						}
						// The callback list is read back from the local store for pid after the
						// upserts, so it also holds nodes saved earlier that this reply did not
						// include.
						list.addAll(YYIMChatDBUtil.queryStruct(pid));
						yyimCallBack.onSuccess(list);
					}
				} catch (Exception e) {
					YYIMLogger.d(e);
					if(yyimCallBack != null){
						yyimCallBack.onError(0, e.getMessage());
					}
					
				}
				
			}
		}.start();
	}
	
	/**
	 * 根据关键字 查询
	 * @param key
	 * @return
	 */
	public List<YYOrgStruct> queryStructByKey(String key){
		// Local search over stored organisation nodes.
		return YYIMChatDBUtil.queryStructByKey(key);
	}
	
	/**
	 * 获取pid 下的组织结构
	 * @param pid
	 * @return
	 */
	public List<YYOrgStruct> queryStruct(String pid){
		// Local children of pid, without contacting the server.
		return YYIMChatDBUtil.queryStruct(pid);
	}
	
	/**
	 * 公有云盘的云文件
	 * @param pid
	 */
	public void loadPubCloudFile(String pid){
	    // Makes sure the public disk has a local root row before loading. A new root starts with
	    // modify date 0, so its first listing is requested from timestamp 0.
	    String pubOwner = "cloud_disk_pub_owner";
	    YYCloudFile file = YYIMChatDBUtil.queryCloudFile("root", pubOwner);
	    long modifyDate = 0;
	    if(file == null){
	        file = new YYCloudFile();
	        file.setId("root");
            file.setParentOwner(pubOwner);
            file.setDir(true);
            file.setParentDirId("");
            file.setName("root");
            file.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(file);
	    }else{
	        modifyDate = file.getModifyDate();
	    }
	    loadCloudFile(pid, pubOwner);
	}
	
	/**
     * 群组的云文件
     * @param groupId
     * @param pid
     */
    public void loadGroupCloudFile(String groupId, String pid){
        // Same root setup as the public disk, with the group id as owner.
        YYCloudFile file = YYIMChatDBUtil.queryCloudFile("root", groupId);
        long modifyDate = 0;
        if(file == null){
            file = new YYCloudFile();
            file.setId("root");
            file.setParentOwner(groupId);
            file.setDir(true);
            file.setParentDirId("");
            file.setName("root");
            file.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(file);
        }else{
            modifyDate = file.getModifyDate();
        } 
        loadCloudFile(pid, groupId);
    }
	
	/**
     * 私有云盘的云文件
     * @param pid
     */
    public void loadPersonCloudFile(String pid){
        // Same root setup, with the personal disk owner string.
        String privateOwner = "cloud_disk_person_owner";
        YYCloudFile file = YYIMChatDBUtil.queryCloudFile("root", privateOwner);
        long modifyDate = 0;
        if(file == null){
            file = new YYCloudFile();
            file.setId("root");
            file.setParentOwner(privateOwner);
            file.setDir(true);
            file.setParentDirId("");
            file.setName("root");
            file.setModifyDate(modifyDate);
            YYIMChatDBUtil.insertOrUpdateCloudFile(file);
        }else{
            modifyDate = file.getModifyDate();
        } 
        loadCloudFile(pid, privateOwner);
    }
	
	/**
	 * 根据pid 获取云文件
	 * @param pid id
	 * @param owner  所属者  群组 or   个人 or 公有云盘
	 */
	public void loadCloudFile(final String pid , final String owner){
	    new Thread(){
            public void run() {
                try {
                    // The local row for pid supplies the last known server timestamp; a missing
                    // row uses 0.
                    YYCloudFile file = YYIMChatDBUtil.queryCloudFile(pid, owner);
                    long modifyDate = 0;
                    if(file != null){
                        modifyDate = file.getModifyDate();
                    }
                    // The owner string is mapped by getCloudDiskOwner before it goes into the
                    // request, while the local rows keep the unmapped owner.
                    AttachmentRequestPacket requestPacket = new AttachmentRequestPacket(0, 1000, JUMPHelper.getCloudDiskOwner(owner));
                    requestPacket.setTs(modifyDate);
    				requestPacket.setDirId(pid);
    				AttachmentResultPacket resultPacket = (AttachmentResultPacket) JUMPManager
    						.getInstance().getConnection().createPacketCollectorAndSend(requestPacket)
    						.nextResultOrThrow();
    				//本地已有的文件, 服务器返回的会从中移除
    				List<YYCloudFile> localFiles = YYIMChatDBUtil.queryCloudFiles(resultPacket.getDirId() == null ? "": resultPacket.getDirId(), owner);
    				// For the public disk, the reply's admin value, or 0 when absent, is saved as
    				// the current user's manager mark, which the create, rename, move and delete
    				// calls check later.
    				if(owner.equals("cloud_disk_pub_owner")){
    				    getYmSettings().setCloudDiskPublicManagerMark(resultPacket.getAdmin() == null ? 0 : resultPacket.getAdmin(), YYIMSessionManager.getInstance().getUserId());
    				}
    				if(resultPacket.getAttachs() != null){
    					for(AttachmentItem item : resultPacket.getAttachs()){
    						// Each returned file is upserted and then struck from the local list
    						// when id, parent directory and owner all match; the break removes at
    						// most one local entry per returned file.
    						YYCloudFile cloudFile = new YYCloudFile(resultPacket.getDirId() , resultPacket.getOwner() , item);
    						YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);
    						for (int k = 0; k < localFiles.size(); k++) {
                                YYCloudFile yyCloudFile = localFiles.get(k);
                                if(yyCloudFile.getId().equals(cloudFile.getId()) 
                                        && yyCloudFile.getParentDirId().equals(cloudFile.getParentDirId()) 
                                        && yyCloudFile.getParentOwner().equals(cloudFile.getParentOwner()) ){
                                    localFiles.remove(k);
                                    break;
                                }
                            }
    					}
    				}
    				if(resultPacket.getDirs() != null){
    					for(DirectoryItem item : resultPacket.getDirs()){
    						// Directories are merged the same way; a missing reply timestamp
    						// becomes 0.
    						YYCloudFile cloudFile = new YYCloudFile(resultPacket.getTs() == null ? 0 : resultPacket.getTs() , resultPacket.getDirId() , resultPacket.getOwner() , item);
    						YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);
    						for (int k = 0; k < localFiles.size(); k++) {
                                YYCloudFile yyCloudFile = localFiles.get(k);
                                if(yyCloudFile.getId().equals(cloudFile.getId()) 
                                        && yyCloudFile.getParentDirId().equals(cloudFile.getParentDirId()) 
                                        && yyCloudFile.getParentOwner().equals(cloudFile.getParentOwner()) ){
                                    localFiles.remove(k);
                                    break;
                                }
                            }
    					}
    				}
    				ContentValues valueCF = new ContentValues();
                    // The directory row's modify date is set to the reply timestamp, so the next
                    // call for this directory asks from that point.
                    valueCF.put(YYCloudFile.MODIFY_DATE, resultPacket.getTs());
                    YYIMChatDBUtil.updateCloudDirFile(pid, owner, valueCF);
    				
    				if(resultPacket.getCode() == 200){// 删除服务器结果中已不存在的本地文件
    				    // Whatever is left in the local list was not in the reply and is deleted.
    				    // For example local {a, b, c} and reply {a, c, d} store d and delete b.
    				    for(YYCloudFile localFile : localFiles){
    				        YYIMChatDBUtil.deleteCloudFile(localFile.getId(), localFile.getParentDirId(), localFile.getParentOwner());
    				    }
    				}
                } catch (Exception e) {
                    // Any failure, including no connection or no reply, is only logged; the local
                    // rows stay as they were.
                    YYIMLogger.d(TAG, "getCloudFile", e);
    			}
            };
        }.start();	
	}
	
	/**
     * 获取当前 owner 下 pid本地的云文件
     * @param pid id
     * @param owner  所属者  群组 or   个人 or 公有云盘
     * @return 同上
     */
	public List<YYCloudFile> queryCloudFile(String pid , String owner){
	    // Files only, not directories.
	    return queryCloudFile(pid, owner, false);
	}
	
	/**
     * 获取当前 owner 下 pid本地的云文件夹
     * @param pid id
     * @param owner  所属者  群组 or   个人 or 公有云盘
     * @return
     */
    public List<YYCloudFile> queryCloudDirFile(String pid , String owner){
        // Directories only.
        return queryCloudFile(pid, owner, true);
    }
	
	/**
     * 获取当前 owner 下 pid本地的云文件
     * @param pid id
     * @param owner  所属者  群组 or   个人 or 公有云盘
     * @param isDir 是否是文件夹  true or  false
     * @return
     */
	public List<YYCloudFile> queryCloudFile(String pid , String owner , boolean isDir){
	    List<YYCloudFile> lists = null;
	    // Chooses the directory query or the file query; both read local rows for this parent and
	    // owner.
	    if(isDir){
	        lists = YYIMChatDBUtil.queryCloudDirFiles(pid, owner);
	    }else{
	        lists = YYIMChatDBUtil.queryCloudFiles(pid, owner);
	    }
        return lists;
    }
	
	/**
	 * 创建文件夹
	 * @param dirName   名字
	 * @param owner 所属者 
	 * @param pid  父id
	 * @param yyimCallBack
	 */
	public void createCloudFile(final String dirName , final String owner , final String pid , final YYIMCallBack yyimCallBack){
		new Thread(){
			public void run() {
				// For the public disk the user must hold the manager mark saved by loadCloudFile;
				// without it the call ends with 8006 before anything is sent.
				if(owner.equals("cloud_disk_pub_owner")){//公有云盘
                    if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(8006, "您没有权限操作");
                        }
                        return;
                    }
                }
				DirectoryOperationPacket mupPacket = new DirectoryOperationPacket();
				mupPacket.setOperation(Operation.create);
				mupPacket.setName(dirName);
				mupPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
				// The parent id for the new directory is sent through setNewDirId.
				mupPacket.setNewDirId(pid);
				try {
					OperationResultPacket resultP = (OperationResultPacket) JUMPManager
							.getInstance().getConnection().createPacketCollectorAndSend(mupPacket)
							.nextResultOrThrow();
					// The new directory is stored from the server reply's id, name, create date
					// and timestamp under the given parent and unmapped owner.
					YYCloudFile cloudFile = new YYCloudFile();
					cloudFile.setName(resultP.getDirectory().getName());
					cloudFile.setParentOwner(owner);
					cloudFile.setParentDirId(pid);
					cloudFile.setId(resultP.getDirectory().getDirId());
					cloudFile.setDir(true);
					cloudFile.setModifyDate(resultP.getTs());
					cloudFile.setCreatorDate(resultP.getDirectory().getCreateDate());
					YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);
					
					ContentValues valueCF = new ContentValues();
	                valueCF.put(YYCloudFile.MODIFY_DATE, resultP.getTs());
					// The parent directory's modify date is moved to the reply timestamp so later
					// listings start from it.
					YYIMChatDBUtil.updateCloudDirFile(pid, owner, valueCF);
					
					if(yyimCallBack != null){
						yyimCallBack.onSuccess(null);
					}
				
				} catch (Exception e) {
					if(yyimCallBack != null){
						yyimCallBack.onError(8007, "创建文件夹失败");
					}
					YYIMLogger.d(TAG, "createCloudFile :"+(TextUtils.isEmpty(e.getMessage())?"创建文件夹失败":e.getMessage()));
				}
		
			}
		}.start();
	}
	
	/**
	 * 上传资源后 同步到服务器
	 * @param owner 所属者 
	 * @param parentDirId 父id
	 * @param localPath 文件地址
	 * @param yyimCallBack 回调
	 */
	public void uploadCloudFileWithRes(final String owner , final String parentDirId , final String localPath, final YYIMCallBack yyimCallBack){
		new Thread(){
			public void run() {
				// The job runs on MessageSendManage's queue; a false return means it was refused
				// and is reported as 8008.
				if(!MessageSendManage.getInstance().addRunnable(new sendCloudFileThread(localPath, owner, parentDirId, yyimCallBack))){
					if(yyimCallBack != null){
						yyimCallBack.onError(8008, "上传达到最大限制");
					}
				}
			}
		}.start();
	}
	
	/**
	 * 资源已上传, 通知服务器同步
	 * @param attachId
	 * @param owner 所属者 
	 * @param parentDirId 父id
	 * @param localPath 文件地址
	 * @param yyimCallBack 回调
	 */
	public void uploadCloudFileWithoutRes(final String attachId , final String owner ,final String parentDirId , final String localPath,  final YYIMCallBack yyimCallBack){
		new Thread(){
			public void run() {
				// Skips the upload and only registers an existing attachment id, on a new thread.
				syncCloudFile(attachId, owner, parentDirId, localPath, yyimCallBack);
			}
		}.start();
	}
	
	/**
	 * 告知服务器同步云文件
	 * @param attachId
	 * @param owner
	 * @param parentDirId
	 * @param localPath
	 * @param yyimCallBack
	 */
	private void syncCloudFile(String attachId , String owner ,String parentDirId , String localPath,  YYIMCallBack yyimCallBack){
        // Called from the upload job's thread or from uploadCloudFileWithoutRes's thread, and
        // blocks on the server reply.
        if(owner.equals("cloud_disk_pub_owner")){//公有云盘
            if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                if (yyimCallBack != null) {
                    yyimCallBack.onError(8006, "您没有权限操作");
                }
                return;
            }
        }
        AttachmentOperationPacket mupPacket = new AttachmentOperationPacket();
        mupPacket.setOperation(Operation.create);
        mupPacket.setAttachId(attachId);
        mupPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
        mupPacket.setNewDirId(parentDirId);
        try {
            OperationResultPacket resultP = (OperationResultPacket) JUMPManager
                    .getInstance().getConnection().createPacketCollectorAndSend(mupPacket)
                    .nextResultOrThrow();
            // The stored row takes name, size and timestamp from the reply, and creator, create
            // time, zero downloads and the local path from this device.
            YYCloudFile cloudFile = new YYCloudFile();
            cloudFile.setDir(false);
            cloudFile.setParentDirId(parentDirId);
            cloudFile.setDownloadCounts(0L);
            cloudFile.setCreator(YYIMSessionManager.getInstance().getUserId());
            cloudFile.setCreatorDate(System.currentTimeMillis());
            cloudFile.setName(resultP.getAttach().getName());
            cloudFile.setId(attachId);
            cloudFile.setParentOwner(owner);
            cloudFile.setModifyDate(resultP.getTs());
            cloudFile.setSize(resultP.getAttach().getSize());
            cloudFile.setLocalPath(localPath);
            
            YYIMChatDBUtil.insertOrUpdateCloudFile(cloudFile);
            
            ContentValues valueCF = new ContentValues();
            valueCF.put(YYCloudFile.MODIFY_DATE, resultP.getTs());
            YYIMChatDBUtil.updateCloudDirFile(parentDirId, owner, valueCF);
            
            if(yyimCallBack != null){
                yyimCallBack.onSuccess(null);
            }
        
        } catch (Exception e) {
            YYIMLogger.d(TAG, "uploadCloudFile :"+(TextUtils.isEmpty(e.getMessage())?"上传失败":e.getMessage()));
            if(yyimCallBack != null){
                // A failure whose message contains "4001" is reported as 8002, file already
                // exists; other failures give 0 with the message or a fixed text.
                if(!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("4001")){
                	yyimCallBack.onError(8002,"文件已存在");
                }else{
                	yyimCallBack.onError(0, TextUtils.isEmpty(e.getMessage())?"上传失败":e.getMessage());
                }
            }
        }
    }

	
	/**
     * 根据id及当前owner 删除云文件
     * @param attachId
     * @param pid
     * @param owner
     * @param yyimCallBack
     */
	public void deleteCloudFile(final String attachId , final String pid , final String owner, final YYIMCallBack yyimCallBack){
	    new Thread(){
            public void run() {
                if(owner.equals("cloud_disk_pub_owner")){//公有云盘
                    if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(8006, "您没有权限操作");
                        }
                        return;
                    }
                }
                // The attachment is deleted from directory pid on the server, and the local row is
                // removed only after the reply arrives.
                AttachmentOperationPacket targetPacket = new AttachmentOperationPacket();
                targetPacket.setAttachId(attachId);
                targetPacket.setDirId(pid);
                targetPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                targetPacket.setOperation(Operation.delete);
                try {
                    OperationResultPacket resultPacket = (OperationResultPacket) JUMPManager
                            .getInstance().getConnection().createPacketCollectorAndSend(targetPacket)
                            .nextResultOrThrow();
                    YYIMChatDBUtil.deleteCloudFile(attachId, pid, owner);
                    
                    ContentValues valueCF = new ContentValues();
                    // The parent directory's timestamp follows the server's, so the next listing
                    // does not bring the file back.
                    valueCF.put(YYCloudFile.MODIFY_DATE, resultPacket.getTs());
	                YYIMChatDBUtil.updateCloudDirFile(pid, owner, valueCF);
	                
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                    
                }catch (Exception e) {
                    YYIMLogger.d(TAG, "deleteCloudFile :"+(TextUtils.isEmpty(e.getMessage())?"删除失败":e.getMessage()));
                    if(yyimCallBack != null){
                        yyimCallBack.onError(8004, TextUtils.isEmpty(e.getMessage())?"删除失败":e.getMessage());
                    }
                }
                
            };
        }.start();
        
	}
	
	
	/**
     * 移动当前云文件到不同位置
     * @param attachId
     * @param oldParId
     * @param owner
     * @param newParId
     * @param yyimCallBack
     */
	public void moveCloudFile(final String attachId , final String oldParId , final String owner, final String newParId, final YYIMCallBack yyimCallBack){
        new Thread(){
            public void run() {
                if(owner.equals("cloud_disk_pub_owner")){//公有云盘
                    if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(8006, "您没有权限操作");
                        }
                        return;
                    }
                }
                AttachmentOperationPacket targetPacket = new AttachmentOperationPacket();
                targetPacket.setAttachId(attachId);
                targetPacket.setDirId(oldParId);
                targetPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                targetPacket.setOperation(Operation.move);
                targetPacket.setNewDirId(newParId);
                try {
                    OperationResultPacket resultPacket = (OperationResultPacket) JUMPManager
                            .getInstance().getConnection().createPacketCollectorAndSend(targetPacket)
                            .nextResultOrThrow();
                    // The local row is rebuilt from the reply under the old parent and then moved
                    // to newParId. Here the owner passed in is the mapped one from
                    // getCloudDiskOwner.
                    YYIMChatDBUtil.updateCloudFile(new YYCloudFile(oldParId, JUMPHelper.getCloudDiskOwner(owner), resultPacket.getAttach()), newParId);
                    
                    ContentValues valueCF = new ContentValues();
                    valueCF.put(YYCloudFile.MODIFY_DATE, resultPacket.getTs());
                    // Both the new and old parents take the same reply timestamp, since each of
                    // them changed.
                    YYIMChatDBUtil.updateCloudDirFile(newParId, owner, valueCF);
                    YYIMChatDBUtil.updateCloudDirFile(oldParId, owner, valueCF);
                    
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                }catch (Exception e) {
                    YYIMLogger.d(TAG, "moveCloudFile : "+(TextUtils.isEmpty(e.getMessage())?"移动失败":e.getMessage()));
                    if(yyimCallBack != null){
                        yyimCallBack.onError(8004, TextUtils.isEmpty(e.getMessage())?"移动失败":e.getMessage());
                    }
                }
            };
        }.start();
        
    }
	
	/**
	 * 搜索云文件
	 */
	public void searchCloudFile(final String owner , final String keyWord, final YYIMCallBack yyimCallBack){
        new Thread(){
            public void run() {
                AttachmentSearchPacket targetPacket = new AttachmentSearchPacket();
                targetPacket.setKeyword(keyWord);
                targetPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                try {
                    AttachmentSearchResultPacket resultPacket = (AttachmentSearchResultPacket) JUMPManager
                            .getInstance().getConnection().createPacketCollectorAndSend(targetPacket)
                            .nextResultOrThrow();
                    // Results are built only when a callback exists. A null attachment list gives
                    // 8003, while an empty non-null list is passed to onSuccess as an empty list.
                    if (yyimCallBack != null) {
                        List<YYCloudFile> cList = new ArrayList<YYCloudFile>();
                        if(resultPacket.getAttachs() != null){
                            for(AttachmentItem item : resultPacket.getAttachs()){
                                // Search results carry an empty parent directory id, because the
                                // search covers the whole owner rather than one folder.
                                cList.add(new YYCloudFile("", JUMPHelper.getCloudDiskOwner(owner), item));
                            }
                            yyimCallBack.onSuccess(cList);
                        }else{
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(8003, "搜索文件为空");
                            }
                        }
                    }
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "searchCloudFile :"+(TextUtils.isEmpty(e.getMessage())?"搜索文件失败":e.getMessage()));
                    if(yyimCallBack != null){
                        yyimCallBack.onError(8003, TextUtils.isEmpty(e.getMessage())?"搜索文件失败":e.getMessage());
                    }
                }
            };
        }.start();
        
    }
	
	
	/**
     * 根据id及当前pid 重命名云文件
     * @param attachId
     * @param parId
     * @param owner
     * @param name
     * @param yyimCallBack
     */
	public void reNameCloudFile(final String attachId , final String parId ,final String owner , final String name,  final YYIMCallBack yyimCallBack){
	    new Thread(){
            public void run() {
                if(owner.equals("cloud_disk_pub_owner")){//公有云盘
                    if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(8006, "您没有权限操作");
                        }
                        return;
                    }
                }
    	        AttachmentOperationPacket targetPacket = new AttachmentOperationPacket();
    	        targetPacket.setAttachId(attachId);
    	        targetPacket.setDirId(parId);
    	        targetPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
    	        targetPacket.setName(name);
    	        targetPacket.setOperation(Operation.rename);
    	        try {
    	            OperationResultPacket resultPacket = (OperationResultPacket) JUMPManager
    	                    .getInstance().getConnection().createPacketCollectorAndSend(targetPacket)
    	                    .nextResultOrThrow();
    	            
    	            // The values object is reused. The first update writes only the timestamp to
    	            // the parent directory; NAME is added after that, so the file row gets both
    	            // the timestamp and the server's name. Swapping these steps would rename the
    	            // parent.
    	            ContentValues values = new ContentValues();
    	            values.put(YYCloudFile.MODIFY_DATE, resultPacket.getTs());
    	            YYIMChatDBUtil.updateCloudDirFile(parId, owner, values);
    	            
    	            values.put(YYCloudFile.NAME, resultPacket.getAttach().getName());
    	            YYIMChatDBUtil.updateCloudFile(attachId, parId, owner, values);
    	            
    	            YYIMDBNotifier.getInstance().notifyCloudFile();
    	            if(yyimCallBack != null){
    	                // onSuccess receives the requested name, not the name returned by the
    	                // server.
    	                yyimCallBack.onSuccess(name);
    	            }
    	            
    	        } catch (Exception e) {
    	            if(yyimCallBack != null){
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage())?"重命名失败":e.getMessage());
                    }
    	        }
    	        
            }
        }.start();
	        
	}
	
	
	/**
	 * 重命名云文件夹
	 * @param parId 文件夹id
	 * @param owner
	 * @param name
	 * @param yyimCallBack
	 */
	public void reNameCloudDirFile(final String parId ,final String owner , final String name,  final YYIMCallBack yyimCallBack){
	    new Thread(){
            public void run() {
                if(owner.equals("cloud_disk_pub_owner")){//公有云盘
                    if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(8006, "您没有权限操作");
                        }
                        return;
                    }
                }
                DirectoryOperationPacket targetPacket = new DirectoryOperationPacket();
                targetPacket.setDirId(parId);
                targetPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                targetPacket.setName(name);
                targetPacket.setOperation(Operation.rename);
                try {
                    OperationResultPacket resultPacket = (OperationResultPacket) JUMPManager
                            .getInstance().getConnection().createPacketCollectorAndSend(targetPacket)
                            .nextResultOrThrow();
                    
                    // The directory row itself takes both the new timestamp and the name returned
                    // by the server.
                    ContentValues values = new ContentValues();
                    values.put(YYCloudFile.MODIFY_DATE, resultPacket.getTs());
                    values.put(YYCloudFile.NAME, resultPacket.getDirectory().getName());
                    YYIMChatDBUtil.updateCloudDirFile(parId, owner, values);
                    
                    
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(name);
                    }
                    
                } catch (Exception e) {
                    if(yyimCallBack != null){
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage())?"重命名失败":e.getMessage());
                    }
                }
                
            };
        }.start();
	}
	
	/**
	 * Deletes a cloud directory on the server and then its local rows. It applies the public disk
	 * permission check first; the server reply is awaited but not read, and any failure gives
	 * 8005.
	 */
	public void deleteCloudDirFile(final String parId , final String owner, final YYIMCallBack yyimCallBack){
        new Thread(){
            public void run() {
                if(owner.equals("cloud_disk_pub_owner")){//公有云盘
                    if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(8006, "您没有权限操作");
                        }
                        return;
                    }
                }
                DirectoryOperationPacket targetPacket = new DirectoryOperationPacket();
                targetPacket.setDirId(parId);
                targetPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                targetPacket.setOperation(Operation.delete);
                try {
                     JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(targetPacket).nextResultOrThrow();
                                 
                    // deleteBelongToCloudDirFile removes the local rows tied to this directory
                    // once the server has confirmed.
                    YYIMChatDBUtil.deleteBelongToCloudDirFile(parId, owner);
                    
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                    
                } catch (Exception e) {
                    if(yyimCallBack != null){
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage())?"删除文件夹失败":e.getMessage());
                    }
                }
                
            };
        }.start();
    }
	
	/**
	 * Moves a directory under a new parent on the server and then changes only its local parent
	 * id. No directory timestamps are updated here, unlike the file move.
	 */
	public void moveCloudDirFile(final String parId , final String owner, final String newParentId, final YYIMCallBack yyimCallBack){
        new Thread(){
            public void run() {
                if(owner.equals("cloud_disk_pub_owner")){//公有云盘
                    if(!getYmSettings().isCloudDiskPublicManager(YYIMSessionManager.getInstance().getUserId())){
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(8006, "您没有权限操作");
                        }
                        return;
                    }
                }
                DirectoryOperationPacket targetPacket = new DirectoryOperationPacket();
                targetPacket.setDirId(parId);
                targetPacket.setOwner(JUMPHelper.getCloudDiskOwner(owner));
                targetPacket.setNewDirId(newParentId);
                targetPacket.setOperation(Operation.move);
                try {
                     JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(targetPacket).nextResultOrThrow();
                            
                    ContentValues values = new ContentValues();
                    values.put(YYCloudFile.PARENTDIRID, newParentId);
                    YYIMChatDBUtil.updateCloudDirFile(parId, owner, values);
                    YYIMDBNotifier.getInstance().notifyCloudFile();
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if(yyimCallBack != null){
                        yyimCallBack.onError(8005, TextUtils.isEmpty(e.getMessage())?"移动文件夹失败":e.getMessage());
                    }
                }
                
            };
        }.start();
    }
	
	
	
	/**
	 * 更改云文件的localPath
	 * @param id
	 * @param dirId
	 * @param owner
	 * @param localPath
	 * @return
	 */
	public int updateCloudFileLocalPath(String id , String dirId , String owner , String localPath){
	    // Records where a downloaded cloud file is kept locally; the return value is the helper's
	    // update count.
	    return YYIMChatDBUtil.updateCloudFile(id, dirId, owner, localPath);
	}
	
	/**
	 * 下载文件
	 * @param id
	 * @param dirId
	 * @param owner
	 * @param fileAttachId
	 * @param ext
	 * @param yyimCallBack
	 */
	public void downLoadCloudFile(final String id , final String dirId , final String owner , String fileAttachId , String ext ,final YYIMCallBack yyimCallBack){
		MessageResDownloadTask download = new MessageResDownloadTask();
	    ResHttpCallBack.ResDownloadCallBack callBack = new ResHttpCallBack.ResDownloadCallBack(){
			@Override
			public void onFailure(Request request, Throwable throwable) {
				if(yyimCallBack != null){
					yyimCallBack.onError(2002, throwable.getMessage());
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if(yyimCallBack != null){
					// The cast to long happens before the multiply, so large byte counts do not
					// overflow int. For example 512 of 2048 bytes gives 51200 / 2048 = 25; a
					// totalSize of 0 makes the long division throw ArithmeticException.
					yyimCallBack.onProgress(Integer.valueOf(""+(long) bytesWritten*100/totalSize), "");
				}
			}

			@Override
			public void onSuccess(String localPath) {
				// The downloaded path is saved on the cloud file row before the callback runs, so
				// a caller reading the store in onSuccess already sees it.
				YYIMChatDBUtil.updateCloudFile(id, dirId, owner, localPath);
				if(yyimCallBack != null){
					yyimCallBack.onSuccess(null);
				}
				
			}
		};
		// Uses the file content type with the DOWNLOAD_COMPRESS mode; the file's own id and ext
		// select what is fetched.
		download.downLoad(YYIMChat.getInstance().getAppContext(), fileAttachId, ext, YYMessage.CONTENT_FILE, MessageResDownloadTask.DOWNLOAD_COMPRESS, callBack);
	}
	
	/**
	 * 取消新消息通知
	 */
	 public void cancelNotifier() {
	     // The preview setting decides which of the two notification kinds is cancelled; only one
	     // of them is cleared per call.
	     if(getYmSettings().isNewmsgPreview()){
	         YYIMNotifier.getInstance().cancelNotificaton();
	     }else{
	         YYIMNotifier.getInstance().cancelDefaultNotification();
	     }
	 }
	 
	 public void modifyPassword(final String newPassword, final YYIMCallBack yyimCallBack) {
	     // Needs a fresh session token first; token errors and progress are passed straight to
	     // yyimCallBack, which must therefore be non-null here.
	     YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {

			@Override
			public void onError(int errno, String errmsg) {
				yyimCallBack.onError(errno, errmsg);
			}

			@Override
			public void onProgress(int progress, String status) {
				yyimCallBack.onProgress(progress, status);
			}

			@Override
			public void onSuccess(String token) {
				String etpId = getYmSettings().getEtpKey();
				String appId = getYmSettings().getAppKey();
				String userName = YYIMSessionManager.getInstance().getUserId();
				// The path is built as servlet / enterprise key / app key / user id / password,
				// and token and the new password go as parameters of a PUT.
				String url = getYmSettings().getModifyPasswordServlet() + "/" + etpId + "/" + appId + "/" + userName + "/password";
				BaseBuilder builder = YYHttpClient.put().url(url);
				builder.addParams("token", token).addParams("password", newPassword);
				builder.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Throwable e) {
						if (yyimCallBack != null) {
							yyimCallBack.onError(9001, TextUtils.isEmpty(e.getMessage()) ? "修改密码失败" : e.getMessage());
						}
					}

					@Override
					public void onSuccess(String response) {
						if (yyimCallBack != null) {
							// Any HTTP success is reported with the new password as the payload;
							// the response body is not read.
							yyimCallBack.onSuccess(newPassword);
						}
					}
				});
				
			}
		});
	    
	 }
	 
	 /**
	  * 解散房间
	  * @param chatGroupId 房间id
	  * @param yyimCallBack
	  */
	public void dismissChatGroup(final String chatGroupId, final YYIMCallBack yyimCallBack) {
		new Thread() {
			@Override
			public void run() {
				// Runs on a new thread; success and failure come from the chat group provider.
				YYIMProviderHandler.getInstance().getChatGroupProvider().dismissChatGroup(chatGroupId, yyimCallBack);
			}
		}.start();
	}
	 
	/**
	 * jump 是否连接
	 * @return
	 */
	public boolean isConnected(){
		// True only when the connection is both connected and authenticated; a connected but
		// unauthenticated session counts as not connected.
		return JUMPManager.getInstance().isConnected() && JUMPManager.getInstance().isAuthenticated();
	}
	/**
	 * 判断网络是否可用
	 * @param activity
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// Returns true as soon as any network reports CONNECTED; a missing manager or an empty
			// list gives false.
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
     * 收藏房间
     * @param chatgroupId
     */
    public void addCollectChatGroup(final String chatgroupId , final YYIMCallBack yyimCallBack) {
        new Thread() {
            public void run() {
                MUCCollectPacket packet = new MUCCollectPacket();
                packet.setType(MUCCollectPacket.Type.add);
                packet.setTo(JUMPHelper.processChatGroupId(chatgroupId));
                try {
                    // The local group type changes only after the server acknowledges; any failure
                    // leaves it as it was and reports 5008.
                    JUMPManager.getInstance().getConnection()
                            .createPacketCollectorAndSend(packet).nextResultOrThrow();
                    ContentValues values = new ContentValues();
                    values.put("chat_group_type", YYChatGroup.COLLECT_TYPE);
                    YYIMChatDBUtil.updateChatGroup(chatgroupId, values);
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(5008, "收藏房间失败");
                    }
                }
            }
        }.start();
    }
    
    /**
     * 取消收藏房间
     * @param chatgroupId
     */
    public void removeCollectChatGroup(final String chatgroupId , final YYIMCallBack yyimCallBack) {
        new Thread() {
            public void run() {
                MUCCollectPacket packet = new MUCCollectPacket();
                packet.setType(MUCCollectPacket.Type.remove);
                packet.setTo(JUMPHelper.processChatGroupId(chatgroupId));
                try {
                    // Same flow as adding, but the local type returns to the common value.
                    JUMPManager.getInstance().getConnection()
                            .createPacketCollectorAndSend(packet).nextResultOrThrow();
                    ContentValues values = new ContentValues();
                    values.put("chat_group_type", YYChatGroup.COMMON_TYPE);
                    YYIMChatDBUtil.updateChatGroup(chatgroupId, values);
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if(yyimCallBack != null){
                        yyimCallBack.onError(5008, "移除房间失败");
                    }
                }
            }
        }.start();
    }
    
    /**
     * 检查一个房间是否已经被收藏
     * @param chatGroupId
     */
    public boolean isCollectedChatGroup(final String chatGroupId){
        // Checks the local collected-group table by bare id, so a full id and a bare id give the
        // same answer.
        return YYIMChatDBUtil.queryCollectChatgroup(JUMPHelper.getBareId(chatGroupId)) != null;
    }

    /**
     * 查询被收藏的房间
     */
    public List<YYChatGroup> getCollectChatGroups(){
        // Collected groups from the local store only.
        return YYIMChatDBUtil.queryCollectChatGroups();
    }
    
    /**
     * 对最近联系人逐个检查, 删除已不存在用户的本地消息
     */
	public void delAllUnExistUserMessage(){
		// Starts one background check per recent contact; the checks run in parallel and none of
		// them reports back.
		for(YYRoster entity : YYIMRosterManager.getInstance().getRecentRosters()){
			delUnExistUserMessage(entity.getId());
		}
	}
	
	/**
	 * 判断用户是否存在，不存在删除用户消息
	 * @param userId
	 */
	public void delUnExistUserMessage(final String userId){
		new Thread(){
			public void run() {
				VCardPacket vCardPacket = new VCardPacket();
				try {
					vCardPacket.setTo(JUMPHelper.processUserId(userId));
					// Asks the server for the user's vCard and waits for the reply on this thread.
					vCardPacket = (VCardPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(vCardPacket).nextResultOrThrow();
					// Only a reply code of 404 deletes the local messages with that user; other
					// codes and any failure leave them in place.
					if(vCardPacket.getCode() == 404){
						deleteChatByOppId(userId);
					}
				} catch (Exception e) {
					YYIMLogger.d(TAG, e);
				}
			};
		}.start();
	}
	
}
