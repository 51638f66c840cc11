// Stand-in of the host's in-memory grid cache (ads): a foreign key from a field of one cache to a field of another.
package com.fennerix.ads.cache;

public class ForeignKey implements IForeignKey {

	private final String cacheName;
	private final String fieldName;
	private final String referencedCacheName;
	private final String referencedFieldName;

	public ForeignKey(String cacheName, String fieldName, String referencedCacheName, String referencedFieldName) {
		this.cacheName = cacheName;
		this.fieldName = fieldName;
		this.referencedCacheName = referencedCacheName;
		this.referencedFieldName = referencedFieldName;
	}

	public String getCacheName() {
		return cacheName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getReferencedCacheName() {
		return referencedCacheName;
	}

	public String getReferencedFieldName() {
		return referencedFieldName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof IForeignKey)) {
			return false;
		}
		IForeignKey k = (IForeignKey) o;
		return String.valueOf(cacheName).equals(String.valueOf(k.getCacheName()))
				&& String.valueOf(fieldName).equals(String.valueOf(k.getFieldName()))
				&& String.valueOf(referencedCacheName).equals(String.valueOf(k.getReferencedCacheName()))
				&& String.valueOf(referencedFieldName).equals(String.valueOf(k.getReferencedFieldName()));
	}

	public int hashCode() {
		return (cacheName + "." + fieldName + "->" + referencedCacheName + "." + referencedFieldName).hashCode();
	}
}
