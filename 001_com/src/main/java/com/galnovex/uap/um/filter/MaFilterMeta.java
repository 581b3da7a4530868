/*
 * Describes one filter entry, its id, the service id it applies to and its implementing class, as
 * a serializable bean. Setters store values unchecked.
 */
package com.galnovex.uap.um.filter;

/**
 * mafilter.xml 中的一个过滤器
 */
public class MaFilterMeta implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String serviceId;
	private String className;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
