/*
 * Exposes an Entity as an IUMContext, passing each path unchanged to the entity's get and set.
 */
package com.galnovex.uap.um.context;

import com.galnovex.uap.um.entity.Entity;

/**
 * Entity 上下文中间类，共享一些公共的行为
 *
 */

public class UMEntityContext extends AbstractUMContext{
	private Entity entity = null;
	
	public UMEntityContext(Entity value){
		this.entity = value;
	}

	@Override
	public Object getValue(String path)  {
		return this.entity.get(path);
	}

	@Override
	public void setValue(String path, Object value) {
		this.entity.set(path, value);
	}
}
