/*
 * Eagerly created singleton whose one operation asks the shared CacheManager to refresh its
 * contents.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.service.cache.CacheManager;

public class CacheApi {
	
	private static CacheApi cacheApi = new CacheApi();

    private CacheApi() {

    }

    public static CacheApi getInstance() {
        return cacheApi;
    }

	
	public void refreshCache() {
		CacheManager.getInstance().refresh();
	}

	
}
