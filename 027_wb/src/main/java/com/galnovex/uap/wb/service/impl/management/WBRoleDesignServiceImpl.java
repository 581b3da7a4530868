/*
 * Serves the role layout designer: paging role layouts, deleting a role's layout, and reordering
 * layouts by sort number. The page query leaves out rows labelled syssource and the roles the
 * current user holds, and picks rows with or without a layout according to a flag. Deletion
 * removes the role preference row and the layout through two services in one transaction.
 * Reordering shifts the sort values of rows between the old and new positions, then places the
 * moved row, in one programmatic transaction through JdbcTemplate.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.entity.management.RoleLayout;
import com.galnovex.uap.wb.process.rolelayoutsort.LayoutSort;
import com.galnovex.uap.wb.repository.management.WBRoleDesignDao;
import com.galnovex.uap.wb.service.management.IWBRoleDesignService;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.layout.service.IPortalLayoutPubService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class WBRoleDesignServiceImpl implements IWBRoleDesignService {
	public Logger log = LoggerFactory.getLogger(WBRoleDesignServiceImpl.class);
	@Autowired
	private WBRoleDesignDao roleDesignDao;
	@Autowired
	private IUserRoleService userRoleService;
	@Autowired
	private IWBRoleLayouperferenceService roleLayoutService;
	@Autowired
	private IPortalLayoutPubService layoutService;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private PlatformTransactionManager transactionManager;

	@Override
	public Page<RoleLayout> listDesignedRolePage(int pageNum, int pageSize, final boolean isLayoutNull)
			throws Exception {
		// Read once before the query, so the Specification built below can exclude the current
		// user's own roles.
		List<String> roleIds = this.userRoleService.getRoleIdsByUserId(CommonUtils.getUserId());
		// pageNum is 1-based: pageNum 1 with pageSize 10 becomes PageRequest(0, 10), the first ten
		// rows.
		Page<RoleLayout> roleDesignedPage = roleDesignDao.findAll(new Specification<RoleLayout>() {
			@Override
			public Predicate toPredicate(Root<RoleLayout> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

				// Under SQL comparison rules, rows whose label is null also fail this test and are
				// left out.
				Predicate notLabel = cb.notEqual(root.get("label").as(String.class), "syssource");
				Predicate layoutisNullOrNot = null;
				if (isLayoutNull) {
					layoutisNullOrNot = cb.isNull(root.get("layoutid"));
				} else {
					layoutisNullOrNot = cb.isNotNull(root.get("layoutid"));
				}

				// With no roles there is nothing to exclude, so no IN predicate is built.
				if (roleIds == null || roleIds.isEmpty()) {
					return cb.and(layoutisNullOrNot, notLabel);
				} else {
					CriteriaBuilder.In<String> idIn = cb.in(root.get("roleid").as(String.class));
					for (String id : roleIds) {
						idIn.value(id);
					}
					// cb.not(idIn) keeps only roles the current user does not hold.
					return cb.and(layoutisNullOrNot, cb.not(idIn), notLabel);

				}

			}
		}, new PageRequest(pageNum - 1, pageSize));
		return roleDesignedPage;
	}

	@Override
	@Transactional
	public void delRoleLayout(String id, String layoutId) throws Exception {
		// Both deletions run under one transaction, so if deleting the layout throws an unchecked
		// exception, the preference deletion is rolled back too.
		roleLayoutService.deleteById(id);
		layoutService.deleteLayoutById(layoutId);
	}

	@Override
	public synchronized void sortLayout(final LayoutSort sort) throws Exception {

		// Both values are unboxed in the comparison below, so a null pre or cur throws
		// NullPointerException.
		Integer pre = sort.getPreSort();
		Integer cur = sort.getCurSort();
		List<String> sqlList = new ArrayList<String>();
		// the id is bound as a parameter, the sort values are integers
		String curSql;
		// Example with pre 2 and cur 5: rows with sort 3 and 4 become 4 and 5, and the row curId
		// is set to 3.
		if (pre < cur) {
			sqlList.add("update wb_role_layoutperf set sort=sort+1 where sort <" + cur + " and sort > " + pre + ";");
			curSql = "update wb_role_layoutperf set sort=" + (pre + 1) + " where id = ?;";
		} else {
			// Example with pre 5 and cur 2: rows with sort 3, 4 and 5 become 2, 3 and 4, and the
			// row curId is set to 5. Equal values take this branch and shift nothing.
			sqlList.add("update wb_role_layoutperf set sort=sort-1 where sort <=" + pre + " and sort > " + cur + ";");
			curSql = "update wb_role_layoutperf set sort=" + pre + " where id = ?;";
		}
		final String[] batchSql = sqlList.toArray(new String[0]);
		final String updateSql = curSql;
		// The shift and the placement commit or roll back together; the placement runs second, so
		// its value wins if the moved row fell inside the shifted range.
		new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				jdbcTemplate.batchUpdate(batchSql);
				jdbcTemplate.update(updateSql, sort.getCurId());
			}
		});

	}

}
