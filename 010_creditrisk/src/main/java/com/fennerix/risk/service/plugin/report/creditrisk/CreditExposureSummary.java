/*
 * Builds a credit exposure summary with one row per summary group from PFE with roll-up results.
 * Those results are either computed again from a saved configuration or loaded as a snapshot for a
 * conditional date. The code chooses a view of the exposure table from the roll-up level, then
 * walks its rows. Consecutive rows of the same group collapse into one output row: the first row
 * supplies current exposure, EPE and effective EPE, and the largest peak PFE is kept with its
 * date. When limits apply, it also fills credit ratings for each configured source and an
 * unsecured limit taken from an SQL query.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.limits.EnumRiskCriteria;
import com.fennerix.openrisk.limits.EnumRiskLimit;
import com.fennerix.openrisk.limits.ExposureFacility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.CreditRating;
import com.fennerix.openrisk.staticdata.CreditRatingSource;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.LegalEntity;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumRollUpNettingAdvanced;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.exception.RiskProcessException;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;
import com.fennerix.risk.util.misc.RollUpNettingInfo;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class CreditExposureSummary extends ReportBase {

	private static final int XML_VERSION = 1;
	// Output table column indices
	private int iColSumGroup, iColRating1, iColCurExposure, iColPeakPFE, iColPeakHorizon, iColCollatLimit, iColEPE, iColEffEPE;

    /**
     * Plugin constructor
     */
    public CreditExposureSummary() {
    	super(
    			"CES",
    			"Credit Exposure Summary",
    			XML_VERSION,
                new CreditExposureSummaryOutput()
                );

    }

    public CreditExposureSummary(String pluginShortName, String pluginLongName, int pluginVersion, OutputReportBase reportOutput){
        super(pluginShortName, pluginLongName, pluginVersion, reportOutput);
    }

    protected void modifyScenario(Configuration cfg, Scenario simScenario) {
    	// nothing
    }

	/**
	 * Output Table Definition
	 */
	public TableAdapter createOutputTable()	{

		// create table
        TableAdapter tblResults = new TableAdapter();

        // The column indexes are stored in fields for computeCfgResults, addCreditRatings and
        // addLimitInfo, so this method must run before them; rating2 has no field because
        // addCreditRatings reaches it as iColRating1 + 1, which means the rating columns must stay
        // next to each other.
        iColSumGroup = tblResults.addColumn("sum_group", EnumColType.String);
		iColRating1 = tblResults.addColumn("rating1", EnumColType.String);
		tblResults.addColumn("rating2", EnumColType.String);
		iColCurExposure = tblResults.addColumn("cur_exposure", EnumColType.Double);
		iColPeakPFE = tblResults.addColumn("peak_pfe", EnumColType.Double);
		iColPeakHorizon = tblResults.addColumn("peak_horizon", EnumColType.String);
		iColCollatLimit = tblResults.addColumn("collat_limit", EnumColType.Double);
		iColEPE = tblResults.addColumn("epe", EnumColType.Double);
		iColEffEPE = tblResults.addColumn("eff_epe", EnumColType.Double);

		// done columns
        return tblResults;
	}

    public TableAdapter computeCfgResults(Configuration cfg) throws RiskProcessException
    {

    	// The output table is built first so that every early return still gives back an empty
    	// table with the full set of columns.
    	final TableAdapter outputTable = createOutputTable();

    	// Configuration
		final int ConfigId = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.SAVED_REPORT_CONFIG);
		logMessage("Config ID: " + ConfigId, EnumLogLevel.DEBUG);
		final Date SavedDate = CfgUtilities.extractDate(cfg, ConfigurationFieldType.CONDITIONAL_DATE);
		logMessage("Saved Date: " + SavedDate, EnumLogLevel.DEBUG);
		final boolean SuppressDealDetails = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Suppress Deal Level Details (If Available)");
		logMessage("Suppress Deal Details: " + SuppressDealDetails, EnumLogLevel.DEBUG);

		// Extract Exposure Table
		TableAdapter tblExposure = null;
		Configuration prepCfg = null;
		// With no conditional date the PFE results are computed again from the saved
		// configuration; with a date they come from the snapshot saved for that date and
		// configuration id.
		if(SavedDate == null) { // Run from Saved Config
			final SavedConfiguration tmpCfg = ReportCfgManager.getInstance().getConfiguration(ConfigId);
			if(tmpCfg == null) {
				logMessage("Invalid Saved Configuration ID - " + ConfigId, EnumLogLevel.ERROR);
				return outputTable;
			}
			prepCfg = tmpCfg.getConfiguration();
			// PFEwithRollUp runs on the saved configuration and writes to this report's logger;
			// its result is requested by the saved configuration's name.
			final PFEwithRollUp tmpPFE = new PFEwithRollUp();
			tmpPFE.addCfg(tmpCfg);
			tmpPFE.setLogger(logger);
			tblExposure = tmpPFE.execute(prepCfg.getName());

		} else { // Get Snapshot
			tblExposure = SavedDataManager.getInstance().getSavedDataTable(SavedDate, ConfigId);
			// The snapshot's own configuration becomes prepCfg, so the roll-up settings below come
			// from the saved run and not from the current report configuration.
			prepCfg = SavedDataManager.getInstance().getSavedDataConfig(SavedDate, ConfigId).getConfiguration();
		}

		if(tblExposure == null) {
			logMessage("Invalid PFE w/Rollup Results - Unable to Generate Credit Exposure Summary report.", EnumLogLevel.ERROR);
			return outputTable;
		}

		// Rating sources are read from the current configuration, while the roll-up and netting
		// settings come from prepCfg.
		List<CreditRatingSource> CreditSources = CfgUtilities.getCreditRatingSourceList(cfg);

		RollUpNettingInfo rollupInfo = CfgUtilities.getRollUpNettingInfo(prepCfg, ConfigurationFieldType.ROLL_UP_NETTING);
		final EnumRollUpNettingAdvanced RollUpLevel = (EnumRollUpNettingAdvanced) rollupInfo.getRollUpLevel();

		// This filter removes the deal-level rows; it is added only when the user asks to suppress
		// deal details.
		final String whereClause = "[sum_grp_type] != '~Deal'"; // Filter Out Deals
		boolean applyLimits = false;
		ConstTable tblViewOutput = null;
		final String outputCol = "base_mtm,exposure1,str_date,epe,eff_epe";
		// EXTERNAL_LENTITY has no break, so it sets applyLimits and then uses the same view logic
		// as EXTERNAL_PARTY_GROUP.
		switch(RollUpLevel) // NOTE Fall Through Switch
		{
			case NONE:
				// With no roll-up, limits apply only when the netting pool is the external legal
				// entity group.
				applyLimits = rollupInfo.getNettingPoolId() == EnumSummaryGroup.ExternalLegalEntity.getValue();
				// The view is keyed on sum_grp_item and drops rows whose group type is '<None>'.
				tblViewOutput = tblExposure.createConstView("sum_grp_item," + outputCol, "[sum_grp_type] != '<None>'" + (SuppressDealDetails ? " AND " + whereClause : ""));
				break;

		    case CUSTOM:
		    	applyLimits = true;
		    	// For a custom roll-up the view keeps only the '* Overall *' rows and is keyed on
		    	// the group type.
		    	tblViewOutput = tblExposure.createView("sum_grp_type," + outputCol, "[sum_grp_item] == '* Overall *'" + (SuppressDealDetails ? " AND " + whereClause : ""));
		    	break;

			case EXTERNAL_LENTITY:
				applyLimits = true;

			case EXTERNAL_PARTY_GROUP: // Handle Overall
				// "Show Netting Pool Details" is read from prepCfg; when it is on, the view holds
				// only the overall rows, keyed by group type.
				if(CfgUtilities.getFieldValueAsBoolean(prepCfg, ConfigurationFieldType.USER_DEFINED_YES_NO, "Show Netting Pool Details"))
					tblViewOutput = tblExposure.createConstView("sum_grp_type," + outputCol, "[sum_grp_item] == '* Overall *'");
				else
					tblViewOutput = tblExposure.createConstView("sum_grp_item," + outputCol, (SuppressDealDetails ? whereClause : "[sum_grp_type] != ''"));
				break;
		}
		// Ratings are built only when limits apply and at least one source is configured; a null
		// entry in the list stands for the internal rating.
		final boolean buildRatings = applyLimits && !CreditSources.isEmpty();

		// The limit table is null when limits do not apply, when the credit limit field is empty,
		// or when the lookup fails; a null table skips addLimitInfo entirely.
		final TableAdapter RiskLimits = applyLimits ? getExposureTable(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.MONITOR_CREDIT_LIMIT)) : null;

		// populate
        int iGrpCol = 0;
		// Every view lists its grouping column first, so column 0 is always the group key; the
		// other columns are found by name.
		final int iBaseMTMCol = tblViewOutput.getColumnId("base_mtm"), iPeakPFECol = tblViewOutput.getColumnId("exposure1");
		final int iDateCol = tblViewOutput.getColumnId("str_date"), iEPECol = tblViewOutput.getColumnId("epe"), iEffEPECol = tblViewOutput.getColumnId("eff_epe");
		// The group is detected by a change from the previous row, so rows of one group must be
		// adjacent; the empty starting value stops the first row from writing an output row.
		String lastSumGrp = "";
		double curExposure = 0.0;
        double peakPfe = 0.0;
        double curEPE = 0.0;
        double curEffEPE = 0.0;
		String peakPfeDate = "";
		for(int i = 0, rows = tblViewOutput.getRowCount(); i < rows; i++) {
			final String sumGrp = tblViewOutput.getString(iGrpCol, i);

			// A new group value closes the previous group by writing its totals as one output row.
			if(!sumGrp.equals(lastSumGrp)) {
				if(!lastSumGrp.isEmpty()) {
					final int iRow = outputTable.addRows(1);
					outputTable.setString(iColSumGroup, iRow, lastSumGrp);
					outputTable.setDouble(iColCurExposure, iRow, curExposure);
					outputTable.setDouble(iColPeakPFE, iRow, peakPfe);
					outputTable.setDouble(iColEPE, iRow, curEPE);
					outputTable.setDouble(iColEffEPE, iRow, curEffEPE);
					outputTable.setString(iColPeakHorizon, iRow, peakPfeDate);

					int leId = -1;
					if(buildRatings) // Add Credit Ratings
						leId = addCreditRatings(lastSumGrp, CreditSources, outputTable, iRow);

					if(RiskLimits != null) { // Add Limit Info
						// addCreditRatings returns -1 when it did not run or could not load the
						// entity, and then the id is looked up by name.
						if(leId < 0) { // NOTE We're only looking up the id if build ratings didn't do it for us...
							leId = RiskConstants.getStaticData().getId(EnumReferenceTable.Lentity, lastSumGrp);
						}

						addLimitInfo(leId, RiskLimits, outputTable, iRow);
					}

				}

				// Start up new search
				curExposure = tblViewOutput.getDouble(iBaseMTMCol, i);
				// A new group takes current exposure, EPE and effective EPE from its first row
				// only; later rows of the group change only the peak.
				curEPE = tblViewOutput.getDouble(iEPECol, i);
				curEffEPE = tblViewOutput.getDouble(iEffEPECol, i);

				peakPfe = tblViewOutput.getDouble(iPeakPFECol, i);
				peakPfeDate = tblViewOutput.getString(iDateCol, i);

				lastSumGrp = sumGrp;
			}

			// A strict comparison keeps the earliest date on ties; for example, exposure1 values
			// 5, 9, 9 on dates d1, d2, d3 give a peak of 9 on d2.
			final double tmpPeakPFE = tblViewOutput.getDouble(iPeakPFECol, i);
			if(tmpPeakPFE > peakPfe) {
				peakPfe = tmpPeakPFE;
				peakPfeDate = tblViewOutput.getString(iDateCol, i);
			}

		}

		// This repeats the loop's flush for the last group, so any change to the row-writing logic
		// must be made in both places.
		if(!lastSumGrp.isEmpty()) { // Final one
			final int iRow = outputTable.addRows(1);
			outputTable.setString(iColSumGroup, iRow, lastSumGrp);
			outputTable.setDouble(iColCurExposure, iRow, curExposure);
			outputTable.setDouble(iColPeakPFE, iRow, peakPfe);
			outputTable.setDouble(iColEPE, iRow, curEPE);
			outputTable.setDouble(iColEffEPE, iRow, curEffEPE);
			outputTable.setString(iColPeakHorizon, iRow, peakPfeDate);

			int leId = -1;
			if(buildRatings) // Add Credit Ratings
				leId = addCreditRatings(lastSumGrp, CreditSources, outputTable, iRow);

			if(RiskLimits != null) { // Add Limit Info
				if(leId < 0) // NOTE We're only looking up the id if build ratings didn't do it for us...
					leId = RiskConstants.getStaticData().getId(EnumReferenceTable.Lentity, lastSumGrp);

				addLimitInfo(leId, RiskLimits, outputTable, iRow);
			}
		}

		if(buildRatings)
		{
			logMessage("Use Credit Source: " + buildRatings, EnumLogLevel.DEBUG);
			for(CreditRatingSource tmpS : CreditSources)
				logMessage("Credit Source: " + (tmpS == null ? "Internal" : tmpS.getName()), EnumLogLevel.DEBUG);

		}
		return outputTable;
    }

	/**
	 * Returns the legal entity id, or -1 if the entity cannot be loaded. Each source writes into
	 * the next rating column, starting at rating1. A failure for one source is logged and its
	 * column left empty, but the index still advances so later sources stay in their own columns.
	 */
	private int addCreditRatings(String sparty, List<CreditRatingSource> CreditSources, TableAdapter tblOutput, int iRow) {
		int leId = -1;
		try {
			final LegalEntity EntityObj = (LegalEntity)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity, sparty);

			leId = EntityObj.getId();
			int iCurCol = iColRating1;

			// loop all the sources
			for(CreditRatingSource tmpSrc : CreditSources) {
				try {
					// A null source selects the entity's internal credit rating instead of a
					// rating from an external source.
					final CreditRating Rating = tmpSrc != null ? EntityObj.getCreditRating(tmpSrc) : EntityObj.getInternalCreditRating();
					if(Rating != null)
						tblOutput.setString(iCurCol, iRow, Rating.getRatingName());
				} catch(Exception e) {
					logMessage(e.getLocalizedMessage(), EnumLogLevel.WARN);
				}
				iCurCol++;
			}
		} catch (OpenRiskException oe) {
			logMessage("Unable to Load Legal Entity: '" + sparty + "' -- " + oe.getLocalizedMessage(), EnumLogLevel.WARN);
		}

		return leId;
	}

	private void addLimitInfo(int counterParty, TableAdapter tblRiskLimits, TableAdapter tblOutput, int iRow) {
		// findSorted searches column 0, the external party id, which relies on getExposureTable
		// sorting that column in ascending order; a negative result leaves collat_limit unset.
		final int iRow2 = tblRiskLimits.findSorted(0, counterParty, 0);

		if (iRow2 >= 0) {
			// Column 1 is ohd_limit, the summed unsecured limit for that counterparty.
			tblOutput.setDouble(iColCollatLimit, iRow, tblRiskLimits.getDouble(1, iRow2));
		}
	}

	/**
	 * Returns null for an empty definition name or on any exception; otherwise only the first
	 * facility of the exposure definition is used.
	 */
	private TableAdapter getExposureTable(String ExpDef) {
		logMessage("Exp Defn: " + ExpDef, EnumLogLevel.DEBUG);
		if(StringUtilities.isNullOrEmpty(ExpDef))
			return null;

		try
		{
			final ExposureFacility expFac = RiskConstants.getLimits().getExposureDefinition(ExpDef).getFacilities()[0];

			// The query sums unsecured limits per external legal entity criteria value for the
			// facility's exposure lines, giving one row per party with its id in column 0 and its
			// limit in column 1.
			final String sql = "SELECT rc.criteria_value ext_party_id, SUM(rl.limit) ohd_limit " +
					"FROM  rsk_limit rl, rsk_criteria rc, rsk_exposure re " +
					"WHERE re.facility_id = " + expFac.getId() +
					" AND re.exp_line_id = rl.exp_line_id" +
					" AND rl.exp_line_id = rc.exp_line_id" +
					" AND rc.criteria_type = "  + EnumRiskCriteria.ExtLentity.getValue() +
					" AND rl.limit_type = " + EnumRiskLimit.Unsecured.getValue() +
					" GROUP BY rc.criteria_value, rl.limit_type";

			TableAdapter tblRslt = new TableAdapter(RiskConstants.getIO().runSQL(sql));
			// Sorting on the id column is what makes the binary search in addLimitInfo valid.
			tblRslt.sortColumn(0, true);

			return tblRslt;
		} catch(Exception e) {
			logMessage("Unable to Extract Exposure Details - " + e.getMessage(), EnumLogLevel.ERROR);

			return null;
		}
	}
}
