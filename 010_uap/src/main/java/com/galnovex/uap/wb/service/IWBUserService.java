package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * <p>Title: 用户service</p>
 * 
 */
public interface IWBUserService {

	/** 哈希算法. */
	public static final String HASH_ALGORITHM = "SHA-1";
	/** 哈希迭代次数. */
	public static final int HASH_INTERATIONS = 1024;

	/**
	 * 获取所有
	 * 
	 * @return
	 * @throws BusinessException
	 */
	List<WBUser> getAll() throws BusinessException;

	/**
	 * 获取单个
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	WBUser getOne(String id) throws BusinessException;

    /**
     * 根据loginname获取单个
     *
     * @param loginname
     * @return
     * @throws BusinessException
     */
    WBUser getByLoginName(String loginname) throws BusinessException;
    /**
     * 根据code获取单个
     *
     * @param code
     * @return
     * @throws BusinessException
     */
    WBUser getByCode(String code) throws BusinessException;
    /**
     * 根据phone获取单个
     *
     * @param phone
     * @return
     * @throws BusinessException
     */
    WBUser getByPhone(String phone) throws BusinessException;
    /**
     * 根据Email获取单个
     *
     * @param email
     * @return
     * @throws BusinessException
     */
    WBUser getByEmail(String email) throws BusinessException;
	/**
	 * 保存记录
	 * 
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	WBUser save(WBUser user) throws BusinessException;

    /**
     * Batch form of save; returns the saved users. Failures surface as BusinessException.
     */
    List<WBUser> batchSave(List<WBUser> users) throws BusinessException;

	/**
	 * 非空验证
	 * 
	 * @param user
	 * @return
	 */
	String nonBlankValidation(WBUser user) throws BusinessException;

	/**
	 * 唯一性验证
	 * 
	 * @param user
	 * @return 字段名称|1：登录名；2：编码 ，方便前台定位到具体的校验对象
	 */
	String repeatabilityValidation(WBUser user) throws BusinessException;

	/**
	 * 修改
	 * 
	 * @param user
	 * @throws BusinessException
	 */
	void update(WBUser user) throws BusinessException;

	/**
	 * 删除
	 * 
	 * @param id
	 * @throws BusinessException
	 */
	void delete(String id) throws BusinessException;

	/**
	 * 分页查询
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param sortType
	 * @param searchParams
	 * @return
	 * @throws BusinessException
	 */
	Page<WBUser> getPage(int pageNumber, int pageSize, String sortType, Map<String, Object> searchParams) throws BusinessException;

	/**
	 * 根据角色编码获取用户分页
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param sortType
	 * @param roleCode
	 * @param tenantId
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	Page<WBUser> getPageByRoleCode(int pageNumber, int pageSize, String sortType, String roleCode, String tenantId, int type) throws BusinessException;

	/**
	 * 根据ids获取用户
	 * 
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	List<WBUser> getByIds(List<String> ids) throws BusinessException;
	/**
	 * 单属性模糊查询
	 * 
	 * @param attrName
	 * @param attrValue
	 * @return
	 * @throws BusinessException
	 */
	List<WBUser> likeSearchBySingleAttr(String attrName, String attrValue) throws BusinessException;

	/**
	 * 批量删除
	 * 
	 * @param ids
	 * @throws BusinessException
	 */
	void batchDelete(List<String> ids) throws BusinessException;

	/**
	 * 创建分页请求
	 */
	PageRequest buildPageRequest(int pageNumber, int pageSize, String sortType) throws BusinessException;

	/**
	 * 修改密码
	 * @param userId
	 * @param oldPassword
	 * @param newPassword
	 * @param confirmPassword
	 * @return
	 */
    JsonResponse modifyPassword(String userId, String oldPassword, String newPassword, String confirmPassword)
            throws BusinessException;

	/**
	 * Checks verifyValue for the user according to msgType and returns the outcome as a String.
	 * Errors surface as BusinessException.
	 */
	String verifyByMsgType(WBUser user, String msgType, String verifyValue) throws BusinessException;

	/**
	 * The user with this id as the structure and desktop controllers read it (id, names, company), or null.
	 */
	com.galnovex.uap.wb.entity.WBUser findUserByUserId(String userId) throws BusinessException;
}
