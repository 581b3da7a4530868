/*
 * Manages user accounts on top of the IeopUser repository: lookups, registration, password
 * updates, deletion, locking and paged search. Each path that sets a new password calls
 * entryptPassword, which replaces both the salt and the hash on the entity before the repository
 * save, so the stored pair comes from one call. Registration also fixes the role to "user" and
 * stamps the register date from the replaceable clock. The inherited save path reaches beforeSave,
 * which re-hashes the password and gives a new entity a hyphen-free UUID id.
 */
package com.galnovex.uap.ieop.security.service.account;

import com.galnovex.uap.ieop.security.entity.IUserStatusConstants;
import com.galnovex.uap.ieop.security.entity.IeopUser;
import com.galnovex.uap.ieop.security.exception.ServiceException;
import com.galnovex.uap.ieop.security.repository.IeopUserDao;
import com.galnovex.uap.ieop.security.service.IUserService;
import com.galnovex.uap.ieop.security.service.impl.BaseServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;
import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Clock;
import org.springside.modules.utils.Encodes;

@Service
@Component
// 默认将类中的所有public函数纳入事务管理.
@Transactional
public class UserService extends BaseServiceImpl<IeopUser ,String> implements IUserService{

	/**
	 * Salt length in bytes; hex encoding makes the stored salt 16 characters long.
	 */
	private static final int SALT_SIZE = 8;

	private static Logger logger = LoggerFactory.getLogger(UserService.class);

	@Autowired
	private IeopUserDao jpaRepository;
	/**
	 * Source of register dates; setClock replaces it, so a fixed clock gives predictable dates.
	 */
	private Clock clock = Clock.DEFAULT;

	@Override
	public List<IeopUser> getAllUser() {
		return (List<IeopUser>) this.getJpaRepository().findAll();
	}

	@Override
	public IeopUser getUser(String id) {
		return this.getJpaRepository().findById(id);
	}

	@Override
	public IeopUser findUserByLoginName(String loginName) {
		return this.getJpaRepository().findByLoginName(loginName);
	}

	@Override
	public void registerUser(IeopUser ieopUser) {
		entryptPassword(ieopUser);
		ieopUser.setRoles("user");
		ieopUser.setRegisterDate(clock.getCurrentDate());
		this.getJpaRepository().save(ieopUser);
	}

	@Override
	public boolean registerCustomUser(IeopUser ieopUser) {
		try {
			entryptPassword(ieopUser);
			ieopUser.setRoles("user");
			ieopUser.setRegisterDate(clock.getCurrentDate());
			this.getJpaRepository().save(ieopUser);
		} catch(Exception e) {
			UserService.logger.error("注册用户失败!");
			return false;
		}
		return true;
	}

	@Override
	public void updateUser(IeopUser ieopUser) {
		// A blank plain password means the caller is not changing it, so the salt and hash already
		// on the entity are saved unchanged.
		if (StringUtils.isNotBlank(ieopUser.getPlainPassword())) {
			entryptPassword(ieopUser);
		}
		this.getJpaRepository().save(ieopUser);
	}

	@Override
	public void deleteUser(String id) {
		// The supervisor check runs before any repository call, so a refused delete leaves the
		// data untouched and the warning names the logged-in operator.
		if (isSupervisor(id)) {
			logger.warn("操作员{}尝试删除超级管理员用户", getCurrentUserName());
			throw new ServiceException("不能删除超级管理员用户");
		}
		this.getJpaRepository().delete(id);
	}

	/**
	 * Only the id "1" counts as the supervisor; equals is called on id itself, so id must not be
	 * null.
	 */
	private boolean isSupervisor(String id) {
		return id.equals("1");
	}

	private String getCurrentUserName() {
		// Assumes an authenticated Shiro subject whose principals include a ShiroDbRealm.ShiroUser.
		ShiroDbRealm.ShiroUser user = SecurityUtils.getSubject().getPrincipals().oneByType(ShiroDbRealm.ShiroUser.class);
		return user.loginName;
	}

	/**
	 * 设定安全的密码，生成随机的salt并经过1024次 sha-1 hash
	 */
	private void entryptPassword(IeopUser ieopUser) {
		// The plain password must be non-null here; a fresh salt on each call means setting the
		// same password twice stores two different hashes.
		byte[] salt = Digests.generateSalt(SALT_SIZE);
		ieopUser.setSalt(Encodes.encodeHex(salt));
		byte[] hashPassword = Digests.sha1(ieopUser.getPlainPassword().getBytes(), salt, HASH_INTERATIONS);
		ieopUser.setPassword(Encodes.encodeHex(hashPassword));
	}


	@Override
	public Specification<IeopUser> buildSpecification(Map<String, Object> searchParams) {

		// Each search parameter is parsed into a SearchFilter, and the filters are combined into
		// one Specification on IeopUser, which getAccountPage pages over.
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(filters.values(), IeopUser.class);
	}


	@Override
	public Page<IeopUser> getAccountPage(Map<String, Object> searchParams, PageRequest pageRequest) {
		Specification<IeopUser> spec = buildSpecification(searchParams);
		return this.getJpaRepository().findAll(spec, pageRequest);
	}


	@Override
	protected void beforeSave(IeopUser entity) {
		// Every save through this hook re-hashes, so the entity must carry its plain password at
		// that point.
		entryptPassword(entity);
		// Only an entity without an id gets one: a random UUID with its hyphens stripped, 36
		// characters down to 32 hex digits.
		if(entity.getId()==null){
			entity.setId(UUID.randomUUID().toString().replaceAll("-", "").toString());
		}
	}

	/**
	 * Both this setter and the field are autowired, and setJpaRepository writes the same field.
	 */
	@Autowired
	@Override
	public void setUserDao(IeopUserDao ieopUserDao) {
		this.jpaRepository = ieopUserDao;
	}

	@Override
	public void setClock(Clock clock) {
		this.clock = clock;
	}

	@Override
	public IeopUser lockUser(IeopUser entity){
		// Locking and unlocking only change the state constant and save; the returned entity is
		// the one the repository's save gives back.
		entity.setStates(IUserStatusConstants.USER_LOCK);
		return this.getJpaRepository().save(entity);
	}

	@Override
	public IeopUser unlockUser(IeopUser entity){
		entity.setStates(IUserStatusConstants.USER_IDENTITY_LEGAL);
		return this.getJpaRepository().save(entity);
	}

	@Override
	public IeopUserDao getJpaRepository() {
		return jpaRepository;
	}

	public void setJpaRepository(IeopUserDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}


}
