/*
 * Declares the service contract for ExtFunction records keyed by String ids, adding to the generic
 * calls of IBaseService lookups by id or URL, paged queries, lookups around the function tree and
 * per-user reads. Paged results use Spring Data Page, and search filters arrive as a map that
 * buildSpecification turns into a JPA Specification.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.uap.ieop.security.entity.ExtFunction;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public abstract interface IExtFunctionService extends IBaseService<ExtFunction, String> {

    ExtFunction getFuncById(String id) throws Exception;

    ExtFunction getFuncByFuncUrl(String funcUrl) throws Exception;

    /**
     * Differs from deleteByid only in letter case; that one returns a Map and declares no checked
     * exception.
     */
    void deleteById(String id) throws Exception;

    /**
     * Returns a net.sf.json JSONObject rather than the saved entity.
     */
    JSONObject saveEntity(ExtFunction entity) throws Exception;

    Page<ExtFunction> getDemoPage(Map<String, Object> params, PageRequest pageRequest) throws Exception;

    /**
     * These return a Page although no PageRequest is passed in.
     */
    Page<ExtFunction> queryChildFunsByID(String id) throws Exception;
    Page<ExtFunction> queryFunByID(String id) throws Exception;


    List<String> queryThisAndFathFunByMeauurl(String meauUrl) throws Exception;

    ExtFunction getFuncRoot() throws Exception;

    ExtFunction getFuncRootByUser(String userId) throws Exception;

    List<ExtFunction> getFuncByUser(String userId) throws Exception;

    Specification<ExtFunction> buildSpecification(Map<String, Object> searchParams) throws Exception;

    /**
     * Start and stop declare DAOException, not the plain Exception of the other calls.
     */
    void stopFun(String id) throws DAOException;

    void startFun(String id) throws DAOException;

    /**
     * 根据菜单ID查询菜单输出前台
     * @param id
     * 	菜单id
     * @return
     * 	返回一个Map函数，并将该菜单在父级中指向的下一个菜单返回
     */
    Map<String, Object> deleteByid(String id);

    /**
     * 查询当前父级的第一个子父级菜单并返回前台
     * @param id
     * 	父节点名称
     * @return
     * 	查询出来（可能为空）子父级菜单的首个菜单项
     */
    List<ExtFunction> querylast(String id);//获取当前菜单的第一个父菜单

    /*
    查询以传过来的菜单ID为父菜单的一级菜单
     */
    public List<ExtFunction> getBterSubDepts(String deptId);

}
