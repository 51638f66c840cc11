/*
 * Builds a report of published prices for products listed in the user_mpv_configuration user
 * table. computeCfgResults reads the table's column positions and the market date into fields,
 * then calls computePrice for each selected product. computePrice loads the product's indexes
 * through updateMarket and reprices a template transaction once per period. It hands swaptions to
 * computeSwaptionPrice, sends swap rates to the shared tSwapTable, and writes option prices into a
 * per-product table. Indexes loaded from closing data are recorded in listLoadedIndex, and a
 * finally block restores the market date and universal data whether pricing succeeds or throws.
 */
package com.fennerix.risk.service.plugin.report.mpv;

import com.fennerix.openrisk.calendar.SymbolicDate;
import com.fennerix.openrisk.io.UserTable;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.DataSet;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumOptionFieldId;
import com.fennerix.openrisk.trading.EnumPriceBandFieldId;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.ModelInputs;
import com.fennerix.openrisk.trading.Option;
import com.fennerix.openrisk.trading.PriceBand;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.valuation.ComputedPricingField;
import com.fennerix.openrisk.valuation.EnumPricingField;
import com.fennerix.openrisk.valuation.EnumPricingFieldProperty;
import com.fennerix.openrisk.valuation.InstrumentPricer;
import com.fennerix.openrisk.valuation.LegPricer;
import com.fennerix.openrisk.valuation.PricingField;
import com.fennerix.openrisk.valuation.ProfilePricer;
import com.fennerix.openrisk.valuation.TransactionPricer;
import com.fennerix.openrisk.valuation.VariablePricingField;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.DatasetInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Report publishing MPV prices for the products configured in the
 * user_mpv_configuration user table.
 */
public class MPVPricePublishing extends ReportBase {
    
    /**
     * Passed to the base report constructor as the report's XML version.
     */
    private static final int XML_VERSION = 1;
    
    // Column indices
    private int iColIdx1;
    /**
     * These column positions are set by computeCfgResults from the user table's column names and
     * read by computePrice for each product row, so they hold nothing useful until a run has
     * started.
     */
    private int iColIdx2;
    private int iColSpreadType;
    private int iColTemplate;
    private int iColTenor;
    private int iColInstrument;
    private int iColOffset;
    private int iColRelStrikes;
    private int iColNumPeriods;
    private int iColPriceMultiplier;
    private int iColRelStrikeType;

    /**
     * Date that prices are computed for: the closing date for a closing dataset, otherwise today's
     * date; revertMarket sets it back to dtToday.
     */
    private Date dtMarket;
    /**
     * The market object's current date, captured at the start of each run so revertMarket can
     * restore it.
     */
    private Date dtToday;
    /**
     * Cleared to null at the start of each run so getSwaptionRollDate recomputes it from the new
     * market date; dtRollDec is always set together with it.
     */
    private Date dtRollMJSD;
    private Date dtRollDec;
    /**
     * Set from the configuration in each run; its type selects closing or universal loading in
     * updateMarket, and failureHandler uses its dataset name and closing date in warnings.
     */
    private DatasetInfo datasetInfo;
    
    /**
     * Month-and-year text used both for the output rows and to find a row in tSwapTable, so two
     * dates in the same month map to the same row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");
    /**
     * Indexes already loaded from closing data in this run; updateMarket skips them, revertMarket
     * reloads them as universal, and computeCfgResults disposes and empties the list at the end.
     */
    private List<Index> listLoadedIndex = new ArrayList<Index>();
    /**
     * Shared by all swap products of one run: created for the first swap, given one Double column
     * per swap product, then added to the output and reset to null at the end of
     * computeCfgResults.
     */
    private TableAdapter tSwapTable = null;
    
    /**
     * Passed to every closing load in updateMarket; when an element's closing data cannot be
     * loaded, it falls back to that element's universal data.
     */
    private DataSet.FailureHandler failureHandler = new DataSet.FailureHandler() {
		@Override
		public boolean handleFailure(Element element) {
			// Correlation failures are not reported
			if (!element.getElementType().equals(EnumElementType.Correlation)) {
				// Uses datasetInfo, which computeCfgResults sets before updateMarket can trigger
				// any load.
				logMessage("Unable to load Closing " + element.getElementTypeName() + " Data " +
						   "(" + datasetInfo.getDataset().getName() + ") " +
						   "for " + element.getName() + " on " +
						   RiskConstants.formatDate(datasetInfo.getClosingDate()) + " - " +
						   "Loading Universal Data instead.",
						   EnumLogLevel.WARN);
			}
			// A failing universal fallback is swallowed, so one bad element does not stop the load
			// of the rest of the index.
			try {
				element.loadUniversal();
			} catch (Exception e) {
				// Ignored - the element keeps whatever data it has
			}
			// Returns true for every element, whatever the outcome of the fallback.
			return true;
		}
    };
	
    /**
     * Registers the report's short code, title, XML version and output formatter with the base
     * report.
     */
    public MPVPricePublishing() {
    	super("MPP", "MPV Price Publishing", XML_VERSION, new MPVPricePublishingOutput());
    }

