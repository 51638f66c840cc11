package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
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

@SuppressWarnings("unused")
public class EventDiaryReport extends ReportBase {
	private static final int XML_VERSION = 2;
	/**
	 * Default constructor
	 */
	public EventDiaryReport() {
		super("EDR", "Event Diary Report", XML_VERSION, new EventDiaryReportOutput());
	}
	
	/**
	 * Constructor allowing the report code, name, version and output class to be supplied
	 * @param shortName The three-letter code which identifies this report
	 * @param displayName The name to be displayed in the GUI
	 * @param version The configurator version that is being specialized
	 * @param output The output class which will present the results
	 */
	public EventDiaryReport(String shortName, String displayName, int version, OutputReportBase output)  {
		super(shortName, displayName, version, output);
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
		
		// An invalid or missing result returns the empty output layout, so callers always get the
		// same columns.
		if (data == null || !data.isValid()) {
			if (data != null) data.dispose();
			return createOutputTable();
		}
		
		updateStatus("Formatting Data Table", 75);
		TableAdapter df = formatDataTable(data);
		data.dispose();
		
		// Sorting uses the integer julian date instead of the formatted string, which would sort
		// alphabetically instead of chronologically.
		String sortCols = "event_julian_date,event_type,tran_num";
		boolean[] sortOrder = {true, true, true};
		
		// Only the date key follows the configured direction; event type and transaction number
		// always sort ascending.
		sortOrder[0] = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.SORT_ASCENDING);	
		
		df.sortColumnsByName(sortCols, sortOrder);
		
