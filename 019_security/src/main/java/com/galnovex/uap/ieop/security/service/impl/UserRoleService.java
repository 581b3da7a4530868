/*
 * Spring service, registered under the bean name IUserRoleService, for the records that link users
 * to roles, reached through UserRoleDao. It looks up links by user id or role id, pages them with
 * specifications built from search filter maps, and deletes them in batches. It extends a generic
 * base service and overrides its repository getter and its beforeSave hook.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.repository.UserRoleDao;
import com.galnovex.uap.ieop.security.service.IUserRoleService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

/**
 * 
 * 类功能描述: 用户角色服务接口实现
 *
 */
@Service("IUserRoleService")
public class UserRoleService extends BaseServiceImpl<UserRole, String> implements IUserRoleService{

	@Autowired
	protected UserRoleDao jpaRepository;
	
	/**
	 * 
	 * 方法功能描述:通过用户id查询所有角色
	 * 参数说明: @param userId 用户ID
	 * 参数说明: @return 
	 * 返回类型说明:List<UserRole>
	 */
	@Override
	public List<UserRole> findAllRoleByUserId(String userId){

		return getJpaRepository().findByUserID(userId);
	}
	/**
	 * 
	 * 方法功能描述:通过角色id查询所有用户
	 * 参数说明: @param roleId 角色ID
	 * 参数说明: @return 
	 * 返回类型说明:List<UserRole>
	 */
	@Override
	public List<UserRole> findAllUserByRoleId(String roleId){
		return getJpaRepository().findByRoleID(roleId);
	}


	@Override
	public Page<UserRole> getUserRolePage(Map<String, Object> searchParams,
			PageRequest pageRequest) {
		Specification<UserRole> spec = buildSpecification(searchParams);
		// This reads the field directly rather than through getJpaRepository, so a subclass that
		// overrides the getter does not change the repository this query uses.
		return jpaRepository.findAll(spec, pageRequest);
	}
	
	@Override
	public Specification<UserRole> buildSpecification(Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(filters.values(),
				UserRole.class);
	}
	
	
    @Override
    protected void beforeSave(UserRole entity) {
        // Only a null id triggers generation of a 32-character UUID with the dashes removed;
        // unlike RoleService, no creation date is set.
        if(entity.getId()==null){
            entity.setId(UUID.randomUUID().toString().replaceAll("-", "").toString()); 
        }
    }
	
	@Override
	protected UserRoleDao getJpaRepository() {
		return this.jpaRepository;
	}

	protected void setJpaRepository(UserRoleDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	public void deleteByEntities(List<UserRole> entities) throws Exception{
		// Passes the whole list to the repository's batch delete in a single call.
		jpaRepository.delete(entities);
	}

}
