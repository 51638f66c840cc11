// Stand-in of the host API: a Person reference object.
package com.fennerix.openrisk.staticdata;

public class Person extends ReferenceObject {

	public Person(int id, String name) {
		super(id, name);
	}
}
