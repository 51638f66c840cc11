// Stand-in of the host API: deals and instruments read from the stand-in database (ab_tran with header, parameter
// and profile rows); created and cloned deals live in memory.
package com.fennerix.openrisk.trading;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.staticdata.DataRows;

public class TradingFactory {

	private static final String DEAL_SQL = "SELECT a.*, h.ticker, h.cusip, h.isin, h.issuer_lentity FROM ab_tran a"
			+ " LEFT JOIN header h ON h.ins_num = a.ins_num";

	private static int temporaryId;

	private final Session session;

	public TradingFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	static synchronized int nextTemporaryId() {
		return --temporaryId;
	}

	public Query getQuery(String name) {
		return session.getIOFactory().getQueries().getQuery(name);
	}

	public Query getQuery(int id) {
		for (Query query : session.getIOFactory().getQueries()) {
			if (query.getId() == id) {
				return query;
			}
		}
		throw new OpenRiskException("No query with id " + id);
	}

	public Transactions createTransactions() {
		return new Transactions(session);
	}

	public Transaction retrieveTransaction(int tranNum) {
		return load(first(DEAL_SQL + " WHERE a.tran_num = ?", tranNum, "transaction " + tranNum));
	}

	/** The deal with this reference in this status (the latest version). */
	public Transaction retrieveTransactionByReference(String reference, EnumTranStatus status) {
		return load(first(DEAL_SQL + " WHERE a.reference = ? AND a.tran_status = ? ORDER BY a.tran_num DESC", reference,
				status.getValue(), "transaction with reference " + reference));
	}

	public Transactions retrieveTransactions(Query query) {
		return retrieveTransactions(query.execute());
	}

	/** The deals whose transaction numbers the query result holds (table query_result). */
	public Transactions retrieveTransactions(QueryResult result) {
		Transactions transactions = createTransactions();
		for (Map<String, Object> row : DataRows.query(DEAL_SQL + " JOIN query_result qr ON qr.query_result = a.tran_num"
				+ " WHERE qr.unique_id = ? ORDER BY a.tran_num", result.getId())) {
			row.remove("query_result");
			row.remove("unique_id");
			transactions.add(load(row));
		}
		return transactions;
	}

	public Instrument retrieveInstrument(int insNum) {
		return load(first(DEAL_SQL + " WHERE a.ins_num = ? ORDER BY a.current_flag DESC, a.tran_num", insNum,
				"instrument " + insNum)).getInstrument();
	}

	public Instrument cloneInstrument(int insNum) {
		return copy(retrieveInstrument(insNum).getTransaction()).getInstrument();
	}

	/** A new, unsaved copy of the current version of the deal. */
	public Transaction cloneTransaction(int dealTrackingNum) {
		return copy(load(first(DEAL_SQL + " WHERE a.deal_tracking_num = ? ORDER BY a.current_flag DESC, a.tran_num DESC",
				dealTrackingNum, "deal " + dealTrackingNum)));
	}

	/** A new deal of the toolset and instrument type, with one leg and empty values. */
	public Transaction createTransaction(EnumToolset toolset, EnumInsType insType) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String column : DataRows.columns("ab_tran")) {
			row.put(column, null);
		}
		row.put("toolset", toolset.getValue());
		row.put("ins_type", insType.getValue());
		row.put("tran_status", EnumTranStatus.Validated.getValue());
		row.put("tran_num", 0);
		row.put("deal_tracking_num", 0);
		row.put("ins_num", 0);
		Map<String, Object> leg = new LinkedHashMap<>();
		for (String column : DataRows.columns("parameter")) {
			leg.put(column, null);
		}
		leg.put("param_seq_num", 0);
		List<Map<String, Object>> legs = new ArrayList<>();
		legs.add(leg);
		List<List<Map<String, Object>>> profiles = new ArrayList<>();
		profiles.add(new ArrayList<>());
		return new Transaction(row, legs, profiles, session.getStaticDataFactory());
	}

	@SuppressWarnings("unchecked")
	public Transactions createTransactionsFromByteArray(byte[] data) {
		Transactions transactions = createTransactions();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			for (Object state : (List<Object>) in.readObject()) {
				transactions.add(restore((Object[]) state, session.getStaticDataFactory()));
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new OpenRiskException("Cannot read transactions: " + e.getMessage(), e);
		}
		return transactions;
	}

	/** The host's deal viewer: the stand-in prints the deal's fields. */
	public void viewTransaction(Transaction transaction) {
		System.out.println(transaction + ": " + transaction.getRow());
		for (Leg leg : transaction.getLegs()) {
			System.out.println("  leg " + leg.getLegNumber() + ": " + leg.getRow());
		}
	}

	/** The deal in the older OpenJVS form. */
	public OpenJvsTransaction toOpenJvs(Transaction transaction) {
		return new OpenJvsTransaction(session, transaction);
	}

	static Object[] stateOf(Transaction transaction) {
		List<Map<String, Object>> legs = new ArrayList<>();
		List<List<Map<String, Object>>> profiles = new ArrayList<>();
		for (Leg leg : transaction.getLegs()) {
			legs.add(new LinkedHashMap<>(leg.getRow()));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Profile profile : leg.getProfiles()) {
				rows.add(new LinkedHashMap<>(profile.getRow()));
			}
			profiles.add(rows);
		}
		return new Object[] { new LinkedHashMap<>(transaction.getRow()), legs, profiles };
	}

	@SuppressWarnings("unchecked")
	static Transaction restore(Object[] state, com.fennerix.openrisk.staticdata.StaticDataFactory staticData) {
		return new Transaction((Map<String, Object>) state[0], (List<Map<String, Object>>) state[1],
				(List<List<Map<String, Object>>>) state[2], staticData);
	}

	private Transaction copy(Transaction transaction) {
		Object[] state = stateOf(transaction);
		@SuppressWarnings("unchecked")
		Map<String, Object> row = (Map<String, Object>) state[0];
		row.put("tran_num", 0);
		return restore(state, session.getStaticDataFactory());
	}

	private static Map<String, Object> first(String sql, Object param, String what) {
		Map<String, Object> row = DataRows.first(sql, param);
		if (row == null) {
			throw new OpenRiskException("No " + what);
		}
		return row;
	}

	private static Map<String, Object> first(String sql, Object param1, Object param2, String what) {
		Map<String, Object> row = DataRows.first(sql, param1, param2);
		if (row == null) {
			throw new OpenRiskException("No " + what);
		}
		return row;
	}

	private Transaction load(Map<String, Object> row) {
		List<Map<String, Object>> legs = DataRows.query("SELECT * FROM parameter WHERE ins_num = ? ORDER BY param_seq_num",
				row.get("ins_num"));
		List<List<Map<String, Object>>> profiles = new ArrayList<>();
		for (Map<String, Object> leg : legs) {
			profiles.add(DataRows.query("SELECT * FROM profile WHERE ins_num = ? AND param_seq_num = ? ORDER BY profile_seq_num",
					row.get("ins_num"), leg.get("param_seq_num")));
		}
		return new Transaction(row, legs, profiles, session.getStaticDataFactory());
	}
}
