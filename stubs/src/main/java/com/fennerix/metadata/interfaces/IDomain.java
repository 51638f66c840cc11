// Stand-in of the host's metadata: a domain: its lookup data, OLAP schemas, entity types and directory of entities.
package com.fennerix.metadata.interfaces;

import com.fennerix.metadata.interfaces.directory.IDataSetEntity;
import com.fennerix.metadata.interfaces.directory.IDataSetEntityType;
import com.fennerix.metadata.interfaces.directory.IDirectory;
import com.fennerix.metadata.interfaces.directory.IEntity;
import com.fennerix.metadata.interfaces.directory.IEntityType;
import com.fennerix.metadata.interfaces.directory.IPropertyDefinition;
import com.fennerix.metadata.interfaces.lookupdata.IFieldDefinition;
import com.fennerix.metadata.interfaces.lookupdata.ILookupDataDefinition;
import com.fennerix.metadata.interfaces.olap.ISchema;

import java.util.Collection;
import java.util.List;

public interface IDomain {

	String getName();

	boolean containsLookupDataDefinition(String name);

	ILookupDataDefinition getLookupDataDefinition(String name);

	IDomain saveLookupDataDefinition(String name, List<IFieldDefinition> fields);

	List<Object> getLookupDataInstance(String definitionName, List<Object> keyValues) throws Exception;

	void saveLookupDataInstance(ILookupDataDefinition definition, List<Object> values) throws Exception;

	boolean containsSchema(String name);

	ISchema getSchema(String name);

	ISchema createSchema(String name);

	IDomain saveSchema(ISchema schema);

	boolean containsEntityType(String name);

	IEntityType getEntityType(String name);

	IDataSetEntityType newDataSetEntityType(String name, Collection<? extends IPropertyDefinition> propertyDefinitions);

	IDomain saveEntityType(IEntityType entityType);

	boolean containsEntity(String path);

	IEntity getEntity(String path);

	IDirectory getDirectory(String path);

	IDataSetEntity newDatasetEntity(IDataSetEntityType entityType, String name);

	IDomain saveEntityToDirectory(String directoryPath, IEntity entity) throws Exception;
}
