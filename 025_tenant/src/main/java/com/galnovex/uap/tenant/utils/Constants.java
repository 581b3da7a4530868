/*
 * Holds the module's shared constants: integer result and flag codes, cache and map key names,
 * hashing parameters, and the source and type strings that EventUtils pairs when building business
 * events.
 */
package com.galnovex.uap.tenant.utils;

public class Constants {
	public static final int SUCCESS = 1;
	public static final int FAILED = 0;
	public static final int NOTFINISHED = 2;
	public static final int OPTIMISTICLOCKINGFAILURE = 5;

	public static final String OPTIMISTICLOCKINGFAILUREMSM = "乐观锁失败";

	public static final String USERTYPEMAP = "userTypeMap";
	public static final String RESIDTOCODEMAP = "resIdToCodeMap";
	public static final String RESCODETOIDMAP = "resCodeToIdMap";

	public static final String HASH_ALGORITHM = "SHA-1";

	public static final int HASH_INTERATIONS = 1024;

	public static final int SALT_SIZE = 8;

	// 该资源已经购买
	public static final int ALREADYBOUGHT = 1;
	// 该资源可购买
	public static final int CANBOUGHT = 0;

	public static final int YES = 1;
	public static final int NO = 0;

	public static final String USEREVENTSOURCE = "USER";
	public static final String TENANTEVENTSOURCE = "TENANT";
	public static final String APPEVENTSOURCE = "APP";

	/**
	 * Event type names; each is combined with one of the three source strings above to form a
	 * BusinessEvent in EventUtils.
	 */
	public static final String EVENTTYPEADDAFTER = "ADD_AFTER";
	public static final String EVENTTYPEUPDATEAFTER = "UPDATE_AFTER";
	public static final String EVENTTYPEDELETEAFTER = "DELETE_AFTER";
	public static final String EVENTTYPEENABLEAFTER = "ENABLE_AFTER";
	public static final String EVENTTYPEDISABLEAFTER = "DISABLE_AFTER";
	public static final String EVENTTYPERESETPASSWORDAFTER = "RESET_PASSWORD_AFTER";

	public static final String EVENTTYPEOPEN_APP = "OPEN_APP";
	public static final String EVENTTYPERENEWAPP = "RENEW_APP";

	public static final String USERUNTRANSPORTPROPERTYSET = "userUnTransportPropertySet";
	public static final String TENANTUNTRANSPORTPROPERTYSET = "tenantUnTransportPropertySet";

	/**
	 * Payload key that EventUtils adds to an event map only when a non-blank source system is
	 * supplied.
	 */
	public static final String SOURCESYSTEM = "sourceSystem";

	// 随机值缓存键前缀
	public static final String TENANT_RANDOM_PREFIX = "tmp_tenant_random_";

	// 随机值超时 10分钟。
	public static final int TENANT_RANDOM_TIMEOUT = 600;

	/**
	 * Attribute name under which RandomValueUtils exposes a fresh token to a view model or JSON
	 * response; the cache key is TENANT_RANDOM_PREFIX followed by the token itself.
	 */
	public static final String RANDOMVALUE = "randomValue";

	public static final String RANDOM_TIMEOUT_MESSAGE = "请求超期";
}
