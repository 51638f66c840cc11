// Stand-in of the host's in-memory grid cache (ads): a foreign key from a field of one cache to a field of another.
package com.fennerix.ads.cache;

public interface IForeignKey {

	String getCacheName();

	String getFieldName();

	String getReferencedCacheName();

	String getReferencedFieldName();
}
