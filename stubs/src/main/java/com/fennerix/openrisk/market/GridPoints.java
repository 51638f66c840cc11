// Stand-in of the host API: a list of grid points.
package com.fennerix.openrisk.market;

import java.util.ArrayList;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class GridPoints extends ArrayList<GridPoint> implements Disposable {

	private static final long serialVersionUID = 1L;

	private final transient Market market;

	GridPoints(Market market) {
		this.market = market;
	}

	public GridPoint getGridPoint(int id) {
		for (GridPoint g : this) {
			if (g.getId() == id) {
				return g;
			}
		}
		throw new OpenRiskException("No grid point " + id);
	}

	public GridPoint getGridPoint(String name) {
		for (GridPoint g : this) {
			if (g.getName().equals(name)) {
				return g;
			}
		}
		throw new OpenRiskException("No grid point " + name);
	}

	public int getCount() {
		return size();
	}

	public Table asTable() {
		Table t = market.newTable("Grid Points");
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("Id", EnumColType.Int);
		t.addColumn("Name", EnumColType.String);
		t.addColumn("Label", EnumColType.String);
		t.addColumn("Category", EnumColType.Int);
		t.addColumn("Start Date", EnumColType.Date);
		t.addColumn("End Date", EnumColType.Date);
		t.addColumn("Input", EnumColType.Double);
		t.addColumn("bo_spread", EnumColType.Double);
		t.addColumn("IsHidden", EnumColType.Int);
		for (GridPoint g : this) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("index_id", r, g.getIndex().getId());
			t.setInt("Id", r, g.getId());
			t.setString("Name", r, g.getName());
			t.setString("Label", r, g.getLabel());
			t.setInt("Category", r, g.getCategory().getValue());
			t.setDate("Start Date", r, g.getStartDate());
			t.setDate("End Date", r, g.getEndDate());
			t.setDouble("Input", r, g.getValue());
			t.setDouble("bo_spread", r, g.getBidOfferSpread());
			t.setInt("IsHidden", r, g.isActive() ? 0 : 1);
		}
		return t;
	}

	/** One row per grid point (active ones only if asked) with the field on the side asked. */
	public Table getInputTable(boolean activeOnly, EnumGptField field, EnumBmo bmo) {
		Table t = market.newTable("Input");
		t.addColumn("Id", EnumColType.Int);
		t.addColumn("Name", EnumColType.String);
		t.addColumn("End Date", EnumColType.Date);
		t.addColumn("value", EnumColType.Double);
		for (GridPoint g : this) {
			if (activeOnly && !g.isActive()) {
				continue;
			}
			double half = g.getBidOfferSpread() / 2.0;
			double v = g.getValue(field) + (bmo == EnumBmo.Bid ? -half : bmo == EnumBmo.Offer ? half : 0.0);
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("Id", r, g.getId());
			t.setString("Name", r, g.getName());
			t.setDate("End Date", r, g.getEndDate());
			t.setDouble("value", r, v);
		}
		return t;
	}

	/** One row per grid point with its input on each side: bid, mid and offer. */
	public Table getInputTableDetailed(boolean activeOnly, EnumBmo bmo) {
		Table t = getInputTable(activeOnly, EnumGptField.UserInput, bmo);
		t.addColumn("bid", EnumColType.Double);
		t.addColumn("mid", EnumColType.Double);
		t.addColumn("offer", EnumColType.Double);
		int r = 0;
		for (GridPoint g : this) {
			if (activeOnly && !g.isActive()) {
				continue;
			}
			double half = g.getBidOfferSpread() / 2.0;
			t.setDouble("bid", r, g.getValue() - half);
			t.setDouble("mid", r, g.getValue());
			t.setDouble("offer", r, g.getValue() + half);
			r++;
		}
		return t;
	}

	public void dispose() {
		clear();
	}
}
