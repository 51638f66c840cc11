// Stand-in of the host's in-memory grid cache (ads): the value types of a cache field.
package com.fennerix.ads.cache.datagridcache.metadata;

public enum TYPES {
	STRING, LONG, DOUBLE;

	/** The value as this type holds it (numbers widened to Long or Double, others as text); null stays null. */
	public Object convert(Object value) {
		if (value == null) {
			return null;
		}
		switch (this) {
		case LONG:
			return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString().trim());
		case DOUBLE:
			return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(value.toString().trim());
		default:
			return value.toString();
		}
	}
}
