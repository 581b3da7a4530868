/*
 * Opens and versions one SQLite database for the IM client, shared through a single lazily built
 * helper. On a fresh install onCreate builds every table and unique index at the current schema
 * version in one pass. On an existing install onUpgrade enters the switch at the case matching the
 * stored version and, because no case breaks before the last, falls through every later migration
 * step in order. Most steps wrap their schema changes in a transaction and swallow SQL errors from
 * ALTER or CREATE, so a column or table that already exists does not stop the upgrade. Two steps
 * also rewrite data: one rebuilds the recent-chat list from the message table, and one back-fills
 * the KEYINFO column through a temporary copy of the message table.
 */
package com.galnovex.sns.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * The constructor is private, so getInstance is the only way to obtain the helper, and every
 * caller shares it and the database it opens.
 */
public class BaseSqLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * @see BaseSqLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    protected static final String DATABASE_NAME = "yonyouim.db";

    /**
     * The version constants are consecutive integers from 20 to 39, one per schema change, and the
     * integer value is what the database file stores. The highest one is passed to the
     * constructor, and the earlier ones are case labels in onUpgrade.
     */
    public static final int DATABASE_VERSION_150416 = 20;

    public static final int DATABASE_VERSION_150514 = 21;

    public static final int DATABASE_VERSION_150602 = 22;

    public static final int DATABASE_VERSION_150603 = 23;

    public static final int DATABASE_VERSION_150629 = 24;

    public static final int DATABASE_VERSION_150710 = 25;

    public static final int DATABASE_VERSION_150731 = 26;

    public static final int DATABASE_VERSION_150804 = 27;

    public static final int DATABASE_VERSION_150812 = 28;

    public static final int DATABASE_VERSION_150825 = 29;

    public static final int DATABASE_VERSION_151008 = 30;

    public static final int DATABASE_VERSION_151009 = 31;

    public static final int DATABASE_VERSION_151020 = 32;

    public static final int DATABASE_VERSION_151022 = 33;

    public static final int DATABASE_VERSION_151103 = 34;

    public static final int DATABASE_VERSION_151229 = 35;

    public static final int DATABASE_VERSION_160105 = 36;

    public static final int DATABASE_VERSION_160224 = 37;

    public static final int DATABASE_VERSION_160422 = 38;

    /**
     * The current schema version. A further change needs a new, higher constant passed to the
     * constructor, and a case for this value placed before the final break in onUpgrade, so that
     * databases stored at this version run it.
     */
    public static final int DATABASE_VERSION_160427 = 39;

    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static BaseSqLiteOpenHelper instance;

    /**
     * Synchronized so that two threads racing on the first call cannot build two helpers. The
     * Context given on the first call is the one kept; contexts passed on later calls are ignored.
     * Building the helper does not open the file, which happens on the first request for a
     * readable or writable database.
     */
    public static synchronized BaseSqLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BaseSqLiteOpenHelper(context);
        }
        return instance;
    }

    //表:消息
    public static final String TABLE_NAME_CHATS = "chats";
    //表:联系人
    public static final String TABLE_NAME_ROSTERS = "rosters";
    //表:群信息
    public static final String TABLE_NAME_CHATGROUPS = "chatgroups";
    //表:群成员
    public static final String TABLE_NAME_MEMBERS = "members";
    //表:用户详细信息
    public static final String TABLE_NAME_USERS = "users";
    //表:文件
    public static final String TABLE_NAME_FILES = "files";
    //表:加好友邀请
    public static final String TABLE_NAME_ROSTER_INVITE = "rosterinvite";
    //表:消息扩展（免打扰、置顶等扩展）
    public static final String TABLE_NAME_CHAT_EXTRA = "chat_extra";
    //表:群消息扩展（免打扰、置顶等扩展）
    public static final String TABLE_NAME_CHAT_GROUP_EXTRA = "chat_group_extra";
    //表：订阅号
    public static final String TABLE_NAME_PUB_ACCOUNT = "pub_account";
    //表：组织架构
    public static final String TABLE_NAME_STRUCTS = "structs";
    //表:云文件
    public static final String TABLE_NAME_CLOUND_FILE = "cloud_file";
    //表:文件上传下载状态
    public static final String TABLE_NAME_FILE_HTTP = "file_http";
    //表:最近消息列表
    public static final String TABLE_NAME_RECENTCHAT = "recentchats";
    //表:会议状态
    public static final String TABLE_NAME_NETMEETING_RECORD = "netmeeting_record";

    //创建云文件表
    private static final String TABLE_CREATE_CLOUD_FILE = "CREATE TABLE " + TABLE_NAME_CLOUND_FILE + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + YYCloudFile.ID + " TEXT," + YYCloudFile.NAME + " TEXT," + YYCloudFile.SIZE + " INTERGER," + YYCloudFile.CREATOR + " TEXT," + YYCloudFile.DOWNLOADCOUNTS + " INTERGER," + YYCloudFile.CREATORDATE + " INTERGER," + YYCloudFile.PARENTDIRID + " TEXT," + YYCloudFile.PARENT_OWNER + " TEXT," + YYCloudFile.LOCAL_PATH + " TEXT," + YYCloudFile.UUID + " TEXT," + YYCloudFile.MODIFY_DATE + " INTERGER," + YYCloudFile.ISDIR + " INTERGER" + ");";

    private BaseSqLiteOpenHelper(Context context) {
        // With version 39, the platform calls onCreate when the file has no version yet, and
        // onUpgrade with the stored number when it is lower.
        super(context, DATABASE_NAME, null, DATABASE_VERSION_160427);
    }

    /**
     * Builds the whole current schema directly rather than replaying the upgrade chain, so every
     * table, column and index that the steps in onUpgrade add must also appear here. A table added
     * only in onUpgrade would be missing on new installs. Any failing statement aborts creation.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Already holds every column the upgrade steps added to chats over time, including res,
        // res_original_local, UUID, ISAT, the two version columns, CUSTOM_CONTENT_TYPE and
        // KEYINFO.
        final String TABLE_CREATE_CHATS = "CREATE TABLE " + TABLE_NAME_CHATS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,pid TEXT,self_id TEXT,group_chat_id TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,res_status INTEGER,specific_status INTEGER,type INTEGER,res_local TEXT,res_thumb_local TEXT,res_original_local TEXT,chat_type TEXT,res TEXT,UUID TEXT,ISAT INTEGER,COMMON_VERSION INTEGER,BIG_GROUP_VERSION INTEGER,CUSTOM_CONTENT_TYPE INTEGER,KEYINFO TEXT, date INTEGER);";
        db.execSQL(TABLE_CREATE_CHATS);
        // A second chats row with the same owner, peer and pid triple violates this index, so the
        // same message cannot be stored twice for one user.
        final String IDX_MESSAGE_UNIQUE = "CREATE UNIQUE INDEX idx_message_unique ON " + TABLE_NAME_CHATS + " (self_id,opposite_id,pid);";
        db.execSQL(IDX_MESSAGE_UNIQUE);
        final String TABLE_CREATE_ROSTERS = "CREATE TABLE " + TABLE_NAME_ROSTERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_jid TEXT,jid TEXT,alias TEXT, android_state INTEGER, groups TEXT, ios_state INTEGER, web_state INTEGER, desk_state INTEGER, subscription INTEGER, type INTEGER, photo TEXT);";
        db.execSQL(TABLE_CREATE_ROSTERS);
        // One roster row per owning user and contact jid.
        final String IDX_ROSTER_UNIQUE = "CREATE UNIQUE INDEX idx_roster_unique ON " + TABLE_NAME_ROSTERS + " (user_jid,jid);";
        db.execSQL(IDX_ROSTER_UNIQUE);
        final String TABLE_CREATE_CHATGROUPS = "CREATE TABLE " + TABLE_NAME_CHATGROUPS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, chat_group_name TEXT, chat_group_type INTERGER, tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,MEMBER_COUNT INTERGER,IS_SUPPER_CHATGROUP INTERGER,chat_group_id TEXT);";
        db.execSQL(TABLE_CREATE_CHATGROUPS);
        final String IDX_CHATGROUP_UNIQUE = "CREATE UNIQUE INDEX idx_group_unique ON " + TABLE_NAME_CHATGROUPS + " (jid,chat_group_id);";
        db.execSQL(IDX_CHATGROUP_UNIQUE);
        final String TABLE_CREATE_MEMBERS = "CREATE TABLE " + TABLE_NAME_MEMBERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, photo TEXT, user_id TEXT, affiliation INTERGER, chat_group_id TEXT);";
        db.execSQL(TABLE_CREATE_MEMBERS);
        // A member row is unique per member id, group and owning user, so the same person can
        // appear once in each group for each local user.
        final String IDX_MEMBER_UNIQUE = "CREATE UNIQUE INDEX idx_member_unique ON " + TABLE_NAME_MEMBERS + " (id,chat_group_id,user_id);";
        db.execSQL(IDX_MEMBER_UNIQUE);
        final String TABLE_CREATE_USERS = "CREATE TABLE " + TABLE_NAME_USERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,jid TEXT,fn TEXT,org_name TEXT,org_unit TEXT,desc TEXT,title TEXT,gender TEXT,address TEXT,job_num TEXT,email TEXT,date INTERGER,org_id TEXT,phone TEXT,telphone TEXT,avatar TEXT);";
        db.execSQL(TABLE_CREATE_USERS);
        final String IDX_USER_UNIQUE = "CREATE UNIQUE INDEX idx_user_unique ON " + TABLE_NAME_USERS + " (jid);";
        db.execSQL(IDX_USER_UNIQUE);
        // The files table gets no unique index, so identical rows can coexist.
        final String TABLE_CREATE_FILES = "CREATE TABLE " + TABLE_NAME_FILES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,file_name TEXT,file_path TEXT,file_size INTEGER,file_url TEXT,jid TEXT,opposite_jid TEXT,direction INTERGER,file_extension TEXT,date INTERGER);";
        db.execSQL(TABLE_CREATE_FILES);
        //新增加用户接收到数据库
        final String TABLE_CREATE_ROSTER_INVITE = "CREATE TABLE " + TABLE_NAME_ROSTER_INVITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,roster_id TEXT,data INTEGER,state INTEGER);";
        db.execSQL(TABLE_CREATE_ROSTER_INVITE);
        //新增消息扩展表
        final String TABLE_CREATE_CHAT_EXTRA = "CREATE TABLE " + TABLE_NAME_CHAT_EXTRA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER);";
        db.execSQL(TABLE_CREATE_CHAT_EXTRA);
        //新增加群消息扩展表
        final String TABLE_CREATE_CHAT_GROUP_EXTRA = "CREATE TABLE " + TABLE_NAME_CHAT_GROUP_EXTRA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER,show_member_name INTEGER);";
        db.execSQL(TABLE_CREATE_CHAT_GROUP_EXTRA);
        //新增加订阅号表
        final String TABLE_CREATE_PUB_ACCOUNT = "CREATE TABLE " + TABLE_NAME_PUB_ACCOUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,account_id TEXT,TYPE INTEGER,name TEXT,photo TEXT);";
        db.execSQL(TABLE_CREATE_PUB_ACCOUNT);
        //创建组织架构表
        final String TABLE_CREATE_STRUCTS = "CREATE TABLE " + TABLE_NAME_STRUCTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,id TEXT,name TEXT,is_user TEXT,pid TEXT,photo TEXT,email TEXT,is_leaf TEXT);";
        db.execSQL(TABLE_CREATE_STRUCTS);
        //创建云文件表
        db.execSQL(TABLE_CREATE_CLOUD_FILE);
        //上传下载文件状态
        final String TABLE_CREATE_FILE_HTTP = "CREATE TABLE " + TABLE_NAME_FILE_HTTP + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "ID TEXT," + "STATE INTERGER," + "MD5 TEXT" + ");";
        db.execSQL(TABLE_CREATE_FILE_HTTP);
        //新增最近消息列表表
        final String TABLE_CREATE_RECENTCHAT = "CREATE TABLE " + TABLE_NAME_RECENTCHAT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,self_id TEXT,group_chat_id TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,specific_status INTEGER,type INTEGER,chat_type TEXT,pid TEXT,ISAT INTEGER,newmsg_count INTEGER,is_top INTEGER,is_nodistub INTEGER,tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,CUSTOM_CONTENT_TYPE INTEGER,date INTEGER);";
        db.execSQL(TABLE_CREATE_RECENTCHAT);
        // One recent-chat row per owner, conversation and pid. The 151009 upgrade step relies on
        // this index when it refills the table.
        final String IDX_RECENTCHAT_UNIQUE = "CREATE UNIQUE INDEX idx_recentchat_unique ON " + TABLE_NAME_RECENTCHAT + " (self_id,group_chat_id,pid);";
        db.execSQL(IDX_RECENTCHAT_UNIQUE);
        //会议状态表
        final String TABLE_CREATE_NETMEETING_RECORD = "CREATE TABLE " + TABLE_NAME_NETMEETING_RECORD + " (" + "channel_id TEXT," + "topic TEXT, " + "CREATOR TEXT, " + "chatgroup_id TEXT, " + "type TEXT," + "operator TEXT," + "reservation TEXT," + "conference_type TEXT," + "create_time INTEGER," + "message_type INTEGER," + "plan_begin_time INTEGER," + "userId TEXT," + "reservation_state INTEGER," + "message_date INTEGER" +");";
        // The meeting table has no _id column and no unique index. The 160105 step adds the
        // channel_id,userId index and the 160224 step drops it again, so upgraded databases end up
        // matching this layout.
        db.execSQL(TABLE_CREATE_NETMEETING_RECORD);
    }

    /**
     * 版本变动:
     * 150416:    联系人表新增各端状态字段，重建好友邀请、消息扩展、群消息扩展、订阅号表
     * 150514:    重建联系人表
     * 150602:    消息表新增res字段，新增组织架构表
     * 150603:    新增云文件表
     * 150629:    云文件表新增本地路径
     * 150710:    用户表新增org_id、地址、性别、工号字段，消息表新增原图本地路径
     * 150731:    订阅号表新增类型，消息表新增ISAT字段
     * 150804:    云文件表和消息表新增UUID字段，新增文件上传下载状态表
     * 150812:    联系人表新增分组、订阅状态、类型字段
     * 150825、151008:    群成员表新增affiliation字段，群表新增群类型
     * 151009：    最近消息列表数据库化
     * 151020      群表和最近消息表增加tag属性
     * 151022      增加群成员数、大群标记、commonVersion和bigGroupVersion字段
     * 151103      增加CustomContentType字段
     * 151229      增加KeyInfo字段
     * 160105      增加网络会议状态表
     * 160224      会议状态表新增reservation字段，删除channel_id，userId联合唯一索引
     * 160422      会议状态表新增reservation_state和plan_begin_time字段
     */

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Receives the stored version and 39. For example, a stored version of 37 runs the 160224
        // block, which adds the reservation column and drops the index, then the 160422 block,
        // then breaks. An exception that escapes a step propagates out of this method, rolling
        // back the whole upgrade and leaving the stored version unchanged.
        YYIMLogger.d("onUpgrade,oldVersion:" + oldVersion + "|newVersion:" + newVersion);
        // A stored version from 1 to 20 is treated as 20, so a stored version of 15 starts at the
        // first step and runs the whole chain. A stored version of 0 is not clamped.
        if (oldVersion > 0 && oldVersion <= DATABASE_VERSION_150416) {
            oldVersion = DATABASE_VERSION_150416;
        }
        /**
         * version switch,根据当前版本依次升级
         */
        switch (oldVersion) {
            // Each step's transaction nests inside the one the platform holds around onUpgrade, so
            // its work is committed only when the whole upgrade ends. A step that ended without
            // setTransactionSuccessful would mark the entire upgrade as failed.
            case DATABASE_VERSION_150416:
                // 新增四张表
                // 允许对此SQLiteDatabase的事务处理。
                db.beginTransaction();
                try {
                    // The error is swallowed so the step continues when these columns already
                    // exist. The first failing ALTER skips the ones after it in this block.
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD android_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD ios_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD web_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD desk_state INTEGER");
                    } catch (Exception e) {
                    }
                    // 需要新建表-------------------可能表已经存在，需要先drop
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CHAT_EXTRA);
                    // These drops discard any rows the four tables held, so each one starts empty
                    // in its new layout.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CHAT_GROUP_EXTRA);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ROSTER_INVITE);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PUB_ACCOUNT);
                    //新增加用户接收到数据库
                    final String TABLE_CREATE_ROSTER_INVITE = "CREATE TABLE " + TABLE_NAME_ROSTER_INVITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,roster_id TEXT,data INTEGER,state INTEGER);";
                    db.execSQL(TABLE_CREATE_ROSTER_INVITE);
                    //新增消息扩展表
                    final String TABLE_CREATE_CHAT_EXTRA = "CREATE TABLE " + TABLE_NAME_CHAT_EXTRA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER);";
                    db.execSQL(TABLE_CREATE_CHAT_EXTRA);
                    //新增加群消息扩展表
                    final String TABLE_CREATE_CHAT_GROUP_EXTRA = "CREATE TABLE " + TABLE_NAME_CHAT_GROUP_EXTRA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER,show_member_name INTEGER);";
                    db.execSQL(TABLE_CREATE_CHAT_GROUP_EXTRA);
                    //新增加订阅号表
                    final String TABLE_CREATE_PUB_ACCOUNT = "CREATE TABLE " + TABLE_NAME_PUB_ACCOUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,account_id TEXT,TYPE INTEGER,name TEXT,photo TEXT);";
                    db.execSQL(TABLE_CREATE_PUB_ACCOUNT);
                    // 清理数据库中的系统消息
                    db.execSQL("DELETE FROM chats WHERE chat_type='systemchat'");
                    // 设置是否成功
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // Rebuilds the roster table with the current column set, discarding every stored
            // roster row. No inner guard is used, so an error here leaves the method and aborts
            // the upgrade.
            case DATABASE_VERSION_150514:
                // roster表结构修改
                db.beginTransaction();
                try {
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ROSTERS);
                    final String TABLE_CREATE_ROSTERS = "CREATE TABLE " + TABLE_NAME_ROSTERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_jid TEXT,jid TEXT,alias TEXT, android_state INTEGER, groups TEXT, ios_state INTEGER, web_state INTEGER, desk_state INTEGER, subscription INTEGER, type INTEGER, photo TEXT);";
                    db.execSQL(TABLE_CREATE_ROSTERS);
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // No inner guard: if res already exists or structs is already present, the exception
            // escapes and the whole upgrade rolls back.
            case DATABASE_VERSION_150602:
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD res TEXT");
                    //新增加人员架构表
                    final String TABLE_CREATE_STRUCTS = "CREATE TABLE " + TABLE_NAME_STRUCTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,id TEXT,name TEXT,is_user TEXT,pid TEXT,photo TEXT,email TEXT,is_leaf TEXT);";
                    db.execSQL(TABLE_CREATE_STRUCTS);
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }

            // Also unguarded, so an existing cloud_file table makes the upgrade fail.
            case DATABASE_VERSION_150603:
                db.beginTransaction();
                try {
                    //个人云文件表
                    db.execSQL(TABLE_CREATE_CLOUD_FILE);
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // Guarded because the cloud_file table created in the previous step already has the
            // local path column, so for databases that ran that step this ALTER fails and is
            // ignored.
            case DATABASE_VERSION_150629:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CLOUND_FILE + " ADD " + YYCloudFile.LOCAL_PATH + " TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // The four users columns and the chats column share one guard, so a failure on an
            // earlier ALTER skips res_original_local.
            case DATABASE_VERSION_150710:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD org_id TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD address TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD gender TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD job_num TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD res_original_local TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // The two ALTERs have separate guards, so an existing TYPE column on pub_account does
            // not prevent ISAT from being added to chats.
            case DATABASE_VERSION_150731:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_PUB_ACCOUNT + " ADD TYPE INTEGER");
                    } catch (Exception e) {
                    }
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD ISAT INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // The cloud_file UUID has its own guard, because the table created at 150603 already
            // includes it.
            case DATABASE_VERSION_150804:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CLOUND_FILE + " ADD " + YYCloudFile.UUID + " TEXT");
                    } catch (Exception e) {
                    }
                    // The file_http table is created in the same guard as the chats UUID column,
                    // so when that column already exists this step does not create the table.
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD UUID TEXT");
                        //上传下载文件状态
                        final String TABLE_CREATE_FILE_HTTP = "CREATE TABLE " + TABLE_NAME_FILE_HTTP + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "ID TEXT," + "STATE INTERGER," + "MD5 TEXT" + ");";
                        db.execSQL(TABLE_CREATE_FILE_HTTP);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // For databases that ran the 150514 rebuild, the roster table already has groups, so
            // the first ALTER fails and the other two are skipped; those columns exist anyway.
            case DATABASE_VERSION_150812:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD groups TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD subscription INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD type INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // Two stored versions, 29 and 30, share one block, so a database stored at either one
            // enters here.
            case DATABASE_VERSION_150825:
            case DATABASE_VERSION_151008:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_MEMBERS + " ADD affiliation INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD chat_group_type INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }

            // The create is guarded, so an existing recentchats table is kept and the step
            // continues to the rebuild below.
            case DATABASE_VERSION_151009:
                db.beginTransaction();
                try {
                    try {
                        //新增最近消息列表表
                        final String TABLE_CREATE_RECENTCHAT = "CREATE TABLE " + TABLE_NAME_RECENTCHAT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,self_id TEXT,group_chat_id TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,specific_status INTEGER,type INTEGER,chat_type TEXT,pid TEXT,ISAT INTEGER,newmsg_count INTEGER,is_top INTEGER,is_nodistub INTEGER,tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,CUSTOM_CONTENT_TYPE INTEGER,date INTEGER);";
                        db.execSQL(TABLE_CREATE_RECENTCHAT);
                        final String IDX_RECENTCHAT_UNIQUE = "CREATE UNIQUE INDEX idx_recentchat_unique ON " + TABLE_NAME_RECENTCHAT + " (self_id,group_chat_id,pid);";
                        db.execSQL(IDX_RECENTCHAT_UNIQUE);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
                //数据同步
                db.delete(TABLE_NAME_RECENTCHAT, null, null);
                // The rebuild runs after this step's transaction has ended. It empties
                // recentchats, then refills it from chats for one owner only. That owner is the
                // full id built from the session manager's user id, or a fixed id when the session
                // is anonymous.
                String self_id = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                if (YYIMSessionManager.getInstance().isAnonymous())//匿名处理
                {
                    self_id = "anonymousUserId/ANONYMOUS";
                }
                // SQLiteQueryBuilder wraps the selection in parentheses. The ") group by
                // (tm.group_chat_id" text therefore closes the WHERE clause, and the builder's own
                // closing parenthesis completes a GROUP BY on the conversation id. This relies on
                // tm being an alias in the joined tables given to the builder. Conversations whose
                // id contains self_id are excluded.
                String selection = MessageDBTable.tableColumn("self_id") + "=? and " + MessageDBTable.tableColumn("group_chat_id") + " not like \"%" + self_id + "%\" ) group by (tm." + "group_chat_id";
                // Counts rows in the same conversation with direction 0 and status 0 that belong
                // to self_id. For example, a conversation with three such rows yields newmsg_count
                // 3.
                String cquery_newmsg_count = "select count(tinner._id) from chats tinner where tinner.group_chat_id=chats.group_chat_id and tinner.direction=0 and tinner.status=0 and tinner.group_chat_id not like \"%" + self_id + "%\" and tinner." + "self_id" + " = \"" + self_id + "\"";
                // The chat_type values chat, pubaccountchat and systemchat take chat_top from the
                // chat extra table, and groupchat takes it from the group extra table. Any other
                // chat_type yields NULL.
                String cquery_is_top = "case " + MessageDBTable.tableColumn("chat_type") + " when '" + "chat" + "'" + " then " + ChatExtraDBTable.tableColumn("chat_top") + " when '" + "groupchat" + "' then " + ChatGroupExtraDBTable.tableColumn("chat_top") + " when '" + "pubaccountchat" + "' then " + ChatExtraDBTable.tableColumn("chat_top") + " when '" + "systemchat" + "' then " + ChatExtraDBTable.tableColumn("chat_top") + " end";
                // Counts incoming status-0 rows flagged ISAT=1 in the same conversation. Unlike
                // newmsg_count, it does not filter by self_id.
                String cquery_at_mark = "select count(tinner._id) from chats tinner where tinner.group_chat_id=chats.group_chat_id and tinner.direction=0 and tinner.ISAT=1 and tinner.status=0";
                // The three subqueries are aliased newmsg_count, is_top and ISAT, so the cursor
                // exposes them under those column names alongside the plain message columns.
                final String[] COLMUN_PRJECTION = {MessageDBTable.tableColumn("_id"), MessageDBTable.tableColumn("self_id"), MessageDBTable.tableColumn("pid"), "opposite_id", MessageDBTable.tableColumn("group_chat_id"), "direction", "message", "status", "type", "chat_type", "date", MessageDBTable.tableColumn("specific_status"), "( " + cquery_newmsg_count + ") " + "newmsg_count", "( " + cquery_is_top + ") " + "is_top", "( " + cquery_at_mark + ") " + "ISAT"};
                // A NULL is_top sorts as YYChatExtra.SETTING_OFF, so pinned conversations come
                // first, then the rest by newest date.
                final String SORT_ORDER = "ifnull(" + "is_top" + "," + YYChatExtra.SETTING_OFF + ")" + " DESC," + "date" + " DESC";
                String mSelection = selection;
                // self_id is bound only for the leading self_id=? test; the LIKE patterns embed it
                // as literal text.
                String[] mSelectionArgs = {self_id};
                String mGroupBy = null;
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(MessageDBTable.TABLE_NAME_CHAT_JOIN_EXTRA);
                // mGroupBy stays null because the grouping is already spliced into the selection.
                // The builder therefore adds no second GROUP BY, and one row comes back per
                // conversation.
                Cursor cursor = qb.query(db, COLMUN_PRJECTION, mSelection, mSelectionArgs, mGroupBy, null, SORT_ORDER);
                while (cursor.moveToNext()) {
                    // Each row goes through YYRecentChat and its toContentValues. The "date"
                    // argument is the null-column hack, used only when the values are empty. A row
                    // that conflicts with idx_recentchat_unique is not stored, because insert
                    // returns -1 instead of throwing.
                    YYRecentChat recentChat = new YYRecentChat(cursor, false);
                    db.insert(TABLE_NAME_RECENTCHAT, "date", recentChat.toContentValues());
                }
                cursor.close();

            // Ten ALTERs share one guard. When recentchats came from the 151009 step, its tag
            // columns already exist: the five chatgroups columns are added, then the first
            // recentchats ALTER fails and ends the block.
            case DATABASE_VERSION_151020:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag1 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag2 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag3 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag4 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag5 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag1 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag2 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag3 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag4 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag5 TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // The two chatgroups columns are added before the two chats columns, so an existing
            // MEMBER_COUNT skips all three that follow it.
            case DATABASE_VERSION_151022:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD MEMBER_COUNT INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD IS_SUPPER_CHATGROUP INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD COMMON_VERSION INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD BIG_GROUP_VERSION INTEGER");
                    } catch (Exception ignore) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }

            // recentchats created at 151009 already has CUSTOM_CONTENT_TYPE, so the second ALTER
            // fails there and is ignored once chats has gained the column.
            case DATABASE_VERSION_151103:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD CUSTOM_CONTENT_TYPE INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD CUSTOM_CONTENT_TYPE INTEGER");
                    } catch (Exception ignore) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            case DATABASE_VERSION_151229:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD KEYINFO TEXT");
                        // KEYINFO is back-filled here on the upgrading thread, inside this step's
                        // transaction, before the later steps run. An exception in the back-fill
                        // is logged, the copy is dropped and KEYINFO stays unset.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // chatstemp is a full copy of chats, including the new KEYINFO
                                    // column, which is still NULL. The rows can be rewritten there
                                    // without touching chats until the final copy-back.
                                    db.execSQL("CREATE TABLE chatstemp AS SELECT * FROM chats");
                                    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                                    String mSelection = null;
                                    String[] mSelectionArgs = null;
                                    String mGroupBy = null;
                                    qb.setTables("chatstemp");
                                    // Reads every message column from the copy, ordered by date.
                                    Cursor cursor = qb.query(db, MessageDBTable.ALL_COLUMNS, mSelection, mSelectionArgs, mGroupBy, null, "date");
                                    while (cursor.moveToNext()) {
                                        YYMessage yyMessage = new YYMessage(cursor, false);
                                        // Each row is rebuilt as a YYMessage and written back over
                                        // every chatstemp row with the same pid, so the stored
                                        // values become whatever toContentValues produces.
                                        db.update("chatstemp", yyMessage.toContentValues(), "pid" + " =?", new String[]{yyMessage.getPid()});
                                    }
                                    cursor.close();
                                    // Copies KEYINFO back by pid with a correlated subquery. A
                                    // chats row whose pid has no match in chatstemp gets NULL.
                                    db.execSQL("UPDATE chats SET KEYINFO=(SELECT KEYINFO FROM chatstemp WHERE " + MessageDBTable.tableColumn("pid") + "=chatstemp." + "pid" + ")");
                                    db.execSQL("DROP TABLE chatstemp");
                                } catch (Exception e) {
                                    YYIMLogger.d("KEYINFO back-fill failed:" + e);
                                    db.execSQL("DROP TABLE IF EXISTS chatstemp");
                                }
                            }
                        }.run();
                    } catch (Exception ignore) {
                    }
                    // Success is set even when the back-fill failed, so the added KEYINFO column
                    // is kept.
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // The table is created with every column, including those that steps 160224 and 160422
            // add. For databases passing through here, those later ALTERs fail and are ignored.
            case DATABASE_VERSION_160105:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("CREATE TABLE " + TABLE_NAME_NETMEETING_RECORD + " (" + "channel_id TEXT," + "topic TEXT, " + "CREATOR TEXT, " + "chatgroup_id TEXT, " + "type TEXT," + "operator TEXT," + "reservation TEXT," + "conference_type TEXT," + "create_time INTEGER," + "message_type INTEGER," + "plan_begin_time INTEGER," + "userId TEXT," + "reservation_state INTEGER," + "message_date INTEGER" +");");
                        db.execSQL("CREATE UNIQUE INDEX idx_netmeeting_record_unique ON " + TABLE_NAME_NETMEETING_RECORD + " (channel_id,userId);");
                    } catch (Exception ignore) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // Separate guards let the index drop run even when the reservation column already
            // exists, which is the case after step 160105.
            case DATABASE_VERSION_160224:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_NETMEETING_RECORD + " ADD reservation TEXT");
                    } catch (Exception ignore) {
                    }
                    try {
                        db.execSQL("DROP INDEX idx_netmeeting_record_unique");//删除索引
                    } catch (Exception ignore) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
            // Both columns already exist when the table was created at 160105, so the first ALTER
            // fails and the second is skipped.
            case DATABASE_VERSION_160422:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_NETMEETING_RECORD + " ADD reservation_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_NETMEETING_RECORD + " ADD plan_begin_time INTEGER");
                    } catch (Exception ignore) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // 结束事务
                    db.endTransaction();
                }
                // Only this last step breaks; every earlier case falls through to the steps after
                // it.
                break;
            // Reached for a stored version that has no case label, such as 0, and does nothing.
            default:
                break;
        }
    }

}
