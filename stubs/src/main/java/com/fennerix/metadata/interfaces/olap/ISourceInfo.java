// Stand-in of the host's OLAP metadata: the data source of a dimension and its key column.
package com.fennerix.metadata.interfaces.olap;

public interface ISourceInfo {

	String getSourceName();

	String getKeyColumn();
}
