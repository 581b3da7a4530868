/*
 * Base attribute bag for named entities. Each instance holds a map-backed value object seeded with
 * a record id, plus a change status. Values are stored as plain objects and read back through
 * string and long helpers that tolerate missing or malformed values. Iteration walks the attribute
 * names, including the id field.
 */
package com.galnovex.uap.um.entity;

import com.galnovex.uap.um.common.StringFormat;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Random;

public abstract class Entity implements Serializable, Iterable<String> {
	public static final String IDField = "recid";
	public static final String VersionField = "versionno";
	public static final String StatusField = "status";
	private static final long serialVersionUID = 5238336868957254532L;
	protected ObjectValue innerData = null;
	private EntityStatus status = EntityStatus.Unchanged;

	protected Entity(String entityName) {
		init(entityName, genericId());
	}

	public Entity(String entityName, long id) {
		init(entityName, id);
	}

	/**
	 * A null or empty name stops construction with an Error before the value map exists.
	 */
	private void init(String entityName, long id) {
		if (entityName == null || entityName.equals(""))
			throw new Error("实体名称不能为空");
		mEntityName = entityName;
		innerData = new ObjectValue();
		// 给Entity对象生成一个ID。
		innerData.setValue(IDField, id);
	}

	protected static Random random = new Random();

	// 随机数加当前时间，保持唯一性
	long genericId() {
		// A negative random value is negated, then the current time in milliseconds is added. One
		// static generator serves every instance.
		long newKey = random.nextLong();
		if (newKey < 0)
			newKey = 0 - newKey;
		newKey = newKey + System.currentTimeMillis();
		return newKey;
	}

	private String mEntityName = "";

	public String getEntityName() {
		return mEntityName;
	}

	@Override
	public String toString() {
		return StringFormat.format("{0}[ID]", getEntityName());
	}

	public void setStatus(EntityStatus status) {
		this.status = status;
	}

	public EntityStatus getStatus() {
		return status;
	}

	public String getString(String name) {
		Object value = get(name);
		if (value == null)
			return "";
		return value.toString();
	}

	public long getLong(String name) {
		return getLong(name, 0);
	}

	public Object get(String name) {
		return innerData.getValue(name);
	}

	public void set(String name, Object value) {
		innerData.setValue(name, value);
	}

	/**
	 * Falls back to defValue when the attribute is absent or unparseable. For example, "42" yields
	 * 42, while "4.2" prints a stack trace and returns defValue.
	 */
	public long getLong(String name, long defValue) {
		Object value = get(name);
		if (value == null)
			return defValue;
		if (value instanceof Long)
			return (Long) value;
		try {
			return Long.parseLong(value.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}

	@Override
	public Iterator<String> iterator() {
		return innerData.keySet().iterator();
	}

}
