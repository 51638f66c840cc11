// Stand-in of the host's in-process messaging (ecom): a piece of data sent on a subject.
package com.fennerix.ecom.data;

public class EcomData {

	private String subject;

	public EcomData() {
	}

	public EcomData(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
