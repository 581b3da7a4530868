/*
 * Records a file sent or received in a chat, built from a YYMessage, from a database row, or empty
 * with the current time and session user. User and peer ids are held in bare form and turned into
 * full ids only in toContentValues, mirroring getBareId in the cursor constructor. The direction
 * code decides which side of the message counts as the peer. It is a plain Serializable with no
 * BaseEntity base, so equals and hashCode cover only its own ten fields.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

public class YYFile implements Serializable, BaseColumns {

    private static final long serialVersionUID = 579872485143157245L;
    
    public static final String FILE_NAME = "file_name";// 文件名称
    public static final String FILE_PATH = "file_path";// 文件路径
    public static final String FILE_SIZE = "file_size";// 文件大小
    public static final String FILE_URL = "file_url"; //文件下载地址
    public static final String FILE_EXTENSION = "file_extension";
    public static final String USER_ID = "jid";
    public static final String OPPOSITE_ID = "opposite_jid";
    public static final String DATE = "date";
    public static final String DIRECTION = "direction";//0:接收文件,1:发送文件
    /**
     * Direction codes: only 1 is treated as sent, and the message constructor takes every other
     * value as received.
     */
    public static final int FILE_SEND = 1;
    public static final int FILE_RECEIVE = 0;

    /**
     * Row id taken from _ID on load but never written by toContentValues, so a new object keeps 0
     * until setId is called.
     */
    private int id;
    private String fileName;
    private String filePath;
    private long fileSize;
    /**
     * When built from a YYMessage this holds the attachment id of the message content, not a
     * download address.
     */
    private String fileUrl;
    private String fileExt;
    /**
     * Bare id of the logged-in user who owns the record; oppoId is the other party.
     */
    private String userId;
    private String oppoId;
    private long date;
    private int direction;

    /**
     * Reads the cursor's current row by column name and reduces the stored full ids to bare ids,
     * so they match objects built from messages.
     */
    public YYFile(Cursor cursor) {
        fileName = YMDbUtil.getString(cursor, FILE_NAME);
        filePath = YMDbUtil.getString(cursor, FILE_PATH);
        fileSize = YMDbUtil.getLong(cursor, FILE_SIZE);
        fileUrl = YMDbUtil.getString(cursor, FILE_URL);
        userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        oppoId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, OPPOSITE_ID));
        date = YMDbUtil.getLong(cursor, DATE);
        direction = YMDbUtil.getInt(cursor, DIRECTION);
        fileExt = YMDbUtil.getString(cursor, FILE_EXTENSION);
        id = YMDbUtil.getInt(cursor, _ID);
    }

    /**
     * Copies the file details from the message content and stamps the current session user as
     * owner.
     */
    public YYFile(YYMessage message) {
        this.fileName = message.getChatContent().getFileName();
        this.filePath = message.getRes_local();
        this.fileUrl = message.getChatContent().getAttachId();
        this.fileSize = message.getChatContent().getFileSize();
        this.fileExt = message.getChatContent().getFileExtension();
        this.userId = YYIMSessionManager.getInstance().getUserId();
        // For a sent file the peer is the recipient, otherwise the sender; for example direction 1
        // with toId b gives oppoId b, while direction 0 takes the fromId.
        if (message.getDirection().intValue() == FILE_SEND) {
            this.oppoId = message.getToId();
        } else {
            this.oppoId = message.getFromId();
        }
        this.date = message.getDate();
        this.direction = message.getDirection();
    }

    /**
     * Writes nine columns and skips id, so the stored _ID is never taken from this object.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(FILE_NAME, fileName);
        values.put(FILE_PATH, filePath);
        values.put(FILE_URL, fileUrl);
        values.put(FILE_SIZE, fileSize);
        values.put(USER_ID, JUMPHelper.getFullId(userId));
        values.put(OPPOSITE_ID, JUMPHelper.getFullId(oppoId));
        values.put(DATE,date);
        values.put(DIRECTION,direction);
        values.put(FILE_EXTENSION,fileExt);
        return values;
    }

    /**
     * Defaults date to the current epoch milliseconds and the owner to the session user; callers
     * fill the rest through setters.
     */
    public YYFile() {
        date = System.currentTimeMillis();
        userId = YYIMSessionManager.getInstance().getUserId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public String getOppoId() {
        return oppoId;
    }

    public void setOppoId(String oppoId) {
        this.oppoId = oppoId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "YYFile{" +
                "id=" + id +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", userId='" + userId + '\'' +
                ", oppoId='" + oppoId + '\'' +
                ", date=" + date +
                ", direction=" + direction +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYFile)) return false;

        YYFile yyFile = (YYFile) o;

        // Because id is compared, an object built from a message (id 0) never equals the same
        // record read back with a non-zero _ID.
        if (getId() != yyFile.getId()) return false;
        if (getFileSize() != yyFile.getFileSize()) return false;
        if (getDate() != yyFile.getDate()) return false;
        if (getDirection() != yyFile.getDirection()) return false;
        if (getFileName() != null ? !getFileName().equals(yyFile.getFileName()) : yyFile.getFileName() != null)
            return false;
        if (getFilePath() != null ? !getFilePath().equals(yyFile.getFilePath()) : yyFile.getFilePath() != null)
            return false;
        if (getFileUrl() != null ? !getFileUrl().equals(yyFile.getFileUrl()) : yyFile.getFileUrl() != null)
            return false;
        if (getFileExt() != null ? !getFileExt().equals(yyFile.getFileExt()) : yyFile.getFileExt() != null)
            return false;
        if (getUserId() != null ? !getUserId().equals(yyFile.getUserId()) : yyFile.getUserId() != null)
            return false;
        return getOppoId() != null ? getOppoId().equals(yyFile.getOppoId()) : yyFile.getOppoId() == null;

    }

    @Override
    public int hashCode() {
        // Starts from the id and mixes in the same fields equals compares, folding longs by xoring
        // their 32-bit halves. A file with direction 1 and every other field 0 or null hashes to
        // 1.
        int result = getId();
        result = 31 * result + (getFileName() != null ? getFileName().hashCode() : 0);
        result = 31 * result + (getFilePath() != null ? getFilePath().hashCode() : 0);
        result = 31 * result + (int) (getFileSize() ^ (getFileSize() >>> 32));
        result = 31 * result + (getFileUrl() != null ? getFileUrl().hashCode() : 0);
        result = 31 * result + (getFileExt() != null ? getFileExt().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getOppoId() != null ? getOppoId().hashCode() : 0);
        result = 31 * result + (int) (getDate() ^ (getDate() >>> 32));
        result = 31 * result + getDirection();
        return result;
    }
}
