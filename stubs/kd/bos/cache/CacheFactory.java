/*
 * Stand-in for the platform's cache factory: only the temporary file cache is here.
 */
package kd.bos.cache;

public class CacheFactory {

    private static final CacheFactory common = new CacheFactory();

    private final TempFileCache tempFileCache = new TempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return common;
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }
}
