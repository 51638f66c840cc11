/*
 * Describes a set of grid points on one curve, together with the field, BMO, closing data type and
 * decimal places. It can be built from ids, from names, or by parsing a pipe-delimited string in
 * the same layout that toString writes. equals compares those strings. compareTo sorts by curve,
 * field, BMO and closing data type, then puts larger grid point sets first.
 */
package com.fennerix.risk.common.util;

import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class GridPointSequence implements Comparable<GridPointSequence>
{
	private String curve;
	private String gridPoints;
	private int curveId;
	private int decimalPlaces;
	private List<Integer> gridPointIds = null;
	private EnumBmo bmo;
	private EnumGptField gptField;
	private String closingDataType;
	private int closingDataTypeId;
	
	public GridPointSequence(int curveId, String curve, List<Integer> gridPointIds, EnumGptField gptField, EnumBmo bmo, int closingDataTypeId, int decimalPlaces)
	{
		this.curveId = curveId;
		this.curve = curve;
		this.gridPointIds = gridPointIds;
		this.gptField = gptField;
		this.bmo = bmo;
		this.closingDataTypeId = closingDataTypeId;
		this.decimalPlaces = decimalPlaces;
	}
	
	/**
	 * Fields missing at the end take defaults: EffInput, Mid, "Closing" and -1 decimal places. For
	 * example, "C1|1Y,2Y|EffInput|Mid" reads back through toString as
	 * "C1|1Y,2Y|EffInput|Mid|Closing". An unknown enum name or a non-numeric last field throws.
	 */
	public GridPointSequence(String sRawData)
	{
		String[] a = sRawData.split("\\|");
		int i = 0;
		
		curve = i < a.length ? a[i++] : "";
		gridPoints = i < a.length ? a[i++] : "";
		gptField = i < a.length ? EnumGptField.valueOf(a[i++]) : EnumGptField.EffInput;
		bmo = i < a.length ? EnumBmo.valueOf(a[i++]) : EnumBmo.Mid; 
		closingDataType = i < a.length ? a[i++] : "Closing";
		// A value of -1 means no decimal places were given, and toString then leaves off the last
		// field.
		decimalPlaces = i < a.length ? Integer.valueOf(a[i]) : -1;
	}
	
	public GridPointSequence(String curve, String gridPoints, EnumGptField gptField, EnumBmo bmo, String closingDataType, int decimalPlaces)
	{
		this.curve = curve;
		this.gridPoints = gridPoints;
		this.gptField = gptField;
		this.bmo = bmo;
		this.closingDataType = closingDataType;
		this.decimalPlaces = decimalPlaces;
	}
	
	public int getCurveId()
	{
		return curveId;
	}
	
	public List<Integer> getGridPointIds()
	{
		return gridPointIds;
	}
	
	public String getCurve()
	{
		return curve;
	}
	
	public String getGridPoints()
	{
		return gridPoints;
	}
	
	public EnumGptField getGptField()
	{
		return gptField;
	}

	public EnumBmo getBMO()
	{
		return bmo;
	}

	public int getDecimalPlaces()
	{
		return decimalPlaces;
	}

	public String getClosingDataType()
	{
		return closingDataType;
	}
	
	public int getClosingDataTypeId()
	{
		return closingDataTypeId;
	}
	
	/**
	 * Splits the comma-separated names into a fixed-size list. An empty string gives one empty
	 * element.
	 */
	public List<String> getGridPointsAsList() {
		return Arrays.asList(gridPoints.split(","));
	}
	
	public String toString()
	{
		return curve + "|" + gridPoints + "|" + gptField.toString() + "|" + bmo.toString() + "|" + closingDataType + (decimalPlaces>=0? "|" + decimalPlaces :"");
	}
	
	public boolean equals(Object o)
	{
		return toString().equals(o.toString());
	}
	
	/**
	 * Example for the last step: if this has 3 grid points and o has 5, the result is 5 - 3 = 2,
	 * so the larger set sorts first.
	 */
	@Override
	public int compareTo(GridPointSequence o)
	{
		if (curve.equals(o.curve) == false)
			return curve.compareTo(o.curve);
		// Enum values are compared by name as text, not by declaration order.
		if (gptField.equals(o.gptField) == false)
			return gptField.toString().compareTo(o.gptField.toString());
		if (bmo.equals(o.bmo) == false)
			return bmo.toString().compareTo(o.bmo.toString());
		// The id-based constructor sets only closingDataTypeId, the string-based ones only
		// closingDataType (their id stays 0).
		if (closingDataTypeId != o.closingDataTypeId)
			return closingDataTypeId - o.closingDataTypeId;
		// String.valueOf turns a null closing type into "null", so the comparison does not throw.
		if (Objects.equals(closingDataType, o.closingDataType) == false)
			return String.valueOf(closingDataType).compareTo(String.valueOf(o.closingDataType));
		// The last step is by grid point count, descending, counted from the ids or, for the
		// string-based constructors, from the grid point names.
		return (o.gridPointIds != null ? o.gridPointIds.size() : o.getGridPointsAsList().size())
				- (gridPointIds != null ? gridPointIds.size() : getGridPointsAsList().size());
	}	
}
