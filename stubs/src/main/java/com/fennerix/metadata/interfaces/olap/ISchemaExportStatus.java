// Stand-in of the host's OLAP metadata: the outcome of exporting a schema, by cube name.
package com.fennerix.metadata.interfaces.olap;

import java.util.Map;

public interface ISchemaExportStatus {

	Map<String, ICubeExportStatus> getCubeExportStatuses();
}
