// Stand-in of the host API: a deal in the older OpenJVS form (what TradingFactory.toOpenJvs gives); only its
// strategies (deal_strategy rows: deal_leg, deal_pdc, ins_source_id, event_source, strategy_id) are read.
package com.fennerix.openrisk.trading;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.table.TableSql;

public class OpenJvsTransaction {

	private final Session session;
	private final Transaction transaction;

	OpenJvsTransaction(Session session, Transaction transaction) {
		this.session = session;
		this.transaction = transaction;
	}

	public com.fennerix.openjvs.Table getStrategies() {
		return session.getTableFactory().toOpenJvs(TableSql.query(Home.connection(),
				"SELECT deal_leg, deal_pdc, ins_source_id, event_source, strategy_id FROM deal_strategy WHERE tran_num = ?"
						+ " ORDER BY deal_leg, deal_pdc", transaction.getTransactionId()));
	}
}
