/*
 * Models one user account within a tenant as a serializable bean, covering identity, organisation
 * links, credentials, status, access-key data and a version number. The all-argument constructor
 * fills every field, and the getters and setters read or assign fields directly. String constants
 * give the property names of most fields, plus the table name pub_tenant_user. Four nested
 * interfaces are named after register, update, admin-update and add-user checks; they are empty,
 * and nothing in this class refers to them.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

/**
 * 
 *         租户用户，权限最底层
 */

public class TenantUser implements Serializable {

	/**
	 * Declares no members, so any effect it has comes only from code that names this type.
	 */
	public static interface RegisterUserChecks {
	};

	public static interface UpdateUserChecks {
	};

	public static interface AdminUpdateChecks {
	};

	public static interface AddUserChecks {
	};

	/**
	 * Java serialization checks this value when loading stored users, so changing it makes earlier
	 * serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String userId; // 用户ID
	private String companyId; // 所在单位ID
	private String departmentId; // 所在部门ID
	/**
	 * registerDate, pwdstarttime and outDate are all plain strings, so their date format is set by
	 * the code that writes them, and nothing here parses or compares them.
	 */
	private String registerDate; // 用户注册时间
	/**
	 * Held beside userPassword as plain strings; this class neither hashes, combines nor checks
	 * them.
	 */
	private String salt; // 盐值，加密用
	private String tenantId;// 租户ID
	private int typeId; // 用户类型
	private String userAvator; // 用户头像地址
	private String userCode; // 用户编号
	private String userEmail; // 用户邮箱
	private String userMobile; // 用户手机号码
	private String userName; // 用户昵称
	private String userPassword;// 用户密码
	/**
	 * An int, so the no-argument constructor leaves it at 0, which by this comment means
	 * cancelled, and callers wanting an active account set 1 themselves.
	 */
	private int userStates; // 用户状态，1正常；0注销
	/**
	 * A primitive long, so it reads 0 rather than null when never set.
	 */
	private long loginTs;// 登陆时间
	private String systemId;// 系统唯一标识
	private String sourceId;// 用户来源Id
	private String pwdstarttime;// 密码修改时间
	private String secretKey;// 存放用接口、rest方式访问时用户所用的公钥和私钥
	private String outDate;// http接口访问密匙过期时间
	/**
	 * An Integer, so it can be null, and unboxing a null return into an int throws
	 * NullPointerException.
	 */
	private Integer mailValidatect;// 邮件激活发送次数
	
	private String apps;
	/**
	 * Read through isAuthed() and written through setAuthed, so bean-style tools see the property
	 * as authed; it has no name constant.
	 */
	private boolean isAuthed;
	/**
	 * A nullable Long without a name constant. Only the constructor and the protected setter
	 * assign it.
	 */
	private Long versionNum;
	/**
	 * 字段：用户唯一标识
	 */
	public final static String USERID = "userId";
	/**
	 * 字段：所在企业唯一标识
	 */
	public final static String COMPANYID = "companyId";
	/**
	 * 字段：所在部门唯一标识
	 */
	public final static String DEPARTMENTID = "departmentId";
	/**
	 * 字段：注册时间
	 */
	public final static String REGISTERDATE = "registerDate";
	/**
	 * 字段：加密盐值
	 */
	public final static String SALT = "salt";
	/**
	 * 字段：租户ID
	 */
	public final static String TENANTID = "tenantId";
	/**
	 * 字段：用户类型
	 */
	public final static String TYPEID = "typeId";
	/**
	 * 字段：用户头像
	 */
	public final static String USERAVATOR = "userAvator";
	/**
	 * 字段：用户编码
	 */
	public final static String USERCODE = "userCode";
	/**
	 * 字段：用户邮箱
	 */
	public final static String USEREMAIL = "userEmail";
	/**
	 * 字段：用户手机号
	 */
	public final static String USERMOBILE = "userMobile";
	/**
	 * 字段：用户昵称
	 */
	public final static String USERNAME = "userName";
	/**
	 * 字段：用户密码
	 */
	public final static String USERPASSWORD = "userPassword";
	/**
	 * 字段：用户状态
	 */
	public final static String USERSTATES = "userStates";
	/**
	 * 字段：登陆时间戳
	 */
	public final static String LOGINTS = "loginTs";
	/**
	 * 字段：系统唯一标识
	 */
	public final static String SYSTEMID = "systemId";
	/**
	 * 字段：用户来源
	 */
	public final static String SOURCEID = "sourceId";
	/**
	 * 字段：密码修改时间
	 */
	public final static String PWDSTARTTIME = "pwdstarttime";
	
