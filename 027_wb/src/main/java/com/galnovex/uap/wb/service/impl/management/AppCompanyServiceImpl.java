/*
 * Saves companies, filling in id, level and tenant when they are absent. It also lists a company
 * with every company below it by querying children by parent id, one company at a time.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.WBCompany;
import com.galnovex.uap.wb.repository.AppCompanyDao;
import com.galnovex.uap.wb.service.IAppCompanyService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/** Companies of the organisation structure (wb_company): a company below its parent, and a company's subtree. */
public class AppCompanyServiceImpl implements IAppCompanyService {

	@Autowired
	private AppCompanyDao companyDao;

	@Override
	@Transactional
	public WBCompany saveEntity(WBCompany company) throws BusinessException {
		if (StringUtils.isBlank(company.getId())) {
			company.setId(UUID.randomUUID().toString());
		}
		if (company.getLevel() == null) {
			// The level is the parent's level plus one, so a parent at level 2 gives 3. No parent,
			// an unknown parent, or a parent without a level gives 1.
			WBCompany parent = StringUtils.isBlank(company.getParentid()) ? null : companyDao.findOne(company.getParentid());
			company.setLevel(parent == null || parent.getLevel() == null ? 1 : parent.getLevel() + 1);
		}
		if (company.getTenantId() == null) {
			company.setTenantId(CommonUtils.getTenantId());
		}
		return companyDao.save(company);
	}

	/** The company first, then its descendants level by level. */
	@Override
	public List<WBCompany> assembleCompany(String companyId) throws BusinessException {
		List<WBCompany> tree = new ArrayList<WBCompany>();
		// A null id or an unknown company yields an empty list.
		WBCompany root = companyId == null ? null : companyDao.findOne(companyId);
		if (root == null) {
			return tree;
		}
		tree.add(root);
		// The list doubles as a queue. tree.size() is read again on each pass, so children
		// appended earlier are visited later, which gives breadth-first order.
		for (int i = 0; i < tree.size(); i++) {
			tree.addAll(companyDao.getByParentId(tree.get(i).getId()));
		}
		return tree;
	}
}
