package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBCollection;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 处理用户收藏Repository类
 */
public interface WBCollectionDao extends PagingAndSortingRepository<WBCollection, String>, JpaSpecificationExecutor<WBCollection> {
    /**
     * 通过ID查询用户收藏
     * 
     * @param id
     * @return
     */
    @Query(" SELECT entity FROM WBCollection entity WHERE entity.id = ? AND entity.isvisible = 'Y' ")
    WBCollection findById(String id);

    /**
     * 获取收藏列表,按创建时间递减排序
     * 
     * @return
     */
    @Query(" SELECT entity FROM WBCollection entity where entity.isvisible='Y' order by createTime desc")
    List<WBCollection> listAll();
}
