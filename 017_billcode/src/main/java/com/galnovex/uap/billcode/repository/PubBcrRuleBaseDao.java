package com.galnovex.uap.billcode.repository;

import com.galnovex.uap.billcode.entity.PubBcrRulebase;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 单据编码规则的 Dao
 * 
 */
public interface PubBcrRuleBaseDao extends PagingAndSortingRepository<PubBcrRulebase, Long>,
		JpaSpecificationExecutor<PubBcrRulebase> {

	/**
	 * 根据规则编码查询编码规则
	 * 
	 * @param rulecode 规则编码
	 * @return 相关规则列表
	 */
	@Query(value = "SELECT attr FROM PubBcrRulebase attr WHERE attr.rulecode = :rulecode")
	public List<PubBcrRulebase> findByRuleCode(@Param("rulecode") String rulecode);

	/**
	 * 返回规则表的下一个主键
	 * 
	 * @return id 下一个主键，表中没有数据时返回0
	 */
	@Query(value = "select (case when max(ad.pkBillcodebase) is null then 0 else (max(ad.pkBillcodebase) + 1) end)  from PubBcrRulebase ad")
	public long getNextId();

	/**
	 * 锁住规则表直到当前事务结束，使并发保存的规则依次取得下一个主键
	 */
	@Modifying
	@Query(value = "LOCK TABLE pub_bcr_rulebase IN EXCLUSIVE MODE", nativeQuery = true)
	public void lockTable();
}
