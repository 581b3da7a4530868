/*
 * Derives lock ids from a bean, a list of beans or a list of strings passed as the intercepted
 * method's first argument. getIds picks the case. getIdParam finds the primary-key field by trying
 * annotation types in a fixed order through getPKField, then reads its value reflectively as a
 * string.
 */
package com.galnovex.uap.wb.lock.zookeeper.path;

import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanPath extends InitPath {

    private static final Logger logger = LoggerFactory.getLogger(BeanPath.class);
    
    private static final String IUAP_JDBC_ID_ANNO = "com.galnovex.iuap.persistence.jdbc.framework.annotation."
            + "Id";
    private static final String JAVAX_ID_ANNO = "javax.persistence.Id";
    private static final String SPRING_ID_ANNO = "org.springframework.data.annotation.Id";

	@Override
	public List<String> getIds(ProceedingJoinPoint pjp) throws DistributeLockException {
		List<String> ids = new ArrayList<>();
		Object bean = getMethodParm(pjp);
		// Anything but a List, including null, is treated as a single bean; a null bean fails in
		// getIdParam and is wrapped.
		if (!(bean instanceof List)) {
			String id;
			try {
				id = getIdParam(bean);
				ids.add(id);
			} catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new DistributeLockException(e);
			}
		} else {
			List list = (List) bean;
			if (list.size() == 0)
				return ids;
			// Only the first element decides: when it is a String, every element is stringified as
			// is.
			if (list.size() != 0 && list.get(0) instanceof String) {
				for (Object o : list) {
					ids.add(o + "");
				}
			} else {
				for (Object o : list) {
					String id = getIdParam(o);
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/*
	 * 获取类中带有指定主键注解的字段名，找不到时返回 null
	 */
	public String getPKField(Class clazz, String annoPath) throws DistributeLockException {
		Class annoClazz;
		try {
			// A missing annotation class yields null, so the lookup moves on to the next
			// annotation.
			annoClazz = Class.forName(annoPath);
		
			// Only fields declared on this exact class are searched, not inherited ones, and the
			// first annotated field wins.
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				Annotation annotation = f.getAnnotation(annoClazz);
				if (annotation != null) {
					return f.getName();
				}
			}
		
		return null;
		} catch (ClassNotFoundException e) {
            logger.error("找不到类路径----{} ", annoPath, e);
            return null;
		}
	}

	/*
	 * 默认按 javax.persistence.Id 注解获取主键值，其次查找父类，再依次尝试其他主键注解
	 */
	public String getIdParam(Object bean) throws DistributeLockException {
		try {
			Class<? extends Object> clazz = bean.getClass();
			String pkField =getPKField(clazz, JAVAX_ID_ANNO);
			String parentPk = null;
			// The javax Id is tried on the direct superclass only; parentPk records that the field
			// lives there, so it is read from the superclass below.
			if (StringUtils.isBlank(pkField) && clazz.getSuperclass() != null) {
				pkField = getPKField(clazz.getSuperclass(),
						JAVAX_ID_ANNO);
				parentPk = pkField;
			}
			if (StringUtils.isEmpty(pkField)) {
				// The other two annotations are checked on the class itself only, never on its
				// superclass.
				pkField = getPKField(clazz, IUAP_JDBC_ID_ANNO);
			if(StringUtils.isEmpty(pkField)){
				pkField = getPKField(clazz, SPRING_ID_ANNO);
			}
			if(StringUtils.isEmpty(pkField)){
				throw new DistributeLockException("主键注解不支持！");
			}
			}
			Field beanId = null;
			if (StringUtils.isBlank(parentPk)) {
				beanId = clazz.getDeclaredField(pkField);
			} else {
				beanId = clazz.getSuperclass().getDeclaredField(pkField);
			}
			beanId.setAccessible(true);
			// Concatenation turns a null key into the text null instead of failing.
			return beanId.get(bean) + "";
		} catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Every failure, including the unsupported-annotation one above, leaves as a
            // DistributeLockException wrapping the cause.
            throw new DistributeLockException(e);
		}
	}
}
