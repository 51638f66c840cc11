// Stand-in of the host API: the instrument of a deal (its type and header fields).
package com.fennerix.openrisk.trading;

public class Instrument extends TradingObject {

	private final Transaction transaction;

	Instrument(Transaction transaction) {
		super(transaction.getRow(), transaction.staticData);
		this.transaction = transaction;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public int getId() {
		return transaction.getValueAsInt(EnumTransactionFieldId.InstrumentId);
	}

	public EnumInsType getInstrumentType() {
		return EnumInsType.retrieve(transaction.getValueAsInt(EnumTransactionFieldId.InstrumentType));
	}

	public Field getField(EnumInstrumentFieldId id) {
		return field(id);
	}

	public int getValueAsInt(EnumInstrumentFieldId id) {
		return intValue(id);
	}

	public String getValueAsString(EnumInstrumentFieldId id) {
		return stringValue(id);
	}

	public Leg getLeg(int index) {
		return transaction.getLeg(index);
	}
}
