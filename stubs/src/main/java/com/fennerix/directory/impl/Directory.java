// Stand-in of the host's directory (schema objects): a directory of a domain (a path beginning with the domain's name).
package com.fennerix.directory.impl;

import com.fennerix.metadata.interfaces.directory.IDirectory;
import com.fennerix.metadata.interfaces.directory.IEntityType;
import com.fennerix.metadata.interfaces.directory.IPropertyDefinition;

import java.util.ArrayList;

public class Directory implements IDirectory {

	public static final IEntityType DirectoryEntityType = new EntityType("Directory", new ArrayList<IPropertyDefinition>());

	private final String domainName;
	private final String path;

	public Directory(String domainName, String path) {
		this.domainName = domainName;
		this.path = path;
	}

	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getPath() {
		return path;
	}

	public String getDomainName() {
		return domainName;
	}

	public IEntityType getEntityType() {
		return DirectoryEntityType;
	}

	public String getEntityTypeName() {
		return DirectoryEntityType.getName();
	}

	public Object getPropertyValue(String propertyName) {
		if (EntityType.NAME.equals(propertyName)) {
			return getName();
		}
		if (EntityType.PATH.equals(propertyName)) {
			return path;
		}
		return null;
	}

	public String toString() {
		return getName();
	}
}
