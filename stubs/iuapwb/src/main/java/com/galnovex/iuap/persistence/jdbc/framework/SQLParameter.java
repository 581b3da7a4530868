package com.galnovex.iuap.persistence.jdbc.framework;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform ORM's positional SQL parameters. */
public class SQLParameter {
	private final List<Object> params = new ArrayList<Object>();
	public void addParam(Object value) { params.add(value); }
	public List<Object> getParams() { return params; }
	public Object[] toArray() { return params.toArray(); }
	public int getCountParams() { return params.size(); }
}
