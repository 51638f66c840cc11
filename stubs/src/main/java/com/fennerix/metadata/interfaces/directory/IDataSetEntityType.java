// Stand-in of the host's metadata: the entity type of data sets, with the caches that hold their data.
package com.fennerix.metadata.interfaces.directory;

import java.util.List;

public interface IDataSetEntityType extends IEntityType {

	List<CacheInfo> getCacheInfo();

	void setCacheInfo(List<CacheInfo> cacheInfo);
}
