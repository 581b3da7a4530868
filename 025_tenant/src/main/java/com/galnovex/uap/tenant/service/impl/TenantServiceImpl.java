/*
 * Tenant service: saves tenants with generated ids, pages them by search filters and checks that
 * tenant code and organisation code are unique. It also validates the tenant name, copies editable
 * fields from an incoming tenant onto the stored one, and flattens a tenant into a string map. The
 * flattening skips the property names in UN_TRANSPORT.
 */
package com.galnovex.uap.tenant.service.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.repository.TenantDao;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.JsonResponse;

/**
 * 租户service
 */
@Service
public class TenantServiceImpl implements ITenantService {

	@Autowired
	private TenantDao tenantDao;

	/**
	 * These are the tenant field names that extractProperty leaves out of the map.
	 * getUnTransportPropertySet hands out this same set instance, so adding to it changes what
	 * every later extraction skips.
	 */
	private static final Set<String> UN_TRANSPORT = new HashSet<String>();
	static {
		UN_TRANSPORT.add("userTel");
		UN_TRANSPORT.add("systemId");
		UN_TRANSPORT.add("versionNum");
	}

	@Override
	@Transactional
	public Tenant saveEntity(Tenant t) {
		if (StringUtils.isBlank(t.getTenantId())) {
			t.setTenantId(IDGenerator.generate());
		}
		return tenantDao.save(t);
	}

	@Override
	@Transactional
	public List<Tenant> saveEntity(List<Tenant> tenantList) {
		for (Tenant t : tenantList) {
			if (StringUtils.isBlank(t.getTenantId())) {
				t.setTenantId(IDGenerator.generate());
			}
		}
		return (List<Tenant>) tenantDao.save(tenantList);
	}

	@Override
	public Tenant getPubTenantById(String id) {
		// A null id returns null without calling the dao.
		return id == null ? null : tenantDao.findOne(id);
	}

	@Override
	@Transactional
	public void deleteById(String id) {
		tenantDao.delete(id);
	}

	@Override
	@Transactional
	public void deleteByName(String name) {
		tenantDao.delBatch(name);
	}

	@Override
	public Page<Tenant> getTenantPage(Map<String, Object> searchParams, PageRequest pageRequest) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		Specification<Tenant> spec = DynamicSpecifications.bySearchFilter(filters.values(), Tenant.class);
		return tenantDao.findAll(spec, pageRequest);
	}

	@Override
	public JsonResponse checkUnique(Tenant tenant) {
		JsonResponse json = new JsonResponse();
		String msg = checkUniqueReturnString(tenant);
		// A null message from the check means no conflict and gives success. Otherwise that
		// message becomes the failure.
		return msg == null ? json.success() : json.failedWithReturn(msg);
	}

	@Override
	public String checkUniqueReturnString(Tenant tenant) {
		// The tenant code is checked before the organisation code, so only the first conflict
		// found is reported. A blank code is not checked at all.
		if (StringUtils.isNotBlank(tenant.getTenantCode()) && tenantDao.getCountByTenantCode(tenant.getTenantCode()) > 0) {
			return "租户编码已经存在";
		}
		if (StringUtils.isNotBlank(tenant.getOrgCode()) && tenantDao.getCountByOrgCode(tenant.getOrgCode()) > 0) {
			return "组织机构代码已经存在";
		}
		return null;
	}

	@Override
	public Tenant findByTenantCode(String code) {
		return tenantDao.findByTenantCode(code);
	}

	@Override
	public JsonResponse validateTenant(Tenant tenant, JsonResponse response) {
		// When the name is present, the same response object comes back unchanged, so the caller
		// must check isfailed to know the outcome.
		if (StringUtils.isBlank(tenant.getTenantName())) {
			return response.failedWithReturn("企业名称不能为空");
		}
		return response;
	}

	@Override
	public JsonResponse checkTenantName(Map<String, Object> dataParam, JsonResponse response) {
		Object name = dataParam.get("tenantName");
		// The value is read through toString, so a non-string value is accepted. A null or blank
		// value fails.
		if (name == null || StringUtils.isBlank(name.toString())) {
			return response.failedWithReturn("企业名称不能为空");
		}
		// The length counts Java chars. A 50-character name passes, and a 51-character one fails.
		if (name.toString().length() > 50) {
			return response.failedWithReturn("企业名称不能超过50个字符");
		}
		return response;
	}

	/** Copies the fields a client may change from entity (incoming) onto tenant (stored); not saved here. */
	@Override
	public void updateTenant(Tenant tenant, Tenant entity) {
		tenant.setTenantName(entity.getTenantName());
		tenant.setTenantFullname(entity.getTenantFullname());
		tenant.setTenantAddress(entity.getTenantAddress());
		tenant.setTenantArea(entity.getTenantArea());
		tenant.setTenantTel(entity.getTenantTel());
		tenant.setTenantEmail(entity.getTenantEmail());
		tenant.setTenantIndustry(entity.getTenantIndustry());
		tenant.setTenantNature(entity.getTenantNature());
		tenant.setTenantOfficalWeb(entity.getTenantOfficalWeb());
		// orgCode and logo are overwritten only when the incoming value is non-null. The fields
		// above are always copied, even as null.
		if (entity.getOrgCode() != null) {
			tenant.setOrgCode(entity.getOrgCode());
		}
		if (entity.getLogo() != null) {
			tenant.setLogo(entity.getLogo());
		}
	}

	@Override
	public Set<String> getUnTransportPropertySet() {
		return UN_TRANSPORT;
	}

	@Override
	public HashMap<String, String> extractProperty(Tenant tenant) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Only fields declared on the tenant's own runtime class are read, not inherited ones.
		// Static fields and skipped names are passed over, and null values are left out of the
		// map.
		for (Field field : tenant.getClass().getDeclaredFields()) {
			if (getUnTransportPropertySet().contains(field.getName()) || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			ReflectionUtils.makeAccessible(field);
			Object value = ReflectionUtils.getField(field, tenant);
			if (value != null) {
				map.put(field.getName(), value.toString());
			}
		}
		return map;
	}

	@Override
	public boolean isTenantIdValid(String tenantId) {
		// A blank id is rejected without a database lookup.
		return StringUtils.isNotBlank(tenantId) && tenantDao.exists(tenantId);
	}

	@Override
	public HashMap<String, Integer> getTenantStatusMap(String[] tenantCodes) {
		return tenantDao.getTenantStatusMap(tenantCodes);
	}
}
