/*
 * Serializes work on business data through path-named distributed locks. doAround wraps an
 * intercepted call: getLockPath turns the call's first argument into ids via PathFactory and
 * prefixes each id with the target class name. The paths are locked together, the call proceeds,
 * and the finally block unlocks only when locking succeeded. rootLock and rootUnlock are a
 * separate static pair for organizations and departments, and callers pass the list returned by
 * rootLock back to rootUnlock.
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
	 * 加锁
	 * @param pjp
	 * @return
	 * @throws Exception
	 */
	public Object doAround(ProceedingJoinPoint pjp) throws Exception {
		// Computed outside the try, so a failure while reading ids reaches the caller unwrapped
		// and nothing needs unlocking.
		String[] paths = getLockPath(pjp);
		boolean islocked = false;
		try {
			// No ids, for example from an empty list argument, means the call runs without any
			// lock.
			if (ArrayUtils.isEmpty(paths)) {
				return pjp.proceed();
			}
			islocked = DistributedLock.lock(paths);
			if (!islocked) {
				// This exception is caught below and rewrapped as a DistributeLockException
				// carrying the same text.
				throw new DistributeLockException("-----------当前数据被他人操作中------------");
			}
			logger.info("-----------加锁成功-------------");
			return pjp.proceed();
		} catch (Throwable e) {
			if (e instanceof ObjectOptimisticLockingFailureException){
				throw new ObjectOptimisticLockingFailureException(
						e.getLocalizedMessage(),e);
			}else if(e instanceof BusinessException){
				throw new BusinessException("当前数据已被他人操作，请刷新后重试！",e);
			}else{
				throw new DistributeLockException(e.getLocalizedMessage(), e);
			}
		} finally {
			// Unlock only after a successful lock; a refused lock leaves the paths untouched.
			if (islocked) {
				DistributedLock.unlock(paths);
				logger.info("---------------解锁成功--------------------");
			}
		}
	}

	/**
	 *  获取加锁路径
	 * @param pjp
	 * @return
	 * @throws DistributeLockException
	 */
	public String[] getLockPath(ProceedingJoinPoint pjp)throws DistributeLockException {

		// PathFactory reads args[0] unconditionally, so the intercepted method needs at least one
		// argument.
		InitPath initPath = PathFactory.createPath(pjp.getArgs());
		List<String> ids = initPath.getIds(pjp);
		String BPath = pjp.getTarget().getClass().getName();
		String[] paths = new String[ids.size()];
		int i = 0;
		for (String id : ids) {
			// Example: target class com.x.OrderService with id 42 gives com.x.OrderService/42, so
			// the same id on another service gives a different lock.
			paths[i] = BPath + "/" + id;
			i++;
		}
		return paths;
	}
	
	/**
     * 使用zookeeper 将传入的组织、部门实体所属的根组织锁住
     * 
     * @param objList
     *            组织或部门实体
     * @return 加锁结果与被锁路径集合
     * @throws DistributeLockException
     */
    public static Map<Boolean, List<String>> rootLock(Object... objList) throws DistributeLockException{
		
		Map<Boolean, List<String>> results = new HashMap<>();
		Set<String> set = new HashSet<>();// 被锁对象集合
		// A null or empty argument array skips locking and returns an empty map.
		if (ArrayUtils.isNotEmpty(objList)) {
			for (Object e : objList) {
				if (e instanceof Organization) {
					Organization entity = (Organization) e;
					// The first three characters of inner_code name the root, so inner_code 001002
					// locks the Organization class name plus /001. A code shorter than three
					// characters throws here, outside the try.
					String root = entity.getInner_code().substring(0, 3);
					String path = Organization.class.getName().concat("/").concat(root);
					set.add(path);
				}  
				// A department also locks under the Organization path, so it contends with its
				// root organization; the set drops duplicate paths.
				if (e instanceof Dept) {// 如果放入为部门
					Dept entity = (Dept) e;
					String root = entity.getInner_code().substring(0, 3);
					String path = Organization.class.getName().concat("/").concat(root);
					set.add(path);
				} 
			}
			try {
				boolean flag = DistributedLock.lock(set.toArray(new String[set.size()]));
				if (!flag) { // 加锁已经被占用
					logger.error("当前数据正在被他人操作，请刷新页面重试！");
					throw new DistributeLockException("当前数据正在被他人操作，请刷新页面重试！");
				}
				logger.info("--------------DistributeLock rootLock succeed !--------------------");
				List<String> list = new ArrayList<>();
				list.addAll(set);
				// The key is always true here, because a refused lock throws before this point.
				results.put(flag, list);
			} catch (DistributeLockException e) {
				throw e;
			}  catch (Exception e) {
				logger.error("---------------DistributeLock rootLock failed !--------------");
				throw new DistributeLockException("DistributeLock rootLock failed !", e);
			} 
		}
		return results;
	}
    
    /**
     * 使用zookeeper 解锁传入的路径
     * 
     * @param rootList
     *            被锁路径集合
     * @throws DistributeLockException
     */
    public static void rootUnlock(String... rootList) throws DistributeLockException {
		// The break means the loop body runs at most once; a null or empty array does nothing.
		while (ArrayUtils.isNotEmpty(rootList)) {
			try {
				DistributedLock.unlock(rootList);
				logger.info("-------------DistributeLock rootUnLock succeed !----------------");
			} catch (Exception e) {
				logger.error("-----------DistributeLock rootUnLock failed !-------------------");
				throw new DistributeLockException("DistributeLock rootUnLock failed!", e);
			} 
			break;
		}
	}
}
