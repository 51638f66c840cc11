// Stand-in of the host API: pricers of deals (priced by the host's stated rule on the session's market) and the
// volatility a deal's instrument uses on a curve (table ins_volatility).
package com.fennerix.openrisk.valuation;

import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.Curve;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.staticdata.DataRows;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Instrument;
import com.fennerix.openrisk.trading.Transaction;

public class ValuationFactory {

	private final Session session;

	public ValuationFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public TransactionPricer getPricer(Transaction transaction) {
		return new TransactionPricer(new PricingScope(session, transaction, null, null));
	}

	public Volatility getVolatility(Instrument instrument, Curve curve) {
		Map<String, Object> link = DataRows.first("SELECT vol_id FROM ins_volatility WHERE ins_type = ? AND index_id = ?",
				instrument.getTransaction().getValueAsInt(EnumTransactionFieldId.InstrumentType), curve.getId());
		if (link == null) {
			throw new OpenRiskException("No volatility for " + curve.getName());
		}
		return (Volatility) (Object) session.getMarket().getVarianceData(DataRows.asInt(link.get("vol_id")));
	}
}
