package com.fennerix.risk.util.results.base;

/** Encapsulate a datapoint or cell of a reval results. For a TSR, it would be the MTM. For a Delta result, a tenor.  
 * The data point is represented in two parts:
 * 1. a series of enumerators holding the meta data about the point.
 * 2. The actual value.
 * <p>The meta data is basically an enumerator at which value needs to be converted to a set of corresponding ENUM.
 * For example, if you are looking to collect the MTM of the transaction by buys and sells, you would want
 * to set a datapoint with buy/sells enum.  To compare with a second DataPt, you would simply need to
 * ensure that the other also has set a value for that same enum.
 */
public class DataPt implements Comparable<DataPt>{
	
	protected PivotBase m_pivot = null;
	protected Object m_valuedata;

	/**
	 * Constructor - Instantiate a DataPt, to represent a result from the engine.
	 */
	public DataPt(PivotBase pivot) {
		// The pivot is shared rather than copied, so later field changes on it also change this
		// point's match.
		m_pivot = pivot;
	}
	
	/**
	 * Set the data to the specified data point.
	 * 
	 * @param content Object -> The object representing the value, can be a TableAdaptor or Double.
	 */
	public void setValue(Object content) {
		m_valuedata = content;
	}
	
	/**
	 * Retrieve the value of the cell.
	 * 
	 * @return Object -> The object representing the value, can be a TableAdaptor or Double.
	 */
	public Object getValue() {
		return m_valuedata;
	}
	
	/**
	 * Set a given EnumPivotField's value.
	 * 
	 * @param pf - EnumPivotField that we want to store this information in the cell.
	 * @param sValue - String(s) representing the fields value if it excists.
	 */
	public void setDataField(EnumPivotField pf, String sValue) {
		// Writes through to the shared pivot, so other holders of the same pivot see the new
		// value.
		m_pivot.setDataField(pf, sValue);
	}
	
	
	/**
	 * Retrieve a given field's value of the cell
	 * 
	 * @param pf - EnumPivotField who's value we are looking to retrieve.
	 * @return String -> The string representing the enumeration, NULL if we have no reference to the field.
	 */
	public String getDataField(EnumPivotField pf) {
		return m_pivot.getDataField(pf);
	}

	@Override
	public int compareTo(DataPt pt) {
		// Follows PivotBase.compareTo, which returns only 0 or -1, so this is a match test rather
		// than a sort order.
		return m_pivot.compareTo(pt.m_pivot);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DataPt) {
			// Matching is one-sided: fields left empty on the argument's pivot are ignored, so
			// a.equals(b) need not equal b.equals(a).
			return compareTo((DataPt)obj) == 0;
		} else if (obj instanceof PivotBase) {
			// A DataPt may be compared directly with a bare pivot; ResultsContainerBase filters
			// its points this way.
			return m_pivot.compareTo((PivotBase)obj) == 0;
		}
		return false;
	}
	
	public void dispose() {
		// After dispose the pivot is null, so any later call on this point throws.
		m_pivot.dispose();
		m_pivot = null;
		m_valuedata = null;
	}
}
