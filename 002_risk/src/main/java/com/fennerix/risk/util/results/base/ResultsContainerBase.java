package com.fennerix.risk.util.results.base;

import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to maintain all data points read from a specific reval result.
 * Compare to DataPt object where the content is always 'single',
 * this is intended for results with multiple cells.
 */
public abstract class ResultsContainerBase {
	/** Currency in which MTMs are expressed. */
	protected Currency scenarioCcy;
	/** All data points relative to a result. */
	private ArrayList<DataPt> m_data;

	/**
	 * Constructor.
	 * 
	 * @param results RevalResults
	 * @param scenarioCurrency Currency
	 */
	public ResultsContainerBase(RevalResults results, Currency scenarioCurrency) {
		m_data = new ArrayList<DataPt>();
		scenarioCcy = scenarioCurrency;
		// populateData runs from this constructor, before subclass fields are set, so overrides
		// must not rely on their own field initializers.
		populateData(results);
	}

	/**
	 * Populate data from reval result.  This method is a base method that will 
	 * have to be overridden to cover the specific test results. 
	 * 
	 * @param results RevalResults
	 */
	protected abstract void populateData(RevalResults results);

	/**
	 * Return a collection of DataPt matching the given pivot.
	 * 
	 * @param pivot Pivot to retrieve.
	 * @return ArrayList of DataPt, null if the container holds no data.
	 */
	public ArrayList<DataPt> getResultAsDataPtCollection(PivotBase pivot) {
		// An empty container returns null, while a container with no matches returns an empty
		// list; callers must handle both.
		if (m_data.size() == 0) {
			return null;
		}
		ArrayList<DataPt> colDataPt =  new ArrayList<DataPt>();
		for (DataPt dataPt : m_data) {		
			// Uses DataPt.equals with a pivot, so empty fields on the argument match any value.
			if (dataPt.equals(pivot)) {
				colDataPt.add(dataPt);
			}
		}
		return colDataPt;
	}
	
	/**
	 * Get the table corresponding to the given pivot point.  If there is
	 * more than one data point for the given pivot, a table containing
	 * all values will be returned.
	 * 
	 * @param pivot Pivot to retrieve.
	 * @return TableAdapter.
	 */
	public TableAdapter getResultAsTable(PivotBase pivot) {
		TableAdapter table = null;
		ArrayList<DataPt> colDP = getResultAsDataPtCollection(pivot);
		if (colDP == null || colDP.size() == 0) {
			return table;
		}
		if (colDP.size() == 1) {
			// A single match is returned as a copy, so changing it leaves the stored data
			// untouched.
			table = ((TableAdapter)colDP.get(0).getValue()).cloneData();
		} else {
			// Several matches are nested one per row in a "results" table column, and the stored
			// tables are placed in the rows as they are.
			table = new TableAdapter();
			table.addColumn("results", EnumColType.Table);
			for (DataPt dataPt : colDP) {
				// Each value must be a TableAdapter; a Double value throws ClassCastException here
				// or in the single-match branch.
				table.setTable(0, table.addRows(1), (TableAdapter)dataPt.getValue());
			}
		}
		return table;
	}

	/**
	 * Add data from given ResultsContainerBase.
	 * @param cont Container whose data points are added.
	 */
	public void addData(ResultsContainerBase cont) {
		if (cont.m_data != null) {
			// Points are shared, not copied, so disposing either container clears pivots the other
			// still holds.
			m_data.addAll(cont.m_data);
		}		
	}

	/**
	 * Add data point to container.
	 * @param dataPt Data point to add.
	 */
	protected void addData(DataPt dataPt) {
		m_data.add(dataPt);
	}

	/**
	 * Get list of all pivots.
	 * @return Pivots of all data points.
	 */
	public List<PivotBase> getPivots() {
		List<PivotBase> listPivots =  new ArrayList<PivotBase> ();
		for(DataPt dataPt : m_data) {
			// The returned pivots are the live ones, not copies.
			listPivots.add(dataPt.m_pivot);
		}
		return listPivots;
	}
	/**
	 * Clears data.
	 */
	public void dispose() {
		for(DataPt dp : m_data) {
			dp.dispose();
			// Setting the loop variable to null has no effect on the list.
			dp = null;
		}
		m_data.clear();
		// After dispose the list is null, so any further use of this container throws.
		m_data = null;
	}
}
