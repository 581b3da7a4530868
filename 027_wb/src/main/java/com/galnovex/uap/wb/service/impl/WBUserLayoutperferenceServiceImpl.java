/*
 * Stores and reads per-user layout preference records through a repository. saveEntity gives an
 * entity an id if it has none and stamps its createtime before saving. updateEntity and the delete
 * methods pass straight to the DAO. The lookups find records by user, by user and role, by user
 * and view, or by role-layout reference.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;
import com.galnovex.uap.wb.repository.WBUserLayoutperferenceDao;
import com.galnovex.uap.wb.service.IWBUserLayoutperference;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WBUserLayoutperferenceServiceImpl extends
    BaseServiceImpl<WBUserLayoutperference, String> implements
    IWBUserLayoutperference{

  /**
   * Every method reaches the repository through getUlDao, so a repository set with setUlDao is
   * used by all later calls.
   */
  @Autowired
  private WBUserLayoutperferenceDao ulDao;

  /**
   * @return the ulDao
   */
  public WBUserLayoutperferenceDao getUlDao() {
    return ulDao;
  }

  /**
   * @param ulDao the ulDao to set
   */
  public void setUlDao(WBUserLayoutperferenceDao ulDao) {
    this.ulDao = ulDao;
  }

  @Override
  public WBUserLayoutperference saveEntity(WBUserLayoutperference entity) {
    // Only a null id is replaced with a generated one; an id that is an empty string is kept as
    // given.
    if(entity.getId() == null){
      entity.setId(CommonUtils.getEntityId());
    }
    // createtime is overwritten on every saveEntity call, including when the caller supplied an
    // id, so saving an existing record through here resets its creation time.
    entity.setCreatetime(new Timestamp(new Date().getTime()));
    return getUlDao().save(entity);
  }

  @Override
  public WBUserLayoutperference updateEntity(WBUserLayoutperference entity) {
    // Unlike saveEntity, this leaves id and createtime as the entity carries them.
    return getUlDao().save(entity);
  }


  @Override
  public WBUserLayoutperference getByUseridAndRoleid(String userid,
      String roleid) {
    return getUlDao().findByUseridAndRoleid(userid, roleid);
  }

  @Override
  public List<WBUserLayoutperference> getByUserid(String userid) {
    return getUlDao().findByUserid(userid);
  }

  @Override
  public List<WBUserLayoutperference> getByUserid(List<String> userIds)throws BusinessException {
    // WBUserService.afterBatchDelete uses this list form to collect the layouts of all deleted
    // users with one call.
    return getUlDao().findByUserid(userIds);
  }

  @Override
  public WBUserLayoutperference getByUseridAndViewid(String userid,
      String viewid) throws BusinessException{
    return getUlDao().findByUseridAndViewid(userid, viewid);
  }
  @Override
  public List<WBUserLayoutperference> getByRolelayoutrefid(String rolelayoutrefid)
      throws BusinessException {
    return getUlDao().findByRolelayoutrefid(rolelayoutrefid);
  }

  @Override
  public void deleteEntities(List<WBUserLayoutperference> userLayoutList)
      throws BusinessException {
    // WBUserService calls this after deleting users, so their layout records are removed along
    // with them.
    getUlDao().delete(userLayoutList);
  }

  @Override
  public void deleteEntity(WBUserLayoutperference userLayout)
      throws BusinessException {
    getUlDao().delete(userLayout);
  }

}
