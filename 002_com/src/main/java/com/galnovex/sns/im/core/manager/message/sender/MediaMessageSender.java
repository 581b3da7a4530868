/*
 * Sends messages whose content points at a local file, in two stages. The message is built from
 * the file's name, size and extension, stored in the database, and queued with
 * MessageUploadManage. Once the upload returns an attachment id, the content is re-serialized with
 * it, the row is updated, and the packet is sent through sendMessage. An upload error marks the
 * row's resource and message status as failed and reports to the sender's callback.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.File;

/**
 * 媒体消息发送
 */
public abstract class MediaMessageSender extends MessageSender {

    protected void buildMessage(String chatGroupId, YYMessageContent content, String chatType, YYIMCallBack ymCallBack) {
        if(content == null || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(chatType))
            return;

        File file = new File(content.getLocalFilePath());
        content.setFileName(file.getName());
        content.setFileSize(file.length());
        // The extension is the text after the last dot: "photo.jpg" gives lastIndexOf 5 and so
        // "jpg"; "a.tar.gz" gives "gz"; a name with no dot gives -1 + 1 = 0, so the whole name.
        content.setFileExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        setMessage(YYMessage.buildSendMessage(chatGroupId, content, chatType));
        // Marked as in progress until the upload callback sets success or failure.
        getMessage().setRes_status(YYMessage.RESSTATE_PROGRESSING);
        // The uuid joins the full account and a fresh id with an underscore.
        getMessage().setUuid(YYIMSessionManager.getInstance().getFullAccount() + "_" + IDMaker.makeId());
    }

    @Override
    protected void processSendMessage() {
        YYIMChatDBUtil.addMessageToDB(getMessage());
        uploadAndSendMessage();
    }

    @Override
    protected void processResendMessage() {
        YYIMChatDBUtil.updateMessageState(getMessage().getPid(), YYMessage.STATE_NEW);
        uploadAndSendMessage();
    }

    private void uploadAndSendMessage(){


            MessageUploadManage.getInstance().upload(getMessage(), new YYIMCallBack<String>() {
                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onSuccess(String path) {

                    // The message must hold the attachment id before sending, because sendMessage
                    // builds the packet from this message.
                    updateMediaMessagePath(path);
                    sendMessage();

                }

                @Override
                public void onError(int errno, String errmsg) {
                    updateMediaMessageFailed();

                    if(getYyimCallBack() != null)
                    {
                        getYyimCallBack().onError(errno,errmsg);
                    }
                }
            });

    }

    private void updateMediaMessagePath(String attachId) {

        getMessage().getChatContent().setAttachId(attachId);
        String contentStr =  YYMessageContent.parseContent(getMessage().getChatContent());
        getMessage().setMessage(contentStr);
        getMessage().setRes_status(YYMessage.RESSTATE_SUCCESS);
        
        ContentValues values = new ContentValues();
        values.put("res_status", YYMessage.RESSTATE_SUCCESS);
        values.put("message", contentStr);
        YYIMChatDBUtil.updateMessage(getMessage().getPid(), values);
        // 只有类型是为文件的消息才入库
        if (getMessage().getType() == YYMessage.CONTENT_FILE) {
            YYIMChatDBUtil.insertFile(new YYFile(getMessage()));
        }
    }

    private void updateMediaMessageFailed(){
        ContentValues values = new ContentValues();
        values.put("res_status", YYMessage.RESSTATE_FAILD);
        values.put("status", YYMessage.STATE_FAILD); // 消息上传失败，状态更新为发送失败
        YYIMChatDBUtil.updateMessage(getMessage().getPid(), values);
    }
}
