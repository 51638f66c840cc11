// Stand-in of the host's metadata: a domain, in memory: lookup data definitions (their instances in grid
// caches), OLAP schemas, entity types and a directory tree of entities under "/<domain name>".
package com.fennerix.metadata.common.impl;

import com.fennerix.ads.cache.CacheManager;
import com.fennerix.ads.cache.datagridcache.IDataGridCache;
import com.fennerix.ads.cache.datagridcache.metadata.Field;
import com.fennerix.ads.cache.datagridcache.metadata.IField;
import com.fennerix.directory.impl.DataSetEntity;
import com.fennerix.directory.impl.Directory;
import com.fennerix.directory.impl.EntityType;
import com.fennerix.directory.impl.UriHelper;
import com.fennerix.lookupdata.impl.LookupDataDefinition;
import com.fennerix.metadata.interfaces.IDomain;
import com.fennerix.metadata.interfaces.directory.IDataSetEntity;
import com.fennerix.metadata.interfaces.directory.IDataSetEntityType;
import com.fennerix.metadata.interfaces.directory.IDirectory;
import com.fennerix.metadata.interfaces.directory.IEntity;
import com.fennerix.metadata.interfaces.directory.IEntityType;
import com.fennerix.metadata.interfaces.directory.IPropertyDefinition;
import com.fennerix.metadata.interfaces.lookupdata.IFieldDefinition;
import com.fennerix.metadata.interfaces.lookupdata.ILookupDataDefinition;
import com.fennerix.metadata.interfaces.olap.ISchema;
import com.fennerix.olap.metadata.impl.Schema;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Domain implements IDomain {

	private final String name;
	private final Map<String, ILookupDataDefinition> lookupData = new LinkedHashMap<String, ILookupDataDefinition>();
	private final Map<String, ISchema> schemas = new LinkedHashMap<String, ISchema>();
	private final Map<String, IEntityType> entityTypes = new LinkedHashMap<String, IEntityType>();
	private final Map<String, IEntity> entities = new LinkedHashMap<String, IEntity>();

	public Domain(String name) {
		this.name = name;
		entities.put("/" + name, new Directory(name, "/" + name));
	}

	public String getName() {
		return name;
	}

	public synchronized boolean containsLookupDataDefinition(String definitionName) {
		return lookupData.containsKey(definitionName);
	}

	public synchronized ILookupDataDefinition getLookupDataDefinition(String definitionName) {
		return lookupData.get(definitionName);
	}

	public synchronized IDomain saveLookupDataDefinition(String definitionName, List<IFieldDefinition> fields) {
		String cacheName = definitionName;
		if (CacheManager.findDataGridCache(cacheName) == null) {
			IField[] cacheFields = new IField[fields.size()];
			for (int i = 0; i < cacheFields.length; i++) {
				IFieldDefinition f = fields.get(i);
				cacheFields[i] = new Field(f.getColumnName(), f.getDataType().getCacheType(), f.isKey());
			}
			CacheManager.createDataGridCache(cacheName, cacheFields);
		}
		lookupData.put(definitionName, new LookupDataDefinition(definitionName, fields, cacheName));
		return this;
	}

	public synchronized List<Object> getLookupDataInstance(String definitionName, List<Object> keyValues)
			throws Exception {
		return lookupCache(definitionName).get(keyValues);
	}

	public synchronized void saveLookupDataInstance(ILookupDataDefinition definition, List<Object> values)
			throws Exception {
		lookupCache(definition.getName()).put(values);
	}

	private IDataGridCache lookupCache(String definitionName) throws Exception {
		ILookupDataDefinition definition = lookupData.get(definitionName);
		if (definition == null) {
			throw new Exception("No lookup data definition " + definitionName + " in domain " + name);
		}
		IDataGridCache cache = CacheManager.findDataGridCache(definition.getLookupDataCacheName());
		if (cache == null) {
			throw new Exception("No cache " + definition.getLookupDataCacheName());
		}
		return cache;
	}

	public synchronized boolean containsSchema(String schemaName) {
		return schemas.containsKey(schemaName);
	}

	public synchronized ISchema getSchema(String schemaName) {
		return schemas.get(schemaName);
	}

	public ISchema createSchema(String schemaName) {
		return new Schema(schemaName);
	}

	public synchronized IDomain saveSchema(ISchema schema) {
		schemas.put(schema.getName(), schema);
		return this;
	}

	public synchronized boolean containsEntityType(String typeName) {
		return entityTypes.containsKey(typeName);
	}

	public synchronized IEntityType getEntityType(String typeName) {
		return entityTypes.get(typeName);
	}

	public IDataSetEntityType newDataSetEntityType(String typeName,
			Collection<? extends IPropertyDefinition> propertyDefinitions) {
		return new EntityType(typeName, propertyDefinitions);
	}

	public synchronized IDomain saveEntityType(IEntityType entityType) {
		entityTypes.put(entityType.getName(), entityType);
		return this;
	}

	public synchronized boolean containsEntity(String path) {
		return entities.containsKey(normalize(path));
	}

	public synchronized IEntity getEntity(String path) {
		return entities.get(normalize(path));
	}

	public synchronized IDirectory getDirectory(String path) {
		IEntity e = entities.get(normalize(path));
		return e instanceof IDirectory ? (IDirectory) e : null;
	}

	/** The directories of the domain, by path. */
	public synchronized List<IDirectory> getDirectories() {
		List<IDirectory> dirs = new ArrayList<IDirectory>();
		for (IEntity e : entities.values()) {
			if (e instanceof IDirectory) {
				dirs.add((IDirectory) e);
			}
		}
		return dirs;
	}

	public IDataSetEntity newDatasetEntity(IDataSetEntityType entityType, String entityName) {
		return new DataSetEntity(name, entityType, entityName);
	}

	public synchronized IDomain saveEntityToDirectory(String directoryPath, IEntity entity) throws Exception {
		String dir = normalize(directoryPath);
		String root = "/" + name;
		if (!dir.equals(root) && !dir.startsWith(root + "/")) {
			throw new Exception("Directory " + directoryPath + " is not in domain " + name);
		}
		String path = root;
		for (String part : dir.substring(root.length()).split("/")) {
			if (part.isEmpty()) {
				continue;
			}
			path = path + "/" + part;
			IEntity e = entities.get(path);
			if (e == null) {
				entities.put(path, new Directory(name, path));
			} else if (!(e instanceof IDirectory)) {
				throw new Exception(path + " is not a directory");
			}
		}
		String entityPath = UriHelper.concatenateDns(dir, entity.getName());
		if (entities.get(entityPath) instanceof IDirectory) {
			throw new Exception(entityPath + " is a directory");
		}
		if (entity instanceof IDataSetEntity) {
			IDataSetEntity e = (IDataSetEntity) entity;
			String now = new Timestamp(System.currentTimeMillis()).toString();
			e.setPropertyValue(EntityType.NAME, entity.getName());
			e.setPropertyValue(EntityType.PATH, entityPath);
			e.setPropertyValue(EntityType.OWNER, System.getProperty("user.name"));
			if (e.getPropertyValue(EntityType.CREATED) == null) {
				e.setPropertyValue(EntityType.CREATED, now);
			}
			e.setPropertyValue(EntityType.MODIFIED, now);
		}
		entities.put(entityPath, entity);
		return this;
	}

	private static String normalize(String path) {
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
