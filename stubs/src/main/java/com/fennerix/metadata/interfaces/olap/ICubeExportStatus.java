// Stand-in of the host's OLAP metadata: the outcome of exporting one cube.
package com.fennerix.metadata.interfaces.olap;

public interface ICubeExportStatus {

	boolean wasExportSuccessful();

	String getErrorMessage();
}
