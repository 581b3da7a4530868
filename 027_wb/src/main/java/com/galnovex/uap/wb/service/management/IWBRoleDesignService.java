package com.galnovex.uap.wb.service.management;

import com.galnovex.uap.wb.entity.management.RoleLayout;
import com.galnovex.uap.wb.process.rolelayoutsort.LayoutSort;

import org.springframework.data.domain.Page;

/**
 * iuap_mi应用门户角色设计服务接口
 */

public interface IWBRoleDesignService {

	/**
	 * 
	 * 功能描述:分类分页查询已设计布局角色
	 * 
	 * @param page
	 * @param size
	 * @param desinedType 角色类型
	 * @return Page
	 * @throws Exception
	 */
	public Page<RoleLayout> listDesignedRolePage(int page, int size, boolean desinedType) throws Exception;

	/**
	 * 
	 * 删除角色设计布局
	 * 
	 * @param id
	 * @param layoutId
	 * @throws Exception
	 */
	public void delRoleLayout(String id, String layoutId) throws Exception;

	/***
	 * 
	 * 角色布局排序
	 * 
	 * @param layoutSort
	 * @throws Exception
	 */
	public void sortLayout(LayoutSort layoutSort) throws Exception;

}
