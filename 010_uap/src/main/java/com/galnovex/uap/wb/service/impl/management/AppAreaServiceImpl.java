/*
 * Manages application areas through a Spring Data JPA repository, and every query that takes no
 * tenant argument filters on the tenant id from CommonUtils. listWithGroup combines getAll with
 * the group service's getAll and attaches each area's groups by matching the area id to the
 * group's areaId. Writes go through beforeSave, which fills a missing id, defaults the enable flag
 * and stamps the tenant, so saveEntity and updateEntity both rely on it running before the
 * repository save.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.AppGroup;
import com.galnovex.uap.wb.process.model.AppAreaGroup;
import com.galnovex.uap.wb.repository.management.AppAreaDao;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.service.management.IAppGroupService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

@Service
public class AppAreaServiceImpl implements IAppAreaService {
	public Logger log = LoggerFactory.getLogger(AppAreaServiceImpl.class);
	@Autowired
	private IAppGroupService groupService;
	@Autowired
	private AppAreaDao areaDao;


	public AppAreaDao getAreaDao() {
		return areaDao;
	}

	public void setAreaDao(AppAreaDao areaDao) {
		this.areaDao = areaDao;
	}

	@Override
	public List<AppArea> getAll() throws BusinessException{
		return getAreaDao().findAll(new Specification<AppArea>() {
			@Override
			public Predicate toPredicate(Root<AppArea> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p1 =cb.equal(root.get("isenable").as(String.class), "Y");
				Predicate p2 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
				return cb.and(p1,p2);
			}
		}, new Sort(Sort.Direction.ASC, "sort"));
	}

	@Override
	public List<AppAreaGroup> listWithGroup() throws BusinessException,UserCenterIntegException{
		List<AppAreaGroup> results = new ArrayList<AppAreaGroup>();
		List<AppArea> areaList = getAll();
		List<AppGroup> groupList = groupService.getAll();
		if(areaList!=null && !areaList.isEmpty() ){
			for(AppArea i :areaList){
				AppAreaGroup entity = new AppAreaGroup();
				entity.setArea(i);
				results.add(entity);
			}
		}
		if(groupList!=null && !groupList.isEmpty()){
			for(AppAreaGroup i :results){
				List<AppGroup> list = new ArrayList<AppGroup>();
				for(AppGroup j:groupList){
					if(String.valueOf(i.getArea().getId()).equalsIgnoreCase(j.getAreaId())){
						list.add(j);
					}
				}
				i.setGroup(list);
			}
		}
		return results;
	}


	@Override
	public List<AppArea> getByIds(final List<String> ids) throws BusinessException {
		return getAreaDao().findAll(new Specification<AppArea>() {
			@Override
			public Predicate toPredicate(Root<AppArea> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
				CriteriaBuilder.In<String> in = cb.in(root.get("id").as(String.class));
				for(String i:ids){
					in.value(i);
				}
				return cb.and(p1, in);
			}
		});
	}

	@Override
	public void beforeSave(AppArea area) throws BusinessException {
		if(StringUtils.isEmpty(area.getId())){
			area.setId(CommonUtils.getEntityId());
		}
		if(StringUtils.isEmpty(area.getIsenable())){
			area.setIsenable("Y");
		}
		area.setTenantId(CommonUtils.getTenantId());
	}

	@Override
	public void beforeUpdate(AppArea area) throws BusinessException {
	}

	@Override
	public void saveEntity(AppArea area) throws BusinessException {
		beforeSave(area);
		getAreaDao().save(area);
	}

	@Override
	public void updateEntity(AppArea area) throws BusinessException {
		if(StringUtils.isNotEmpty(area.getId())
				&& getAreaDao().findByIdAndTenantId(area.getId(), CommonUtils.getTenantId()) == null){
			throw new BusinessException("当前数据已被他人操作，请刷新后重试！");
		}
		beforeSave(area);
		getAreaDao().save(area);
	}

	@Override
	public void deleteEntity(String areaId) throws BusinessException {
		AppArea area = getAreaDao().findByIdAndTenantId(areaId, CommonUtils.getTenantId());
		if(area != null){
			getAreaDao().delete(area);
		}
	}

	@Override
	public AppArea findById(final String id) throws BusinessException {
		final String paramid=id;
		return getAreaDao().findOne(new Specification<AppArea>() {
			@Override
			public Predicate toPredicate(Root<AppArea> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
				Predicate p2 = cb.equal(root.get("id").as(String.class), paramid);
				return cb.and(p1,p2);
			}
		});
	}

	@Override
	public List<AppArea> listByTenantId(String tenantId) throws BusinessException {
		return getAreaDao().listByTenantId(tenantId);
	}

	@Override
	public AppArea findByIdAndTenantId(String areaId, String tenantId)
			throws BusinessException {
		return getAreaDao().findByIdAndTenantId(areaId, tenantId);
	}

}
