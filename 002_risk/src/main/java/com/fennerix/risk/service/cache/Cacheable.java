package com.fennerix.risk.service.cache;

/**
 * The Interface Cacheable.
 */
public interface Cacheable {
    
    /**
     * Refresh.
     */
    public void refresh();
}
