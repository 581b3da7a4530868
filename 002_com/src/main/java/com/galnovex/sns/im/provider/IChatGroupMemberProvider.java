package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYChatGroupMember;

import java.util.List;

/**   
 * @Description:    获取群组成员信息的提供者
 */
public abstract class IChatGroupMemberProvider {
	
	/**
	 * 获取chatGroupId群组的成员
	 * @param chatGroupId
	 * @return 群组成员
	 */
	public abstract List<YYChatGroupMember> getGroupMembers(String chatGroupId);
	
	/**
	 * 添加群成员
	 * @param muid 用户id
	 * @param chatGroupId 群组id
     * @param yyimCallBack 回调
	 */
	public abstract void addGroupMember(List<String> muid, String chatGroupId, YYIMCallBack yyimCallBack);
	
	/**
	 * 删除群成员
	 * @param muid 用户id
	 * @param chatGroupId 群组id
	 * @return 删除成功为true，反之为false
	 */
	public abstract boolean deleteGroupMember(String muid, String chatGroupId);
	
	/**
	 * 查询群chatGroupId的成员
	 * @param chatGroupId
	 * @return 群chatGroupId的成员的集合 
	 */
	public abstract List<YYChatGroupMember> queryGroupMembers(String chatGroupId);

}
