/*
 * Holds a user profile that can be built from a VCardPacket, a VCardEntity or a database cursor,
 * and turned back into ContentValues or a VCardEntity. userId and name are plain fields; every
 * other attribute goes through the inherited setFieldValue and getFieldValue under its column-name
 * constant, and the typed getters cast what comes back. The two vCard constructors replace an
 * empty or null value with "" for each optional field and stamp DATE with the current time. The
 * cursor constructor copies column values as read. Equality and hashing rest on userId and name
 * alone, on top of the base-class check.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardEntity;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;

import org.jump.util.StringUtils;

/**
 * 用户
 */

public class YYUser extends BaseEntity implements BaseColumns, IUser {


    private static final long serialVersionUID = -4481992961150841055L;

    /**
     * Each constant is both a column name and the key passed to setFieldValue/getFieldValue, so a
     * getter, its setter and its column always share one constant.
     */
    public final static String USER_ID = "jid";//userID
    public final static String NAME = "fn";//全名
    public final static String ORG_NAME = "org_name";//组织名称
    public final static String ORG_UNIT = "org_unit";//部门
    public final static String DESC = "desc";//描述
    public final static String DUTY = "title";//职务
    public final static String EMAIL = "email";//邮箱
    public static final String AVATAR = "avatar";//头像
    public final static String DATE = "date";//时间
    /**
     * PHONE holds the vCard telephone and TELPHONE holds the vCard mobile. getTelPhone reads PHONE
     * and getMobile reads TELPHONE, so keep this pairing when adding mappings.
     */
    public final static String PHONE = "phone";//手机
    public final static String TELPHONE = "telphone";//电话
    public static final String GENDER = "gender";        //性别
    public static final String JOB_NUM = "job_num";        //工号
    public static final String ADDRESS = "address";        //地址
    public static final String ORG_ID = "org_id";        //组织机构id

    private String userId;//userID
    private String name;//全名


    public YYUser() {
    }

    /**
     * userId is taken from the packet's from address when it is non-empty, otherwise from its to
     * address, and either is passed through StringUtils.parseBareName. For example, an empty from
     * with a set to yields the id from to. name is copied as is and may be null.
     */
    public YYUser(VCardPacket vCard) {
        //获取userId
        userId = TextUtils.isEmpty(
                vCard.getFrom()) ? StringUtils.parseBareName(vCard.getTo()) :
                StringUtils.parseBareName(vCard.getFrom());
        //昵称
        name = vCard.getVcard().getNickname();
        // Neither vCard type supplies a unit here, so ORG_UNIT is always "" for users built from a
        // card.
        setFieldValue(ORG_UNIT, "");
        setFieldValue(ORG_NAME,
                TextUtils.isEmpty(vCard.getVcard().getOrganization()) ? "" : vCard.getVcard().getOrganization());
        setFieldValue(DESC,
                TextUtils.isEmpty(vCard.getVcard().getRemarks()) ? "" : vCard.getVcard().getRemarks());
        setFieldValue(DUTY,
                TextUtils.isEmpty(vCard.getVcard().getPosition()) ? "" : vCard.getVcard().getPosition());
        setFieldValue(EMAIL,
                TextUtils.isEmpty(vCard.getVcard().getEmail()) ? "" : vCard.getVcard().getEmail());
        setFieldValue(AVATAR,
                TextUtils.isEmpty(vCard.getVcard().getPhoto()) ? "" : vCard.getVcard().getPhoto());
        // DATE records when this object was built, not any time carried by the card.
        setFieldValue(DATE, System.currentTimeMillis());
        setFieldValue(TELPHONE,
                TextUtils.isEmpty(vCard.getVcard().getMobile()) ? "" : vCard.getVcard().getMobile());
        setFieldValue(PHONE,
                TextUtils.isEmpty(vCard.getVcard().getTelephone()) ? "" : vCard.getVcard().getTelephone());

        setFieldValue(GENDER, TextUtils.isEmpty(vCard.getVcard().getGender()) ? "" : vCard.getVcard().getGender());

        setFieldValue(JOB_NUM, TextUtils.isEmpty(vCard.getVcard().getNumber()) ? "" : vCard.getVcard().getNumber());

        setFieldValue(ADDRESS, TextUtils.isEmpty(vCard.getVcard().getLocation()) ? "" : vCard.getVcard().getLocation());

        setFieldValue(ORG_ID, TextUtils.isEmpty(vCard.getVcard().getOrgId()) ? "" : vCard.getVcard().getOrgId());

    }

