/*
 * Backs the process view's reports table with a list of column names and a list of rows, each row
 * a list of cells in column order. Columns are added one at a time, and rows are appended,
 * replaced or cleared. Each of those changes fires a full structure-changed event, so the table
 * rebuilds its columns as well as its rows, while setValueAt fires only a cell update.
 */
package com.fennerix.risk.riskpak.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model.
 */
public class ProcessTableModel extends AbstractTableModel  {
    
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
	    
        // A row or column at or past the end gives null instead of an exception.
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

	// Gives the class of the column's name string, so each column reports String.
	return columnNames.get(columnIndex).getClass();
    }
    
    public boolean addRow(List<Object> row) {
	try {
            return this.rowsList.add(row);
        }
        finally {
            // Fires in finally, so listeners hear of the change even if the add throws.
            fireTableStructureChanged();
        }
    }
    
    public boolean addColumn(String column) {
	try {
	    return this.columnNames.add(column);
	}
        finally {
            fireTableStructureChanged();
        }	
    }
	
    public void setData(List<List<Object>> dataList) {      
	// Stores the given list without copying it, so clearTableData later empties the caller's list.
	rowsList = dataList;
	fireTableStructureChanged();
    }
	
    public void clearTableData() {	
	rowsList.clear();
        fireTableStructureChanged();
    }	
}
