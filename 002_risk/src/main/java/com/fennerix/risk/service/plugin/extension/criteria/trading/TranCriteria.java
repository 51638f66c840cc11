/*
 * Declares the transaction-level criteria with ids 61 to 72, read through getCriteria. The first
 * eight are filters backed by reference tables, so they offer selectable choices plus N/A. The
 * last four are plain TradingElementCriteria with no choice list or includeObject, so they are not
 * filters and expose their field only through getValue and Groupable.
 */
package com.fennerix.risk.service.plugin.extension.criteria.trading;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.risk.service.TradeLevelType;

public class TranCriteria {
	    
	/**
	 * Each entry reads one transaction field at TRAN level. The business unit and legal entity
	 * pairs each share one reference table but read the internal or the external field.
	 */
	private static final TradingElementCriteria[] criteriaList = {
			new TradingElementFilter("External Business Unit", 61, TradeLevelType.TRAN, EnumTransactionFieldId.ExternalBusinessUnit, EnumReferenceTable.Bunit),
			new TradingElementFilter("External Legal Entity", 62, TradeLevelType.TRAN, EnumTransactionFieldId.ExternalLegalEntity, EnumReferenceTable.Lentity),
			new TradingElementFilter("Instrument Type", 63, TradeLevelType.TRAN, EnumTransactionFieldId.InstrumentType, EnumReferenceTable.InsType),
			new TradingElementFilter("Internal Business Unit", 64, TradeLevelType.TRAN, EnumTransactionFieldId.InternalBusinessUnit, EnumReferenceTable.Bunit),
			new TradingElementFilter("Internal Legal Entity", 65, TradeLevelType.TRAN, EnumTransactionFieldId.InternalLegalEntity, EnumReferenceTable.Lentity),
			new TradingElementFilter("Portfolio", 66, TradeLevelType.TRAN, EnumTransactionFieldId.InternalPortfolio, EnumReferenceTable.Portfolio),
			new TradingElementFilter("Trader", 67, TradeLevelType.TRAN, EnumTransactionFieldId.InternalContact, EnumReferenceTable.Personnel),
			new TradingElementFilter("Toolset", 68, TradeLevelType.TRAN, EnumTransactionFieldId.Toolset, EnumReferenceTable.Toolsets),
			new TradingElementCriteria("Deal", 69, TradeLevelType.TRAN, EnumTransactionFieldId.DealTrackingId),
			new TradingElementCriteria("Transaction Group", 70, TradeLevelType.TRAN, EnumTransactionFieldId.TransactionGroup),
			new TradingElementCriteria("Maturity Date", 71, TradeLevelType.TRAN, EnumTransactionFieldId.MaturityDate),
			new TradingElementCriteria("Party Agreement", 72, TradeLevelType.TRAN, EnumTransactionFieldId.PartyAgreement),
	};
	
	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static TradingElementCriteria[] getCriteria() {
		return criteriaList;
	}
}
