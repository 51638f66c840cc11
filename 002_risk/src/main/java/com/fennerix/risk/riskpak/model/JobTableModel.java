/*
 * Holds the jobs table as a list of column names plus a list of rows, each row a list of cell
 * values in column order. The panel fills it through addColumn and setData, and Swing reads it
 * through the AbstractTableModel overrides. findRowByJobId locates a job through the DisplayStatus
 * held in the first cell of each row.
 */
package com.fennerix.risk.riskpak.model;

import com.fennerix.risk.riskpak.ui.panel.JobsPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class JobTableModel extends AbstractTableModel  {
	
private static final long serialVersionUID = -1277317471208077265L;
	
	private List<String> columnNames = new ArrayList<String>();

	private List<List<Object>> rowsList = new ArrayList<List<Object>>();

	@Override
	public int getColumnCount() {
		 return columnNames.size();
	}

	@Override
	public int getRowCount() {
		return rowsList.size();
	}
	
	@Override
	public String getColumnName(int column) {
		
		return columnNames.get(column);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		 Object result = null;
	    
		 // Only indices at or past the end are checked, and such a request yields null instead of
		 // throwing.
		 if (rowIndex < getRowCount() && columnIndex < getColumnCount()) {
			 result = rowsList.get(rowIndex).get(columnIndex);
	    }
	    
		return result; 
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		 if (rowIndex < getRowCount() && columnIndex < getColumnCount()) {
	         rowsList.get(rowIndex).set(columnIndex, value);
	        
	         fireTableCellUpdated(rowIndex, columnIndex);
	     }
		
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		
		return false;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {

		// Returns the class of the column-name string, so every column reports String.
		return columnNames.get(columnIndex).getClass();
	}
	
	public boolean addColumn(String column) {
		try {
	
			return this.columnNames.add(column);
		}
		finally {
			 // The structure event fires in finally, even when the add throws.
			 fireTableStructureChanged();
		}
		
	}
			
	public void setData(List<List<Object>> dataList) {
	       
		// Keeps the caller's list itself without copying, so a later clearTableData empties that
		// list too.
		rowsList = dataList;
		fireTableDataChanged();
	 }
	
	
	public void clearTableData() {
		
		rowsList.clear();
		fireTableDataChanged();
	}
	
	public int findRowByJobId(int jobId) {
		
		for (int row = 0; row < rowsList.size(); row++) {
			// Column 0 of every row must hold a JobsPanel.DisplayStatus. The first matching row
			// wins, and -1 means no row matched.
			JobsPanel.DisplayStatus diStatus = (JobsPanel.DisplayStatus)rowsList.get(row).get(0);
			if (diStatus.getJob().getJobId() == jobId)
				return row;
		}
		
		return -1;
	}

}