    /**
     * Create an output table with column names based on the relative strikes
     */
    private TableAdapter createOutputTable(String name, boolean isSwap,
		boolean isSwaption, String[] relStrike, boolean bIsValue) {
	
	// Insert position for put columns, one past Put ATM. With Date 0, ATM Strike 1, Call ATM 2 and
	// Put ATM 3 it is 4. For strikes s2 and s3, Call +s2 is appended and Put -s2 is inserted at 4,
	// pushing the call to 5. Then Call +s3 is appended at 6 and Put -s3 is inserted at 4. The
	// final order is Put -s3, Put -s2, Call +s2, Call +s3.
	int idx2 = -1;
	TableAdapter tOutputTable = new TableAdapter(name);
	
	// Swap product tables get only these two headers and no rows; computePrice writes swap rates
	// into tSwapTable instead, and computeCfgResults does not add this table to the output.
	if (isSwap) {
	    tOutputTable.addColumn("Date", EnumColType.String);
	    tOutputTable.addColumn("Swap Rate", EnumColType.Double);
	} else {
	    tOutputTable.addColumn("Date", EnumColType.String);
	    tOutputTable.addColumn("ATM Strike", EnumColType.Double);
	    if (isSwaption) {
	    	tOutputTable.addColumn("ATM Straddle", EnumColType.Double);
	    } else {
	    	tOutputTable.addColumn("Call ATM", EnumColType.Double);
	    	idx2 = tOutputTable.addColumn("Put ATM", EnumColType.Double) + 1;
	    }
	    // Construct columns based on the relative strikes
	    boolean bFirstStrike = true;
	    // The first strike entry gets no column of its own, because computePrice writes it into
	    // the fixed ATM columns.
	    for (String sStrike : relStrike) {
	    	// The first strike is covered by the ATM columns
	    	if (bFirstStrike) {
	    		bFirstStrike = false;
	    		continue;
	    	}
	    	if (isSwaption) {
	    		tOutputTable.addColumn("Straddle :" + sStrike, EnumColType.Double);
	    	} else {
				// For value strikes the header carries the raw offset; for fractional strikes it
				// carries one plus or minus the offset, so 0.1 gives headers built from 1.1 and
				// 0.9. computePrice rebuilds the same strings to find the columns, so both places
				// must format them identically.
				tOutputTable.addColumn((bIsValue ? "Call +" + sStrike :
					"Call " + RiskConstants.formatDouble(1.0 + RiskConstants.parseDouble(sStrike))),
					EnumColType.Double);
				tOutputTable.insertColumn(((bIsValue ? "Put -" + sStrike :
						"Put " + RiskConstants.formatDouble(1.0 - RiskConstants.parseDouble(sStrike)))),
						EnumColType.Double, idx2);
			}
	    }
	}
	return tOutputTable;
    }
    
	@Override
	public TableAdapter computeCfgResults(Configuration config) {
		
		// One row per priced product, each holding that product's price table; all swaps share one
		// extra row added at the end.
		TableAdapter tOutputTable = new TableAdapter();
		tOutputTable.addColumn("Product Name",  EnumColType.String);
		tOutputTable.addColumn("Product Table", EnumColType.Table);
		
		UserTable uTable = null;
		try {
			// If the lookup throws, the run stops here and returns the empty two-column result.
			uTable = RiskConstants.getIO().getUserTable("user_mpv_configuration");
		} catch (Exception e) {
			logMessage("User Table not found:" + uTable, EnumLogLevel.FATAL);
			return tOutputTable;
		}
		
		TableAdapter tConfig = new TableAdapter(uTable.retrieveTable());
		
		// Get column indices for USER_MPV_CONFIGURATION
		iColIdx1 = tConfig.getColumnIndex("index_1");
		iColIdx2 = tConfig.getColumnIndex("index_2");
		iColSpreadType = tConfig.getColumnIndex("spread_type");
		iColTemplate = tConfig.getColumnIndex("template_name");
		iColTenor = tConfig.getColumnIndex("tenor");
		iColInstrument = tConfig.getColumnIndex("instrument");
		iColOffset = tConfig.getColumnIndex("offset");
		iColRelStrikes = tConfig.getColumnIndex("relative_strikes");
		iColNumPeriods = tConfig.getColumnIndex("num_periods");
		iColPriceMultiplier = tConfig.getColumnIndex("price_multiplier");
		iColRelStrikeType = tConfig.getColumnIndex("relative_strike_type");
		
		// Captured before the date can be moved, so revertMarket can put it back.
		dtToday = RiskConstants.getMarketObject().getCurrentDate();
		// Reset so swaption roll dates are recomputed from this run's market date.
		dtRollMJSD = null;
		
		// Non-closing datasets use the current date
		datasetInfo = CfgUtilities.extractDatasetInfo(config, ConfigurationFieldType.CURVE_DATE);
		// A closing dataset moves the market object's current date to the closing date for the
		// whole run; the finally block moves it back.
		switch (datasetInfo.getType()) {
			case CLOSING:
				dtMarket = datasetInfo.getClosingDate();
				RiskConstants.getMarketObject().setCurrentDate(dtMarket);
				break;
			default:
				dtMarket = dtToday;
				break;
		}
		
		// Pricing runs inside this try, so the market date and loaded indexes are restored even if
		// a product throws.
		try {
		// Get the product selections
		int iProgress = 15;
		updateStatus("Processing configuration data", iProgress);
		String sProductList = CfgUtilities.getFieldValueAsString(config,
		    ConfigurationFieldType.USER_DEFINED_PICKLIST_MULTI,
		    "Product(s)");
		// The picklist value is comma separated, and each piece is matched exactly against
		// product_name, spaces included.
		String[] sSelectedProducts = sProductList.split(",");
		
		// The subtraction and division are integer arithmetic done before conversion to double:
		// with three products, 80 / 3 gives 26.0, so status steps are 15, 41 and 67.
		double dProgDelta = (95 - iProgress) / sSelectedProducts.length;
		int idx = 0;
		for (String sProduct : sSelectedProducts) {
			// Single quotes in the name are escaped with a backslash for the filter expression;
			// only the first matching row is used.
			int[] iIds = tConfig.findRowIds(
			    "product_name == '" + sProduct.replaceAll("'", "\\\\'") + "'");
			if (iIds == null || iIds.length < 1) {
				// Cannot find product in config table - just log a message
				logMessage("Product '" + sProduct + "' not found in user_mpv_configuration User Table - skipping product!", EnumLogLevel.ERROR);
				continue;
			}
			
			String sInstrument = tConfig.getString(iColInstrument, iIds[0]);
			// The instrument text picks the branch in computePrice: Swaption goes to
			// computeSwaptionPrice, Swap fills tSwapTable, and any other value is priced as an
			// option.
			boolean isSwaption = sInstrument.equals("Swaption");
			boolean isSwap = sInstrument.equals("Swap");
			
			updateStatus("Computing prices for: " + sProduct, (int)(iProgress + idx++ * dProgDelta));
			TableAdapter tProdTable = computePrice(tConfig, sProduct, isSwap, isSwaption, iIds[0]);
			
			// Null means the product was skipped, and the reason has already been logged.
			if (tProdTable != null) {
				if (!isSwap) {
					// Add it to the output table (unless it's a swap )
					int iRow = tOutputTable.addRows(1);
					tOutputTable.setString(0, iRow, sProduct);
					tOutputTable.setTable(1, iRow, tProdTable);
				}
				tProdTable.dispose();
				tProdTable = null;
			}
		}
		
		// Add swap table to the output table
		if (tSwapTable != null) {
			int iRow = tOutputTable.addRows(1);
			tOutputTable.setString(0, iRow, "Swap Instruments");
			tOutputTable.setTable(1, iRow, tSwapTable);
			tSwapTable.dispose();
			tSwapTable = null;
		}

		} finally {
		// Only closing runs moved the date and loaded closing data, so only they revert.
		switch (datasetInfo.getType()) {
			case CLOSING:
				revertMarket();
				break;
		}
	
		// Release all indexes
		if (!listLoadedIndex.isEmpty()) {
			// Removes from the end of the list and disposes each index once, leaving the list
			// empty for the next run.
			for (int i = listLoadedIndex.size() - 1; i >= 0; i--) {
				listLoadedIndex.remove(i).dispose();
			}
		}
		}
		updateStatus("Generating Output", 100);

		tConfig.dispose(); tConfig = null;
		uTable.dispose(); uTable = null;

		return tOutputTable;
	}

