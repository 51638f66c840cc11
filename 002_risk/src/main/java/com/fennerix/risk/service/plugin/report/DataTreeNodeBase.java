package com.fennerix.risk.service.plugin.report;

import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.DataRowConfiguration;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.DataTreeNodeCell;
import com.fennerix.risk.service.plugin.report.TreeNodeFactory.AfeServiceInfo;
import com.fennerix.risk.util.RiskConstants;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a DataTreeNode and the column layout it was built with. Rows are keyed by column title
 * when summing or comparing, so parent and child column titles must match.
 */
public class DataTreeNodeBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private DataTreeNode treeNode;
	private DataRowConfiguration rowConfiguration;

	  /**
	   * Creates a node whose data row holds only the node ID.
	   * @param nodeId the ID of the node - Must be Unique
	   * @param columnTitle the Column Title of the ID
	   * @param headerConfig the Headers for the report
	   */
	public DataTreeNodeBase(String nodeId, String columnTitle, DataRowConfiguration headerConfig) {
		this.setDataRowConfiguration(columnTitle, headerConfig);
		this.createTreeNode(nodeId, createDataRow(new String[] {nodeId}));
	}
	
	  /**
	   * Creates a node whose data row holds only the node ID.
	   * @param nodeId the ID of the node - Must be Unique
	   * @param columnTitle the Column Title of the ID
	   * @param headerConfig the Headers for the report
	   * @param headerTitles the column titles to use, or null for those of headerConfig
	   * @param visibles the column visibilities to use, or null for those of headerConfig
	   * @param types the column types to use, or null for those of headerConfig
	   */
	public DataTreeNodeBase(String nodeId, String columnTitle, DataRowConfiguration headerConfig,
			 List<String> headerTitles, List<Boolean> visibles, List<DataColumnType> types) {
		this.setDataRowConfiguration(columnTitle, 
				 (headerTitles == null ? headerConfig.getColumnTitles() : headerTitles),
				 (visibles == null ? headerConfig.getColumnVisible() : visibles),
				 (types == null ? headerConfig.getColumnTypes() : types),
				 headerConfig.getReportTitle());
		this.createTreeNode(nodeId, createDataRow(new String[] {nodeId}));
	}
	
  	  /**
	   * Creates a node from a row of values.
	   * @param values the cell values, the first being the ID of the node - Must be Unique
	   * @param columnTitle the Column Title of the ID
	   * @param headerConfig the Headers for the report
	 * @param headerTitles the column titles to use, or null for those of headerConfig
	 * @param visibles the column visibilities to use, or null for those of headerConfig
	 * @param types the column types to use, or null for those of headerConfig
	 */
	public DataTreeNodeBase(String[] values, String columnTitle, DataRowConfiguration headerConfig,
			List<String> headerTitles, List<Boolean> visibles, List<DataColumnType> types) {
		this.setDataRowConfiguration(columnTitle, 
				 (headerTitles == null ? headerConfig.getColumnTitles() : headerTitles),
				 (visibles == null ? headerConfig.getColumnVisible() : visibles),
				 (types == null ? headerConfig.getColumnTypes() : types),
				 headerConfig.getReportTitle());
		this.createTreeNode(values[0], createDataRow(values));
	}

 	  /**
	   * Creates a node from a row of values.
	   * @param values the cell values, the first being the ID of the node - Must be Unique
	   * @param columnTitle the Column Title of the ID
	   * @param headerConfig the Headers for the report
	 */
	public DataTreeNodeBase(String[] values, String columnTitle, DataRowConfiguration headerConfig) {
		this.setDataRowConfiguration(columnTitle, headerConfig);
		this.createTreeNode(values[0], createDataRow(values));
	}

	/**
	 * Creates a node from an AFE service
	 * @param afeServiceInfo the AFE service details to attach to the matching column
	 * @param values the cell values, the first being the ID of the node - Must be Unique
	 * @param columnTitle the Column Title of the ID
	 * @param headerConfig the Headers for the report
	 */
	public DataTreeNodeBase(AfeServiceInfo afeServiceInfo, String[] values, String columnTitle, DataRowConfiguration headerConfig) {
		this.setDataRowConfiguration(columnTitle, headerConfig);
		this.createTreeNode(values[0], createDataRow(afeServiceInfo, values));
	}

	/**
	 * Creates a node from an AFE service
	 * @param afeServiceInfo the AFE service details to attach to the matching columns
	 * @param values the cell values, the first being the ID of the node - Must be Unique
	 * @param columnTitle the Column Title of the ID
	 * @param headerConfig the Headers for the report
	 */
	public DataTreeNodeBase(AfeServiceInfo[] afeServiceInfo, String[] values, String columnTitle, DataRowConfiguration headerConfig) {
		this.setDataRowConfiguration(columnTitle, headerConfig);
		this.createTreeNode(values[0], createDataRow(afeServiceInfo, values));
	}
	
	/**
	 * Creates a node from an AFE service
	 * @param afeServiceInfo the AFE service details to attach to the matching column
	 * @param values the cell values, the first being the ID of the node - Must be Unique
	 * @param columnTitle the Column Title of the ID
	 * @param headerConfig the Headers for the report
	 * @param headerTitles the column titles to use, or null for those of headerConfig
	 * @param visibles the column visibilities to use, or null for those of headerConfig
	 * @param types the column types to use, or null for those of headerConfig
	 */
	public DataTreeNodeBase(AfeServiceInfo afeServiceInfo, String[] values, String columnTitle, DataRowConfiguration headerConfig,
			List<String> headerTitles, List<Boolean> visibles, List<DataColumnType> types) {
		this.setDataRowConfiguration(columnTitle, 
				(headerTitles == null ? headerConfig.getColumnTitles() : headerTitles),
				(visibles == null ? headerConfig.getColumnVisible() : visibles),
				(types == null ? headerConfig.getColumnTypes() : types),
				headerConfig.getReportTitle());
		this.createTreeNode(values[0], createDataRow(afeServiceInfo, values));
	}


	/**
	 * Creates a node from an AFE service
	 * @param afeServiceInfo the AFE service details to attach to the matching columns
	 * @param values the cell values, the first being the ID of the node - Must be Unique
	 * @param columnTitle the Column Title of the ID
	 * @param headerConfig the Headers for the report
	 * @param headerTitles the column titles to use, or null for those of headerConfig
	 * @param visibles the column visibilities to use, or null for those of headerConfig
	 * @param types the column types to use, or null for those of headerConfig
	 */
	public DataTreeNodeBase(AfeServiceInfo[] afeServiceInfo, String[] values, String columnTitle, DataRowConfiguration headerConfig,
			List<String> headerTitles, List<Boolean> visibles, List<DataColumnType> types) {
		this.setDataRowConfiguration(columnTitle, 
				(headerTitles == null ? headerConfig.getColumnTitles() : headerTitles),
				(visibles == null ? headerConfig.getColumnVisible() : visibles),
				(types == null ? headerConfig.getColumnTypes() : types),
				headerConfig.getReportTitle());
		this.createTreeNode(values[0], createDataRow(afeServiceInfo, values));
	}

	private void setDataRowConfiguration(String columnTitle, DataRowConfiguration headerConfig) {
		setDataRowConfiguration(columnTitle, headerConfig.getColumnTitles(), headerConfig.getColumnVisible(), headerConfig.getColumnTypes(), headerConfig.getReportTitle());
	}

	private void setDataRowConfiguration(String columnTitle, List<String> titles, List<Boolean> visibles, List<DataColumnType> types, String reportName) {
		// Replace the title of the first (ID) column when one is given
		if (columnTitle != null) {
			// The list is copied before the first title is replaced, so the caller's list (often
			// headerConfig's own) is left unchanged. Titles must hold at least one entry or set(0)
			// throws.
			titles = new ArrayList<String>(titles);
			titles.set(0, columnTitle);
		}
		
		// Every constructor calls this before createTreeNode, because both createTreeNode and
		// createDataRow read rowConfiguration.
		rowConfiguration = new DataRowConfiguration(titles, visibles, types, reportName);
	}

	private void createTreeNode(String nodeId, List<DataTreeNodeCell> dataRow) {
		treeNode = new DataTreeNode(null, dataRow, rowConfiguration.getColumnTypes(), rowConfiguration.getColumnVisible(), rowConfiguration.getColumnTitles(), nodeId, null);
	}

	/**
	 * Creates one cell per column, filling missing values with empty strings.
	 */
	protected List<DataTreeNodeCell> createDataRow(String[] values) {
		List<DataTreeNodeCell> dataRow = new ArrayList<DataTreeNodeCell>();
		
		int valCount = values != null ? values.length : 0;
		// Row length follows the column count, not the value count. For example, 5 columns with 2
		// values gives 3 trailing empty cells, and values past the last column are dropped.
		int colCount = rowConfiguration.getColumnTitles().size();
		for (int i = 0; i < colCount; i++) {
			DataTreeNodeCell treeNodeCell = new DataTreeNodeCell();
			String val = i < valCount ? values[i] : "";
			treeNodeCell.setValue(val);
			
			dataRow.add(treeNodeCell);
		}
		
		return dataRow;
	}

	/**
	 * Creates one cell per column and sets the AFE service details on the first column matching its column name.
	 */
	protected List<DataTreeNodeCell> createDataRow(AfeServiceInfo afeServiceInfo, String[] values) {
		List<DataTreeNodeCell> dataRow = new ArrayList<DataTreeNodeCell>();
		
		int valCount = values != null ? values.length : 0;
		
		int i =0;
		for (String colTitle : rowConfiguration.getColumnTitles()) {
			DataTreeNodeCell treeNodeCell = new DataTreeNodeCell();

			// The index moves only while values remain. Once they run out, every later cell gets
			// an empty string.
			String val = i < valCount ? values[i++] : "";
			treeNodeCell.setValue(val);
			
			if ((afeServiceInfo != null) && colTitle.equals(afeServiceInfo.sColName)) {
				treeNodeCell.setAfeServiceId(afeServiceInfo.iAfeServiceId);
				treeNodeCell.setArgName(afeServiceInfo.sArgName);
				treeNodeCell.setId(afeServiceInfo.sArgId);
				// Clearing the reference means only the first column whose title matches gets the
				// service details. Later columns with the same title stay plain.
				afeServiceInfo = null;
			}
			
			dataRow.add(treeNodeCell);
		}
		
		return dataRow;
	}

	/**
	 * Creates one cell per column and sets the details of the first AFE service matching each column name.
	 */
	protected List<DataTreeNodeCell> createDataRow(AfeServiceInfo[] afeServiceInfo, String[] values) {
		List<DataTreeNodeCell> dataRow = new ArrayList<DataTreeNodeCell>();
		
		int valCount = values != null ? values.length : 0;
		
		int i =0;
		for (String colTitle : rowConfiguration.getColumnTitles()) {
			DataTreeNodeCell treeNodeCell = new DataTreeNodeCell();

			String val = i < valCount ? values[i++] : "";
			treeNodeCell.setValue(val);
			
			// The array itself must be non-null, but null entries are skipped. For each column the
			// first matching entry wins because of the break.
			for (AfeServiceInfo afeInfo : afeServiceInfo) {
				if ((afeInfo != null) && colTitle.equals(afeInfo.sColName)) {
					treeNodeCell.setAfeServiceId(afeInfo.iAfeServiceId);
					treeNodeCell.setArgName(afeInfo.sArgName);
					treeNodeCell.setId(afeInfo.sArgId);
					break;
				}
			}
			
			dataRow.add(treeNodeCell);
		}
		
		return dataRow;
	}
	
	/**
	 * @return the ID of the row
	 */
	public String getID() {
		return treeNode.getNodeId();
	}

	/**
	 * @return the data row of this node
	 */
	public List<DataTreeNodeCell> getData() {
		return treeNode.getDataRow();
	}
	
	/**
	 * @return Get the Tree Node of this item
	 */
	public DataTreeNode getTreeNode() {
		return treeNode;
	}

	  
	  // ===============================================================================
	  // Add methods for building the Tree
	  // ===============================================================================

	/**
	 * Inserts a child node at the given position.
	 * @param aIndex the index to insert at
	 * @param aNode the Node to Add
	 */
	public void add(int aIndex, DataTreeNodeBase aNode) {
		treeNode.getChildNodes().add(aIndex, aNode.getTreeNode());
	}
	
	/**
	 * Add a Child Node to this.
	 * @param aNode the Node to Add
	 */
	public void add(DataTreeNodeBase aNode) {
		treeNode.getChildNodes().add(aNode.getTreeNode());
	}

	/**
	 * Add a Child Node to this whilst summing the values of the specified columns.
	 * @param aNode the Node to Add
	 * @param columnTitles the Column Titles of the Values to sum.
	 */
	public void addSum(DataTreeNodeBase aNode, String[] columnTitles) {
		// The child is attached before the columns are checked, so it stays attached when the
		// check below throws.
		treeNode.getChildNodes().add(aNode.getTreeNode());
		
		List<DataTreeNodeCell> childData = aNode.getData();
		List<DataTreeNodeCell> myData = treeNode.getDataRow();
		// An empty parent row is rebuilt with the ID in the first cell and empty strings
		// elsewhere. A cell that does not parse is then counted as 0 in the sum.
		if (myData.isEmpty()) {
			myData.addAll(createDataRow(new String[] {getID()}));
		}
		
		for (String columnTitle : columnTitles) {
			// Indexes are looked up separately, so child and parent may order their columns
			// differently as long as the titles match.
			int childIndex = aNode.rowConfiguration.getColumnTitles().indexOf(columnTitle);
			int myIndex = treeNode.getColumnNames().indexOf(columnTitle);
			
			if ((childIndex >= 0) && (myIndex >= 0)) {
				Double val = RiskConstants.parseDouble(childData.get(childIndex).getValue());
				
				if (val != null) {
					DataTreeNodeCell myCell = myData.get(myIndex);
					
					Double myVal = RiskConstants.parseDouble(myCell.getValue());
					
					// For example, parent "1.5" plus child "2" stores formatDouble(3.5). A child
					// value that does not parse leaves the parent cell unchanged.
					myCell.setValue(RiskConstants.formatDouble((myVal == null ? 0.0 : myVal) + val));
				}
			} else {
				String colNames = "\nChild Cols: ";
				for (String colName : aNode.getTreeNode().getColumnNames()) {
					colNames += colName + " | ";
				}
				colNames += "\nParent Cols: ";
				for (String colName : treeNode.getColumnNames()) {
					colNames += colName + " | ";
				}

				// Any title missing from either side aborts the remaining titles. Titles already
				// processed keep their updated sums.
				throw new RuntimeException("Invalid Column Title: '" + columnTitle + "' -- Child Col: " + childIndex + " | Parent Col: " + myIndex + colNames);
			}
		}
	}
	
	/**
	 * Add a Child Node to this whilst summing the value of the specified column.
	 * @param aNode the Node to Add
	 * @param columnTitle the Column Title of the Value to sum.
	 */
	public void addSum(DataTreeNodeBase aNode, String columnTitle) {
		addSum(aNode, new String[] {columnTitle});
	}

	/**
	 * Add a Child Node to this whilst summing the values of all double columns.
	 * @param aNode the Node to Add
	 */
	public void addSum(DataTreeNodeBase aNode) {
		treeNode.getChildNodes().add(aNode.getTreeNode());
		
		List<DataTreeNodeCell> childData = aNode.getData();
		List<DataTreeNodeCell> myData = treeNode.getDataRow();
		if (myData.isEmpty()) {
			myData.addAll(createDataRow(new String[] {getID()}));
		}
		
		// Allow potential subclass shenanigans with columns
		int myColSize = myData.size();
		int childColSize = childData.size();
		
		// Loop all children not all parent columns
		for (int i = 1; i < childColSize; i++) {
			
			final int myIndex;
			// Allow potential subclass shenanigans with columns
			if (i < myColSize) {
				myIndex = i;
			} else {
				break;
			}
			
			// The type comes from the parent's columns at the same position as the child cell.
			// Child and parent must therefore share column order, unlike the title-based addSum.
			DataColumnType type = treeNode.getColumnTypes().get(i);
			switch(type) {
			case DOUBLE: case DOUBLE_0: case DOUBLE_2: case DOUBLE_4: case DOUBLE_6:
				Double val = RiskConstants.parseDouble(childData.get(i).getValue());
				if (val != null) {
					DataTreeNodeCell myCell = myData.get(myIndex);
					
					Double myVal = RiskConstants.parseDouble (myCell.getValue());
					
					myCell.setValue(RiskConstants.formatDouble((myVal == null ? 0.0 : myVal) + val));
				}
				break;
			default:
			}
		}
	}

	/**
	 * Add a Child Node to this whilst comparing and using the maximum value of the specified column.
	 * @param aNode the Node to Add
	 * @param columnTitle the Column Title of the Value to compare.
	 * @param replaceRow if true the whole row of the child with the maximum value is copied into this node's row
	 */
	public void addMax(DataTreeNodeBase aNode, String columnTitle, boolean replaceRow) {
		treeNode.getChildNodes().add(aNode.getTreeNode());
		
		int childIndex = aNode.rowConfiguration.getColumnTitles().indexOf(columnTitle);
		int myIndex = treeNode.getColumnNames().indexOf(columnTitle);
		
		if (!((childIndex >= 0) && (myIndex >= 0))) {
			String colNames = "\nChild Cols: ";
			for (String colName : aNode.getTreeNode().getColumnNames()) {
				colNames += colName + " | ";
			}
			colNames += "\nParent Cols: ";
			for (String colName : treeNode.getColumnNames()) {
				colNames += colName + " | ";
			}

			throw new RuntimeException("Invalid Column Title: '" + columnTitle + "' -- Child Col: " + childIndex + " | Parent Col: " + myIndex + colNames);
		}
		
		List<DataTreeNodeCell> childData = aNode.getData();
		List<DataTreeNodeCell> myData = treeNode.getDataRow();
				
		// The first child seeds the row without any comparison: its cells are copied and only the
		// first is replaced by this node's ID. The list is new, but the other cell objects are the
		// child's own, so later changes to them show in both rows.
		if (myData.isEmpty()) {
			List<DataTreeNodeCell> cloneData = new ArrayList<DataTreeNodeCell>(childData);
			DataTreeNodeCell replaceCell = new DataTreeNodeCell();
			replaceCell.setValue(getID());
			cloneData.set(0, replaceCell);
			myData.addAll(cloneData);
			
			return;
		}
		
		Double val = RiskConstants.parseDouble(childData.get(childIndex).getValue());
		
		if (val != null) {
			DataTreeNodeCell myCell = myData.get(myIndex);
			
			Double myVal = RiskConstants.parseDouble(myCell.getValue());
			
			if (myVal == null) {
				// A parent value that does not parse counts as the lowest possible, so any parsed
				// child value replaces it.
				myVal = -Double.MAX_VALUE;
			}
					
			// Strictly greater, so on a tie the earlier row is kept.
			if (val > myVal) {
				// We have a new max Boss.
				if (replaceRow) {
					// Take all the values except for the first column
					List<DataTreeNodeCell> cloneData = new ArrayList<DataTreeNodeCell>(childData);
					DataTreeNodeCell replaceCell = new DataTreeNodeCell();
					replaceCell.setValue(getID());
					cloneData.set(0, replaceCell);
					// The whole row is replaced by the child's cells, keeping only this node's ID
					// in the first column.
					myData.clear();
					myData.addAll(cloneData);
				} else {
					DataTreeNodeCell newCell = new DataTreeNodeCell();
					newCell.setValue(RiskConstants.formatDouble(val));
					myData.set(myIndex, newCell);
				}
			}
		}
	}
	
	/**
	 * Add a Child Node to this whilst comparing and using the minimum value of the specified column.
	 * @param aNode the Node to Add
	 * @param columnTitle the Column Title of the Value to compare.
	 * @param replaceRow if true the whole row of the child with the minimum value is copied into this node's row
	 */
	public void addMin(DataTreeNodeBase aNode, String columnTitle, boolean replaceRow) {
		treeNode.getChildNodes().add(aNode.getTreeNode());
		
		int childIndex = aNode.rowConfiguration.getColumnTitles().indexOf(columnTitle);
		int myIndex = treeNode.getColumnNames().indexOf(columnTitle);
		
		if (!((childIndex >= 0) && (myIndex >= 0))) {
			String colNames = "\nChild Cols: ";
			for (String colName : aNode.getTreeNode().getColumnNames()) {
				colNames += colName + " | ";
			}
			colNames += "\nParent Cols: ";
			for (String colName : treeNode.getColumnNames()) {
				colNames += colName + " | ";
			}

			throw new RuntimeException("Invalid Column Title: '" + columnTitle + "' -- Child Col: " + childIndex + " | Parent Col: " + myIndex + colNames);
		}
		
		List<DataTreeNodeCell> childData = aNode.getData();
		List<DataTreeNodeCell> myData = treeNode.getDataRow();
		if (myData.isEmpty()) {
			List<DataTreeNodeCell> cloneData = new ArrayList<DataTreeNodeCell>(childData);
			DataTreeNodeCell replaceCell = new DataTreeNodeCell();
			replaceCell.setValue(getID());
			cloneData.set(0, replaceCell);
			myData.addAll(cloneData);
			
			return;
		}
		
		Double val = RiskConstants.parseDouble(childData.get(childIndex).getValue());
		
		if (val != null) {
			DataTreeNodeCell myCell = myData.get(myIndex);
			
			Double myVal = RiskConstants.parseDouble(myCell.getValue());

			if (myVal == null) {
				// A parent value that does not parse counts as the highest possible, so any parsed
				// child value replaces it.
				myVal = Double.MAX_VALUE;
			}
					
			// Strictly smaller, so on a tie the earlier row is kept.
			if (val < myVal) {
				// We have a new min Boss.
				if (replaceRow) {
					// Take all the values except for the first column
					List<DataTreeNodeCell> cloneData = new ArrayList<DataTreeNodeCell>(childData);
					DataTreeNodeCell replaceCell = new DataTreeNodeCell();
					replaceCell.setValue(getID());
					cloneData.set(0, replaceCell);
					myData.clear();
					myData.addAll(cloneData);
				} else {
					DataTreeNodeCell newCell = new DataTreeNodeCell();
					newCell.setValue(RiskConstants.formatDouble(val));
					myData.set(myIndex, newCell);
				}
			}
		}
	}
	
	/**
	 * Export to the filename specified
	 * @throws IOException when the file cannot be written
	 */
	public void exportToFile(String fileName) throws IOException {
		try {
			// Any failure is printed to standard error and passed on to the caller. An
			// exception during writing also skips the close.
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			recurseExport(treeNode, bw);
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Writes the node and its children as lines of quoted, comma separated values.
	 */
	public void recurseExport(DataTreeNode aNode, BufferedWriter aWriter) {
		// A node with no cells is written as just its quoted ID. Otherwise cells are quoted and
		// comma joined, for example cells a and b give "a","b". Values are written as they are.
		String line = "";
		if (aNode.getDataRow().isEmpty()) {
			line = "\"" + aNode.getNodeId() + "\"";
		} else {
			for (DataTreeNodeCell cell : aNode.getDataRow()) {
				line += "\"" + cell.getValue() + "\",";
			}
			
			if (line.endsWith(",")) {
				line = line.substring(0, line.length() - 1);
			}
		}
		
		try {
			aWriter.write(line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Depth-first, with a parent line always written before its children's lines.
		for (DataTreeNode childNode : aNode.getChildNodes()) {
			recurseExport(childNode, aWriter);
		}
	}
	
	@Override
	public Object clone() {
		return null;
	}

}
