/*
 * Saves message users by choosing insert or update from the id: a blank id means a new record,
 * anything else an update.
 */
package com.galnovex.uap.msg.persistence.service.impl;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.uap.msg.persistence.dao.MsgUserMapper;
import com.galnovex.uap.msg.persistence.entity.MsgUserEntity;
import com.galnovex.uap.msg.persistence.service.IMsgUserService;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MsgUserServiceImpl implements IMsgUserService {

	@Autowired
	private MsgUserMapper mapper;

	@Override
	public void save(MsgUserEntity entity) {
		// commons-lang isBlank also treats whitespace-only ids as missing, so an id of " " is
		// replaced by a new UUID and takes the insert path.
		if (StringUtils.isBlank(entity.getId())) {
			entity.setId(UUID.randomUUID().toString());
			String tenantid = InvocationInfoProxyAdapter.getTenantid();
			// The tenant is stamped only on insert; an update keeps whatever tenant_id the entity
			// carries.
			entity.setTenant_id(tenantid);
			mapper.insert(entity);
		}else {
			mapper.update(entity);
		}
	}

	@Override
	public void delete(String id) {
		mapper.delete(id);
	}
}
