/*
 * Turns a Table into a WSTable made only of strings. It first adds one WSCol per source column and
 * maps each column's type to a DataColumnType. It then adds one WSRow per source row, with one
 * WSCell per value. Date and DateTime values are read back through the table and formatted as
 * text, and nulls become empty strings. A null table yields an empty WSTable.
 */
package com.fennerix.risk.core.data;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableColumn;
import com.fennerix.openrisk.table.TableRow;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.WSCell;
import com.fennerix.risk.service.WSCol;
import com.fennerix.risk.service.WSRow;
import com.fennerix.risk.service.WSTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class DataConverter {
	
	/**
	 * Converts an OpenRiskTable into a WebService Table
	 * @param tab
	 * @param logger
	 * @return WSTable
	 */
	public static WSTable getWSTable(Table tab, Logger logger) {

		// Returns before the logger is used, so a null logger is tolerated only in this case.
		if (tab == null) {
			return  new WSTable();
		}

		WSTable wsTab = new WSTable();

		logger.debug("Converting to WSTable");
		int i = 0;
		for (Iterator iterator = tab.getColumns().iterator(); iterator.hasNext();) {
			TableColumn col = (TableColumn) iterator.next();
			WSCol wsCol = new WSCol();
			wsCol.setName(col.getName());
			
			EnumColType type = col.getType();
		    // Date and DateTime both map to DATE. Any other type is logged as a warning and the
		    // column gets no type.
		    switch (type) {
		      case Date:
		    	wsCol.setType(DataColumnType.DATE);
		    	break;
		      case DateTime:
		    	  wsCol.setType(DataColumnType.DATE);
		    	  break;
		      case Double:
		    	  wsCol.setType(DataColumnType.DOUBLE);
		    	  break;
		      case Int:
		    	  wsCol.setType(DataColumnType.INT);
		    	  break;
		      case String:
		    	  wsCol.setType(DataColumnType.STRING);
		    	  break;
		      default:
		    	 logger.warn("Unhandled Column Type: '"+col.getType()+"' | Name: '"+col.getName()+"'");
		    	 break;
		    }
		    
		    wsTab.getCols().add(wsCol);
		}
		
		// Built on each call rather than shared, because SimpleDateFormat holds mutable state and
		// is not thread-safe.
		DateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss a");
		int rowCount = 0;
		for (Iterator iterator = tab.getRows().iterator(); iterator.hasNext();) {
			TableRow row = (TableRow) iterator.next();
			WSRow wsRow = new WSRow();
			Object[] values = row.getValues();
			int r = 0;
			int c = 0;
			// The value's position c is used as its column index, so row values must be in the
			// same order as the columns.
			for (Object object : values) {
				WSCell cell = new WSCell();
				if(object != null) {
					// Date columns ignore the raw object and re-read the value through
					// tab.getDate(c, rowCount). This depends on rowCount matching the row's
					// position in iteration order.
					if (!tab.getColumnType(c).equals(EnumColType.Date) && !tab.getColumnType(c).equals(EnumColType.DateTime)) {
						cell.setValue(object.toString());
					} else {
						cell.setValue(sdf.format(tab.getDate(c,rowCount)));
					}
				} else {
					// Nulls still produce a cell, so every row has exactly as many cells as it has
					// values.
					cell.setValue("");
				}
				
				wsRow.getCells().add(cell);
				c++;
				r++;
			}
			wsTab.getRows().add(wsRow);
			rowCount++;
		}
		
		return wsTab;
	}

}
