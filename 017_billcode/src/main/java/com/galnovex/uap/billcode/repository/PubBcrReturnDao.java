/*
 * Spring Data JPA repository for the returned bill-code entity PubBcrReturn; the three finders
 * select by rule key and narrow step by step by reference string (markstr) and returned serial
 * number (rtnsn).
 */
package com.galnovex.uap.billcode.repository;

import com.galnovex.uap.billcode.entity.PubBcrReturn;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface PubBcrReturnDao extends PagingAndSortingRepository<PubBcrReturn, Long>,
		JpaSpecificationExecutor<PubBcrReturn> {

	@Query(value = "SELECT attr FROM PubBcrReturn attr WHERE attr.pkBillcodebase = :pk_billcodebase ")
	public List<PubBcrReturn> findByRulePk(@Param("pk_billcodebase") String pk_billcodebase);

	@Query(value = "SELECT attr FROM PubBcrReturn attr WHERE attr.pkBillcodebase = :pk_billcodebase and attr.markstr = :markstr")
	public List<PubBcrReturn> findByRulePkAndSNRefer(@Param("pk_billcodebase") String pk_billcodebase,
			@Param("markstr") String SNRefer);

	/**
	 * Matches on all three columns, so the result holds only rows for one exact code under one
	 * reference string.
	 */
	@Query(value = "SELECT attr FROM PubBcrReturn attr WHERE attr.pkBillcodebase = :pk_billcodebase and attr.markstr = :markstr and attr.rtnsn = :rtnsn")
	public List<PubBcrReturn> findByRulePkAndSNReferAndSN(@Param("pk_billcodebase") String pk_billcodebase,
			@Param("markstr") String SNRefer, @Param("rtnsn") String ruleSN);

	/**
	 * Yields the largest key plus one, or 0 on an empty table; keys 3 and 7 give 8.
	 */
	@Query(value = "select (case when max(ad.pkBillcodertn) is null then 0 else (max(ad.pkBillcodertn) + 1) end)  from PubBcrReturn ad")
	public long getNextId();
}
