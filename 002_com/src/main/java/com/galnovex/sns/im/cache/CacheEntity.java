package com.galnovex.sns.im.cache;

/**
 * 缓存实体: the object a load belongs to (e.g. a view) and the load currently working for it.
 */
public class CacheEntity {
	private final Object responseObject;
	private AsyncEntity asyncEntity;

	public CacheEntity(Object responseObject) {
		this.responseObject = responseObject;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public AsyncEntity getAsyncEntity() {
		return asyncEntity;
	}

	public void setAsyncEntity(AsyncEntity asyncEntity) {
		this.asyncEntity = asyncEntity;
	}
}
