package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;

import java.util.List;

/**
 * @Description:    提供获取/操作用户信息的接口
 */
public abstract class IUserProvider {
	
	/**
	 * 远程，同步加载用户信息包括联系人列表和群列表，成功后存入数据库
	 * @return 加载结果状态码
	 */
	public abstract int loadUser(String userId);
	
	/**
	 * 不加载的查询，从数据库查询用户信息
	 * @param userId
	 * @return
	 */
	public abstract YYUser queryUserNotLoad(String userId);
	
	/**
	 * 查询用户信息，会保证用户已加载（包括用户关系的加载）
	 * @param userId 用户id
	 * @return 用户信息实体
	 */
	public abstract YYUser queryUser(String userId);
	
	/**
	 * 根据关键字等搜索用户
	 * @param key 查询关键字
	 * @return 查询到的实体列表
	 */
	public abstract List<YYSearchEntity> searchUserByKey(String key) throws Exception;

	/**
	 * 更新用户信息，包括自身修改，<br></br>和对其他用户关系的修改
	 * @param user 用户信息
	 */
	public abstract void updateUser(YYUser user) throws Exception;
	
}
