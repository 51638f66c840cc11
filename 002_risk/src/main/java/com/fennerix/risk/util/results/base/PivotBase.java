package com.fennerix.risk.util.results.base;

import java.util.HashMap;

/**
 * Representation of a pivot point.  
 */
public abstract class PivotBase implements Comparable<PivotBase>{
	/**
	 * A series of key <PivotValue> representing this cell.
	 */
	private HashMap<EnumPivotField, String> hmDataFields;
	
	/**
	 * Base constructor.
	 */
	public PivotBase() {
		hmDataFields = new HashMap<EnumPivotField, String>();
	}
	
	/**
	 * Set a given PivotField's value.
	 * 
	 * @param pf - PivotField that we want to store this information in the cell.
	 * @param sValue - String(s) representing the fields value if it excists.
	 */
	public void setDataField(EnumPivotField pf, String sValue) {
		hmDataFields.put(pf, sValue);
	}

	/**
	 * Retrieve a given field's value of the cell
	 * 
	 * @param pf - EnumPivotField who's value we are looking to retrieve.
	 * @return String -> The string representing the enumeration, NULL if we have no reference to the field.
	 */
	public String getDataField(EnumPivotField pf) {
		// Returns null both for an absent field and for a field stored as null.
		return hmDataFields.containsKey(pf) ? hmDataFields.get(pf) : null;
	}

	/**
	 * Method to compare the attributes of the objects.
	 * 
	 * @param obj PivotBase to compare with.
	 * @return boolean True if the objects compare. False otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		// Passing an object that is not a PivotBase throws ClassCastException, not false.
		return compareTo((PivotBase) obj) == 0;
	}

	/**
	 * Compare the given PivotBase to this.
	 * Only fields set with a non-empty value in the given pivot and present in this one are compared.
	 * @param pb PivotBase to compare with.
	 * @return int 0 if the same.  Something else otherwise.
	 */
	@Override
	public int compareTo(PivotBase pb) {
		// Only fields set on the argument count, and only when this pivot also holds them; for
		// example, {Currency=USD} matches {Currency=USD, Deal=5}.
		for (EnumPivotField e : pb.hmDataFields.keySet()) {
			String val = pb.hmDataFields.get(e);
			// Null or empty values on the argument act as wildcards.
			if (val == null || val.length() == 0) {
				continue;
			}
			if (hmDataFields.containsKey(e)) {
				String s = hmDataFields.get(e);
				// A field stored here as null throws when the argument has a value for it.
				if (!s.equals(val)) {
					// Never returns a positive value, so this ordering cannot be used to sort.
					return -1;
				}
			}
		}
		return 0;
	}

	public void dispose() {
		hmDataFields.clear();
		hmDataFields = null;
	}
}
