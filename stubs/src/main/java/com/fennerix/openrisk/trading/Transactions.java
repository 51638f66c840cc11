// Stand-in of the host API: a list of deals.
package com.fennerix.openrisk.trading;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class Transactions implements Iterable<Transaction>, Disposable {

	private final Session session;
	private final List<Transaction> items = new ArrayList<>();

	Transactions(Session session) {
		this.session = session;
	}

	public void add(Transaction transaction) {
		items.add(transaction);
	}

	public void addAll(Transactions other) {
		items.addAll(other.items);
	}

	public int getCount() {
		return items.size();
	}

	public Transaction get(int index) {
		return items.get(index);
	}

	public Transaction getItem(int index) {
		return items.get(index);
	}

	@Override
	public Iterator<Transaction> iterator() {
		return items.iterator();
	}

	public Table asTable(EnumTransactionFieldId[] fields) {
		return asTable(fields, new EnumInstrumentFieldId[0]);
	}

	/** One row per deal, the deal number first, then one column per field (named by the field); reference fields give their ids. */
	public Table asTable(EnumTransactionFieldId[] fields, EnumInstrumentFieldId[] insFields) {
		Table table = session.getTableFactory().createTable("Transactions");
		List<FieldSpec> specs = new ArrayList<>();
		if (!java.util.Arrays.asList(fields).contains(EnumTransactionFieldId.DealTrackingId)) {
			specs.add(EnumTransactionFieldId.DealTrackingId);
		}
		for (EnumTransactionFieldId field : fields) {
			specs.add(field);
		}
		for (EnumInstrumentFieldId field : insFields) {
			specs.add(field);
		}
		for (FieldSpec spec : specs) {
			table.addColumn(spec.getName(), typeOf(spec));
		}
		for (Transaction tran : items) {
			int row = table.addRows(1);
			for (FieldSpec spec : specs) {
				if (!tran.applicable(spec)) {
					continue;
				}
				Field field = tran.field(spec);
				switch (typeOf(spec)) {
				case Int: table.setInt(spec.getName(), row, field.getValueAsInt()); break;
				case Double: table.setDouble(spec.getName(), row, field.getValueAsDouble()); break;
				case Date: table.setDate(spec.getName(), row, field.getValueAsDate()); break;
				default: table.setString(spec.getName(), row, field.getValueAsString()); break;
				}
			}
		}
		return table;
	}

	private EnumColType typeOf(FieldSpec spec) {
		if (spec.getRefTable() != null) {
			return EnumColType.Int;
		}
		for (Transaction tran : items) {
			Object value = spec.getColumn() == null ? null : tran.getRow().get(spec.getColumn());
			if (value instanceof Integer) {
				return EnumColType.Int;
			}
			if (value instanceof Number) {
				return EnumColType.Double;
			}
			if (value instanceof Date) {
				return EnumColType.Date;
			}
			if (value != null) {
				return EnumColType.String;
			}
		}
		return EnumColType.String;
	}

	/** The deals' rows (deal, legs, profiles) as bytes; TradingFactory.createTransactionsFromByteArray reads them back. */
	public byte[] serialize() {
		List<Object> state = new ArrayList<>();
		for (Transaction tran : items) {
			state.add(TradingFactory.stateOf(tran));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(state);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot serialize transactions: " + e.getMessage(), e);
		}
		return bytes.toByteArray();
	}

	@Override
	public void dispose() {
		items.clear();
	}
}
