package com.fennerix.risk.common.util;

import java.net.URL;

/**
 * Resolves a resource path relative to this class.
 */
public class URLLoader
{
	/**
	 * A leading "/" resolves from the classpath root, otherwise from this class's package. Returns
	 * null when the resource is not found.
	 */
	public static URL getURL(String filePath)
	{
		return URLLoader.class.getResource(filePath);
	}

}