		return df;
	}
	
	/**
	 * Create the output Data Table for this report type
	 * @return An empty TableAdapter defining the output format
	 */
	private TableAdapter createOutputTable() {
		TableAdapter df = new TableAdapter();
		df.addColumn("event_type",			EnumColType.String);
		df.addColumn("event_date",			EnumColType.String);
		df.addColumn("internal_conf_status",EnumColType.String);
		df.addColumn("deal_tracking_num",	EnumColType.Int);
		df.addColumn("tran_num",			EnumColType.Int);
		df.addColumn("event_num",			EnumColType.Long);
		df.addColumn("toolset",				EnumColType.String);
		df.addColumn("external_bunit",		EnumColType.String);
		df.addColumn("ins_type",			EnumColType.String);
		df.addColumn("internal_portfolio",	EnumColType.String);
		df.addColumn("internal_bunit",		EnumColType.String);
		df.addColumn("reference",			EnumColType.String);
		df.addColumn("event_julian_date",	EnumColType.Int);
		df.addColumn("position",			EnumColType.Double);
		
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
		String query, query1, repr = "position", eventClause = "";
		
		// With the "Event" representation the position comes from the event's para_position
		// column, renamed to position so later code reads one column name.
		if (CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.POSITION_REPRESENTATION).equals("Event")) repr = "para_position";
		
		QueryResult qr = CfgUtilities.getConditionalQuery(cfg);
		
		query = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.EVENT_TYPES, "", false);
		if (query != null && !query.isEmpty()) {
			// An event type list with no ids after trimming adds no event type filter at all.
			String eventTypeIds = toIdList(query);
			if (!eventTypeIds.isEmpty()) eventClause = "event_type in (" + eventTypeIds + ") and ";
		}
		
		query = "SELECT ab_tran_event.event_type, ab_tran_event.event_date, ab_tran_event.internal_conf_status, ab_tran.deal_tracking_num, ab_tran.tran_num, ab_tran_event.event_num, ab_tran.toolset, ab_tran.external_bunit, ab_tran.ins_type," +
			  "ab_tran.internal_portfolio, ab_tran.internal_bunit, ab_tran.reference, " + repr + " AS position";
		query += " FROM ab_tran JOIN ab_tran_event ON ab_tran.tran_num=ab_tran_event.tran_num";
		
		// The query result join is added only when a conditional query exists, and the matching
		// unique_id condition is appended at the end under the same test.
		if (qr != null) {
			query += " JOIN query_result64 qr ON ab_tran_event.event_num=qr.query_result";
		}
		
		// The event type clause ends with " and " so it can sit before the date conditions or be
		// empty.
		query += " WHERE " + eventClause +
			  "event_date >= '" + RiskConstants.getCalendar().getSQLString(start) + "'" +
			  " and event_date <= '" + RiskConstants.getCalendar().getSQLString(end) + "'" + 
			  " and tran_status <> '" + EnumTranStatus.Template.getValue() + "'";
		
		if (qr != null) {
			query1 = " and qr.unique_id = " + qr.getId();
		} else {
			query1 = "";
		}
		
		return new TableAdapter(RiskConstants.getIO().runSQL(query + query1));
	}

	/**
	 * Rebuild a comma-separated list of numeric identifiers for use in an SQL "in" clause
	 * @param values The comma-separated identifiers
	 * @return The identifiers as a comma-separated list of integers
	 */
	private static String toIdList(String values) {
		StringBuilder ids = new StringBuilder();
		// Blank entries are skipped, so "3, ,5," becomes "3,5"; each id goes through
		// Integer.parseInt, so a non-numeric entry throws NumberFormatException instead of
		// entering the SQL.
		for (String part : values.split(",")) {
			String token = part.trim();
			if (token.isEmpty()) continue;
			if (ids.length() > 0) ids.append(",");
			ids.append(Integer.parseInt(token));
		}
		return ids.toString();
	}

	/**
	 * Format the output Data Table from the provided data, adding the string columns for any enumerated types
	 * @param tbl The data table of trades extracted from the database
	 * @return A data table formatted for output
	 */
	private TableAdapter formatDataTable(TableAdapter tbl) {
		int outputCol, inCol;
		TableAdapter dateTable, df = createOutputTable();

		inCol = tbl.getColumnIndex("event_type");
		outputCol = tbl.addColumn("etype_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.EventType);
		
		inCol = tbl.getColumnIndex("internal_conf_status");
		outputCol = tbl.addColumn("ics_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.InternalConfirmation);
		
		inCol = tbl.getColumnIndex("toolset");
		outputCol = tbl.addColumn("tset_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Toolsets);
		
		inCol = tbl.getColumnIndex("external_bunit");
		outputCol = tbl.addColumn("ebunit_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Bunit);
		
		inCol = tbl.getColumnIndex("internal_bunit");
		outputCol = tbl.addColumn("ibunit_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Bunit);
		
		inCol = tbl.getColumnIndex("ins_type");
		outputCol = tbl.addColumn("ins_type_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.InsType);
				
		inCol = tbl.getColumnIndex("internal_portfolio");
		outputCol = tbl.addColumn("pfolio_str", EnumColType.String);
		tbl.fillColumn(inCol, outputCol, EnumReferenceTable.Portfolio);
		
		dateTable = tbl.getDistinctValues("event_date");
		outputCol = dateTable.addColumn("str_date", EnumColType.String);
		// The julian date is kept alongside the formatted date to give computeCfgResults a
		// chronological sort key.
		int julCol = dateTable.addColumn("julian_date", EnumColType.Int);
		
		for (int row = dateTable.getRowCount() - 1; row >= 0; row--) {
			dateTable.setString(outputCol, row, RiskConstants.medDateFormat.format(dateTable.getDate(0, row)));
			dateTable.setInt(julCol, row, RiskConstants.getCalendar().getJulianDate(dateTable.getDate(0, row)));
		}
		
		tbl.addColumn("event_date_str", EnumColType.String);
		tbl.addColumn("event_julian_date", EnumColType.Int);
		// Both string and julian columns are filled in one join, matched on event_date.
		RiskConstants.getTable().createJoinSpecification("event_date", "event_date")
				.fill(tbl.getTable(), "event_date_str,event_julian_date", dateTable.getTable(), "str_date,julian_date");
		
		dateTable.dispose();
		
		// Columns are cloned in the order createOutputTable defines, so each value lands in the
		// output column of the same position.
		df.copyRows(tbl.cloneData("etype_str, event_date_str, ics_str, deal_tracking_num, tran_num, event_num, tset_str, ebunit_str, ins_type_str, pfolio_str, ibunit_str , reference, event_julian_date, position"));
		
		return df;	
	}
		
	@Override
	protected void modifyScenario(Configuration cfg, Scenario scen) { }
}
