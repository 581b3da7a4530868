/*
 * Manages menu rows of ieop_function. It uses a JPA repository for single-row work and searches,
 * and ExtFunctionJdbcDao for parent-child and per-user queries. Saving assigns a generated id and
 * creation time to new rows, and starting or stopping a menu rewrites isactive as Y or N. Trees
 * are built in memory by finding the row whose parentId is -1 and attaching children recursively
 * by matching parentId to id.
 */
package com.galnovex.uap.ieop.security.service.impl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.uap.ieop.security.entity.ExtFunction;
import com.galnovex.uap.ieop.security.repository.ExtFunctionDao;
import com.galnovex.uap.ieop.security.repository.jdbc.ExtFunctionJdbcDao;
import com.galnovex.uap.ieop.security.service.IExtFunctionService;
import com.galnovex.uap.ieop.security.util.IConstants;

/**
 * 功能（菜单）扩展服务：菜单的增删改查、启停、树与父子查询，表 ieop_function。
 */
@Service
public class ExtFunctionService extends BaseServiceImpl<ExtFunction, String> implements IExtFunctionService {

	@Autowired
	protected ExtFunctionDao jpaRepository;

	@Autowired
	protected ExtFunctionJdbcDao jdbcDao;

	@Override
	protected ExtFunctionDao getJpaRepository() {
		return jpaRepository;
	}

	@Override
	protected void beforeSave(ExtFunction entity) {
		// Only a null id counts as new. An entity with any id set, even one not in the table,
		// keeps that id and its createDate.
		if (entity.getId() == null) {
			entity.setId(UUID.randomUUID().toString().replaceAll("-", ""));
			entity.setCreateDate(new Timestamp(clock.getCurrentDate().getTime()));
		}
	}

	@Override
	public ExtFunction getFuncById(String id) {
		return jpaRepository.findOne(id);
	}

	@Override
	public ExtFunction getFuncByFuncUrl(String funcUrl) {
		return jpaRepository.findByFuncUrl(funcUrl);
	}

	@Override
	@Transactional
	public void deleteById(String id) {
		jpaRepository.delete(id);
	}

	@Override
	@Transactional
	public JSONObject saveEntity(ExtFunction entity) {
		beforeSave(entity);
		ExtFunction saved = jpaRepository.save(entity);
		JSONObject result = new JSONObject();
		result.put(IConstants.STATUS, IConstants.SUCCESS);
		result.put(IConstants.MSG, IConstants.ACTIONSUCCESS);
		// Returns the saved instance as JSON data, so the caller can see the generated id and
		// createDate.
		result.put(IConstants.DATA, JSONObject.fromObject(saved));
		return result;
	}

	@Override
	public Page<ExtFunction> getDemoPage(Map<String, Object> searchParams, PageRequest pageRequest) {
		return jpaRepository.findAll(buildSpecification(searchParams), pageRequest);
	}

	@Override
	public Page<ExtFunction> queryChildFunsByID(String id) {
		// Wraps the JDBC list in a single unpaged Page whose total equals the list size.
		return new PageImpl<ExtFunction>(jdbcDao.queryFunsById(id));
	}

	@Override
	public Page<ExtFunction> queryFunByID(String id) {
		return new PageImpl<ExtFunction>(jdbcDao.queryFunById(id));
	}

	/**
	 * 菜单地址为 meauUrl 的菜单及其各级父菜单的 id，自下而上。
	 */
	@Override
	public List<String> queryThisAndFathFunByMeauurl(String meauUrl) {
		List<String> ids = new ArrayList<String>();
		ExtFunction func = jpaRepository.findByFuncUrl(meauUrl);
		// Climbs parent links from the matched menu and collects ids bottom-up, e.g. C under B
		// under A gives [C, B, A]. It stops when parentId is null, when the parent row is not
		// found, or when an id repeats, so a cyclic chain cannot loop forever.
		while (func != null && !ids.contains(func.getId())) {
			ids.add(func.getId());
			func = func.getParentId() == null ? null : jpaRepository.findOne(func.getParentId());
		}
		return ids;
	}

