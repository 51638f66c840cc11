/*
 * Names configuration keys; toString returns the key string that CoreProperties looks up.
 */
package com.fennerix.risk.core.properties;

public enum CoreProperty {

	DEBUG("debug"), 
	DATA_ADAPTER_TYPE("data.adapter");

	private String keyName = null;

	private CoreProperty(String keyName) {
		this.keyName = keyName;
	}

	@Override
	public String toString() {
		return keyName;
	}
}
