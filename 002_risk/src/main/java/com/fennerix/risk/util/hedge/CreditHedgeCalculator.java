/*
 * Builds credit default swap hedge trades for index grid points in two steps.
 * createHedgeTemplateConfig reads an index, one of its active grid points and the first leg of
 * that point's instrument, and stores dates, curves, notional, conventions and spread in a
 * CreditHedgeConfig on the hedge item. createHedgeTemplates then turns each item's stored config
 * into a transaction and fills its two legs from it. Every item must therefore go through the
 * first step before the second.
 */
package com.fennerix.risk.util.hedge;

import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.EnumMarketInstrumentLegFieldId;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.MarketInstrumentLeg;
import com.fennerix.openrisk.staticdata.ConstField;
import com.fennerix.openrisk.trading.CreditDefaultSwap;
import com.fennerix.openrisk.trading.EnumCreditDefaultSwapFieldId;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.risk.util.RiskConstants;

public class CreditHedgeCalculator {

	public static void createHedgeTemplateConfig(GridPointHedgeItem gridPointHedgeItem) {

		CreditHedgeConfig creditHedgeConfig = new CreditHedgeConfig();

		Index sourceIndex = RiskConstants.getMarketObject().getIndex(gridPointHedgeItem.getIndexId());

		creditHedgeConfig.currencyId = sourceIndex.getBaseCurrency().getId();

		GridPoint ocGridPoint = sourceIndex.getActiveGridPoints().getGridPoint(gridPointHedgeItem.getGridPointId());

		// The label joins the index and grid point names; an index "X" with point "5Y" gives
		// "Hedge: X_5Y".
		creditHedgeConfig.referenceLabel = "Hedge: " + sourceIndex.getName() + "_" + ocGridPoint.getName();
		creditHedgeConfig.payReceive = "Receive";
		creditHedgeConfig.startDate = ocGridPoint.getStartDate();
		creditHedgeConfig.endDate = ocGridPoint.getEndDate();
		// The index itself serves as the survival curve, which is later written to the swap as its
		// risky discount index.
		creditHedgeConfig.survivalCurveId = gridPointHedgeItem.getIndexId();

		MarketInstrumentLeg mktInsLeg = (MarketInstrumentLeg) ocGridPoint.getInstrument().getLegs().get(0);

		// Each field handle is disposed right after its value is read, before the variable is
		// reused for the next field.
		ConstField constField = mktInsLeg.getField(EnumMarketInstrumentLegFieldId.ProjectionIdx);
		creditHedgeConfig.recoveryCurveId = constField.getValueAsInt();
		constField.dispose();

		constField = mktInsLeg.getField(EnumMarketInstrumentLegFieldId.DiscountingIdx);
		creditHedgeConfig.discountCurveId = constField.getValueAsInt();
		constField.dispose();

		constField = mktInsLeg.getField(EnumMarketInstrumentLegFieldId.Notional);
		creditHedgeConfig.notional = constField.getValueAsDouble();
		constField.dispose();

		constField = mktInsLeg.getField(EnumMarketInstrumentLegFieldId.YieldBasis);
		creditHedgeConfig.yieldBasisId = constField.getValueAsInt();
		constField.dispose();

		constField = mktInsLeg.getField(EnumMarketInstrumentLegFieldId.RollConvention);
		creditHedgeConfig.rollCoventionId = constField.getValueAsInt();
		constField.dispose();

		mktInsLeg.dispose();

		// Set CDS Spread in basis points
		creditHedgeConfig.cdsSpread = ocGridPoint.getValue(EnumGptField.EffInput) * 10000.0d;

		// The spread set above is the effective input times 10000, so 0.0125 becomes 125 basis
		// points, the unit later written to the fixed leg's RateBPS field.
		gridPointHedgeItem.setHedgeConfig(creditHedgeConfig);
	}

	public static Transactions createHedgeTemplates(GridPointHedgeItems gridPointHedgeItems) {
		Transactions trans = null;
		CreditHedgeConfig creditHedgeConfig;
		trans = RiskConstants.getTrading().createTransactions();
		Transaction transaction = null;
		// An empty item list yields an empty Transactions collection.
		for (GridPointHedgeItem gridPointHedgeItem : gridPointHedgeItems) {
			creditHedgeConfig = gridPointHedgeItem.getHedgeConfig();
			transaction = RiskConstants.getTrading().createTransaction(creditHedgeConfig.toolset,
					creditHedgeConfig.insType);
			transaction.setValue(EnumTransactionFieldId.ReferenceString, creditHedgeConfig.referenceLabel);

			// Leg 0 receives the currency, dates, discount curve, notional, conventions and the
			// swap's two curves, while leg 1 carries only the spread.
			Leg floatLeg = transaction.getLeg(0);
			Leg fixedLeg = transaction.getLeg(1);

			floatLeg.setValue(EnumLegFieldId.Currency, creditHedgeConfig.currencyId);
			floatLeg.setValue(EnumLegFieldId.PayOrReceive, creditHedgeConfig.payReceive);
			floatLeg.setValue(EnumLegFieldId.StartDate, creditHedgeConfig.startDate);
			floatLeg.setValue(EnumLegFieldId.MaturityDate, creditHedgeConfig.endDate);
			floatLeg.setValue(EnumLegFieldId.DiscountIndex, creditHedgeConfig.discountCurveId);

			CreditDefaultSwap cds = floatLeg.getCreditDefaultSwap();
			cds.setValue(EnumCreditDefaultSwapFieldId.RiskyDiscountIndex, creditHedgeConfig.survivalCurveId);
			floatLeg.setValue(EnumLegFieldId.Notional, creditHedgeConfig.notional);
			floatLeg.setValue(EnumLegFieldId.YieldBasis, creditHedgeConfig.yieldBasisId);
			floatLeg.setValue(EnumLegFieldId.RollConvention, creditHedgeConfig.rollCoventionId);
			cds.setValue(EnumCreditDefaultSwapFieldId.RecoveryRateIndex, creditHedgeConfig.recoveryCurveId);

			fixedLeg.setValue(EnumLegFieldId.RateBPS, creditHedgeConfig.cdsSpread);
			// The handles are disposed once every field is written; the transaction itself stays
			// in the returned collection.
			cds.dispose();
			floatLeg.dispose();
			fixedLeg.dispose();

			// Temporary ids are assigned by default, because assignTempId starts as true.
			if (creditHedgeConfig.assignTempId) {
				transaction.assignTemporaryIds();
			}
			trans.add(transaction);
		}
		return trans;
	}
}
