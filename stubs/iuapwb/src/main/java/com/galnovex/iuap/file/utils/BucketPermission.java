package com.galnovex.iuap.file.utils;

/** Stand-in for the platform file service's bucket permissions. */
public enum BucketPermission {
	READ, FULL
}
