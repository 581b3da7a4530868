/*
 * Stores and reads a menu tree whose top is a virtual root row, and builds the administrator side
 * menu from it. Tree walks go through findByParentId: getChildrenNodes flattens a subtree
 * depth-first, and listAllTree starts that walk at the virtual root. getMenuVal first checks
 * whether the current user is an administrator. Under SSO it asks the user-center adapter, and
 * otherwise the local user service. Only for an administrator does it group visible, enabled
 * second-level menus under each top-level menu, sorted by Compare.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.ieop.security.service.impl.BaseServiceImpl;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBMenu;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.data.MenuVal;
import com.galnovex.uap.wb.repository.management.WBMenuDao;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IWBMenuService;
import com.galnovex.uap.wb.service.management.adapter.IUserCenterAdapterService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.context.ViewProcessService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WBMenuServiceImpl extends BaseServiceImpl<WBMenu, String>implements IWBMenuService {

	@Autowired
	private WBMenuDao menuDao;
	@Autowired
	private ViewProcessService viewProcessService;
	@Autowired
	private IUserCenterAdapterService userCenterAdapterService;
	@Autowired
	private IWBUserService userService;

	/**
	 * Supplies the menu DAO as the repository for the inherited base-class operations.
	 */
	@Override
	protected PagingAndSortingRepository<WBMenu, String> getJpaRepository() {
		return menuDao;
	}

	public WBMenuDao getMenuDao() {
		return menuDao;
	}

	public void setMenuDao(WBMenuDao menuDao) {
		this.menuDao = menuDao;
	}

	@Transactional
	@Override
	public WBMenu saveEntity(WBMenu entity) {
		// Only new menus get a generated id and a createTime; a menu that already has an id keeps
		// its existing createTime.
		if (entity.getId() == null) {
			entity.setId(CommonUtils.getEntityId());
			entity.setCreateTime(new Timestamp(System.currentTimeMillis()));
		}
		return getMenuDao().save(entity);
	}

	@Override
	public List<WBMenu> listAllTree() throws BusinessException, UserCenterIntegException {
			// The virtual root itself is not in the result, only its descendants.
			WBMenu root = this.getVirtualRoot();
			List<WBMenu> results = this.getChildrenNodes(root.getId());
			if (results == null) {
				results = new ArrayList<WBMenu>();
			}
			return results;
	}

	@Override
	public List<WBMenu> getChildrenNodes(String parentId)
			throws BusinessException, UserCenterIntegException {
			// One query runs per visited node, so the cost grows with the size of the subtree.
			List<WBMenu> nodes = findByParentId(parentId);
			List<WBMenu> results = new ArrayList<WBMenu>();
			if (!nodes.isEmpty()) {
				// Pre-order: each node is followed by its whole subtree before its next sibling,
				// e.g. A, A1, A1a, A2, B. A leaf yields an empty list, never null.
				for (WBMenu i : nodes) {
					results.add(i);
					List<WBMenu> tmp = getChildrenNodes(i.getId());
					if (!tmp.isEmpty()) {
						results.addAll(tmp);
					}
				}
			}
			return results;
	}

	/**
	 * 根据父节点id查询子节点
	 * 
	 * @param parentId
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException 
	 */
	@Override
	public List<WBMenu> findByParentId(String parentId)
			throws BusinessException, UserCenterIntegException {
		return getMenuDao().findByParentId(parentId);
	}

	@Override
	public WBMenu findById(String id) {
		return getMenuDao().findById(id);
	}
	
	@Override
	public WBMenu getVirtualRoot() {
		return getMenuDao().getVirtualRoot();
	}
	
	@Override
	public WBMenu updateEntity(WBMenu entity) throws BusinessException {
		// Saves the entity as is, without the id and createTime defaults that saveEntity applies.
		return this.getMenuDao().save(entity);
	}

	@Override
	public void deleteEntity(String id) {
		menuDao.delete(id);
	}

	/**
	 * 得到左侧列表栏
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException 
	 */
	@Override
	public List<MenuVal> getLeftMenuList() throws BusinessException, UserCenterIntegException {
			return getMenuVal();
	}

	/**
	 * 得到左侧列表栏
	 * @return
	 * @throws BusinessException
	 * @throws UserCenterIntegException 
	 */
	public List<MenuVal> getMenuVal() throws BusinessException, UserCenterIntegException {
		// Boolean.valueOf gives true only for the text true in any letter case; null or any other
		// text takes the CAS branch.
		String isSso = IntegrationVerifyUtils.isSsoVerify();
		String loginName = CommonUtils.getUserId();
		// Top-level menus are the root's direct children and are not filtered by the visible or
		// enable flags; only their children are.
		List<WBMenu> nodes = findByParentId(this.getVirtualRoot().getId());
		// All menus are loaded once and scanned for each top-level menu. Only one level of
		// children is attached, so deeper menus don't appear in the result.
		List<WBMenu> allNodes = this.findAll();
		List<MenuVal> menuList = new ArrayList<MenuVal>();
		if (Boolean.valueOf(isSso)) {//sso登录用户，仅管理员可以看到菜单
			WBUser user = userCenterAdapterService.getById(loginName);
				// Only users whose typeId is 1 get entries; for everyone else the list stays
				// empty.
				if ("1".equals(user.getTypeId())) {
					if (!nodes.isEmpty()) {
						for (WBMenu i : nodes) {
							List<WBMenu> tmp = new ArrayList<WBMenu>();
							for (WBMenu c : allNodes) {
								if (i.getId().equals(c.getParentId()) && "Y".equals(c.getIsvisible()) && "Y".equals(c.getIsenable())) {
										tmp.add(c);
								}
							}
							// Children with equal or missing sort values keep their findAll order,
							// because Collections.sort is stable.
							Collections.sort(tmp,new Compare());
							menuList.add(new MenuVal(i, tmp));
						}
					}
				}
		} else {//cas登录用户，根据服务端用户类型判断用户是否是管理员
			// A user not found by the local service yields an empty list.
			WBUser casUser = userService.getOne(loginName);
			if (casUser != null && "1".equals(casUser.getTypeId())) {
				if (!nodes.isEmpty()) {
					for (WBMenu i : nodes) {
						List<WBMenu> tmp = new ArrayList<WBMenu>();
						for (WBMenu c : allNodes) {
							if (i.getId().equals(c.getParentId()) && "Y".equals(c.getIsvisible()) && "Y".equals(c.getIsenable())) {
								tmp.add(c);
							}
						}
						Collections.sort(tmp,new Compare());
						menuList.add(new MenuVal(i, tmp));
					}
				}
			}
		}
		return menuList;
	}
	
	/**
	 * 比较类，根据sort排序大小进行从小到大排序；
	 */
	public class Compare implements Comparator<Object> {
		/**
		 * Orders by sort ascending, e.g. 1, 3, 7; when either sort is null the pair counts as
		 * equal. Both arguments must be WBMenu, or the cast throws ClassCastException.
		 */
		public int compare(Object o1, Object o2) {
			WBMenu menu1 = (WBMenu) o1;
			WBMenu menu2 = (WBMenu) o2;
			if (menu1.getSort() != null && menu2.getSort() != null)
				return menu1.getSort().compareTo(menu2.getSort());
			return 0;
		}
	}
}
