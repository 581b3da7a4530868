package com.galnovex.uap.wb.repository.base;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;
import javax.persistence.Query;

import org.springframework.orm.jpa.SharedEntityManagerCreator;
import org.springframework.stereotype.Component;

/**
 * Runs native SQL, each call on a fresh EntityManager from the shared factory; the
 * query-returning overload joins the running transaction's manager, if any.
 */
@Component
public class NativeDao {

	@PersistenceUnit
	private EntityManagerFactory emf;
	
	public NativeDao(){
		
	}
	
	/**
	 * The caller owns the returned EntityManager and must close it.
	 */
	public EntityManager getEntityManager(){
		return emf.createEntityManager();
	}
	
	/**
	 * The EntityManager stays open until the caller runs the returned query (getResultList,
	 * getSingleResult or executeUpdate), which closes it; inside a transaction the query runs on the
	 * transaction's manager.
	 */
	public Query getEntityManager(String sqlString,@SuppressWarnings("rawtypes") Class resultClass){
		EntityManager em = SharedEntityManagerCreator.createSharedEntityManager(emf);
		return em.createNativeQuery(sqlString, resultClass);
	}
	
	/**
	 * The list is fully read before the manager closes; rows with several columns come back as
	 * Object[], single columns as plain values.
	 */
	public List<Object> getArrayResult(String sqlString){
		EntityManager em = emf.createEntityManager();
		try {
		Query query = em.createNativeQuery(sqlString);
		@SuppressWarnings("unchecked")
		List<Object> objecArraytList = query.getResultList();
		return objecArraytList;
		} finally {
		em.close();
		}
	}
	public @SuppressWarnings("rawtypes") List getObjectListResult(String sqlString,@SuppressWarnings("rawtypes") Class resultClass){
		EntityManager em = emf.createEntityManager();
		try {
		Query query = em.createNativeQuery(sqlString, resultClass);
		@SuppressWarnings("unchecked")
		List result = query.getResultList();
		return result;
		} finally {
		em.close();
		}
	}
	/**
	 * Assumes the SQL selects a single string column; elements are not checked.
	 */
	public List<String> getStrAttributeList(String sql) {
		EntityManager em = emf.createEntityManager();
		try {
		   Query query =  em.createNativeQuery(sql);
		   @SuppressWarnings("unchecked")
		List<String> resultList = query.getResultList();
		   return resultList;
		} finally {
		   em.close();
		}
	}
	public List<Object[]> getMutiAttributeList(String sql) {
		EntityManager em = emf.createEntityManager();
		try {
		   Query query =  em.createNativeQuery(sql);
		   @SuppressWarnings("unchecked")
		List<Object[]> objecArraytList = query.getResultList();
		   return objecArraytList;
		} finally {
		   em.close();
		}
	}
}