	/**
	 * This report applies no scenario changes.
	 */
	@Override
	protected void modifyScenario(Configuration oConfiguration, Scenario oScenario) throws Exception {	
	}

	/**
	 * Loads the product's indexes, then either delegates swaptions or reprices the template once
	 * per period, moving forward one month each time. It returns the option price table, a swap
	 * product's table while its rates go to tSwapTable, or null when the product is skipped. A
	 * failure to fetch the template or its pricer returns the rows built so far, while a missing
	 * leg pricer returns null.
	 */
	protected TableAdapter computePrice(TableAdapter tConfig, String sProduct,
	    boolean isSwap, boolean isSwaption, int iRow) {
		
		
		String sIdx1 = tConfig.getString(iColIdx1, iRow);
		String sIdx2 = tConfig.getString(iColIdx2, iRow);
	
		// Lookup Index1 and make sure it's valid
		try {
			// Market data is loaded before any pricing, so the index's curves and volatilities for
			// dtMarket are in place.
			updateMarket(RiskConstants.getMarketObject().getIndex(sIdx1));
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.FATAL);
			logMessage("Skipping this product:" + sProduct, EnumLogLevel.DEBUG);
			return null;
		}

		// Lookup Index2 when applicable and make sure it's valid
		boolean isSpread = tConfig.getString(iColSpreadType, iRow).equals("Yes");
		if (isSpread) try {
			updateMarket(RiskConstants.getMarketObject().getIndex(sIdx2));
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.FATAL);
			logMessage("Skipping this product:" + sProduct, EnumLogLevel.DEBUG);
			return null;
		}
			
		double dMult = tConfig.getDouble(iColPriceMultiplier, iRow);
		
		String sTemplate = tConfig.getString(iColTemplate, iRow);
		String sTenor = tConfig.getString(iColTenor, iRow);
		String sOffset = tConfig.getString(iColOffset, iRow);
		
		String[] sRelStrike = tConfig.getString(iColRelStrikes, iRow).split(",");
		
		int iNumPeriods = tConfig.getInt(iColNumPeriods, iRow);
		// Any value other than value, ignoring case, makes strikes fractions of the ATM price
		// rather than absolute offsets.
		boolean isValueType = "value".equalsIgnoreCase(tConfig.getString(iColRelStrikeType, iRow));
		
		if (isSwaption) {
			if (isSpread) {
				logMessage("Swaption with float-float underlying is not supported in this release", EnumLogLevel.ERROR);
				logMessage("Skipping the product:" + sProduct, EnumLogLevel.INFO);
				return null;
			}
			
			// For swaptions the offset column holds three comma-separated parts: the roll type,
			// the option date step and the underlying start step.
			return computeSwaptionPrice(sProduct, sTemplate, sIdx1, sTenor, sOffset.split(","), sRelStrike, iNumPeriods, dMult);
		}

		// Here the offset must be a plain integer; an offset of 2 builds the symbolic date 3fom,
		// evaluated from the market date.
		Date dtForward = RiskConstants.getCalendar().createSymbolicDate(
				(Integer.parseInt(sOffset) + 1) + "fom").evaluate(dtMarket, false);
		SymbolicDate sMonth = RiskConstants.getCalendar().createSymbolicDate("1m");
		
		TableAdapter tOutputTable = createOutputTable(sProduct, isSwap, isSwaption, sRelStrike, isValueType);
		boolean bFirstStrike;
		Option optLeg;
		
		int idx2 = -1;
		if (isSwap) {
			if (tSwapTable == null) {
				tSwapTable = new TableAdapter("Swap Instruments");
				tSwapTable.addColumn("Date", EnumColType.String);
				// Size the date rows by the largest period count plus the largest offset of all swaps
				int[] iIds = tConfig.findRowIds("instrument == 'Swap'");
				int iMaxTenor = 0;
				int iMaxOffset = 0;
				for (int id : iIds) {
					iMaxTenor = Math.max(iMaxTenor, tConfig.getInt(iColNumPeriods, id));
					iMaxOffset = Math.max(iMaxOffset, Integer.parseInt(tConfig.getString(iColOffset, id).split(",")[0]));
				}
				Date dtSwap = RiskConstants.getCalendar().createSymbolicDate("1fom").evaluate(dtMarket, false);
				
				tSwapTable.addRows(iMaxTenor + iMaxOffset);
				for (int iRow1 = 0; iRow1 < iMaxTenor + iMaxOffset; iRow1++) {
					tSwapTable.setString(0, iRow1, dateFormat.format(dtSwap));
					dtSwap = sMonth.evaluate(dtSwap, false);
				}
			}
			// A product name already used as a column would clash, so the duplicate is skipped.
			if (tSwapTable.isValidColumn(sProduct)) {
				logMessage("Duplicate product, skipping this product:" + sProduct, EnumLogLevel.DEBUG);
				return null;
			}
			idx2 = tSwapTable.addColumn(sProduct, EnumColType.Double);
		}
		
		// Counts iNumPeriods down to zero, so zero or negative periods leave only headers;
		// bFirstPeriod limits the discount index load to the first pass.
		for (boolean bFirstPeriod = true; iNumPeriods > 0; iNumPeriods--) {
			Transaction tTran = null;	
			try {
				tTran = RiskConstants.getTrading().
					retrieveTransactionByReference(sTemplate, EnumTranStatus.Template);
			} catch (Exception e) {
				logMessage("Unable to retrieve Transaction '" + sTemplate + "' - " +
						   e.getMessage(), EnumLogLevel.FATAL);
			    return tOutputTable;
			}
			Leg oLeg1 = tTran.getLeg(0);
			
			boolean bAssignUnits = false;
			String sUnit1 = "";
			String sUnit2 = "";
			if (isSpread) {
				// Units are carried over only when the two indexes deliver in different units; the
				// template's values are read before the projection indexes are changed and written
				// back after.
				bAssignUnits = !RiskConstants.getMarketObject().getIndex(sIdx1).getDeliveryUnit().equals(
					RiskConstants.getMarketObject().getIndex(sIdx2).getDeliveryUnit());
				if (bAssignUnits) {
					if (oLeg1.isApplicable(EnumLegFieldId.Unit)) {
						sUnit1 = oLeg1.getValueAsString(EnumLegFieldId.Unit);
					}
					Leg tmpLeg = tTran.getLeg(1);
					if (tmpLeg.isApplicable(EnumLegFieldId.Unit))
						sUnit2 = tmpLeg.getValueAsString(EnumLegFieldId.Unit);
					tmpLeg.dispose();
					tmpLeg = null;
				}
			}
			
			oLeg1.setValue(EnumLegFieldId.ProjectionIndex, sIdx1);
			if (isSpread && bAssignUnits && oLeg1.isApplicable(EnumLegFieldId.Unit) && !oLeg1.isReadOnly(EnumLegFieldId.Unit))
				oLeg1.setValue(EnumLegFieldId.Unit, sUnit1);
			
			// Both legs share this start date, and the configured tenor string is set as the
			// maturity.
			oLeg1.setValue(EnumLegFieldId.StartDate, dtForward); 
			oLeg1.setValue(EnumLegFieldId.MaturityDate, sTenor);
			
			if (isSwap) {
				// Spreads are cleared before pricing, so the template's own spread values do not
				// enter the rate.
				oLeg1.setValue(EnumLegFieldId.FloatSpread, 0);
				Leg oLeg2 = tTran.getLeg(1);
				if (isSpread) {
					oLeg2.setValue(EnumLegFieldId.FloatSpread, 0);
				} else {
					oLeg2.setValue(EnumLegFieldId.RateSpread, 0);	
				}
				oLeg2.dispose();
				oLeg2 = null; 
			}
	
			// The discount index is known only from the template, so it is loaded on the first
			// period; updateMarket returns early for indexes it has already recorded.
			if (bFirstPeriod) { // update the market for the discount index
				Index oIdx = RiskConstants.getMarketObject().getIndex(
						oLeg1.getValueAsInt(EnumLegFieldId.DiscountIndex)
				);
				if (oIdx != null) {
					updateMarket(oIdx);
				}
				bFirstPeriod = false;
			}
			
			if (isSpread) {
				Leg oLeg2 = tTran.getLeg(1);
				oLeg2.setValue(EnumLegFieldId.ProjectionIndex, sIdx2);
				if (bAssignUnits && oLeg2.isApplicable(EnumLegFieldId.Unit) && !oLeg2.isReadOnly(EnumLegFieldId.Unit))
					oLeg2.setValue(EnumLegFieldId.Unit, sUnit2);
				oLeg2.setValue(EnumLegFieldId.StartDate, dtForward);  
				oLeg2.setValue(EnumLegFieldId.MaturityDate, sTenor);
				oLeg2.dispose();
				oLeg2 = null; 
			}
			
			TransactionPricer tPricer = null;
			InstrumentPricer iPricer = null;
			
			try {
			    tPricer = RiskConstants.getValuation().getPricer(tTran);
			    iPricer = tPricer.getInstrumentPricer();
			} catch (Exception e) {
			    logMessage("Error in retrieving pricer for Transaction '" +
					    sTemplate + "' - " + e.getMessage(), EnumLogLevel.FATAL);
			    return tOutputTable; // return whatever we have
			}
	
			if (isSwap) {
				// The row is found by month text, so this period's date must fall within the rows
				// created when tSwapTable was sized.
				int iRow1 = tSwapTable.find(0, dateFormat.format(dtForward), 0);
				
				if (!isSpread) {
					// Price is our par swap rate
					LegPricer lPricer = iPricer.getLegPricer(0);
					double dRate = lPricer.findPricingField(EnumPricingField.Price).getValueAsDouble();
	
					lPricer.dispose();
					lPricer = null;

					tSwapTable.setDouble(idx2, iRow1, dRate * dMult);
				} else {
					tSwapTable.setDouble(idx2, iRow1, calculateSwapPrice(tTran) * dMult);
				}

				// Move forward one month
				dtForward = sMonth.evaluate(dtForward, false);
	
				iPricer.dispose();
				iPricer = null;
			
				tPricer.dispose();
				tPricer = null;

				oLeg1.dispose();
				oLeg1 = null;
				
				tTran.dispose();
				tTran = null;

				continue;
			}
			
			LegPricer oPricer1 = null;
			try {
				oPricer1 = iPricer.getLegPricer(0);
			} catch (Exception e) {
				logMessage("Unable to get LegPricer for Transaction '" + sTemplate +
						   "' - Please verify that a valid volatility is set up for this deal... " +
						   "Skipping Product: " + sProduct, EnumLogLevel.FATAL);
				return null;
			}
			ProfilePricer oPPricer1 = oPricer1.getProfilePricer(0);
			PricingField price1 = oPPricer1.findPricingField(EnumPricingField.Price);			
			PricingField value1 = oPPricer1.findPricingField("Leg Value");		
			PricingField notional = oPPricer1.findPricingField(EnumPricingField.Notional);
			PricingField vol1 = oPPricer1.findPricingField(EnumPricingField.Volatility);
			
			double dPrice1param;
			// For a spread the ATM level is leg 0's price minus leg 1's price.
			if (isSpread) { // subtract spread projection index leg price as well
				LegPricer oPricer2;
				
				try {
					oPricer2 = iPricer.getLegPricer(1);
				} catch (Exception e) {
					logMessage("Unable to get LegPricer for Transaction '" + sTemplate +
							   "' - Please verify that a valid volatility is set up for this deal... " +
							   "Skipping Product: " + sProduct, EnumLogLevel.FATAL);
					return null;
				}
				
				ProfilePricer oPPricer2 = oPricer2.getProfilePricer(0);
				PricingField price2 = oPPricer2.findPricingField(EnumPricingField.Price);
				
				dPrice1param = price1.getValueAsDouble() - price2.getValueAsDouble();
				price2.dispose();
				price2 = null;
				
				oPPricer2.dispose();
				oPPricer2 = null;
				
				oPricer2.dispose();
				oPricer2 = null;
			} else {
				dPrice1param = price1.getValueAsDouble();
			}
			double dPrice1 = dPrice1param;
		
			price1.dispose();
			price1 = null;
			
			int iCurRow = tOutputTable.addRows(1);
			tOutputTable.setString(0, iCurRow, dateFormat.format(dtForward));
			bFirstStrike = true;
			// Each strike gives a call and a put priced off the ATM level. With ATM 50 and a
			// fractional strike of 0.1, the call strike is 55 and the put strike 45; with a value
			// strike of 2 they are 52 and 48. Each cell holds the leg value divided by the
			// notional, times the price multiplier.
			for (String sStrike : sRelStrike) {
				
				double dStrike;
		
				//////////////////////
				// Process Call Legs
				//////////////////////
				
				dStrike = isValueType ? (dPrice1 + RiskConstants.parseDouble(sStrike)) :  
					dPrice1 * (1 + RiskConstants.parseDouble(sStrike));
				
				optLeg = oLeg1.getOption(0); 
				optLeg.setValue(EnumOptionFieldId.PutCall,"Call"); 
				
				// For a spread, the strike is set as leg 1's float spread instead of the option
				// strike.
				if (isSpread) {
					Leg oLeg2 = tTran.getLeg(1);
					oLeg2.setValue(EnumLegFieldId.FloatSpread, dStrike);
					oLeg2.dispose();
					oLeg2 = null;	
				} else {
					optLeg.setValue(EnumOptionFieldId.Strike, dStrike);
				}
				
				// Fields are refreshed after the strike and put/call change, so the value read
				// reflects the new setting.
				vol1.refresh();
				value1.refresh();
				notional.refresh();
				
				// Columns 1 to 3 are fixed for the first entry, but its offset is still applied to
				// the strike, so these are at-the-money figures only when that entry is 0.
				if (bFirstStrike) {
					tOutputTable.setDouble(1, iCurRow, dPrice1 * dMult);
					tOutputTable.setDouble(2, iCurRow, (value1.getValueAsDouble() / notional.getValueAsDouble()) * dMult);
				} else {
					// The header is rebuilt exactly as createOutputTable built it, so the lookup
					// finds the matching column.
					tOutputTable.setDouble(tOutputTable.getColumnIndex(isValueType ? "Call +"+sStrike 
					                                                               : "Call " + RiskConstants.formatDouble(1 + RiskConstants.parseDouble(sStrike))), 
					                                                               iCurRow, (value1.getValueAsDouble() / notional.getValueAsDouble()) * dMult);
				}
		
				//////////////////////
				// Process Put Legs
				//////////////////////
				
				dStrike = isValueType ? (dPrice1 - RiskConstants.parseDouble(sStrike)) :  
					dPrice1 * (1 - RiskConstants.parseDouble(sStrike));
				
				optLeg.setValue(EnumOptionFieldId.PutCall,"Put"); 
				
				if (isSpread) {
					Leg oLeg2 = tTran.getLeg(1);
					oLeg2.setValue(EnumLegFieldId.FloatSpread, dStrike);
					oLeg2.dispose();
					oLeg2 = null;	
				} else {
					optLeg.setValue(EnumOptionFieldId.Strike, dStrike);				
				}

				vol1.refresh();
				value1.refresh();
				notional.refresh();
				
				if (bFirstStrike) {
					tOutputTable.setDouble(3, iCurRow, (value1.getValueAsDouble() / notional.getValueAsDouble()) * dMult);
				} else {
					tOutputTable.setDouble(tOutputTable.getColumnIndex(isValueType ? "Put -"+sStrike 
					                                                               : "Put " + RiskConstants.formatDouble(1 - RiskConstants.parseDouble(sStrike))), 
					                                                               iCurRow, (value1.getValueAsDouble() / notional.getValueAsDouble()) * dMult);	
				}

				// The option is fetched again from the leg for the next strike.
				optLeg.dispose();
				optLeg = null;
				
				bFirstStrike = false;
			}
	
			// Move forward one month
			dtForward = sMonth.evaluate(dtForward, false);
			
			vol1.dispose();
			vol1 = null;
			
			value1.dispose();
			value1 = null;
			
			notional.dispose();
			notional = null;
					
			oPricer1.dispose();
			oPricer1 = null;
			
			oPPricer1.dispose();
			oPPricer1 = null;
			
			iPricer.dispose();
			iPricer = null;
		
			tPricer.dispose();
			tPricer = null;

			oLeg1.dispose();
			oLeg1 = null;
			
			tTran.dispose();
			tTran = null;
		}
	
		return tOutputTable;
	}
	
	/**
	 * For a closing dataset, loads the index, its volatilities and their correlations, and all its
	 * parents for dtMarket, with failureHandler falling back per element, then records the index.
	 * For a universal dataset it loads the same set, logging each failure and carrying on; these
	 * indexes are not recorded, so each call loads them again. Other dataset types load nothing.
	 */
	private void updateMarket(Index i) {
		// Save time if already set up.
		if (listLoadedIndex.contains(i)) { 
			return;
		}
		switch (datasetInfo.getType()) {
			case CLOSING:
				ClosingDatasetType cdWhichDataset = datasetInfo.getDataset();
				i.loadClose(dtMarket, cdWhichDataset, failureHandler);

				for (Element element : i.getVolatilities()) {
					Volatility vol = (Volatility) element;
					vol.loadClose(dtMarket, cdWhichDataset, failureHandler);
					vol.getCorrelations().loadClose(dtMarket, cdWhichDataset, failureHandler);
					vol.dispose();
				}
				for (Element element : i.getAllParents()) {
					element.loadClose(dtMarket, cdWhichDataset, failureHandler);
				}
				listLoadedIndex.add(i);
				break;
			case UNIVERSAL:
				try {
					i.loadUniversal();
					for (Element element : i.getVolatilities()) {	
						try {
							Volatility vol = (Volatility) element;								
							vol.loadUniversal();
							try {
								vol.getCorrelations().loadUniversal();
							} catch (Exception e) {
								logMessage("Unable to Load Universal Correlations for " + 
										element.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
							}
							vol.dispose();
						} catch (Exception e) {
							logMessage("Unable to Load Universal for " + 
									element.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
						}
					}
					
					for (Element element : i.getAllParents()) {
						try {
							element.loadUniversal();
						} catch (Exception e) {
							logMessage("Unable to Load Universal for " + 
									element.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
						}

					}
				} catch (Exception e) {
					logMessage("Unable to Load Universal for " + 
							i.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
				}
				break;
		}
	}
	
	/**
	 * Restores the market object's date and dtMarket to dtToday, then reloads universal data for
	 * every index recorded from closing data, including volatilities, correlations and parents.
	 * Each failure is logged and the loop continues.
	 */
	private void revertMarket() {
		RiskConstants.getMarketObject().setCurrentDate(dtToday);
		dtMarket = dtToday;
		
		for (Index i : listLoadedIndex) {
			try {
				i.loadUniversal();
				for (Element element : i.getVolatilities()) {
					try {
						Volatility vol = (Volatility) element;								
						vol.loadUniversal();
						try {
							vol.getCorrelations().loadUniversal();
						} catch (Exception e) {
							logMessage("Unable to Load Universal Correlations for " + 
									element.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
						}
						vol.dispose();
					} catch (Exception e) {
						logMessage("Unable to Load Universal for " + 
								element.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
					}
				}
				
				for (Element element : i.getAllParents()) {
					try {
						element.loadUniversal();
					} catch (Exception e) {
						logMessage("Unable to Load Universal for " + 
								element.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
					}

				}
			} catch (Exception e) {
				logMessage("Unable to Load Universal for " + 
						i.getName() + " - " + e.getMessage(), EnumLogLevel.WARN);
			}
		}
	}

	/**
	 * Solves leg 0's Spread so that the base PV is zero, searching between -10 and 10, and returns
	 * the negated spread; if the solver throws, it returns 9999 (99.99e2) and logs an error.
	 */
	private double calculateSwapPrice(Transaction tTran) {

		// Price the swap
		TransactionPricer tPricer = RiskConstants.getValuation().getPricer(tTran);
		InstrumentPricer iPricer = tPricer.getInstrumentPricer();

		PricingField basePV = iPricer.findPricingField(EnumPricingField.BasePv);
		LegPricer lPricer = iPricer.getLegPricer(0);
		PricingField pField = lPricer.findPricingField(EnumPricingField.Spread);
		
		pField.getProperties().find(EnumPricingFieldProperty.SolverLow).setValue(-10.0);
		pField.getProperties().find(EnumPricingFieldProperty.SolverHigh).setValue(10.0);
		pField.getProperties().find(EnumPricingFieldProperty.SolverMult).setValue(4.641);
		
		boolean bSolverError = false;
		try {
			((VariablePricingField)pField).solve((ComputedPricingField)basePV, 0.0);
		} catch (Exception e) {
			bSolverError = true;
			logMessage("Unable to Solve Base PV for Swap - " + e.getMessage(), EnumLogLevel.ERROR);
		}
		
		// The negated spread that makes the PV zero is used as the product's rate.
		double dRate = bSolverError ? 99.99e2 : -pField.getValueAsDouble();
		
		pField.dispose();
		pField = null;
		
		lPricer.dispose();
		lPricer = null;		
		
		basePV.dispose();
		basePV = null;
		
		iPricer.dispose();
		iPricer = null;
		
		tPricer.dispose();
		tPricer = null;

		return dRate;
	}
	
	/**
	 * Roll dates are computed once per run, from the run's market date, and cached for later calls.
	 * Calendar months are zero-based here, so 2 is March and 11 is December. On Dec 31 itself,
	 * MJSD rolls to the next Mar 31 and Dec to the next Dec 31.
	 */
	private Date getSwaptionRollDate(String sOffset) { 
		if (dtRollMJSD == null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dtMarket);
			int iYear = calendar.get(Calendar.YEAR);
			Date dtMar31 = RiskConstants.getCalendar().createDate(iYear, 2, 31);
			Date dtJun30 = RiskConstants.getCalendar().createDate(iYear, 5, 30);
			Date dtSep30 = RiskConstants.getCalendar().createDate(iYear, 8, 30);
			Date dtDec31 = RiskConstants.getCalendar().createDate(iYear, 11, 31);
			Date dtNxtMar31 = RiskConstants.getCalendar().createDate(iYear+1, 2, 31);
			Date dtNxtDec31 = RiskConstants.getCalendar().createDate(iYear+1, 11, 31);
			
			// Chooses the first quarter end strictly after the market date, so on Jun 30 itself
			// the result is Sep 30.
			if (dtMarket.before(dtMar31)) {
				dtRollMJSD = dtMar31;
			} else if (dtMarket.before(dtJun30)) {
				dtRollMJSD = dtJun30;
			} else if (dtMarket.before(dtSep30)) {
				dtRollMJSD = dtSep30;
			} else if (dtMarket.before(dtDec31)) {
				dtRollMJSD = dtDec31;
			} else {
				dtRollMJSD = dtNxtMar31;
			}
			
			if (dtMarket.before(dtDec31)) {
				dtRollDec = dtDec31;
			} else {
				dtRollDec = dtNxtDec31;
			}
		}
		
		// Any other offset returns null, which computeSwaptionPrice logs before skipping the
		// product.
		if (sOffset.equals("MJSD"))
			return dtRollMJSD;
		else if (sOffset.equals("Dec"))
			return dtRollDec;
		else
			return null;
	}
	
	/**
	 * Reprices the swaption template once per period. Option dates start at the roll date and step
	 * by the second offset part, and the underlying starts the third offset part after each option
	 * date. Each row holds the underlying's price and one straddle value per relative strike, the
	 * straddle being call plus put. The offset array must have at least three parts, or the index
	 * access throws.
	 */
	private TableAdapter computeSwaptionPrice(String sProduct, String sTemplate, 
	    String sIdx, String sTenor, String[] sOffset, String[] sRelStrike, int iNumPeriods, double dMult) {
		
		Date dtOption = getSwaptionRollDate(sOffset[0]);
		
		if (dtOption == null) {
			logMessage("Invalid Offset Specified for '" + sProduct +
					"' - " + sOffset[0] + " should be either 'MJSD' or 'Dec'", EnumLogLevel.FATAL);
			return null;
		}
		
		SymbolicDate sOptionTenor = RiskConstants.getCalendar().createSymbolicDate(sOffset[1]);
		SymbolicDate sUlyStartTenor = RiskConstants.getCalendar().createSymbolicDate(sOffset[2]);
		
		Date dtUlyStart = sUlyStartTenor.evaluate(dtOption, false);
		
		TableAdapter tOutputTable = createOutputTable(sProduct, false, true, sRelStrike, false); 
		
		boolean bFirstPeriod = true;
			
		while (iNumPeriods > 0) {
			
			Transaction tTran = null;	
			try {
				tTran = RiskConstants.getTrading().retrieveTransactionByReference(sTemplate, EnumTranStatus.Template);
			} catch (Exception e) {
				logMessage(e.getMessage(), EnumLogLevel.FATAL);
				return tOutputTable;
			}
			// For Power, leg 0 carries both the option and the underlying and takes the strike
			// directly; otherwise leg 0 gets the expiration, leg 1 is the underlying, and leg 2
			// takes the strike as a rate spread.
			boolean isPower = tTran.getToolset().equals(EnumToolset.Power);
				
			Leg oLeg1 = tTran.getLeg(0);
			if (!isPower) {
				oLeg1.setValue(EnumLegFieldId.ExpirationDate, dtOption); 
			}
			
			if (bFirstPeriod) { // update the market for the discount index
				Index oIdx = RiskConstants.getMarketObject().getIndex(
						oLeg1.getValueAsInt(EnumLegFieldId.DiscountIndex)
				);
				if (oIdx != null) {
					updateMarket(oIdx);
				}
				bFirstPeriod = false;
			}

			// The underlying's length in months, rounded from days divided by 30: 1826 days gives
			// round(60.87) = 61. It stays 1 for Power.
			double dNumMonths = 1;
			
			if (!isPower) {
				Leg oLeg2 = tTran.getLeg(1);
				oLeg2.setValue(EnumLegFieldId.ProjectionIndex, sIdx);
				oLeg2.setValue(EnumLegFieldId.StartDate, dtUlyStart);  
				oLeg2.setValue(EnumLegFieldId.MaturityDate, sTenor);
				
				Date dtSwapStart = oLeg2.getValueAsDate(EnumLegFieldId.StartDate);
				Date dtSwapEnd = oLeg2.getValueAsDate(EnumLegFieldId.MaturityDate);
				
				dNumMonths = Math.round((RiskConstants.getCalendar().getJulianDate(dtSwapEnd) - 
					    RiskConstants.getCalendar().getJulianDate(dtSwapStart)) / 30.0);
				
				oLeg2.dispose();
				oLeg2 = null; 
			} else {
				oLeg1.setValue(EnumLegFieldId.ProjectionIndex, sIdx);
				oLeg1.setValue(EnumLegFieldId.StartDate, dtUlyStart);  
				oLeg1.setValue(EnumLegFieldId.MaturityDate, sTenor);
			}
			
			TransactionPricer tPricer = null;
			InstrumentPricer iPricer = null;

			try {
			    tPricer = RiskConstants.getValuation().getPricer(tTran);
			    iPricer = tPricer.getInstrumentPricer();
			} catch (Exception e) {
			    logMessage("Error in retrieving pricer for Transaction '" +
					    sTemplate + "' - " + e.getMessage(), EnumLogLevel.FATAL);
			    return tOutputTable; // return whatever we have
			}

			LegPricer oPricer1;
			try {
			    oPricer1 = iPricer.getLegPricer(0);
			} catch (Exception e) {
			    logMessage(e.getMessage(), EnumLogLevel.FATAL);
			    return tOutputTable; // return whatever we have
			}

			PricingField value1 = oPricer1.findPricingField("PV");
			PricingField notional = oPricer1.findPricingField(EnumPricingField.Notional);
			PricingField vol1 = oPricer1.findPricingField(EnumPricingField.Volatility);
			
			double dPrice1;
			if (isPower) {
				PricingField price1 = oPricer1.findPricingField(EnumPricingField.Price);
				dPrice1 = price1.getValueAsDouble();
				price1.dispose();
				price1 = null;
			} else {
				// For non-Power templates, the ATM level is leg 1's price.
				LegPricer oPricer2 = iPricer.getLegPricer(1);	
				PricingField price2 = oPricer2.findPricingField(EnumPricingField.Price);
				dPrice1 = price2.getValueAsDouble();
				price2.dispose();
				price2 = null;
				
				oPricer2.dispose();
				oPricer2 = null;
			}
			
			int iCurRow = tOutputTable.addRows(1);

			// Rows are dated by the option date, not the underlying start.
			tOutputTable.setString(0, iCurRow, dateFormat.format(dtOption));
			Option optLeg1 = oLeg1.getOption(0); 
			Leg oLeg2 = null;
			if (!isPower)
				oLeg2 = tTran.getLeg(2);

			// Construct entry based on relative strike value
			double dStrike;
			boolean bFirstStrike = true;
			for (String sStrike : sRelStrike) {
				
				//////////////////////
				// Process Call Legs
				//////////////////////
				
				dStrike = dPrice1 + RiskConstants.parseDouble(sStrike);
				
				optLeg1.setValue(EnumOptionFieldId.PutCall,"Call"); 
				
				// Power options take the strike directly, otherwise the strike is set as rate spread on the third leg
				if (isPower) {
					optLeg1.setValue(EnumOptionFieldId.Strike, dStrike);
				} else {
					oLeg2.setValue(EnumLegFieldId.RateSpread, dStrike);	
				}
				
				double dCallRate = 0.00;
				if (isPower){
				    ModelInputs mi = tTran.getModelInputs();
				    // Power rates are the model result divided by the first price band's volume.
				    double modelResult = mi.asTable().getDouble("result", 0);
				    PriceBand pb = oLeg1.getPriceBand(0);
				    double modelVolume = pb.getField(EnumPriceBandFieldId.Volume).getValueAsDouble();
				    dCallRate = modelResult / modelVolume;
				    pb.dispose();
				    pb = null;
				    mi.dispose();					
				    mi = null;
				} else {
				    vol1.refresh();
				    notional.refresh();				    
				    value1.refresh();
				    // The value per unit of notional is spread over the underlying's months, so
				    // 0.61 over 61 months gives 0.01.
				    dCallRate = (value1.getValueAsDouble() / notional.getValueAsDouble()) / dNumMonths;
				}
				dStrike = dPrice1 - RiskConstants.parseDouble(sStrike);

				optLeg1.setValue(EnumOptionFieldId.PutCall,"Put"); 
				if (isPower) {
					optLeg1.setValue(EnumOptionFieldId.Strike, dStrike);
				} else {
					oLeg2.setValue(EnumLegFieldId.RateSpread, dStrike);	
				}
				
				double dPutRate = 0.00;
				if (isPower){
				    ModelInputs mi = tTran.getModelInputs();
				    double modelResult = mi.asTable().getDouble("result", 0);
				    PriceBand pb = oLeg1.getPriceBand(0);
				    double modelVolume = pb.getField(EnumPriceBandFieldId.Volume).getValueAsDouble();
				    dPutRate = modelResult / modelVolume;
				    pb.dispose();
				    pb = null;
				    mi.dispose();					
				    mi = null;
				} else {
				    vol1.refresh();
				    value1.refresh();
				    notional.refresh();
				    dPutRate = (value1.getValueAsDouble() / notional.getValueAsDouble()) / dNumMonths;
				}
				
				// The first entry writes the ATM level to column 1 and its straddle to ATM
				// Straddle; later entries use their Straddle : header.
				int iColIdx = (bFirstStrike) ? 1 : tOutputTable.getColumnIndex("Straddle :" + sStrike);
				
				if (bFirstStrike) {
					tOutputTable.setDouble(iColIdx, iCurRow, dPrice1 * dMult);
					iColIdx = tOutputTable.getColumnIndex("ATM Straddle");
				}
				
				// The straddle is the call rate plus the put rate, times the price multiplier.
				tOutputTable.setDouble(iColIdx, iCurRow, (dPutRate + dCallRate) * dMult);
		
				bFirstStrike = false;
			}
		
			// Move to the next option date
			dtOption = sOptionTenor.evaluate(dtOption, false);
			dtUlyStart = sUlyStartTenor.evaluate(dtOption, false);
			
			iNumPeriods--;
			
			vol1.dispose();
			vol1 = null;
			
			notional.dispose();
			notional = null;
			
			value1.dispose();
			value1 = null;
					
			oPricer1.dispose();
			oPricer1 = null;
			
			iPricer.dispose();
			iPricer = null;
			
			tPricer.dispose();
			tPricer = null;
			
			optLeg1.dispose();
			optLeg1 = null;
			
			if (!isPower) {
				oLeg2.dispose();
				oLeg2 = null;
			}
			
			oLeg1.dispose();
			oLeg1 = null;
			
			tTran.dispose();
			tTran = null;
		}
	
		return tOutputTable;
	}
}
