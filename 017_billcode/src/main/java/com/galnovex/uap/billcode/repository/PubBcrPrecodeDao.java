package com.galnovex.uap.billcode.repository;

import com.galnovex.uap.billcode.entity.PubBcrPrecode;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 单据编码预生成的 Dao
 * 
 */
public interface PubBcrPrecodeDao extends PagingAndSortingRepository<PubBcrPrecode, Long>,
		JpaSpecificationExecutor<PubBcrPrecode> {

	/**
	 * @param pk_rulebase 规则主键
	 * @param markstr 序列号参考串
	 * @param lastsn 序列号
	 * @return 单据编码预生成列表，实际可能只有0或者1
	 */
	@Query(value = "SELECT attr FROM PubBcrPrecode attr WHERE attr.pkRulebase = :pk_rulebase and attr.markstr = :markstr and attr.lastsn = :lastsn")
	public List<PubBcrPrecode> findByRulePkAndSNReferAndSN(@Param("pk_rulebase") String pk_rulebase,
			@Param("markstr") String markstr, @Param("lastsn") String lastsn);

	/**
	 * 获取预生成表的下一个主键
	 * 
	 * @return 预生成表的主键，表中没有数据时返回0
	 */
	@Query(value = "select (case when max(ad.pkPrecode) is null then 0 else (max(ad.pkPrecode) + 1) end)  from PubBcrPrecode ad")
	public long getNextId();
}
