// Stand-in for rxhttp.wrapper.cache.CacheMode (rxhttp library): how a request uses the cache.
package rxhttp.wrapper.cache;

public enum CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
