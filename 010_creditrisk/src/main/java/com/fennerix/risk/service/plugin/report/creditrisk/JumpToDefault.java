/*
 * Runs a jump-to-default simulation and reshapes its result into a fixed sixteen-column table.
 * computeCfgResults reads the grouping and the sorted recovery rates from the configuration, runs
 * the simulation and extracts the JumpToDefault result. It then renames and reorders the columns
 * and fills a leading group_by column by rating or sector. modifyScenario shares the recoveryRates
 * field with computeCfgResults and sends those rates to the scenario as one comma-separated
 * string. If the simulation or its extraction fails, the caller gets an empty table with the same
 * columns.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLentityGroup;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumUDSRAttribute;
import com.fennerix.risk.common.enums.EnumUDSRCfgGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;

import java.util.Collections;
import java.util.List;

/**
 * Jump To Default output
 *
 */
public class JumpToDefault extends ReportBase {
	/**
	 * Result version passed to the base class with the report key and name.
	 */
	private static final int XML_VERSION=1;
	/**
	 * Sorted rates set by computeCfgResults and read by modifyScenario. Until computeCfgResults
	 * assigns the field it is null, and the for-each in modifyScenario would throw.
	 */
	private List<Double> recoveryRates;

	public JumpToDefault(){
		super("J2D", "Jump To Default", XML_VERSION, new JumpToDefaultOutput());
	}

	/**
	 * Constructor, generally for extended classes
	 * @param pk identifier
	 * @param name general description
	 * @param version XML result version
	 * @param outputView output view
	 */
	public JumpToDefault(String pk, String name, int version, OutputReportBase outputView){
		super(pk, name, version, outputView);
	}

	/**
	 * Run the simulation and build the results table.
	 * @param cfg report configuration
	 * @return tble with results as per the view definition columns
	 */
	public TableAdapter computeCfgResults(Configuration cfg){

		int lentityGroup = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.LENTITY_GROUPING);
		EnumLentityGroup eGrp = EnumLentityGroup.retrieve(lentityGroup);

		// Recovery rates, sorted ascending
		recoveryRates = CfgUtilities.getConfidenceLevels(cfg);
		// Ascending order fixes which rate is listed first in the scenario string.
		Collections.sort(recoveryRates);

		updateStatus("Running Simulation", 10);
		SimResults sr = runSimulation(cfg);
		// A failed run still returns the normal empty schema, so callers get the same columns
		// either way.
		if (sr==null){
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			return createOutputTable();
		}

		updateStatus("Extracting Results", 50);
		// Uses the first entry of the simulation results and asks for the generic result of the
		// JumpToDefault user-defined type.
		TableAdapter tbl_sim = new TableAdapter(((RevalResults) sr.get(0)).getResultsGen(EnumUDSRType.JumpToDefault.getValue(), 0, 0, 0));
		if (!tbl_sim.isValid())
			return createOutputTable();


		updateStatus("Organizing Output", 80);
		// The fifteen names here, plus group_by inserted at position 0 below, line up one-to-one
		// and in order with the sixteen columns of createOutputTable, from deal_num through limit.
		TableAdapter tbl = tbl_sim.cloneData("Deal ID,Deal Ref ID,Ins Type,Defaulting LE,Defaulting LE Type,Rating,Sector,Trade CCY,Notional,MTM,Base MTM,Market Recovery,Recovery1,Recovery2,Limit");
		// The extraction table is no longer needed once its columns are cloned.
		tbl_sim.dispose();
		tbl_sim = null;
		// Insert grouping column, populated below depending on the grouping
		int grpBy = tbl.insertColumn("group_by", EnumColType.String, 0);
		// With any other grouping, such as no grouping, group_by keeps whatever insertColumn put
		// there.
		switch (eGrp) {
		case RATING:
			tbl.copyColumnData(tbl.getColumnIndex("Rating"), grpBy);
			break;
		case SECTOR:
			tbl.copyColumnData(tbl.getColumnIndex("Sector"), grpBy);
			break;
		default:
			break;
		}

		updateStatus("Finalizing Results", 95);
		TableAdapter results = createOutputTable();
		// Rows are copied into a fresh output table so the result always carries
		// createOutputTable's column names and types.
		results.copyRows(tbl);
		tbl.dispose();
		tbl = null;

		return results;
	}

	protected void modifyScenario(Configuration cfg, Scenario sc) throws Exception {
		ResultTypes rt = sc.getResultTypes();
		// Existing result types are removed so the scenario computes exactly these four.
		rt.clear();
		addResultType(rt, EnumResultType.BaseMtm);
		addResultType(rt, EnumResultType.CurrentNotional);
		addResultType(rt, EnumResultType.Mtm);
		addResultType(rt, EnumUDSRType.JumpToDefault);
		String recRates="";
		// Joins the rates with commas and trims the trailing one. For example, [0.2, 0.4] builds
		// "0.2,0.4," and then becomes "0.2,0.4". With no rates the string stays empty and is still
		// sent.
		for (double rr : recoveryRates){
			recRates+=rr + ",";
		}
		if (!recRates.isEmpty())
			recRates = recRates.substring(0, recRates.length()-1);
		addResultCfg(sc, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.RecoveryRates, recRates);
		addResultCfg(sc, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.ExposureDefinition, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.EXPOSURE_DEF));
	}

	/**
	 * Schema for every return path of computeCfgResults. The column order here must match the
	 * cloned simulation columns plus the leading group_by.
	 */
	private TableAdapter createOutputTable(){
		TableAdapter tbl = new TableAdapter();
		tbl.addColumn("group_by", EnumColType.String);
		tbl.addColumn("deal_num", EnumColType.Int);
		tbl.addColumn("deal_ref", EnumColType.String);		
		tbl.addColumn("ins_type", EnumColType.String);
		tbl.addColumn("lentity", EnumColType.String);
		tbl.addColumn("lentity_type", EnumColType.String);
		tbl.addColumn("lentity_rating", EnumColType.String);
		tbl.addColumn("lentity_sector", EnumColType.String);
		tbl.addColumn("ccy", EnumColType.String);
		tbl.addColumn("notional", EnumColType.Double);
		tbl.addColumn("mtm", EnumColType.Double);
		tbl.addColumn("base_mtm", EnumColType.Double);		
		tbl.addColumn("market_recovery", EnumColType.Double);
		tbl.addColumn("recovery1", EnumColType.Double);
		tbl.addColumn("recovery2", EnumColType.Double);
		tbl.addColumn("limit", EnumColType.Double);		
		return tbl;
	}
}
