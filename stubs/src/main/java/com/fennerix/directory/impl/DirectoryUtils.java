// Stand-in of the host's directory (schema objects): views of entities and entity types as data-set ones.
package com.fennerix.directory.impl;

import com.fennerix.metadata.interfaces.directory.IDataSetEntity;
import com.fennerix.metadata.interfaces.directory.IDataSetEntityType;
import com.fennerix.metadata.interfaces.directory.IEntity;
import com.fennerix.metadata.interfaces.directory.IEntityType;

public class DirectoryUtils {

	private DirectoryUtils() {
	}

	public static IDataSetEntityType asDataSetEntityType(IEntityType entityType) {
		return (IDataSetEntityType) entityType;
	}

	public static IDataSetEntity asDataSetEntity(IEntity entity) {
		return (IDataSetEntity) entity;
	}
}
