/*
 * Defines user-account management for IeopUser on top of IBaseService: lookup, registration,
 * update, deletion, locking and paged search. It also builds JPA Specifications from search
 * parameters and shares the hash settings as constants. Setters let an implementation receive the
 * user DAO and a Clock.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.IeopUser;
import com.galnovex.uap.ieop.security.repository.IeopUserDao;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springside.modules.utils.Clock;

public interface IUserService extends IBaseService<IeopUser,String>{

	/**
	 * Interface fields are implicitly public static final, so implementations and callers read
	 * these hash settings directly.
	 */
	public static final String HASH_ALGORITHM = "SHA-1";

	public static final int HASH_INTERATIONS = 1024;


	public List<IeopUser> getAllUser() throws Exception;

	public IeopUser getUser(String id) throws Exception;

	public IeopUser findUserByLoginName(String loginName) throws Exception;
	
	/**
	 * Builds a JPA Specification from a map of search parameters, which is the form Spring Data
	 * repositories accept for dynamic filters.
	 */
	public Specification<IeopUser> buildSpecification(Map<String, Object> searchParams) throws Exception;

    void registerUser(IeopUser user) throws Exception;

    boolean registerCustomUser(IeopUser user) throws Exception;

	void updateUser(IeopUser user) throws Exception;

	void deleteUser(String id) throws Exception;

	IeopUser lockUser(IeopUser user) throws Exception;

	IeopUser unlockUser(IeopUser user) throws Exception;
	
	/**
	 * Returns one page of accounts for searchParams, paged and sorted according to pageRequest.
	 */
	public Page<IeopUser> getAccountPage(Map<String, Object> searchParams, PageRequest pageRequest ) throws Exception;

   public void setUserDao(IeopUserDao userDao);
    
    
    /**
     * 设置Clock.
     */
    public void setClock(Clock clock);
	
}
