// Stand-in of the host API: the pricing inputs of a deal, one row per leg (what the stated pricing rule reads).
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class ModelInputs implements Disposable {

	private final Transaction transaction;

	ModelInputs(Transaction transaction) {
		this.transaction = transaction;
	}

	public Table asTable() {
		Table table = transaction.staticData.getSession().getTableFactory().createTable("Model Inputs");
		table.addColumn("leg", EnumColType.Int);
		table.addColumn("pricing_model", EnumColType.String);
		table.addColumn("currency", EnumColType.String);
		table.addColumn("proj_index", EnumColType.Int);
		table.addColumn("disc_index", EnumColType.Int);
		table.addColumn("notional", EnumColType.Double);
		table.addColumn("rate", EnumColType.Double);
		table.addColumn("start_date", EnumColType.Date);
		table.addColumn("maturity_date", EnumColType.Date);
		String model = transaction.getValueAsString(EnumTransactionFieldId.PricingModel);
		for (Leg leg : transaction.getLegs()) {
			int row = table.addRows(1);
			table.setInt("leg", row, leg.getLegNumber());
			table.setString("pricing_model", row, model);
			table.setString("currency", row, leg.getValueAsString(EnumLegFieldId.Currency));
			table.setInt("proj_index", row, leg.getValueAsInt(EnumLegFieldId.ProjectionIndex));
			table.setInt("disc_index", row, leg.getValueAsInt(EnumLegFieldId.DiscountIndex));
			table.setDouble("notional", row, leg.getValueAsDouble(EnumLegFieldId.Notional));
			table.setDouble("rate", row, leg.getValueAsDouble(EnumLegFieldId.Rate));
			table.setDate("start_date", row, leg.getValueAsDate(EnumLegFieldId.StartDate));
			table.setDate("maturity_date", row, leg.getValueAsDate(EnumLegFieldId.MaturityDate));
		}
		return table;
	}

	@Override
	public void dispose() {
	}
}
