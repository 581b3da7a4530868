package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface IWBUserService {
	public static final String HASH_ALGORITHM = "SHA-1";
	public static final int HASH_INTERATIONS = 1024;

	public List<WBUser> getAll() throws BusinessException;

	public WBUser getOne(String id) throws BusinessException;

	public WBUser getByLoginName(String loginName) throws BusinessException;

	public WBUser getByCode(String code) throws BusinessException;

	public WBUser getByPhone(String phone) throws BusinessException;

	public WBUser getByEmail(String email) throws BusinessException;

	public WBUser save(WBUser wbUser) throws BusinessException;

	public List<WBUser> batchSave(List<WBUser> wbUsers) throws BusinessException;

	public void update(WBUser wbUser) throws BusinessException;

	public void delete(String id) throws BusinessException;

	public Page<WBUser> getPage(int pageNumber, int pageSize,
			String sortType, Map<String, Object> searchParams) throws BusinessException;

	/**
	 * 通过对应角色code获取用户
	 * @param pageNumber
	 * @param pageSize
	 * @param sortType
	 * @param roleCode
	 * @param tenantId
	 * @param state
	 * @return
	 * @throws BusinessException
	 */
	public Page<WBUser> getPageByRoleCode(int pageNumber,
			int pageSize, String sortType, String roleCode, String tenantId,
			int state) throws BusinessException;
	
	/**
	 * 对一组ID进行查询
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	public List<WBUser> getByIds(List<String> ids) throws BusinessException;
	
	/**
	 * 单个属性模型查询
	 * @param attr
	 * @param value
	 * @return
	 * @throws BusinessException
	 */
	public List<WBUser> likeSearchBySingleAttr(String attr,String value) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param ids
	 * @throws BusinessException
	 */
	public void batchDelete(List<String> ids) throws BusinessException;

  /**
   * 新增修改验证（非空验证）
   * @param user
   * @return
   * @throws BusinessException
   */
  public String nonBlankValidation(WBUser user) throws BusinessException;
  
  /**
   * 新增修改验证（重复性验证,验证失败发回提示）
   * @param user
   * @return
   * @throws BusinessException
   */
  String repeatabilityValidation(WBUser user) throws BusinessException;
  
  public PageRequest buildPageRequest(int pageNumber, int pagzSize,
			String sortType) throws BusinessException;
}