    /**
     * Same field mapping as the packet constructor, except that userId comes from the entity's
     * username through JUMPHelper.getBareId.
     */
    public YYUser(VCardEntity vCard) {

        //获取userId
        userId = JUMPHelper.getBareId(vCard.getUsername());
        //昵称
        name = vCard.getNickname();
        setFieldValue(ORG_UNIT, "");
        setFieldValue(ORG_NAME,
                TextUtils.isEmpty(vCard.getOrganization()) ? "" : vCard.getOrganization());
        setFieldValue(DESC,
                TextUtils.isEmpty(vCard.getRemarks()) ? "" : vCard.getRemarks());
        setFieldValue(DUTY,
                TextUtils.isEmpty(vCard.getPosition()) ? "" : vCard.getPosition());
        setFieldValue(EMAIL,
                TextUtils.isEmpty(vCard.getEmail()) ? "" : vCard.getEmail());
        setFieldValue(AVATAR,
                TextUtils.isEmpty(vCard.getPhoto()) ? "" : vCard.getPhoto());
        setFieldValue(DATE, System.currentTimeMillis());
        setFieldValue(TELPHONE, TextUtils.isEmpty(vCard.getMobile()) ? "" : vCard.getMobile());

        setFieldValue(PHONE,
                TextUtils.isEmpty(vCard.getTelephone()) ? "" : vCard.getTelephone());
        setFieldValue(GENDER, TextUtils.isEmpty(vCard.getGender()) ? "" : vCard.getGender());
        setFieldValue(JOB_NUM, TextUtils.isEmpty(vCard.getNumber()) ? "" : vCard.getNumber());

        setFieldValue(ADDRESS, TextUtils.isEmpty(vCard.getLocation()) ? "" : vCard.getLocation());
        setFieldValue(ORG_ID, TextUtils.isEmpty(vCard.getOrgId()) ? "" : vCard.getOrgId());
    }

    /**
     * Copies each column as read, without the "" substitution the vCard constructors apply. DATE
     * is read as a long so that getDate's Long cast holds.
     */
    public YYUser(Cursor response) {
        userId = JUMPHelper.getBareId(YMDbUtil.getString(response, USER_ID));
        name = YMDbUtil.getString(response, NAME);
        setFieldValue(ORG_NAME, YMDbUtil.getString(response, ORG_NAME));
        setFieldValue(ORG_UNIT, YMDbUtil.getString(response, ORG_UNIT));
        setFieldValue(DESC, YMDbUtil.getString(response, DESC));
        setFieldValue(DUTY, YMDbUtil.getString(response, DUTY));
        setFieldValue(EMAIL, YMDbUtil.getString(response, EMAIL));
        setFieldValue(AVATAR, YMDbUtil.getString(response, AVATAR));
        setFieldValue(DATE, YMDbUtil.getLong(response, DATE));
        setFieldValue(PHONE, YMDbUtil.getString(response, PHONE));
        setFieldValue(TELPHONE, YMDbUtil.getString(response, TELPHONE));

        setFieldValue(ADDRESS, YMDbUtil.getString(response, ADDRESS));
        setFieldValue(JOB_NUM, YMDbUtil.getString(response, JOB_NUM));
        setFieldValue(GENDER, YMDbUtil.getString(response, GENDER));
        setFieldValue(ORG_ID, YMDbUtil.getString(response, ORG_ID));
    }

    /**
     * Casts the stored value to Long and unboxes it, so DATE must hold a Long. Each constructor
     * except the no-arg one sets it.
     */
    public long getDate() {
        return (Long) getFieldValue(DATE);
    }

    public void setDate(long date) {
        setFieldValue(DATE, date);
    }

    public String getMobile() {
        return (String) getFieldValue(TELPHONE);
    }

