package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroup;

import java.util.List;

/**
 * @Description:    获取群组信息的提供者
 */
public abstract class IChatGroupProvider {

	/**
	 * 获取所有的群组
	 * @return
	 */
	public abstract List<YYChatGroup> getChatGroups();

	/**
	 * 获取群组信息
	 * @param chatGroupId
     * @return
     */
	public abstract YYChatGroup getChatGroupInfo(String chatGroupId);

	/**
	 * 新建群组
	 * @param name 群名字
	 * @param invitees 群成员id的list
     * @param callBack 回调函数，接受群组id
     */
	public abstract void addChatGroup(String name, List<String> invitees, YYIMCallBack callBack);
	
	/**
	 * 删除群组
	 * @param chatGroupId  群组id
	 * @return 删除成功为true，反之为false
	 */
	public abstract boolean deleteChatGroup(String chatGroupId);

	/**
	 * 从数据库查群组信息信息
	 * @param chatGroupId
	 * @return
     */
	public abstract YYChatGroup queryChatGroup(String chatGroupId);

	/**
	 * 从数据库查群组的集合
	 * @return
     */
	public abstract List<YYChatGroup> queryChatGroups();
	
	/**
	 * 修改群名
	 * @param chatGroupId
	 * @param name
	 */
	public abstract void reNameChatGroup(String chatGroupId, String name) throws Exception;
	
	/**
	 * 根据关键字等相关条件搜索群
	 * @param key
	 * @return
     */
	public abstract List<YYChatGroup> searchChatGroupsByKey(String key) throws Exception;


	/**
	 *主动加入聊天组
	 * @param chatGroupId
     */
	public abstract void joinChatGroups(String chatGroupId,YYIMCallBack yyimCallBack);

	/**
     * 转交群管理员角色
     * @param chatGroupId
     * @param newOwner
     */
    public abstract void changeGroupOwner(String chatGroupId, String newOwner,YYIMCallBack yyimCallBack);

    /**
     * 解散群
     * @param chatGroupId
     */
    public abstract void dismissChatGroup(String chatGroupId,YYIMCallBack yyimCallBack);

}
