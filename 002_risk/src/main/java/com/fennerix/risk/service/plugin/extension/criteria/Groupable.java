/*
 * Criteria that map an object to the choice it belongs to.
 */
package com.fennerix.risk.service.plugin.extension.criteria;

import com.fennerix.openrisk.staticdata.ReferenceChoice;

public interface Groupable {
	public ReferenceChoice getValue(Object obj);
}
