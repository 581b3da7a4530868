/*
 * Wraps an intercepted method call in a distributed lock, and offers static helpers that lock and
 * unlock root paths of organizations and departments. doAround gets one path per id from
 * getLockPath, where a PathFactory strategy pulls the ids from the call's arguments. It locks all
 * the paths through DistributedLock, runs the call and unlocks in finally. rootLock builds
 * class-name-plus-prefix paths from entities, locks them and returns them keyed by the success
 * flag; the caller hands that map back to rootUnlock(Map), which flattens it for
 * rootUnlock(String...).
 */
package com.galnovex.uap.wb.lock.zookeeper;

import com.galnovex.iuap.lock.DistributedLock;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.lock.zookeeper.path.InitPath;
import com.galnovex.uap.wb.lock.zookeeper.path.PathFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ObjectOptimisticLockingFailureException;

public class DistributeLock {

    private static final Logger logger = LoggerFactory.getLogger(DistributeLock.class);

    /**
     * A call with no lock paths runs unlocked. islocked turns true only on a successful lock, so
     * finally releases paths only when this call holds them. getLockPath runs before the try, so
     * its exceptions reach the caller unwrapped.
     */
    public Object doAround(ProceedingJoinPoint pjp) throws Exception {
        String[] paths=this.getLockPath(pjp);
        boolean islocked = false;
        try {
            if (ArrayUtils.isEmpty(paths)){
                return pjp.proceed();
            }
            islocked=DistributedLock.lock(paths);
            if (!islocked){
                throw new DistributeLockException("-----------当前数据被他人操作中------------");
            }
            logger.info("-----------加锁成功-------------");
            return pjp.proceed();
        } catch (Throwable e) {
        	if (e instanceof ObjectOptimisticLockingFailureException) {
        		throw new ObjectOptimisticLockingFailureException(e.getLocalizedMessage(),e);
        	}
        	if(e instanceof BusinessException) {
        		throw new BusinessException("当前数据已被他人操作，请刷新后重试！",e);
        	}
            throw new DistributeLockException(e.getLocalizedMessage(),e);
        } finally {
            if (islocked){
                DistributedLock.unlock(paths);
                logger.info("---------------解锁成功--------------------");
            }
        }
    }

    /**
     * Each path is the target's class name, a slash and one id. For example, target class
     * com.x.OrderService with ids 7 and 9 gives com.x.OrderService/7 and com.x.OrderService/9.
     * Duplicate ids give duplicate paths, and no ids give an empty array, which makes doAround
     * skip locking.
     */
    public String[] getLockPath(ProceedingJoinPoint pjp) throws DistributeLockException {
        // 加载策略
        InitPath initPath = PathFactory.createPath(pjp.getArgs());
        List<String> ids = initPath.getIds(pjp);
        String bPath = pjp.getTarget().getClass().getName();
        String[] paths=new String[ids.size()];
        int i=0;
        for (String id:ids){
            paths[i]=bPath+"/"+id;
            i++;
        }
        return paths;
    }

    /**
     * 
     * 根路径锁对象
     * <p>
     * Organization,
     * Dept
     * </p>
     * @param objList
     * @return
     * @throws DistributeLockException
     */
    public static Map<Boolean, List<String>> rootLock (Object... objList) throws DistributeLockException{
        // The map only ever gets the key true, because a refused lock throws instead of being
        // stored. With no arguments it comes back empty and nothing is locked.
        Map<Boolean,List<String>> results = new HashMap<Boolean,List<String>>();
        // A set, so entities sharing a root prefix are locked once.
        Set<String> set = new HashSet<String>();
        int len = 3;
        if(ArrayUtils.isNotEmpty(objList)) {
            for(Object e : objList) {
                //设置根路径
                //销售组织Organization
                if(e instanceof Organization) {
                    Organization entity = (Organization)e;
                    // The root is the first three characters of the inner code: inner code 650123
                    // locks com.galnovex.uap.wb.entity.org.Organization/650. A shorter code makes
                    // substring throw outside the try, so that exception is not wrapped. Arguments
                    // of other types add no path.
                    String root = entity.getInner_code().substring(0, len);
                    String path = Organization.class.getName().concat("/").concat(root);
                    set.add(path);
                }
                //Dept
                if(e instanceof Dept) {
                    Dept entity = (Dept)e;
                    String root = entity.getInner_code().substring(0, len);
                    String path = Dept.class.getName().concat("/").concat(root);
                    set.add(path);
                }
            }
            try {
                boolean flag = DistributedLock.lock(set.toArray(new String[set.size()]));
                if(!flag) {
                    logger.error("当前数据正在被他人操作，请刷新页面重试！");
                    throw new DistributeLockException("当前数据正在被他人操作，请刷新页面重试！");
                }
                logger.info("--------------DistributeLock rootLock succeed !--------------------");
                List<String> list = new ArrayList<String>();
                list.addAll(set);
                results.put(flag, list);
            }catch(DistributeLockException e) {
                throw e;
            }catch(Exception e) {
                logger.error("---------------DistributeLock rootLock failed !--------------");
                throw new DistributeLockException("DistributeLock rootLock failed !",e);
            }
        }
        return results;
    }   

    /**
     * 
     * 解根路径锁
     * <p>
     * 如 销售组织 加锁：  Organization/650, Organization/192
     * </p>
     * @param rootList 
     * @throws DistributeLockException
     */
    public static void rootUnlock (String... rootList) throws DistributeLockException{
        if(ArrayUtils.isNotEmpty(rootList)) {
            try {
                DistributedLock.unlock(rootList);  
                logger.info("-------------DistributeLock rootUnLock succeed !----------------");
            }catch(Exception e) {
                logger.error("-----------DistributeLock rootUnLock failed !-------------------");
                throw new DistributeLockException("DistributeLock rootUnLock failed!",e);
            }
        }
    }
    
    /**
     * 按 rootLock 的结果解根路径锁
     * @param results
     * @throws DistributeLockException
     */
    public static void rootUnlock (Map<Boolean,List<String>> results)throws DistributeLockException{
        // Any entry keyed false throws before anything is unlocked. A null map does nothing, and
        // an empty one reaches rootUnlock(String...), which skips empty arrays.
        if(results !=null) {
            List<String> lockList = new ArrayList<String>();
            for(Map.Entry<Boolean, List<String>>  map : results.entrySet()) {
                if(map.getKey()) {
                    lockList.addAll(map.getValue());
                }else {
                    throw new DistributeLockException("分布式锁异常！");
                }
            }
            String[] locked =lockList.toArray(new String[lockList.size()]);
            rootUnlock(locked);
        }
    }
   
}