	@Override
	public ExtFunction getFuncRoot() {
		Map<String, Object> searchParams = new HashMap<String, Object>();
		// SearchFilter parses the key EQ_isactive into an equality filter on the isactive
		// property.
		searchParams.put(SearchFilter.Operator.EQ + "_" + "isactive", "Y");
		return buildTree(jpaRepository.findAll(buildSpecification(searchParams)));
	}

	@Override
	public ExtFunction getFuncRootByUser(String userId) {
		return buildTree(jdbcDao.findAllFuncsByUserId(userId));
	}

	@Override
	public List<ExtFunction> getFuncByUser(String userId) {
		return jdbcDao.findAllFuncsByUserId(userId);
	}

	@Override
	public Specification<ExtFunction> buildSpecification(Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(filters.values(), ExtFunction.class);
	}

	@Override
	@Transactional
	public void stopFun(String id) throws DAOException {
		setActive(id, "N");
	}

	@Override
	@Transactional
	public void startFun(String id) throws DAOException {
		setActive(id, "Y");
	}

	private void setActive(String id, String isactive) {
		ExtFunction func = jpaRepository.findOne(id);
		if (func == null) {
			// A missing id fails here instead of silently doing nothing.
			throw new DAOException("菜单不存在: " + id);
		}
		func.setIsactive(isactive);
		jpaRepository.save(func);
	}

	/**
	 * 删除菜单，返回结果与同一父菜单下剩余的第一个菜单（data，可能为空）。
	 */
	@Override
	@Transactional
	public Map<String, Object> deleteByid(String id) {
		Map<String, Object> result = new HashMap<String, Object>();
		ExtFunction func = jpaRepository.findOne(id);
		if (func == null) {
			result.put(IConstants.STATUS, IConstants.FAILED);
			result.put(IConstants.MSG, IConstants.ACTIONFAILED);
			return result;
		}
		jpaRepository.delete(id);
		List<ExtFunction> siblings = func.getParentId() == null ? new ArrayList<ExtFunction>()
				: new ArrayList<ExtFunction>(jdbcDao.queryFunsById(func.getParentId()));
		// The JPA delete may not be flushed before the JDBC query runs, so the deleted row can
		// still be listed. Walking backwards means remove only shifts indexes already visited.
		for (int i = siblings.size() - 1; i >= 0; i--) {
			if (id.equals(siblings.get(i).getId())) {
				siblings.remove(i);
			}
		}
		result.put(IConstants.STATUS, IConstants.SUCCESS);
		result.put(IConstants.MSG, IConstants.ACTIONSUCCESS);
		// data is the first remaining sibling, or null when the deleted menu was the only child or
		// had no parent id.
		result.put(IConstants.DATA, siblings.isEmpty() ? null : siblings.get(0));
		return result;
	}

	/**
	 * 父菜单 id 下的第一个子菜单（列表为空或只含一项）。
	 */
	@Override
	public List<ExtFunction> querylast(String id) {
		List<ExtFunction> children = jdbcDao.queryFunsById(id);
		// The sublist is copied so the returned list does not depend on the DAO's list.
		return children.isEmpty() ? children : new ArrayList<ExtFunction>(children.subList(0, 1));
	}

	@Override
	public List<ExtFunction> getBterSubDepts(String deptId) {
		return jdbcDao.queryFunsById(deptId);
	}

	private ExtFunction buildTree(List<ExtFunction> all) {
		ExtFunction root = null;
		for (ExtFunction f : all) {
			// Only the first row with parentId -1 becomes the root. Rows that cannot be reached
			// from it through parent links are left out of the tree, and null is returned when
			// there is no root.
			if ("-1".equals(f.getParentId())) {
				root = f;
				break;
			}
		}
		if (root != null) {
			fill(root, all);
		}
		return root;
	}

	private void fill(ExtFunction parent, List<ExtFunction> all) {
		List<ExtFunction> children = new ArrayList<ExtFunction>();
		for (ExtFunction f : all) {
			// Scans the whole list for each node, so building a tree of n rows takes about n
			// squared comparisons. Every node ends up with a children list, which is empty for
			// leaves.
			if (parent.getId().equals(f.getParentId())) {
				children.add(f);
			}
		}
		parent.setChildren(children);
		for (ExtFunction child : children) {
			fill(child, all);
		}
	}
}
