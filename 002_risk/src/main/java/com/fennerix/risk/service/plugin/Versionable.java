/*
 * Declares a type that reports an integer version number.
 */
package com.fennerix.risk.service.plugin;

public interface Versionable {
	int getVersion();
}