    public void setMobile(String phone) {
        setFieldValue(TELPHONE, phone);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    @Override
    public String getName() {
        return name;

    }

    public void setName(String fn) {
        this.name = fn;
    }

    public String getOrg_name() {
        return (String) getFieldValue(ORG_NAME);
    }

    public void setOrg_name(String org_name) {
        setFieldValue(ORG_NAME, org_name);

    }

    public String getOrg_unit() {
        return (String) getFieldValue(ORG_UNIT);
    }

    public void setOrg_unit(String org_unit) {

        setFieldValue(ORG_UNIT, org_unit);
    }

    public String getDesc() {
        return (String) getFieldValue(DESC);
    }

    public void setDesc(String desc) {

        setFieldValue(DESC, desc);
    }

    public String getDuty() {
        return (String) getFieldValue(DUTY);
    }

    public void setDuty(String title) {


        setFieldValue(DUTY, title);
    }

    public String getEmail() {
        return (String) getFieldValue(EMAIL);
    }

    public void setEmail(String email) {
        setFieldValue(EMAIL, email);
    }

    public String getAvatar() {
        return (String) getFieldValue(AVATAR);
    }

    public void setAvatar(String avatar) {
        setFieldValue(AVATAR, avatar);
    }

    /**
     * Writes PHONE, the key getTelPhone reads, even though the parameter is named mobile.
     */
    public void setTelPhone(String mobile) {

        setFieldValue(PHONE, mobile);

    }

    public String getTelPhone() {

        return (String) getFieldValue(PHONE);
    }

    public String getAddress() {
        return (String) getFieldValue(ADDRESS);
    }

    public void setAddress(String value) {
        setFieldValue(ADDRESS, value);
    }

    public String getJobNum() {
        return (String) getFieldValue(JOB_NUM);
    }

    public void setJobNum(String value) {
        setFieldValue(JOB_NUM, value);
    }

    public String getGender() {
        return (String) getFieldValue(GENDER);
    }

    public void setGender(String value) {
        setFieldValue(GENDER, value);
    }

    public String getOrgId() {
        return (String) getFieldValue(ORG_ID);
    }

    public void setOrgId(String value) {
        setFieldValue(ORG_ID, value);
    }

    /**
     * userId is stored through JUMPHelper.getFullId, the counterpart of the getBareId call in the
     * cursor constructor. Every other value goes to the column of the same constant.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(NAME, getName());
        values.put(ORG_NAME, getOrg_name());
        values.put(ORG_UNIT, getOrg_unit());
        values.put(DESC, getDesc());
        values.put(DUTY, getDuty());
        values.put(EMAIL, getEmail());
        values.put(AVATAR, getAvatar());
        values.put(DATE, getDate());
        values.put(PHONE, getTelPhone());
        values.put(TELPHONE, getMobile());

        values.put(ADDRESS, getAddress());
        values.put(JOB_NUM, getJobNum());
        values.put(GENDER, getGender());
        values.put(ORG_ID, getOrgId());
        return values;
    }

    /**
     * ORG_UNIT and DATE have no setter called here and do not reach the vCard. The username comes
     * from getId, which returns userId, passed through JUMPHelper.getFullId.
     */
    public VCardEntity toVcardEntity() {
        VCardEntity vCard = new VCardEntity();
        vCard.setEmail(this.getEmail());

        vCard.setMobile(this.getMobile());
        vCard.setNickname(this.getName());
        vCard.setPhoto(this.getAvatar());
        vCard.setTelephone(this.getTelPhone());
        vCard.setUsername(JUMPHelper.getFullId(this.getId()));


        vCard.setOrganization(this.getOrg_name());
        vCard.setGender(this.getGender());

        vCard.setRemarks(this.getDesc());

        vCard.setLocation(this.getAddress());
        vCard.setNumber(this.getJobNum());
        vCard.setOrgId(this.getOrgId());
        vCard.setPosition(this.getDuty());
        return vCard;
    }

    /**
     * getId, getIcon and getName implement IUser: the id is userId, the icon is the avatar value
     * and the name is the plain name field.
     */
    @Override
    public String getId() {
        return getUserId();
    }

    @Override
    public String getIcon() {
        return getAvatar();
    }

    @Override
    public String toString() {
        return "YYUser{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Only userId and name, after the base-class check, decide equality. Two users that differ
     * only in, say, email compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYUser)) return false;
        if (!super.equals(o)) return false;

        YYUser user = (YYUser) o;

        if (getUserId() != null ? !getUserId().equals(user.getUserId()) : user.getUserId() != null)
            return false;
        return getName() != null ? getName().equals(user.getName()) : user.getName() == null;

    }

    /**
     * Built from the same two fields as equals, so equal users always hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }
}
