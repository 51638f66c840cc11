/*
 * Gives JAXB the same String-to-Date conversion as Adapter1, passing each value unchanged to
 * XMLDateAdapter's parseDate or printDate.
 */
package com.fennerix.risk.service;

import com.fennerix.risk.common.util.XMLDateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter2 extends XmlAdapter<String,Date> {

	@Override
	public Date unmarshal(final String dateString) {
		return XMLDateAdapter.parseDate(dateString);
	}

	@Override
	public String marshal(final Date date) {
		return XMLDateAdapter.printDate(date);
	}
}
