package com.galnovex.uap.billcode.repository;

import com.galnovex.uap.billcode.entity.PubBcrElem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

/**
 * 单据编码规则的要素 Dao
 * 
 */
public interface PubBcrElemDao extends PagingAndSortingRepository<PubBcrElem, Long>,
		JpaSpecificationExecutor<PubBcrElem> {

	/**
	 * 查询单据编码规则包含的要素
	 * 
	 * @param pk_billcodebase
	 * @return 单据编码规要素
	 */
	@Query(value = "SELECT attr FROM PubBcrElem attr WHERE attr.pkBillcodebase = :pk_billcodebase")
	public List<PubBcrElem> findByRulePk(@Param("pk_billcodebase") String pk_billcodebase);

	/**
	 * 获取要素表的下一个主键
	 * 
	 * @return 要素表的主键，表中没有数据时返回0
	 */
	@Query(value = "select (case when max(ad.pkBillcodeelem) is null then 0 else (max(ad.pkBillcodeelem) + 1) end)  from PubBcrElem ad")
	public long getNextId();
}
