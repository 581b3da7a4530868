/*
 * Checks an entity's version before it is changed. It reads the table name from @Table and the
 * primary key field from the Id annotation. It reads the key value by reflection and selects the
 * stored ts for that key. It throws WBOptimisticLockException unless exactly one row exists and
 * its ts equals the entity's ts as epoch milliseconds. The DAO is fetched once from the Spring
 * context when the class loads, so the context must be ready before first use.
 */
package com.galnovex.uap.wb.lock.optimistic;

import com.galnovex.iuap.context.ContextHolder;
import com.galnovex.iuap.persistence.bs.dao.BaseDAO;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BDVersionValidationUtil {
	private static final Logger log = LoggerFactory.getLogger(BDVersionValidationUtil.class);

	/**
	 * Runs in static initialization; if the context or bean is not there, the class fails to
	 * initialize and every later use of it fails.
	 */
	private static BaseDAO dao = (BaseDAO) ContextHolder.getContext().getBean("metadataBaseDAO");

	/**
	 * Checks the entities in order and stops at the first one that fails; a null element is
	 * rejected by validateBaseEntity.
	 */
	public static void validateBaseEntitys(List<BaseEntity> baseEntities)
			throws Exception {
		if (baseEntities == null) {
			throw new WBOptimisticLockException("参数不允许为空");
		}
		for (BaseEntity be : baseEntities) {
			validateBaseEntity(be);
		}
	}

	/**
	 * Returns the name of the first field declared directly on clazz that carries the annotation;
	 * fields of superclasses are not searched, and null means none was found.
	 */
	public static String getPKField(Class clazz, String annoPath)
			throws WBOptimisticLockException {
		try {
			Class annoClazz = Class.forName(annoPath);
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				Annotation annotation = f.getAnnotation(annoClazz);
				if (annotation != null) {
					return f.getName();
				}
			}
			return null;
		} catch (ClassNotFoundException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new WBOptimisticLockException(e);
		}
	}

	public static void validateBaseEntity(BaseEntity be)
			throws WBOptimisticLockException, Exception {
		if (be == null) {
			throw new WBOptimisticLockException("参数不允许为空");
		}
		Class<?> clazz = be.getClass();

		String tablename = ((Table) clazz.getAnnotation(Table.class)).name();
		String pkField = getPKField(clazz,
				"com.galnovex.iuap.persistence.jdbc.framework.annotation.Id");

		String pkValue = null;
		try {
			// A null key field name or a ts field not declared on this class itself throws here
			// and is reported as a reflection error.
			Field beanId = clazz.getDeclaredField(pkField);
			Field tsField = clazz.getDeclaredField("ts");

			beanId.setAccessible(true);
			tsField.setAccessible(true);

			// A null key value becomes the text "null", which then matches no row.
			pkValue = beanId.get(be) + "";
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new WBOptimisticLockException("数据反射异常！");
		}
		// escape quotes so the key value cannot break out of the SQL literal
		String sql = " select ts from " + tablename + " where " + pkField
				+ " ='" + pkValue.replace("'", "''") + "' ";

		// Zero rows means the record is gone and more than one means the key is not unique; both
		// are rejected before any ts comparison.
		List list = dao.queryByClause(clazz, sql);
		if (CollectionUtils.isEmpty(list)) {
			throw new WBOptimisticLockException("数据不存在，请刷新后重试！");
		}
		if (CollectionUtils.isNotEmpty(list)
				&& list.size() > 1) {
			throw new WBOptimisticLockException("记录大于1异常！");
		}
		String tsValue = be.getAttribute("ts") == null ? null : be.getAttribute("ts").toString();
		if (StringUtils.isBlank(tsValue)) {
			throw new WBOptimisticLockException("操作数据异常，ts值为空！");
		}
		// Both timestamps become epoch millis so they can be compared as Long values; a Date ts is
		// taken as it is (its text form drops the milliseconds, so no stored ts would ever match).
		Long tsTimestamp = be.getAttribute("ts") instanceof Date ? ((Date) be.getAttribute("ts")).getTime()
				: CommonUtils.formatDate(tsValue);
		// The stored ts is read through getTs on the returned row; if it is not a Date, the cast
		// fails and its text form is parsed with CommonUtils.formatDate instead.
		Object obj = list.get(0);
		Class thisClass = list.get(0).getClass();
		Method method = thisClass.getDeclaredMethod("getTs");
		Long dateTimestamp = null;
		try{
			Date date = (Date)method.invoke(obj);
			dateTimestamp = date.getTime(); 
		}catch(Exception e){
			String str = method.invoke(obj).toString();
			dateTimestamp = CommonUtils.formatDate(str);
		}
		
		// Exact match on milliseconds, for example 1000 against 1001 fails, so any later save of
		// the row rejects this entity.
		if (!tsTimestamp.equals(dateTimestamp)) {
			throw new WBOptimisticLockException("当前数据已有人操作，请刷新后重试！");
		}
	}
}
