/*
 * Represents one file or directory of a cloud drive. It is either mapped from a protocol
 * AttachmentItem or DirectoryItem listed under a given parent, or read back from a local table
 * row. The public string constants name the table columns: toContentValue writes each field under
 * the same name the cursor constructor reads it from. The two protocol constructors set the entry
 * kind in isDir and stamp a fresh uuid built from the session's full account, so a session must be
 * active when they run. equals and hashCode cover every field of this class plus BaseEntity's own
 * equality.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.AttachmentItem;
import com.galnovex.uap.sns.protocol.packet.attachment.entity.DirectoryItem;
import com.galnovex.uap.sns.protocol.util.IDMaker;

/**
 * 云盘中的文件或目录
 */
public class YYCloudFile extends BaseEntity implements BaseColumns {

	private static final long serialVersionUID = 1479245279221112420L;

	public static String ID = "ID";
	public static String NAME = "NAME";
	public static String SIZE = "SIZE";
	public static String CREATOR = "CREATOR";
	public static String DOWNLOADCOUNTS = "DOWNLOADCOUNTS";
	public static String CREATORDATE = "CREATORDATE";
	public static String PARENTDIRID = "PARENTDIRID";
	public static String ISDIR = "ISDIR";
	/**
	 * Kind codes stored in the ISDIR column: 0 marks a directory and 1 a file. The int default 0
	 * of an object made with the no-arg constructor therefore reads as a directory until setDir or
	 * a protocol constructor sets the kind.
	 */
	public final static int IS_DIR=0;
	public final static int IS_FILE =1;
	public static String PARENT_OWNER = "PARENT_OWNER";
	public static String MODIFY_DATE="MODIFY_DATE";
	public static String LOCAL_PATH="LOCAL_PATH";
	public static String UUID ="UUID";

	/**
	 * Server-side id: the attachment id for files and the directory id for directories.
	 */
	private String id;
	private String name;
	private long size;
	private String creator;
	private long downloadCounts;
	private long creationDate;
	private String parentDirId;
	/**
	 * Owner key derived from the parent owner's jid by JUMPHelper.getOwnerConstant, not the jid
	 * itself.
	 */
	private String parentOwner;
	private long modifyDate;
	/**
	 * Holds IS_DIR or IS_FILE rather than a boolean; isDir() and setDir translate between the two.
	 */
	private int isDir;
	private String localPath;
	/**
	 * Local key made of the full account, an underscore and an IDMaker id, or whatever the row
	 * held when loaded.
	 */
	private String uuid;

	public  YYCloudFile(){}

	/**
	 * Reads the cursor's current row column by column through YMDbUtil, using the same names
	 * toContentValue writes.
	 */
	public YYCloudFile(Cursor cursor) {
		isDir = YMDbUtil.getInt(cursor, ISDIR);
		parentDirId = YMDbUtil.getString(cursor, PARENTDIRID);
		creator = YMDbUtil.getString(cursor, CREATOR);
		creationDate = YMDbUtil.getLong(cursor, CREATORDATE);
		downloadCounts = YMDbUtil.getInt(cursor, DOWNLOADCOUNTS);
		size = YMDbUtil.getLong(cursor, SIZE);
		name = YMDbUtil.getString(cursor, NAME);
		id = YMDbUtil.getString(cursor, ID);
		parentOwner = YMDbUtil.getString(cursor, PARENT_OWNER);
		modifyDate = YMDbUtil.getLong(cursor,MODIFY_DATE);
		localPath = YMDbUtil.getString(cursor,LOCAL_PATH);
		uuid = YMDbUtil.getString(cursor,UUID);
	}

	/**
	 * File entry: size, creator, download count and creation time come from the attachment, while
	 * modifyDate and localPath stay at 0 and null.
	 */
	public  YYCloudFile(String parentDirId,String parentOwnerJid, AttachmentItem item){
		isDir = IS_FILE;
		this.parentDirId = parentDirId;
		// The item's creation date is turned into epoch milliseconds with getTime, so an item
		// whose getCreationDate returns null makes this constructor throw.
		this.creationDate = item.getCreationDate().getTime();
		this.downloadCounts = item.getDownloadCounts();
		this.creator = item.getCreator();
		this.size = item.getSize();
		this.name = item.getName();
		this.id = item.getAttachId();
		this.parentOwner =  JUMPHelper.getOwnerConstant(parentOwnerJid);
		// Each construction draws a new IDMaker id, so building the same attachment twice yields
		// two uuids, and the two objects are not equal.
		uuid = YYIMSessionManager.getInstance().getFullAccount()+"_"+ IDMaker.makeId();
	}

