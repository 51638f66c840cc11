// Stand-in of the host API: a scenario modification of one market element, with a field per point
// (index: grid point, row id = its position from 1; volatility: cell, row id = its row from 1;
// correlation: its single value). Every index modification kind changes the grid point inputs.
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.table.Table;

public class Modification {

	private final EnumModification kind;
	private final Element element;
	private final List<ModificationField> fields = new ArrayList<ModificationField>();

	Modification(EnumModification kind, Element element) {
		this.kind = kind;
		this.element = element;
		if (element instanceof Index) {
			int row = 1;
			for (GridPoint g : ((Index) element).getGridPoints()) {
				fields.add(new ModificationField(g.getName(), row++, g.getId(), "", g.getValue()));
			}
		} else if (element instanceof Volatility) {
			Table input = ((Volatility) element).getLayer(0).getCellTable(com.fennerix.openrisk.market.EnumVarianceInput.Mid);
			Map<String, Integer> rows = new java.util.LinkedHashMap<String, Integer>();
			for (int r = 0; r < input.getRowCount(); r++) {
				String rowLabel = input.getString("row", r);
				if (!rows.containsKey(rowLabel)) {
					rows.put(rowLabel, rows.size() + 1);
				}
				fields.add(new ModificationField(rowLabel, rows.get(rowLabel), input.getInt("gpt_id", r), input.getString("col", r), input.getDouble("input", r)));
			}
		} else if (element instanceof Correlation) {
			fields.add(new ModificationField("ALL", 1, 0, "ALL", ((Correlation) element).getCorrelation()));
		}
	}

	public EnumModification getType() {
		return kind;
	}

	public Element getElement() {
		return element;
	}

	public List<ModificationField> getFields() {
		return fields;
	}

	/** Changes the element's inputs in the given (scenario) market. */
	void apply(Market market) {
		Element target = element instanceof Index ? market.getIndex(element.getId()) : market.getVarianceData(element.getId());
		for (ModificationField f : fields) {
			target.setValue(f.getPointId(), f.apply(target.getValue(f.getPointId())));
		}
	}
}
