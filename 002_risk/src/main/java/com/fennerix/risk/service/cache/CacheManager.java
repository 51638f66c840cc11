package com.fennerix.risk.service.cache;

import com.fennerix.risk.util.RiskConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class CacheManager.
 */
public final class CacheManager {
    
    /** The Constant cacheManager. */
    private final static CacheManager cacheManager = new CacheManager();


    /** The cached objects. */
    private static Map<String, Cacheable> cachedObjects = new HashMap<String, Cacheable>();
    
    
    /**
     * CacheManager.
     */
    private CacheManager() {}
    
    /**
     * Gets the single instance of CacheManager.
     *
     * @return single instance of CacheManager
     */
    public static CacheManager getInstance() {
        return cacheManager;
    }
    
    /**
     * Refresh.
     */
    public void refresh() {
        // The shared debug cache is flushed before each registered Cacheable refreshes, so any of
        // them that reads through it sees current data.
        RiskConstants.getDebug().flushCache();
        // Iterates the live map; a refresh() that adds or removes a cacheable during this loop
        // makes HashMap throw ConcurrentModificationException.
        for(Map.Entry<String, Cacheable> entry : cachedObjects.entrySet()) {
            entry.getValue().refresh();
        }
    }
    
    /**
     * Refresh.
     *
     * @param key the key
     */
    public void refresh(final String key) {
        // An unregistered key yields null from the map and so a NullPointerException here.
        cachedObjects.get(key).refresh();
    }
    
    /**
     * Adds the Cacheable.
     *
     * @param key the key
     * @param cacheable the cacheable
     * @return true, if successful
     */
    public boolean addCacheable(final String key, final Cacheable cacheable) {
        // The first registration wins; a duplicate key leaves the existing entry in place and
        // returns false.
        if(!cachedObjects.containsKey(key)) {
            cachedObjects.put(key, cacheable);  
            return true;
        }
        return false;
    }
    
    /**
     * Returns the Cacheable referenced by the 'key' string. Returns null if the object doesn't exist.
     *
     * @param key the key
     * @return the cachedObject
     */
    public Cacheable getCachedObject(final String key) {
        if(!cachedObjects.containsKey(key)) {
            return null;
        }
        return cachedObjects.get(key);
    }
    
    /**
     * Clear.
     */
    public void clear() {
        // Only drops the registrations; the cacheables themselves are neither refreshed nor
        // otherwise touched.
        cachedObjects.clear();
    }
    
    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        return cachedObjects.toString();
    }
}
