/*
 * Repository for WBAppShareMain posts and the replies linked to them through parentid. Reply
 * numbers are stored as text: getNextReplay casts them to long, takes the maximum under a parent
 * and adds one. For example, replies numbered "1", "2" and "5" give 6, and a parent with no
 * replies gives 1 because coalesce turns the empty maximum into 0. The lookups by user, parent and
 * child message id return the newest share first.
 */
package com.galnovex.uap.wb.repository;

import com.galnovex.uap.wb.entity.WBAppShareMain;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBMsgShareMainDao extends PagingAndSortingRepository<WBAppShareMain, String>, JpaSpecificationExecutor<WBAppShareMain> {

	/**
	 * Lists the shares posted by one person through personid, newest first.
	 */
	@Query("SELECT shareMain FROM  WBAppShareMain shareMain WHERE shareMain.personid = ? order by shareMain.sharetime desc")
	List<WBAppShareMain> findByUserId(String Userid);

	/**
	 * Lists the direct replies under one parent share, newest first.
	 */
	@Query("SELECT shareMain FROM  WBAppShareMain shareMain WHERE shareMain.parentid = ? order by shareMain.sharetime desc")
	List<WBAppShareMain> findByParentId(String parentid);
	
	/**
	 * Finds the shares whose childmsgid equals the given value, newest first.
	 */
	@Query("SELECT shareMain FROM  WBAppShareMain shareMain WHERE shareMain.childmsgid = ? order by shareMain.sharetime desc")
	List<WBAppShareMain> findByChildmsgid(String childmsgid);

	//查询下一条回复的流程号
	@Query("select coalesce(max(cast(shareMain.replaynum as long)),0)+1 from WBAppShareMain shareMain where shareMain.parentid= ? ")
	long getNextReplay(String parentId);

	/////////////////////////////////// 查询排序条件
	@Query("SELECT shareMain FROM  WBAppShareMain shareMain WHERE shareMain.parentid = ? and (shareMain.replaynum+0) >= ? order by shareMain.sharetime desc")
	List<WBAppShareMain> findByBigReplayNum(String parentId,Integer replaynum);

	/**
	 * Filters on pk_sourcemsg and applies no ordering, unlike the lookups above.
	 */
	@Query("SELECT shareMain FROM  WBAppShareMain shareMain WHERE shareMain.pk_sourcemsg = ?")
	List<WBAppShareMain> findByPK(String pk);

	/**
	 * Both conditions must hold, with type bound first and personid second.
	 */
	@Query("SELECT shareMain FROM  WBAppShareMain shareMain WHERE shareMain.type = ? and shareMain.personid=? ")
	List<WBAppShareMain> findByType(String type,String personid);
	
}
