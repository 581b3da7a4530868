package com.galnovex.iuap.persistence.jdbc.framework.annotation;

/** Stand-in for the platform ORM's key generation strategies. */
public enum Stragegy {
	UUID, AUTO
}