	/**
	 * 字段：密钥
	 */
	public final static String SECRETKEY = "secretKey";
	
	/**
	 * 字段：密钥过期时间
	 */
	public final static String OUTDATE = "outDate";
	
	/**
	 * Names the mail-activation send-count property, matching the field mailValidatect.
	 */
	public final static String MAILVALIDATECT = "mailValidatect";	
	/**
     * 字段：租户应用
     */
    public final static String APPS = "apps";
    /**
     * 表名：租户用户表 pub_tenant_user
     */
    public final static String TABLENAME = "pub_tenant_user";

	/**
	 * Leaves every reference field null, typeId, userStates and loginTs at 0, and isAuthed false.
	 */
	public TenantUser() {
		super();
	}

	/**
	 * Takes all twenty-four fields in declaration order, with long runs of adjacent String
	 * parameters, so a swap still compiles. It is the only public way to give versionNum a value.
	 */
	public TenantUser(String userId, String companyId, String departmentId,
			String registerDate, String salt, String tenantId, int typeId,
			String userAvator, String userCode, String userEmail,
			String userMobile, String userName, String userPassword,
			int userStates, long loginTs, String systemId, String sourceId,
			String pwdstarttime, String secretKey, String outDate,
			Integer mailValidatect, String apps, boolean isAuthed, Long versionNum) {
		super();
		this.userId = userId;
		this.companyId = companyId;
		this.departmentId = departmentId;
		this.registerDate = registerDate;
		this.salt = salt;
		this.tenantId = tenantId;
		this.typeId = typeId;
		this.userAvator = userAvator;
		this.userCode = userCode;
		this.userEmail = userEmail;
		this.userMobile = userMobile;
		this.userName = userName;
		this.userPassword = userPassword;
		this.userStates = userStates;
		this.loginTs = loginTs;
		this.systemId = systemId;
		this.sourceId = sourceId;
		this.pwdstarttime = pwdstarttime;
		this.secretKey = secretKey;
		this.outDate = outDate;
		this.mailValidatect = mailValidatect;
		this.apps = apps;
		this.isAuthed = isAuthed;
		this.versionNum = versionNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getUserAvator() {
		return userAvator;
	}

	public void setUserAvator(String userAvator) {
		this.userAvator = userAvator;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public int getUserStates() {
		return userStates;
	}

	public void setUserStates(int userStates) {
		this.userStates = userStates;
	}

	public void setLoginTs(long loginTs) {
		this.loginTs = loginTs;
	}

	public long getLoginTs() {
		return loginTs;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSourceId() {
		return sourceId;
	}

	/**
	 * The parameter is spelled soureceId, but it still writes the sourceId field.
	 */
	public void setSourceId(String soureceId) {
		this.sourceId = soureceId;
	}

	public String getPwdstarttime() {
		return pwdstarttime;
	}

	public void setPwdstarttime(String pwdstarttime) {
		this.pwdstarttime = pwdstarttime;
	}

	public String getApps() {
		return apps;
	}

	public void setApps(String apps) {
		this.apps = apps;
	}

	public boolean isAuthed() {
		return isAuthed;
	}

	public void setAuthed(boolean isAuthed) {
		this.isAuthed = isAuthed;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getOutDate() {
		return outDate;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

	public Integer getMailValidatect() {
		return mailValidatect;
	}

	public void setMailValidatect(Integer mailValidatect) {
		this.mailValidatect = mailValidatect;
	}

	/**
	 * Returns null for a user built with the no-argument constructor until the version is set.
	 */
	public Long getVersionNum() {
		return versionNum;
	}

	/**
	 * Protected, so only this package and subclasses can change the version after construction.
	 */
	protected void setVersionNum(Long versionNum) {
		this.versionNum = versionNum;
	}
}
