package com.galnovex.uap.billcode.repository;

import com.galnovex.uap.billcode.entity.PubBcrSn;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 单据编码流水的 Dao
 * 
 */
public interface PubBcrSnDao extends PagingAndSortingRepository<PubBcrSn, Long>,
		JpaSpecificationExecutor<PubBcrSn> {

	/**
	 * 根据规则主键和序列号参考串获取序列号主表
	 * 
	 * @param pk_billcodebase 规则主键
	 * @param markstr 序列号参考串
	 * @return 序列号表的内容，实际最多只应该存在一条
	 */
	@Query(value = "SELECT attr FROM PubBcrSn attr WHERE attr.pkBillcodebase = :pk_billcodebase and attr.markstr = :markstr")
	public List<PubBcrSn> findByRulePkAndSNRefer(@Param("pk_billcodebase") String pk_billcodebase, @Param("markstr") String SNRefer);

	/**
	 * 根据规则主键获取序列号主表
	 * 
	 * @param pk_billcodebase 规则主键
	 * @return 序列号表的内容
	 */
	@Query(value = "SELECT attr FROM PubBcrSn attr WHERE attr.pkBillcodebase = :pk_billcodebase")
	public List<PubBcrSn> findByRulePk(@Param("pk_billcodebase") String pk_billcodebase);

	/**
	 * 获取序列号主表的下一个主键
	 * 
	 * @return 序列号主表的主键，表中没有数据时返回0
	 */
	@Query(value = "select (case when max(ad.pkBillcodesn) is null then 0 else (max(ad.pkBillcodesn) + 1) end) from PubBcrSn ad")
	public long getNextId();
}
