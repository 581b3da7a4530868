/* Stand-in for nc.vo.cache.ext.ICacheVersionMonitor: tells whether the data behind a cache changed. */
package nc.vo.cache.ext;

public interface ICacheVersionMonitor {
	/** True once after each change of the watched data since the last call. */
	boolean isChanged();
}
