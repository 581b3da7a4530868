package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;

import java.util.List;

/**
 * 用户布局关系服务
 *  
 */
public interface IWBUserLayoutperference extends
		IBaseService<WBUserLayoutperference, String> {

    /***
     * 保存用户布局关系
     * @param entity
     * @return
     * @throws BusinessException
     */
	public  WBUserLayoutperference saveEntity(WBUserLayoutperference entity)throws BusinessException ;
	
	/***
	 * 修改用户布局关系
	 * @param entity
	 * @return
	 * @throws BusinessException
	 */
	public  WBUserLayoutperference updateEntity(WBUserLayoutperference entity)throws BusinessException ;
	
	/**
	 * 通过用户ID和角色ID获取关联关系
	 * @param userid
	 * @param roleid
	 * @return
	 * @throws BusinessException
	 */
	public  WBUserLayoutperference getByUseridAndRoleid(String userid,String roleid)throws BusinessException ;
	
	/**
	 * 通过用户ID查询用户布局关系集合
	 * @param userid
	 * @return
	 * @throws BusinessException
	 */
	public  List<WBUserLayoutperference> getByUserid(String userid)throws BusinessException ;
	
	/**
	 * 通过用户ID查询用户布局关系集合
	 * @param userIds
	 * @return
	 * @throws BusinessException
	 */
	public  List<WBUserLayoutperference> getByUserid(List<String> userIds)throws BusinessException ;
	
	/**
	 * 通过用户 ID和布局ID查询用户布局关系
	 * @param userid
	 * @param viewid
	 * @return
	 * @throws BusinessException
	 */
	public  WBUserLayoutperference getByUseridAndViewid(String userid,String viewid)throws BusinessException ;
	
	/**
	 * 通过角色布局关系ID获取用户布局关系集合
	 * @param rolelayoutrefid
	 * @return
	 * @throws BusinessException
	 */
	public  List<WBUserLayoutperference> getByRolelayoutrefid(String rolelayoutrefid)throws BusinessException ;
	
	
	
	/**
	 * 通过布局，用户关系实体删除用户布局实体的对应关系（用户默认布局删除）
	 * @param entities
	 * @throws BusinessException
	 */
	public void deleteEntities(List<WBUserLayoutperference> entities)throws BusinessException ;
	
	/**
	 * 删除用户布局关系
	 * @param entity
	 * @throws BusinessException
	 */
	public void deleteEntity(WBUserLayoutperference entity)throws BusinessException ;

}
