// Stand-in of the host's in-process messaging (ecom): a string sent on a subject.
package com.fennerix.ecom.data;

public class EcomDataString extends EcomData {

	private String stringData;

	public EcomDataString(String subject, String stringData) {
		super(subject);
		this.stringData = stringData;
	}

	public String getStringData() {
		return stringData;
	}
}
