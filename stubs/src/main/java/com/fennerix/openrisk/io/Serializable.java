// Stand-in of the host API: an object that can be stored as a file of the host file system.
package com.fennerix.openrisk.io;

public interface Serializable {

	/** The bytes that are stored. */
	byte[] serialize();

	/** The kind of file it is stored as. */
	EnumDirUserfile getCategory();
}
