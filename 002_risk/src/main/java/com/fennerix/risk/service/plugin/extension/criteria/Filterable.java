/*
 * Criteria offering selectable choices and deciding whether an object passes a list of chosen ids.
 */
package com.fennerix.risk.service.plugin.extension.criteria;

import com.fennerix.openrisk.staticdata.ReferenceChoices;

import java.util.List;

public interface Filterable {
	public ReferenceChoices getChoices();
	public boolean includeObject(Object obj, List<Integer> names, boolean include);
}
