// Stand-in of the host's metadata: a data set entity: an entry of a directory naming a data set id and its property values.
package com.fennerix.metadata.interfaces.directory;

public interface IDataSetEntity extends IEntity {

	int getDataSetId();

	void setDataSetId(int dataSetId);

	void setPropertyValue(String name, Object value);
}
