package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.entity.ResGroup;

import java.util.HashMap;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;

/**
 * 功能：创建系统间关联组的类
 */
public interface IResGroupService {

    //查询资源分组的唯一性,根据分组名查询分组名是否存在
    @Query(value = "select count(r)>0 from ResGroup r where r.groupCode = ?1")
    public boolean isGroupCode(String groupCode);

    //id查询自动显示资源分组中置顶与自动开通的资源
    public String[] getAutoOpenRes(String groupCode);

    /**
     * Adds resCode to the group regGroup and stores whether it opens automatically.
     */
    public ResGroup addResGroup(String resCode, String regGroup, boolean isAutoOpen);

    //查询资源分组中的资源
    public String[] getResCode(String groupCode);

    //查询所有资源分组的资源
    public HashMap<String, Set<String>> getResGroupMap();

    //更改是否自动开通
    public void ChangeAutoOpen(String resCode, boolean isAutoOpen);


    /**
     * Codes of the applications in the group (empty when none).
     */
    public String[] getResCodes(String groupCode);

    /**
     * Codes of the applications in the group that the tenant has bought.
     */
    public String[] getAllBuyRes(String groupCode, String tenantId);

}
