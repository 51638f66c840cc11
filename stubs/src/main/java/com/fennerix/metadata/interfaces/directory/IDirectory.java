// Stand-in of the host's metadata: a directory of a domain.
package com.fennerix.metadata.interfaces.directory;

public interface IDirectory extends IEntity {

	String getPath();
}
