// Stand-in of the host's directory (schema objects): an entity type (the standard entity properties and its own);
// a data-set one also lists the caches of its data.
package com.fennerix.directory.impl;

import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.directory.CacheInfo;
import com.fennerix.metadata.interfaces.directory.IDataSetEntityType;
import com.fennerix.metadata.interfaces.directory.IPropertyDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityType implements IDataSetEntityType {

	/** The properties every entity of a directory has, ahead of its type's own. */
	public static final String NAME = "Name";
	public static final String DESCRIPTION = "Description";
	public static final String PATH = "Path";
	public static final String OWNER = "Owner";
	public static final String CREATED = "Created";
	public static final String MODIFIED = "Modified";
	private static final String[] STANDARD = { NAME, DESCRIPTION, PATH, OWNER, CREATED, MODIFIED };

	private final String name;
	private final List<IPropertyDefinition> propertyDefinitions = new ArrayList<IPropertyDefinition>();
	private List<CacheInfo> cacheInfo = new ArrayList<CacheInfo>();

	public EntityType(String name, Collection<? extends IPropertyDefinition> propertyDefinitions) {
		this.name = name;
		for (String p : STANDARD) {
			this.propertyDefinitions.add(new PropertyDefinition(p, DataType.String, "", "Entity"));
		}
		this.propertyDefinitions.addAll(propertyDefinitions);
	}

	public String getName() {
		return name;
	}

	public Collection<IPropertyDefinition> getPropertyDefinitions() {
		return propertyDefinitions;
	}

	public IPropertyDefinition getPropertyDefinition(String propertyName) {
		for (IPropertyDefinition p : propertyDefinitions) {
			if (p.getName().equals(propertyName)) {
				return p;
			}
		}
		return null;
	}

	public List<CacheInfo> getCacheInfo() {
		return cacheInfo;
	}

	public void setCacheInfo(List<CacheInfo> cacheInfo) {
		this.cacheInfo = new ArrayList<CacheInfo>(cacheInfo);
	}
}
