// Stand-in of the host API: a SecurityGroup reference object.
package com.fennerix.openrisk.staticdata;

public class SecurityGroup extends ReferenceObject {

	public SecurityGroup(int id, String name) {
		super(id, name);
	}
}
