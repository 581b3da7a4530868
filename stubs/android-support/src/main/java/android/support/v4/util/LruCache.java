package android.support.v4.util;

/**
 * Stand-in for the support library's LruCache (served only as an AAR): the framework's
 * android.util.LruCache does the same work since API 12.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
