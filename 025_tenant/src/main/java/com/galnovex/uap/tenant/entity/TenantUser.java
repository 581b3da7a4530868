/*
 * Maps one row of pub_tenant_user to a JPA entity for a platform user. The same object is
 * validated differently depending on the Bean Validation group the caller passes. Constraints with
 * no groups fall in the Default group. The NotBlank checks on userId, tenantId and userEmail run
 * only under UpdateUserChecks or AdminUpdateChecks. Transient fields carry login time, app list
 * and an auth flag that never reach the table, and a version column gives optimistic locking.
 */
package com.galnovex.uap.tenant.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.NotBlank;

/**
 * @description ：平台用户信息
 */
@Entity
@Table(name = "pub_tenant_user")
@NamedQuery(name = "TenantUser.findAll", query = "SELECT p FROM TenantUser p")
public class TenantUser implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The user id is the primary key and is never generated here, so it must be set before
	 * persisting. NotBlank on it is checked only in the two update groups, not in Default.
	 */
	@Id
	@Column(name = "user_id")
	@NotBlank(message = "{TenantUser.userId.constraints.NotBlank.message}", groups = {AdminUpdateChecks.class, UpdateUserChecks.class})
	private String userId;
	@Column(name = "company_id")
	private String companyId;
	@Column(name = "department_id")
	private String departmentId;
	@Column(name = "register_date")
	private String registerDate;
	/**
	 * 加密用 salt
	 */
	@Column(name = "salt")
	private String salt;
	/**
	 * Blank tenant ids are rejected only when validating with UpdateUserChecks.
	 */
	@NotBlank(message = "{TenantUser.tenantId.constraints.NotBlank.message}", groups = UpdateUserChecks.class)
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * Being a primitive int, a type id left unset is stored as 0, not NULL.
	 */
	@Column(name = "type_id")
	private int typeId;
	@Column(name = "user_avator")
	private String userAvator;
	/**
	 * Validated in the Default group: the code must be 4 to 18 letters, digits or underscores and
	 * not made of digits only. For example "1234" fails the lookahead, while "ab_12" passes.
	 */
	@NotBlank(message = "{TenantUser.userCode.constraints.NotBlank.message}")
	@Pattern(regexp = "^(?!\\d+$)[\\da-zA-Z_]{4,18}$", message = "{TenantUser.userCode.constraints.Pattern.message}")
	@Column(name = "user_code")
	private String userCode;
	/**
	 * Email format is checked in Default, but emptiness only under AdminUpdateChecks. The Email
	 * check itself lets an empty value through, so an empty email passes outside that group.
	 */
	@NotBlank(message = "{TenantUser.userEmail.constraints.NotBlank.message}", groups = AdminUpdateChecks.class)
	@Email(message = "{TenantUser.userEmail.constraints.Email.message}")
	@Column(name = "user_email")
	private String userEmail;
	/**
	 * The whole value must match one of two alternatives. The first is whitespace only. The second
	 * is eleven digits starting with a listed prefix: 13x, 15x except 154, 170/176/177/178, 18x,
	 * 145 or 147. For example "13812345678" is the prefix 138 followed by eight digits and
	 * matches.
	 */
	@NotBlank(message = "{TenantUser.userMobile.constraints.NotBlank.message}")
	@Pattern(regexp = "^(\\s*)|((13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$)", message = "{TenantUser.userMobile.constraints.Pattern.message}")
	@Column(name = "user_mobile")
	private String userMobile;
	@NotBlank(message = "{TenantUser.userName.constraints.NotBlank.message}")
	@Column(name = "user_name")
	private String userName;
	@Column(name = "user_password")
	private String userPassword;
	/**
	 * The state defaults to 0 when never set, since it is a primitive int.
	 */
	@Column(name = "user_states")
	private int userStates;
	/**
	 * Not persisted; it holds a login timestamp only for the life of this object.
	 */
	@Transient
	private long loginTs;
	@Column(name = "system_id")
	private String systemId;
	@Column(name = "source_id")
	private String sourceId;
	@Column(name = "pwdstarttime")
	private String pwdstarttime;
	@Column(name = "secretkey")
	private String secretKey;
	@Column(name = "outdate")
	private String outDate;
	/**
	 * Boxed Integer, so it can be NULL in the table, unlike typeId and userStates.
	 */
	@Column(name = "mailvalidatect")
	private Integer mailValidatect;

	/**
	 * The app list and the auth flag below are in-memory only and are lost when the entity is
	 * reloaded.
	 */
	@Transient
	private String apps;

	@Transient
	private boolean isAuthed;

	/**
	 * The provider bumps this value on every update. An update made from a stale copy fails with
	 * an optimistic-lock error instead of overwriting newer data.
	 */
	@Version
	private Long versionNum;

	/**
	 * Without Column or Transient it is still persisted, under the provider's default column name
	 * for the field.
	 */
	private String lastLoginDate;

	/***************** 属性字段 ********************/
	public static final String USERID = "userId";
	/**
	 * These constants hold Java property names, not column names, for use in criteria or
	 * specification queries instead of string literals.
	 */
	public static final String COMPANYID = "companyId";
	public static final String DEPARTMENTID = "departmentId";
	public static final String REGISTERDATE = "registerDate";
	public static final String SALT = "salt";
	public static final String TENANTID = "tenantId";
	public static final String TYPEID = "typeId";
	public static final String USERAVATOR = "userAvator";
	public static final String USERCODE = "userCode";
	public static final String USEREMAIL = "userEmail";
	public static final String USERMOBILE = "userMobile";
	public static final String USERNAME = "userName";
	public static final String USERPASSWORD = "userPassword";
	public static final String USERSTATES = "userStates";
	public static final String LOGINTS = "loginTs";
	public static final String SYSTEMID = "systemId";
	public static final String SOURCEID = "sourceId";
	public static final String PWDSTARTTIME = "pwdstarttime";
	public static final String SECRETKEY = "secretKey";
	public static final String OUTDATE = "outDate";
	public static final String MAILVALIDATECT = "mailValidatect";
	public static final String APPS = "apps";

	/***************** 表名称 ********************/
	public static final String TABLENAME = "pub_tenant_user";

	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public TenantUser() {
	}

	public String getUserId() {
		return this.userId;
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
		return this.loginTs;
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

	/**
	 * Getter for the transient auth flag; its value is never read from the database.
	 */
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
	 * 添加用户
	 */
	public interface AddUserChecks {
	}

	/**
	 * 修改用户
	 */
	public interface UpdateUserChecks {
	}

	/**
	 * 管理员编辑用户信息
	 */
	public interface AdminUpdateChecks {
	}

	public Long getVersionNum() {
		return versionNum;
	}

	/**
	 * Protected so that ordinary callers cannot overwrite the version the provider manages.
	 */
	protected void setVersionNum(Long versionNum) {
		this.versionNum = versionNum;
	}

	public String getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}
}
