/* Stand-in for nc.vo.cache.config.CacheConfig: settings of one cache region. */
package nc.vo.cache.config;

public class CacheConfig {
	private final String regionName;
	private final boolean needLog;
	private final long flushInterval;
	private final int cacheType;
	private final int bigMemCacheType;
	private int level = 3;
	private int size = -1;
	private int cacheCombinedType;

	public CacheConfig(String regionName, boolean needLog, long flushInterval, int cacheType, int bigMemCacheType) {
		this.regionName = regionName;
		this.needLog = needLog;
		this.flushInterval = flushInterval;
		this.cacheType = cacheType;
		this.bigMemCacheType = bigMemCacheType;
	}

	public CacheConfig(String regionName, boolean needLog, long flushInterval, int size, int bigMemCacheType, int level) {
		this(regionName, needLog, flushInterval, 0, bigMemCacheType);
		this.size = size;
		this.level = level;
	}

	public String getRegionName() {
		return regionName;
	}

	public boolean isNeedLog() {
		return needLog;
	}

	public long getFlushInterval() {
		return flushInterval;
	}

	public int getCacheType() {
		return cacheType;
	}

	public int getBigMemCacheType() {
		return bigMemCacheType;
	}

	public int getLevel() {
		return level;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getCacheCombinedType() {
		return cacheCombinedType;
	}

	public void setCacheCombinedType(int cacheCombinedType) {
		this.cacheCombinedType = cacheCombinedType;
	}
}
