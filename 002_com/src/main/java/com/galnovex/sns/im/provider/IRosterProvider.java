package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.entity.YYRoster;

import java.util.List;

/**
 * @Description:   获取好友信息的提供者
 */
public abstract class IRosterProvider {
	
	/**
	 * 获取所有的好友列表
	 * @return
	 */
	public abstract List<YYRoster> getRosterItems();
	
	/**
	 * 添加好友
	 * @param muid 用户id
	 * @return 返回添加结果码
	 */
	public abstract int addRosterItem(String muid);
	
	/**
	 * 删除好友
	 * @param muid 用户id
	 * @return 返回删除结果码
	 */
	public abstract int deleteRosterItem(String muid);
	
	/**
	 * 修改好友状态
	 * @param muid 用户id
	 * @param state 用户状态
	 * @param mood 用户心情
	 * @return
	 */
	public abstract int updateRosterState(String muid, int state, int mood);

	/**
	 * 从数据库查询好友信息
	 * @param muid
	 * @return
     */
	public abstract YYRoster queryRosterItem(String muid);

	/**
	 * 从数据库查询好友列表
	 * @return
     */
	public abstract List<YYRoster> queryRosterItems();
	
	/**
	 * 修改好友昵称
	 * @param muid
	 * @param name
	 * @return
	 */
	public abstract int reNameRoster(String muid, String name);
	
	/**
	 * 清空好友的状态
	 * @return int
	 */
	public abstract int BatchSetRosterStateToOffLine();
}
