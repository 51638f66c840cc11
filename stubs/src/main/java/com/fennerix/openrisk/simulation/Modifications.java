// Stand-in of the host API: the modifications of a scenario.
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;

import com.fennerix.openrisk.market.Element;

public class Modifications extends ArrayList<Modification> {

	private static final long serialVersionUID = 1L;

	/** The modification of this kind of the element, created (fields unset) if there is none yet. */
	public Modification add(EnumModification kind, Element element) {
		for (Modification m : this) {
			if (m.getType() == kind && m.getElement().getId() == element.getId() && m.getElement().getElementType() == element.getElementType()) {
				return m;
			}
		}
		Modification m = new Modification(kind, element);
		add(m);
		return m;
	}
}
