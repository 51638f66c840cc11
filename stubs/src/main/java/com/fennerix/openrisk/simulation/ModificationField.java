// Stand-in of the host API: one modifiable point of a scenario modification (a grid point of an index,
// a cell of a volatility, the value of a correlation). The value says how the point's input changes:
// "=x" or "x" sets it to x, "+x" adds x, "-x" subtracts x, "*x" multiplies by x; empty leaves it.
package com.fennerix.openrisk.simulation;

public class ModificationField {

	private final String name;
	private final int rowId;
	private final int pointId;
	private final String column;
	private final double originalValue;
	private String value = "";

	ModificationField(String name, int rowId, int pointId, String column, double originalValue) {
		this.name = name;
		this.rowId = rowId;
		this.pointId = pointId;
		this.column = column;
		this.originalValue = originalValue;
	}

	public String getName() {
		return name;
	}

	public int getRowId() {
		return rowId;
	}

	int getPointId() {
		return pointId;
	}

	String getColumn() {
		return column;
	}

	public double getOriginalValue() {
		return originalValue;
	}

	public String getValueAsString() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value.trim();
	}

	/** The input after the modification, from the input before it. */
	double apply(double input) {
		if (value.isEmpty()) {
			return input;
		}
		char op = value.charAt(0);
		String rest = value.substring(1).trim();
		switch (op) {
		case '=':
			return Double.parseDouble(rest);
		case '+':
			return input + Double.parseDouble(rest);
		case '-':
			return input - Double.parseDouble(rest);
		case '*':
			return input * Double.parseDouble(rest);
		default:
			return Double.parseDouble(value);
		}
	}
}
