/*
 * Serves Function records through a JPA repository and a JDBC DAO, and can assemble them into a
 * parent-child tree. To build the tree it takes a flat list: either every active function found by
 * a specification, or a user's functions from the JDBC DAO. It picks as root the first entry whose
 * parentId is "-1", then recursively attaches to each node the entries whose parentId equals that
 * node's id. New entities without an id get a 32-character UUID id and a creation timestamp, both
 * in saveEntity and in the beforeSave hook.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.repository.FunctionDao;
import com.galnovex.uap.ieop.security.repository.jdbc.FunctionJdbcDao;
import com.galnovex.uap.ieop.security.service.IFunctionService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

@Service
public class FunctionService extends BaseServiceImpl<Function, String>
		implements IFunctionService {

	@Autowired
	protected FunctionDao jpaRepository;
	@Autowired
	protected FunctionJdbcDao jdbcDao;

	@Override
	public List<Function> findByCondition(String[] ids) {
		return jpaRepository.findByCondition(ids);
	}

	@Override
	public Function getFuncById(String id) {
		return jpaRepository.findOne(id);
	}

	@Override
	public void deleteById(String id) {
		jpaRepository.delete(id);
	}

	@Override
	@Transactional
	public Function saveEntity(Function entity) throws Exception {
		// Only entities without an id count as new, so an existing id is kept and createDate is
		// left untouched. Removing the four hyphens from the 36-character UUID text leaves 32 hex
		// characters.
		if (entity.getId() == null) {
			entity.setId(UUID.randomUUID().toString().replaceAll("-", "")
					.toString());
			entity.setCreateDate(new Timestamp(System.currentTimeMillis()));
		}
		return jpaRepository.save(entity);
	}

	@Override
	public Page<Function> getDemoPage(Map<String, Object> searchParams,
			PageRequest pageRequest) {

		Specification<Function> spec = buildSpecification(searchParams);

		return jpaRepository.findAll(spec, pageRequest);
	}

	@Override
	public Function getFuncRoot() {

		Map<String, Object> searchParams = new HashMap<String, Object>();
		// SearchFilter parses the key "EQ_isactive" as an equality filter on the isactive
		// property, so only functions with isactive Y enter the tree.
		searchParams
				.put(SearchFilter.Operator.EQ + "_" + "isactive", "Y");

		Specification<Function> spec = buildSpecification(searchParams);

		List<Function> allFunc = jpaRepository.findAll(spec);

		// The root is searched among the active functions only, and the result is null when none
		// of them has parentId "-1".
		Function root = getRootFunc(allFunc);// 获取根节点

		// 递归调用生成树
		initTree(root, allFunc);

		return root;
	}

	@Override
	public List<Function> getFuncByTenantIdAndSysId(String tenantId, String sysId) {

		Map<String, Object> searchParams = new HashMap<String, Object>();
		searchParams.put(SearchFilter.Operator.EQ + "_" + "tenantId", tenantId);
		searchParams.put(SearchFilter.Operator.EQ + "_" + "sysId", sysId);

		Specification<Function> spec = buildSpecification(searchParams);				
		return jpaRepository.findAll(spec);
	}

	@Override
	public Function getFuncRootByUser(String userId) {

		// The JDBC query already restricts the functions to this user. The null check keeps a user
		// without a root function away from initTree, and null is returned in that case.
		List<Function> allFunc = jdbcDao.findAllFuncsByUserId(userId);

		Function root = getRootFunc(allFunc);// 获取根节点

		// 递归调用生成树
		if (root != null) {
			initTree(root, allFunc);
		}

		return root;

	}

	/**
	 * Fills each node's children depth first. Every call rescans the whole list, so the work grows
	 * with nodes times list size, and the parent links must form no cycle or the recursion never
	 * ends.
	 */
	private void initTree(Function root, List<Function> allFunc) {
		List<Function> childList = getFuncsByParent(root, allFunc);

		root.setChildren(childList);

		for (int i = 0; i < childList.size(); i++) {
			// 调用自身递归
			initTree(childList.get(i), allFunc);
		}
	}

	/**
	 * Returns the first match in list order, so any other "-1" entries are ignored; returns null
	 * if there is no match.
	 */
	private Function getRootFunc(List<Function> allFunc) {
		for (int i = 0; i < allFunc.size(); i++) {
			if ("-1".equals(allFunc.get(i).getParentId())) {
				return allFunc.get(i);
			}
		}

		return null;
	}

	private List<Function> getFuncsByParent(Function pFunc,
			List<Function> allFunc) {
		List<Function> childrenList = new ArrayList<Function>();

		for (int i = 0; i < allFunc.size(); i++) {
			// The comparison starts from the parent's id, so the parent must have a non-null id.
			// Children keep the order of the source list.
			if (pFunc.getId().equals(allFunc.get(i).getParentId())) {
				childrenList.add(allFunc.get(i));
			}
		}

		return childrenList;
	}

	// 构建查询条件
	@Override
	public Specification<Function> buildSpecification(
			Map<String, Object> searchParams) {

		// Keys of the form OPERATOR_property become SearchFilter entries, which
		// DynamicSpecifications combines into one Specification on Function.
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(
				filters.values(), Function.class);
	}

	@Override
	public List<Function> getFuncByUser(String userId) {
		return jdbcDao.findAllFuncsByUserId(userId);
	}

	/**
	 * Applies the same id and timestamp rule as saveEntity to saves that go through this hook.
	 */
	@Override
	protected void beforeSave(Function entity) {
		if (entity.getId() == null) {
			entity.setId(UUID.randomUUID().toString().replaceAll("-", "")
					.toString());
			entity.setCreateDate(new Timestamp(System.currentTimeMillis()));
		}
	}

	@Override
	protected FunctionDao getJpaRepository() {
		return this.jpaRepository;
	}

	protected void setJpaRepository(FunctionDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	public FunctionJdbcDao getJdbcDao() {
		return jdbcDao;
	}

	public void setJdbcDao(FunctionJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	@Override
	public List<Function> findFunctionByTempTable(String tableName,
			String permissionType) {
		return jdbcDao.findFunctionByTempTable(tableName, permissionType);
	}

}
