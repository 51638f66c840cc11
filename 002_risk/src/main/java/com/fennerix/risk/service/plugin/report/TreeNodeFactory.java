package com.fennerix.risk.service.plugin.report;

import com.fennerix.openrisk.control.EnumLaunchableType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.DataRowConfiguration;

import java.io.Serializable;
import java.util.List;

/**
 * Factory class used to create customized data tree nodes with hyper-links.
 *
 */
public class TreeNodeFactory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every node this factory creates; column counts and titles come from it unless a
	 * caller passes its own lists.
	 */
	DataRowConfiguration rowConfiguration;

	public TreeNodeFactory(DataRowConfiguration rowConfiguration) {
		this.rowConfiguration = rowConfiguration;
	}

	/**
	 * Throws NullPointerException if the factory was built with a null row configuration.
	 */
	public int getColumnCount() { return rowConfiguration.getColumnTitles().size(); }

	public List<String> getColumnTitles() { return rowConfiguration.getColumnTitles(); }

	public List<DataColumnType> getColumnTypes() { return rowConfiguration.getColumnTypes(); }

	public List<Boolean> getColumnVisibility() { return rowConfiguration.getColumnVisible(); }

	/**
	 * Creates an instance of AFE service info to be tied to a new hyper-link.
	 *
	 * @param serviceId AFE service type
	 * @param argName name of the argument to be sent to the service
	 * @param argId id of the argument to be sent to the service
	 * @param colName name of the column to which the node is associated to
	 *
	 * @return the AFE service info object
	 */
	public AfeServiceInfo createAfeServiceInfo(int serviceId, String argName, String argId,
		String colName) {
		return new AfeServiceInfo(serviceId, argName, argId, colName);
	}

	/**
	 * Creates an instance of AFE service info for a node, which represents a link to a deal,
	 * so that it may be opened, when clicking on it.
	 *
	 * @param colName name of the node
	 * @param dealNum deal of the node
	 *
	 * @return the AFE service info object
	 */
	protected AfeServiceInfo createDealServiceInfo(String colName, int dealNum) {

		AfeServiceInfo serviceInfo = null;
		// The launchable type is looked up by constant name. If the enum lacks it, null is
		// returned and callers fall back to a plain node without a link.
		EnumLaunchableType serviceType = asEnumLaunchableType("DealInput");
		if (serviceType != null)
			serviceInfo = createAfeServiceInfo(serviceType.getValue(), "Deal Num", Integer.toString(dealNum), colName);
		return serviceInfo;
	}

	/**
	 * Create a node with a hyper-link to open a deal when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param dealNum deal num from which all deal info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 *
	 * @return the node
	 *
	 * @see #createDealServiceNode(String, int, String[], String)
	 * @see #createDealServiceNode(String, int, String[], String, List, List, List)
	 */
	public DataTreeNodeBase createDealServiceNode(String colName, int dealNum, String[] path) {
		return createDealServiceNode(colName, dealNum, path, null);
	}

	/**
	 * Create a node with a hyper-link to open a deal when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param dealNum deal num from which all deal info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 * @param label label for node
	 *
	 * @return the node
	 *
	 * @see #createDealServiceNode(String, int, String[])
	 * @see #createDealServiceNode(String, int, String[], String, List, List, List)
	 */
	public DataTreeNodeBase createDealServiceNode(String colName, int dealNum, String[] path, String label) {
		return createDealServiceNode(colName, dealNum, path, label, null, null, null);
	}

	/**
	 * Creates a node with a hyper-link to open a deal when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param dealNum deal num from which all deal info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column viewibilies
	 * @param colTypes list of column types
	 *
	 * @return the node
	 *
	 * @see #createDealServiceNode(String, int, String[])
	 * @see #createDealServiceNode(String, int, String[], String)
	 */
	public DataTreeNodeBase createDealServiceNode(String colName, int dealNum, String[] path, String label,
		List<String> colTitles, List<Boolean> colVisibility, List<DataColumnType> colTypes) {

		DataTreeNodeBase node = null;
		AfeServiceInfo	afeInfo = createDealServiceInfo(colName, dealNum);
		// Falls back to a plain node, so callers always get a node back whether or not the link
		// could be made.
		if (afeInfo != null)
			 node = createAfeServiceTreeNode(afeInfo, path, label, colTitles, colVisibility, colTypes);
		else
			node = createTreeNode(path, label, colTitles, colVisibility, colTypes);
		return node;
	}

	/**
	 * Create a node with a hyper-link to open a transaction when clicking on it.
	 *
	 * @param colName name of the node
	 * @param tranNum transaction number to be opened when clicking on node
	 *
	 * @return the AFE service info object
	 */
	protected AfeServiceInfo createTranServiceInfo(String colName, int tranNum) {

		AfeServiceInfo serviceInfo = null;
		// Same lookup pattern as the deal link, using the transaction launchable type and the
		// "tran_num" argument.
		EnumLaunchableType serviceType = asEnumLaunchableType("TransactionInput");
		if (serviceType != null)
			serviceInfo = createAfeServiceInfo(serviceType.getValue(), "tran_num", Integer.toString(tranNum), colName);
		return serviceInfo;
	}

	/**
	 * Create a node with a hyper-link to open a transaction when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param tranNum tran num from which all tran info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 *
	 * @return the node
	 *
	 * @see #createTranServiceNode(String, int, String[], String)
	 */
	public DataTreeNodeBase createTranServiceNode(String colName, int tranNum, String[] path) {
		return createTranServiceNode(colName, tranNum, path, null);
	}

	/**
	 * Create a node with a hyper-link to open a transaction when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param tranNum tran num from which all tran info is going to be opened
	 * @param path leaf of the tree to the node, excluding the node itself
	 * @param label label for node
	 *
	 * @return the node
	 *
	 * @see #createTranServiceNode(String, int, String[])
	 * @see #createTranServiceNode(String, int, String[], String, List, List, List)
	 */
	public DataTreeNodeBase createTranServiceNode(String colName, int tranNum, String[] path, String label) {
		return createTranServiceNode(colName, tranNum, path, label, null, null, null);
	}

	/**
	 * Create a node with a hyper-link to open a transaction when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param tranNum tran num from which all tran info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column viewibilies
	 * @param colTypes list of column types
	 *
	 * @return the node
	 *
	 * @see #createTranServiceNode(String, int, String[])
	 * @see #createTranServiceNode(String, int, String[], String)
	 */
	public DataTreeNodeBase createTranServiceNode(String colName, int tranNum, String[] path, String label,
		List<String> colTitles, List<Boolean> colVisibility, List<DataColumnType> colTypes) {

		DataTreeNodeBase node = null;
		AfeServiceInfo	afeInfo = createTranServiceInfo(colName, tranNum);
		if (afeInfo != null)
			 node = createAfeServiceTreeNode(afeInfo, path, label, colTitles, colVisibility, colTypes);
		else
			node = createTreeNode(path, label, colTitles, colVisibility, colTypes);
		return node;
	}


	/**
	 * Create a node with a hyper-link to open an index when clicking on it.
	 *
	 * @param colName name of the node
	 * @param indexId index identifier to be opened when clicking on node
	 *
	 * @return the AFE service info object
	 */
	protected AfeServiceInfo createIndexServiceInfo(String colName, int indexId) {

		AfeServiceInfo serviceInfo = null;
		// Index links use the "index_id" argument name.
		EnumLaunchableType serviceType = asEnumLaunchableType("IndexInput");
		if (serviceType != null)
			serviceInfo = createAfeServiceInfo(serviceType.getValue(), "index_id", Integer.toString(indexId), colName);
		return serviceInfo;
	}

	/**
	 * Create a node with a hyper-link to open an index when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param indexId index id from which all index info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 *
	 * @return the node
	 *
	 * @see #createIndexServiceNode(String, int, String[], String)
	 */
	public DataTreeNodeBase createIndexServiceNode(String colName, int indexId, String[] path) {
		return createIndexServiceNode(colName, indexId, path, null);
	}

	/**
	 * Create a node with a hyper-link to open an index when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param indexId index id from which all index info is going to be opened
	 * @param path leaf of the tree to the node, excluding the node itself
	 * @param label label for node
	 *
	 * @return the node
	 *
	 * @see #createIndexServiceNode(String, int, String[])
	 * @see #createIndexServiceNode(String, int, String[], String, List, List, List)
	 */
	public DataTreeNodeBase createIndexServiceNode(String colName, int indexId, String[] path, String label) {
		return createIndexServiceNode(colName, indexId, path, label, null, null, null);
	}

	/**
	 * Create a node with a hyper-link to open an index when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param indexId index id from which all index info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column viewibilies
	 * @param colTypes list of column types
	 *
	 * @return the node
	 *
	 * @see #createIndexServiceNode(String, int, String[])
	 * @see #createIndexServiceNode(String, int, String[], String)
	 */
	public DataTreeNodeBase createIndexServiceNode(String colName, int indexId, String[] path, String label,
		List<String> colTitles, List<Boolean> colVisibility, List<DataColumnType> colTypes) {

		DataTreeNodeBase node = null;
		AfeServiceInfo	afeInfo = createIndexServiceInfo(colName, indexId);
		if (afeInfo != null)
			 node = createAfeServiceTreeNode(afeInfo, path, label, colTitles, colVisibility, colTypes);
		else
			node = createTreeNode(path, label, colTitles, colVisibility, colTypes);
		return node;
	}

	/**
	 * Create a node with a hyper-link to open a volatility when clicking on it.
	 *
	 * @param colName name of the node
	 * @param volatilityId volatility id to be opened when clicking on node
	 *
	 * @return the AFE service info object
	 */
	protected AfeServiceInfo createVolatilityServiceInfo(String colName, int volatilityId) {

		AfeServiceInfo serviceInfo = null;
		// Volatility links use the "Volatility ID" argument name.
		EnumLaunchableType serviceType = asEnumLaunchableType("VolatilityInput");
		if (serviceType != null)
			serviceInfo = createAfeServiceInfo(serviceType.getValue(), "Volatility ID", Integer.toString(volatilityId), colName);
		return serviceInfo;
	}

	/**
	 * Create a node with a hyper-link to open a volatility when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param volatilityId volatility id from which all volatility info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 *
	 * @return the node
	 *
	 * @see #createVolatilityServiceNode(String, int, String[], String)
	 */
	public DataTreeNodeBase createVolatilityServiceNode(String colName, int volatilityId, String[] path) {
		return createVolatilityServiceNode(colName, volatilityId, path, null);
	}

	/**
	 * Create a node with a hyper-link to open a volatility when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param volatilityId volatility id from which all volatility info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 * @param label label for node
	 *
	 * @return the node
	 *
	 * @see #createVolatilityServiceNode(String, int, String[])
	 * @see #createVolatilityServiceNode(String, int, String[], String, List, List, List)
	 */
	public DataTreeNodeBase createVolatilityServiceNode(String colName, int volatilityId, String[] path, String label) {
		return createVolatilityServiceNode(colName, volatilityId, path, label, null, null, null);
	}

	/**
	 * Create a node with a hyper-link to open a volatility when clicking on it.
	 *
	 * @param colName name of the column associated to node
	 * @param volatilityId volatility id from which all volatility info is going to be opened
	 * @param path tree leaf to the node, excluding the node itself
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column viewibilies
	 * @param colTypes list of column types
	 *
	 * @return the node
	 *
	 * @see #createVolatilityServiceNode(String, int, String[])
	 * @see #createVolatilityServiceNode(String, int, String[], String)
	 */
	public DataTreeNodeBase createVolatilityServiceNode(String colName, int volatilityId, String[] path, String label,
		List<String> colTitles, List<Boolean> colVisibility, List<DataColumnType> colTypes) {

		DataTreeNodeBase node = null;
		AfeServiceInfo	afeInfo = createVolatilityServiceInfo(colName, volatilityId);
		if (afeInfo != null)
			 node = createAfeServiceTreeNode(afeInfo, path, label, colTitles, colVisibility, colTypes);
		else
			node = createTreeNode(path, label, colTitles, colVisibility, colTypes);
		return node;
	}

	/**
	 * Checks if the passed String can be converted to an EnumLaunchableType.
	 * No error handling is done here, a null result indicates that the conversion failed.
	 *
	 * @param stringToCast name of the launchable type
	 *
	 * @return the cast type or null if an error occurs
	 */
	protected final EnumLaunchableType asEnumLaunchableType(String stringToCast) {

		EnumLaunchableType serviceType = null;
	    // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
	    // null; both are swallowed so that null means "no such type".
	    try {
	    	serviceType = EnumLaunchableType.valueOf(stringToCast);
	    }
	    catch (Exception e) {
	    	// unknown type, null is returned
	    }
		return serviceType;
	}

	/**
	 * Create a top level node from a specified node name and label.
	 *
	 * @param nodeName name of the node
	 * @param label label for node
	 *
	 * @return the top level tree node
	 *
	 * @see #createTopLevelNode(String)
	 */
	public DataTreeNodeBase createTopLevelNode(String nodeName, String label) {
		// Top-level and parent nodes with only a name and label behave identically; both use the
		// name as the node's identity and the factory's row configuration.
		return new DataTreeNodeBase(nodeName, label, rowConfiguration);
	}

	/**
	 * Create a top level node for a specified node name.
	 *
	 * @param nodeName name of the node, also used as its label
	 *
	 * @return the top level tree node
	 *
	 * @see #createTopLevelNode(String, String)
	 */
	public DataTreeNodeBase createTopLevelNode(String nodeName) {
		// The name is used as the label too.
		return new DataTreeNodeBase(nodeName, nodeName, rowConfiguration);
	}

	/**
	 * Create parent node from a specified node name and a label for it.
	 *
	 * @param nodeName name of the node
	 * @param label label for node
	 *
	 * @return a parent tree node
	 */
	public DataTreeNodeBase createParentNode(String nodeName, String label) {
		return new DataTreeNodeBase(nodeName, label, rowConfiguration);
	}

	/**
	 * Create a parent node for a specified path for the node, a label for it, and its column
	 * titles and visibilities.
	 *
	 * @param path path of the node
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column visibilities
	 *
	 * @return a parent tree node
	 */
	public DataTreeNodeBase createParentNode(String path, String label, List<String> colTitles,
		List<Boolean> colVisibility) {

		// Column types are passed as null, so the node does not check types while it is populated.
		return new DataTreeNodeBase(path, label, rowConfiguration, colTitles, colVisibility, null);
	}

	/**
	 * Create a parent node for a specified path for the node, a label for it, and its column
	 * titles, visibilities and types.
	 *
	 * @param path path of the node
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column visibilities
	 * @param colTypes list of column types
	 *
	 * @return a parent tree node
	 */
	public DataTreeNodeBase createParentNode(String path, String label, List<String> colTitles,
		List<Boolean> colVisibility, List<DataColumnType> colTypes) {

		return new DataTreeNodeBase(path, label, rowConfiguration, colTitles, colVisibility, colTypes);
	}

	/**
	 * Creates a node from the passed path.
	 *
	 * @param path tree leaf to the node
	 *
	 * @return the node created
	 *
	 * @see #createTreeNode(String[], String)
	 * @see #createTreeNode(String[], List, List, List)
	 * @see #createTreeNode(String[], String, List, List, List)
	 */
	public DataTreeNodeBase createTreeNode(String[] path) {
		// A null label is passed; what the node shows instead is decided by DataTreeNodeBase.
		return new DataTreeNodeBase(path, null, rowConfiguration);
	}

	/**
	 * Creates a node from the passed path using an specific label.
	 *
	 * @param path tree leaf to the node
	 * @param label label for node
	 *
	 * @return the node created
	 *
	 * @see #createTreeNode(String[])
	 * @see #createTreeNode(String[], List, List, List)
	 * @see #createTreeNode(String[], String, List, List, List)
	 */
	public DataTreeNodeBase createTreeNode(String[] path, String label) {
		return new DataTreeNodeBase(path, label, rowConfiguration);
	}

	/**
	 * Creates a node from the passed path, which has associated column titles and visibility.
	 *
	 * @param path tree leaf to the node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column visibilities
	 * @param colTypes a null argument indicates that type verification to be omitted while the
	 * 	node is populated
	 *
	 * @return the node created
	 *
	 * @see #createTreeNode(String[])
	 * @see #createTreeNode(String[], String)
	 * @see #createTreeNode(String[], String, List, List, List)
	 */
	public DataTreeNodeBase createTreeNode(String[] path, List<String> colTitles, List<Boolean> colVisibility,
		List<DataColumnType> colTypes) {

		return new DataTreeNodeBase(path, null, rowConfiguration, colTitles, colVisibility, colTypes);
	}

	/**
	 * Creates a node from the passed path using an specific label, which has associated column
	 * titles and visibility.
	 *
	 * @param path tree leaf to the node
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column visibilities
	 * @param colTypes a null argument indicates that type verification to be omitted while the
	 * 	node is populated
	 *
	 * @return the node created
	 *
	 * @see #createTreeNode(String[])
	 * @see #createTreeNode(String[], String)
	 * @see #createTreeNode(String[], List, List, List)
	 */
	public DataTreeNodeBase createTreeNode(String[] path, String label, List<String> colTitles,
		List<Boolean> colVisibility, List<DataColumnType> colTypes) {

		return new DataTreeNodeBase(path, label, rowConfiguration, colTitles, colVisibility, colTypes);
	}

	/**
	 * Creates a service node from the passed path, using the provided service info, which will be
	 * used by the object to open the appropriate client service.
	 *
	 * @param afeServiceInfo service info tied to the node
	 * @param path tree leaf to the node
	 * @param label label for node
	 * @param colTitles list of column titles
	 * @param colVisibility list of column visibilities
	 * @param colTypes a null argument indicates that type verification to be omitted while the
	 * 	node is populated
	 *
	 * @return the populated service tree node
	 */
	private DataTreeNodeBase createAfeServiceTreeNode(AfeServiceInfo afeServiceInfo, String[] path, String label,
		List<String> colTitles, List<Boolean> colVisibility, List<DataColumnType> colTypes) {

		// Every hyperlinked node goes through here; the service info rides along with the node.
		return new DataTreeNodeBase(afeServiceInfo, path, label, rowConfiguration, colTitles, colVisibility, colTypes);
	}

	/**
	 * A very simple class to store info about AFE services, adding the arg name and its id, along
	 * with the type of service and the column.
	 *
	 */
	public class AfeServiceInfo  {

		/** AFE service type. */
		protected int iAfeServiceId;
		/** Name of the argument sent to the service. */
		protected String sArgName;
		/** Id of the argument sent to the service. */
		protected String sArgId;
		/** Name of the column to which the node is associated. */
		protected String sColName;

		/**
		 * The argument id is stored as a string, already converted from the numeric id by the
		 * create*ServiceInfo methods.
		 */
		protected AfeServiceInfo(int iDataServiceId, String sServiceArgName, String sArgId, String sColName) {

			this.iAfeServiceId = iDataServiceId;
			this.sArgName = sServiceArgName;
			this.sArgId = sArgId;
			this.sColName = sColName;
		}
	}
}
