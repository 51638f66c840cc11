/*
 * Holds a file id, a date and a table adapter, set once by the constructor and returned as stored
 * by its getters.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.risk.common.adapter.TableAdapter;

import java.util.Date;

public class SavedData {
	private Date date;
	private TableAdapter tData;
	private int iFileId;
	
	public SavedData(int iFileId, Date date , TableAdapter tData) {
		this.date = date;
		this.tData    = tData;
		this.iFileId=iFileId;
	}
	
	public Date getDate() {
		return date;
	}

	public int getFileId() {
		return iFileId;
	}
	
	public TableAdapter getData() {
		return tData;
	}
}
