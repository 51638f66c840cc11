// Stand-in of the host's directory (schema objects): joins directory paths.
package com.fennerix.directory.impl;

public class UriHelper {

	private UriHelper() {
	}

	/** The path of a name within a directory: the two joined by one '/'. */
	public static String concatenateDns(String directory, String name) {
		if (directory.endsWith("/")) {
			directory = directory.substring(0, directory.length() - 1);
		}
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		return directory + "/" + name;
	}
}
