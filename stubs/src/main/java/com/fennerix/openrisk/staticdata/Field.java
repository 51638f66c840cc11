// Stand-in of the host API: a named value that can be set (launch arguments, object fields).
package com.fennerix.openrisk.staticdata;

import java.util.Date;

public class Field extends ConstField {

	public Field(String name, Object value) {
		super(name, value);
	}

	public void setValue(String newValue) {
		store(newValue);
	}

	public void setValue(int newValue) {
		store(Integer.valueOf(newValue));
	}

	public void setValue(double newValue) {
		store(Double.valueOf(newValue));
	}

	public void setValue(Date newValue) {
		store(newValue == null ? null : new java.sql.Date(newValue.getTime()));
	}

	/** Keeps a new value; subclasses also write it to where the value lives. */
	protected void store(Object newValue) {
		value = newValue;
	}
}
