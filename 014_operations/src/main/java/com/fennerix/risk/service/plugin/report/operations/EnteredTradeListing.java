package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class EnteredTradeListing extends ReportBase {
	private static final int XML_VERSION = 1;
	
	/**
	 * Default constructor
	 */
	public EnteredTradeListing() {
		// The report code, display name, configurator version and output class are fixed here; the
		// second constructor lets a subclass supply its own.
		super("ETL", "Entered Trade Listing", XML_VERSION, new EnteredTradeListingOutput());	
	}
	
	/**
	 * Constructor allowing the report code, name, version and output class to be supplied
	 * @param shortName The three-letter code which identifies this report
	 * @param displayName The name to be displayed in the GUI
	 * @param version The configurator version that is being specialized
	 * @param outputClass The output class which will present the results
	 */
	public EnteredTradeListing(String shortName, String displayName, int version, OutputReportBase outputClass)  {
		super(shortName, displayName, version, outputClass);
	}

	/**
	 * Compute the results for the data-set as defined in the provided Configuration
	 * @param cfg The configuration defining the selection and threshold for the selection
	 * @return An adapter containing the results of the selection
	 */
	@Override
	public TableAdapter computeCfgResults(Configuration cfg) {
		updateStatus("Gathering Trades", 25);
		TableAdapter data = gatherTrades(cfg);
		
		// A null result still returns the empty output layout, so callers always get the same
		// columns.
		if (data == null) return createOutputTable();
		
		updateStatus("Formatting Data Table", 75);
		TableAdapter df = formatDataTable(data);
		data.dispose();
		return df;
	}
	
	/**
	 * Create the output Data Table for this report type
	 * @return An empty TableAdapter defining the output format
	 */
	private TableAdapter createOutputTable() {
		TableAdapter df = new TableAdapter();
		df.addColumn("internal_portfolio",	EnumColType.String);
		df.addColumn("ins_type",			EnumColType.String);
		df.addColumn("deal_tracking_num",	EnumColType.Int);
		df.addColumn("reference",			EnumColType.String);
		df.addColumn("trade_date",			EnumColType.String);
		df.addColumn("input_date",			EnumColType.String);
		df.addColumn("external_lentity",	EnumColType.String);
		df.addColumn("internal_bunit",		EnumColType.String);
		df.addColumn("unit",				EnumColType.String);
		df.addColumn("ticker",				EnumColType.String);
		df.addColumn("cusip",				EnumColType.String);
		df.addColumn("isin",				EnumColType.String);
		df.addColumn("currency",			EnumColType.String);
		df.addColumn("position",			EnumColType.Double);
		df.addColumn("internal_contact",	EnumColType.String);
		
		return df;
	}
	
	/**
	 * Extract the trades from the database as specified by the Configurator
	 * @param cfg The configurator for this report
	 * @return An adapter containing the relevant columns for the trades for this report
	 */
	private TableAdapter gatherTrades(Configuration cfg) {
		Date start = CfgUtilities.extractDate(cfg, ConfigurationFieldType.START_DATE);
		Date end = CfgUtilities.extractDate(cfg, ConfigurationFieldType.END_DATE);
		List<Portfolio> pfolioList = CfgUtilities.getPortfolioList(cfg);
		
		String sql = "internal_portfolio in (";
		// Each portfolio id is appended followed by a comma, so the list always ends with one
		// comma when at least one portfolio is selected.
		for (Portfolio folio : pfolioList) sql += folio.getId() + ",";
		// Removes the trailing comma after the last id, e.g. "internal_portfolio in (3,7," becomes
		// "internal_portfolio in (3,7"; the closing bracket is added in the query below.
		sql = sql.substring(0, sql.lastIndexOf(","));
		
		// Only current trade versions with the trade flag set are kept, and templates are
		// excluded; parameter rows are limited to sequence 0 so each deal yields one row.
		sql = "SELECT ab_tran.internal_portfolio, ab_tran.ins_type, ab_tran.deal_tracking_num, ab_tran.reference, ab_tran.external_lentity, ab_tran.internal_bunit, ab_tran.trade_date, ab_tran.input_date, parameter.unit, ab_tran.currency, ab_tran.position, header.ticker, header.cusip, header.isin, ab_tran.internal_contact" +
			  " FROM ab_tran, parameter, header" +
			  " WHERE " + sql + ")" +
			  " and input_date >= '" + RiskConstants.getCalendar().getSQLString(start) + "'" +
			  " and input_date <= '" + RiskConstants.getCalendar().getSQLString(end) + "'" +
			  " and trade_flag = 1 and current_flag = 1" +
			  " and tran_status <> " + EnumTranStatus.Template.getValue() +
			  " and ab_tran.ins_num = parameter.ins_num" +
			  " and parameter.param_seq_num = 0" +
			  " and ab_tran.ins_num = header.ins_num";
		
		return new TableAdapter(RiskConstants.getIO().runSQL(sql));
	}

	/**
	 * Format the output Data Table from the provided data, adding the string columns for any enumerated types
	 * @param tbl The data table of trades extracted from the database
	 * @return A data table formatted for output
	 */
	private TableAdapter formatDataTable(TableAdapter tbl) {
		int outputCol, inCol;
		TableAdapter dateTable, df = createOutputTable();

		inCol = tbl.getColumnIndex("internal_portfolio");
		outputCol = tbl.addColumn("pfolio_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Portfolio);
		
		inCol = tbl.getColumnIndex("ins_type");
		outputCol = tbl.addColumn("ins_type_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.InsType);
				
		inCol = tbl.getColumnIndex("external_lentity");
		outputCol = tbl.addColumn("lentity_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Lentity);
		
		inCol = tbl.getColumnIndex("internal_bunit");
		outputCol = tbl.addColumn("bunit_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Bunit);
		
		inCol = tbl.getColumnIndex("unit");
		outputCol = tbl.addColumn("unit_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.IdxUnit);
		
		inCol = tbl.getColumnIndex("currency");
		outputCol = tbl.addColumn("ccy_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Currency);
		
		inCol = tbl.getColumnIndex("internal_contact");
		outputCol = tbl.addColumn("contact_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Personnel);
		
		// Trade and input dates are pooled into one lookup table so each distinct date is
		// formatted once, whichever column it comes from.
		dateTable = tbl.getDistinctValues("trade_date");
		dateTable.copyRows(tbl.getDistinctValues("input_date"));
		// The input dates are copied in under the trade_date column, so taking distinct values
		// again removes dates that appear in both columns.
		dateTable = dateTable.getDistinctValues("trade_date");
		
		outputCol = dateTable.addColumn("str_date", EnumColType.String);
		
		// Column 0 of the lookup table holds the date itself; str_date is added after it.
		for (int row = dateTable.getRowCount() - 1; row >= 0; row--) {
			dateTable.setString(outputCol, row, RiskConstants.medDateFormat.format(dateTable.getDate(0, row)));
		}
		
		tbl.addColumn("trade_date_str", EnumColType.String);
		// The same lookup table serves both joins: trade_date matches its own column, and
		// input_date is matched against the pooled trade_date column.
		RiskConstants.getTable().createJoinSpecification("trade_date", "trade_date")
				.fill(tbl.getTable(), "trade_date_str", dateTable.getTable(), "str_date");
		
		tbl.addColumn("input_date_str", EnumColType.String);
		RiskConstants.getTable().createJoinSpecification("input_date", "trade_date")
				.fill(tbl.getTable(), "input_date_str", dateTable.getTable(), "str_date");
		
		// Columns are cloned in the order createOutputTable defines, so the string forms land in
		// the output columns of the same position.
		df.copyRows(tbl.cloneData("pfolio_str, ins_type_str, deal_tracking_num, reference, trade_date_str, input_date_str, lentity_str, bunit_str, unit_str, ticker, cusip, isin, ccy_str, position, contact_str"));
		
		return df;	
	}
	
	@Override
	protected void modifyScenario(Configuration cfg, Scenario scen) { }

}
