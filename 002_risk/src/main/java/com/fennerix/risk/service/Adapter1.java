/*
 * Converts between XML text and java.util.Date for JAXB by passing each value straight to
 * XMLDateAdapter.parseDate or XMLDateAdapter.printDate.
 */
package com.fennerix.risk.service;

import com.fennerix.risk.common.util.XMLDateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String,Date> {

	@Override
	public Date unmarshal(final String dateString) {
		return XMLDateAdapter.parseDate(dateString);
	}

	@Override
	public String marshal(final Date date) {
		return XMLDateAdapter.printDate(date);
	}
}
