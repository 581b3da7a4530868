/*
 * Serves data-permission profile registrations from two DAOs: a Spring Data JPA repository for
 * paged and counted queries, and a JDBC DAO for the role, single and list lookups. On the JPA
 * path, getFixParams turns the system and tenant ids into springside equality filters.
 * buildSpecification wraps those filters in a Specification and can AND in a substring match on
 * resource type code or name. The count and page queries share this filter building, so in both a
 * null id drops that filter.
 */
package com.galnovex.uap.authorization.dataPermission.service.impl;

import com.galnovex.uap.authorization.dataPermission.repository.DataPermProfileRegDao;
import com.galnovex.uap.authorization.dataPermission.repository.jdbc.DataPermProfileJdbcDao;
import com.galnovex.uap.authorization.dataPermission.service.IDPProfileRegService;
import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

@Service("IDPProfileRegService")
public class DPProfileServiceImpl extends BaseServiceImpl<DataPermProfileReg, String> implements IDPProfileRegService {

	/**
	 * JPA repository for the Specification-based page and count queries; getJpaRepository also
	 * returns it.
	 */
	@Autowired
	DataPermProfileRegDao jpaRepository;
	
	/**
	 * JDBC DAO for the role-based, resource-type-code and plain list lookups, which do not use the
	 * Specification path.
	 */
	@Autowired
	DataPermProfileJdbcDao jdbdDao;
	
	
	@Override
	public Page<DataPermProfileReg> findAllProfileReg(String searchParam, String sysId,
			String tenantId, int currentPage, int pageSize) throws Exception {
		Map<String, Object> searchParams = getFixParams(sysId, tenantId);
		// PageRequest counts pages from zero, so a currentPage of 0 returns the first pageSize
		// rows.
		PageRequest pageRequest = new PageRequest(currentPage, pageSize);
		return this.getAllProfileRegPages(searchParams, searchParam, pageRequest);
	}
	
	@Override
	public List<DataPermProfileReg> findAllProfileRegByRoleId(String searchParam, String sysId, String tenantId, String roleId) throws Exception {
		 return jdbdDao.findAllProfileRegByRoleId(searchParam, sysId, tenantId,roleId);
	}
	
	/**
	 * Builds filter keys such as EQ_sysId. A null id adds no key, so the query is not restricted
	 * on that column. With both ids null the map is empty and nothing is filtered.
	 */
	private Map<String, Object> getFixParams(String sysId, String tenantId) {
		Map<String, Object> searchParams = new HashMap<String, Object>();
		if(sysId!=null){
			searchParams.put(SearchFilter.Operator.EQ + "_sysId", sysId);//固定条件sysid
		}
		if(tenantId!=null){
			searchParams.put(SearchFilter.Operator.EQ + "_tenantId", tenantId);//固定条件tenantid
		}
		
		return searchParams;
	}


	@Override
	public long getProfileRegCount(String sysId,String tenantId) throws Exception {
		Map<String, Object> searchParams = getFixParams(sysId,tenantId);
		Specification<DataPermProfileReg> spec = buildSpecification(searchParams);
		// The count uses only the fixed filters and never a search text. It can therefore exceed
		// the total of a findAllProfileReg call that passes one.
		return jpaRepository.count(spec);
	}

	@Override
	public long getProfileRegCount(String sysId, String tenantId, String roleId) throws Exception {
		return 0;
	}
	
	
	@Override
	public Page<DataPermProfileReg> getAllProfileRegPages(
			Map<String, Object> searchParams, PageRequest pageRequest)
			throws Exception {
		// The public form takes no search text, so only the equality filters supplied by the
		// caller apply.
		return this.getAllProfileRegPages(searchParams, null, pageRequest);
	}
	
	private Page<DataPermProfileReg> getAllProfileRegPages(
			Map<String, Object> searchParams,String otherSearchParam, PageRequest pageRequest)
			throws Exception {
		Specification<DataPermProfileReg> spec = buildSpecification(searchParams, otherSearchParam);
		return jpaRepository.findAll(spec, pageRequest);
	}

	private Specification<DataPermProfileReg> buildSpecification(
			Map<String, Object> fixSearchParams) {
		return buildSpecification(fixSearchParams, null);
	}
	
	/**
	 * The Specification is only a recipe. toPredicate runs when the repository executes the query,
	 * and it reads the parsed filters and otherSearchParam at that point.
	 */
	private Specification<DataPermProfileReg> buildSpecification(
			Map<String, Object> fixSearchParams,String otherSearchParam) {
		Map<String, SearchFilter> filters = SearchFilter.parse(fixSearchParams);
        // This final alias lets the anonymous Specification capture the parsed filters.
        final Map<String, SearchFilter> filtersBack = filters;
        Specification<DataPermProfileReg> spec = new Specification<DataPermProfileReg>()
        {
            @Override
            public Predicate toPredicate(Root<DataPermProfileReg> root, CriteriaQuery<?> query, CriteriaBuilder cb)
            {
            	Predicate filterPredicate = DynamicSpecifications.bySearchFilter(filtersBack.values(), DataPermProfileReg.class).toPredicate(root, query, cb);
            	Predicate combinedP = null;
            	Predicate orPredicate = null;
            	combinedP = filterPredicate;
            	// optional fuzzy match on resource type code or name
            	if (otherSearchParam != null) {
            		List<Predicate> orPredicates = new ArrayList<Predicate>();
            		
            		// Example: otherSearchParam "ab" gives the pattern %ab%, which matches any
            		// code containing ab. The wildcards are added here, so callers pass the bare
            		// text.
            		Predicate codePredicate = cb.like(root.get("resourcetypecode"),"%"+ otherSearchParam+"%");
                	orPredicates.add(cb.or(codePredicate));
                	Predicate namePredicate = cb.like(root.get("resourcetypename"),"%"+ otherSearchParam+"%");
                	orPredicates.add(cb.or(namePredicate));
                	
                	// The code match and the name match are ORed, and the result is then ANDed
                	// with the equality filters. A row must therefore fit the system and tenant
                	// and at least one of the two matches.
                	orPredicate = cb.or(orPredicates.toArray(new Predicate[orPredicates.size()]));
					combinedP = cb.and(filterPredicate,orPredicate);                	
            	}
                return combinedP;                
            }
        };

        return spec;
	}

	
	
	@Override
	protected DataPermProfileRegDao getJpaRepository() {
		// Hands the repository used by the queries above to the base class.
		return jpaRepository;
	}

	@Override
	public DataPermProfileReg getProfileRegByResourceTypeCode(String sysId, String tenantId, String resourceTypeCode)
			throws Exception {
		return jdbdDao.getProfileRegByResourceTypeCode(sysId,tenantId,resourceTypeCode);
	}

	@Override
	public List<DataPermProfileReg> findProfileRegs(String sysId, String tenantId) throws Exception {
		return jdbdDao.findProfileRegs(sysId,tenantId);
	}

}