	/**
	 * Directory entry: the caller supplies modifyDate, and this constructor leaves size, creator,
	 * download count and localPath at 0 or null.
	 */
	public YYCloudFile(long modifyDate,String parentDirId,String parentOwnerJid, DirectoryItem item){
		isDir = IS_DIR;
		this.parentDirId = parentDirId;
		this.name = item.getName();
		this.id = item.getDirId();
		this.parentOwner =  JUMPHelper.getOwnerConstant(parentOwnerJid);
		this.modifyDate = modifyDate;
		this.creationDate = item.getCreateDate();
		uuid = YYIMSessionManager.getInstance().getFullAccount()+"_"+ IDMaker.makeId();
	}


	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(long modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getParentOwner() {
		return parentOwner;
	}

	public void setParentOwner(String parentOwner) {
		this.parentOwner = parentOwner;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getDownloadCounts() {
		return downloadCounts;
	}

	public void setDownloadCounts(long downloadCounts) {
		this.downloadCounts = downloadCounts;
	}

	/**
	 * Accessor pair for creationDate, which is stored under the CREATORDATE column.
	 */
	public long getCreatorDate() {
		return creationDate;
	}

	public void setCreatorDate(long creatorDate) {
		this.creationDate = creatorDate;
	}

	public String getParentDirId() {
		return parentDirId;
	}

	public void setParentDirId(String parentDirId) {
		this.parentDirId = parentDirId;
	}

	/**
	 * True only for the code 0; IS_FILE or any other stored code counts as a file.
	 */
	public boolean isDir() {
		return isDir==IS_DIR;
	}

	public void setDir(boolean dir) {
		if(dir) {
			isDir = IS_DIR;
		} else {
			isDir = IS_FILE;
		}
	}

	/**
	 * isDir goes in as its raw code, which the cursor constructor reads back with getInt. The
	 * BaseColumns _ID is not written; ID carries the server id instead.
	 */
	public ContentValues toContentValue() {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ID,getId());
		contentValues.put(CREATOR,getCreator());
		contentValues.put(NAME,getName());
		contentValues.put(SIZE,getSize());
		contentValues.put(DOWNLOADCOUNTS,getDownloadCounts());
		contentValues.put(CREATORDATE,getCreatorDate());
		contentValues.put(PARENTDIRID,getParentDirId());
		contentValues.put(ISDIR, isDir);
		contentValues.put(PARENT_OWNER, getParentOwner());
		contentValues.put(MODIFY_DATE, getModifyDate());
		contentValues.put(LOCAL_PATH,getLocalPath());
		contentValues.put(UUID,getUuid());
		return contentValues;
	}

	@Override
	public String toString() {
		return "YYCloudFile{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", size=" + size +
				", creator='" + creator + '\'' +
				", downloadCounts=" + downloadCounts +
				", creationDate=" + creationDate +
				", parentDirId='" + parentDirId + '\'' +
				", parentOwner='" + parentOwner + '\'' +
				", modifyDate=" + modifyDate +
				", isDir=" + isDir +
				", localPath='" + localPath + '\'' +
				", uuid='" + uuid + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof YYCloudFile)) return false;
		// BaseEntity's equality must hold before any field here is compared.
		if (!super.equals(o)) return false;

		YYCloudFile that = (YYCloudFile) o;

		if (getSize() != that.getSize()) return false;
		if (getDownloadCounts() != that.getDownloadCounts()) return false;
		if (creationDate != that.creationDate) return false;
		if (getModifyDate() != that.getModifyDate()) return false;
		if (isDir != that.isDir) return false;
		if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null)
			return false;
		if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
			return false;
		if (getCreator() != null ? !getCreator().equals(that.getCreator()) : that.getCreator() != null)
			return false;
		if (getParentDirId() != null ? !getParentDirId().equals(that.getParentDirId()) : that.getParentDirId() != null)
			return false;
		if (getParentOwner() != null ? !getParentOwner().equals(that.getParentOwner()) : that.getParentOwner() != null)
			return false;
		if (getLocalPath() != null ? !getLocalPath().equals(that.getLocalPath()) : that.getLocalPath() != null)
			return false;
		return getUuid() != null ? getUuid().equals(that.getUuid()) : that.getUuid() == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (getId() != null ? getId().hashCode() : 0);
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		// Each long is folded into an int by xoring its high and low 32-bit halves; for example
		// 4294967297 (high half 1, low half 1) folds to 0.
		result = 31 * result + (int) (getSize() ^ (getSize() >>> 32));
		result = 31 * result + (getCreator() != null ? getCreator().hashCode() : 0);
		result = 31 * result + (int) (getDownloadCounts() ^ (getDownloadCounts() >>> 32));
		result = 31 * result + (int) (creationDate ^ (creationDate >>> 32));
		result = 31 * result + (getParentDirId() != null ? getParentDirId().hashCode() : 0);
		result = 31 * result + (getParentOwner() != null ? getParentOwner().hashCode() : 0);
		result = 31 * result + (int) (getModifyDate() ^ (getModifyDate() >>> 32));
		result = 31 * result + isDir;
		result = 31 * result + (getLocalPath() != null ? getLocalPath().hashCode() : 0);
		result = 31 * result + (getUuid() != null ? getUuid().hashCode() : 0);
		return result;
	}
}
