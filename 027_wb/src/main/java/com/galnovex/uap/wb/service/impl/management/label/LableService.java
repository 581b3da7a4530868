/*
 * Reads labels by group or by active status, and works out which label codes apply to a user. For
 * a user it gets the role links from IUserRoleService, loads those roles through
 * IWBPubRoleService, collects each role's label, and then adds "common". Any failure in that chain
 * is rethrown as BusinessException.
 */
package com.galnovex.uap.wb.service.impl.management.label;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.label.Label;
import com.galnovex.uap.wb.repository.management.label.LabelDao;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * 标签服务
 *
 */
@Service
public class LableService implements ILabelService {

	protected Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
    private LabelDao labelDao;
	
	@Autowired
	private IUserRoleService userRoleService;
	
	@Autowired
	private IWBPubRoleService roleService;
	
	public LabelDao getLabelDao() {
		return labelDao;
	}

	public void setLabelDao(LabelDao labelDao) {
		this.labelDao = labelDao;
	}

	/**
	 * 列出标签组下的所有标签
	 */
	@Override
	public List<Label> findByLabelGroup(String lgroup)
			throws BusinessException {
		List<Label> labelList = getLabelDao().findByGroup(lgroup);
		if(labelList !=null && !labelList.isEmpty()){
			for(Label l:labelList){
				// Both the code match and the group-name match ignore case.
				if("syssource".equalsIgnoreCase(l.getCode())){
					//person 组下去掉 syssource 标签
					if("person".equalsIgnoreCase(lgroup)){
						// Removing from the list being iterated works only because the loop breaks
						// right after. Only the first "syssource" label is removed.
						labelList.remove(l);
						break;
					}
				}
			}
		}
		return labelList;
	}

	/**
	 * 查出状态为1的标签
	 */
	@Override
	public List<Label> ListLable() throws BusinessException {
		Specification<Label> spec = new Specification<Label>() {
			@Override
			public Predicate toPredicate(Root<Label> root,
					CriteriaQuery<?> query, CriteriaBuilder cb) {
				// status is compared as text, so only labels whose status reads exactly "1" are
				// returned.
				return cb.equal(root.get("status").as(String.class), "1");
			}
		};
		return getLabelDao().findAll(spec);
	}

	@Override
	public List<String> findUserLabelCodes(String userId) throws BusinessException {
		List<String> labels = new ArrayList<String>();
		try {
			List<UserRole> userRoleList = userRoleService.findAllRoleByUserId(userId);
			if (userRoleList != null && !userRoleList.isEmpty()) {
				List<String> roleIds = new ArrayList<String>();
				for (UserRole userRole : userRoleList) {
					roleIds.add(userRole.getRoleID());
				}
				List<Role> roles = roleService.findByIds(roleIds);
				for (Role role : roles) {
					// Every role returned must be a WBRole. Any other type throws
					// ClassCastException, which becomes a BusinessException below.
					WBRole wbRole = (WBRole) role;
					// Roles that share a label add it again, so the list can hold duplicates, in
					// the order findByIds returns the roles.
					labels.add(wbRole.getLabel());
				}
			}
			// This is added even when the user has no roles, so a successful result is never
			// empty. For two roles labelled "a" and "b" the result is ["a", "b", "common"].
			labels.add("common");
		} catch (Exception e) {
			// The original exception is kept as the cause, and its message is reused.
			throw new BusinessException(e.getMessage(), e);
		}
		return labels;
	}
	
}
