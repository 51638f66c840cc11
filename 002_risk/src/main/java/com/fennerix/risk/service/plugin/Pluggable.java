/*
 * Declares a versioned plugin type that gives a package name for any given class.
 */
package com.fennerix.risk.service.plugin;

public interface Pluggable extends Versionable {

	String getPluginPackage(Class<?> clazz);
}
