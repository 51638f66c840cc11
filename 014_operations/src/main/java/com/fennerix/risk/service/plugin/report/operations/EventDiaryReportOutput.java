package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Creates and processes data for the "EventDiaryReport"
 * Custom Report Configuration.
 * 
 * The events are grouped by event date, then by event type, and the
 * number of events is summed at each level.
 */
public class EventDiaryReportOutput extends OutputReportBase {
	
	/**
	 * Construct an Output object specific to this report.
	 */
	public EventDiaryReportOutput() {
		super("EventDiaryReport");
	}


	/**
	 * Creates the column structure for the report parameters table
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();
		tbl_params.addColumn("date_range", EnumColType.String);
		tbl_params.addColumn("position_representation", EnumColType.String);
	}
	
	
	/**
	 * Adds the date range, position representation to the report parameters table.
	 * A "Transaction" position representation is shown as "Tran".
	 */
	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);
		
		Date startDate = CfgUtilities.extractDate(cfg, ConfigurationFieldType.START_DATE, analysisDate);
		Date endDate = CfgUtilities.extractDate(cfg, ConfigurationFieldType.END_DATE, analysisDate);
		String positionRepresentation = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.POSITION_REPRESENTATION);
		// Only the exact value "Transaction" is shortened; any other representation is shown
		// unchanged.
		if(positionRepresentation.equals("Transaction")) positionRepresentation = "Tran";
		// A one-day range shows a single date instead of "date to date".
		if (startDate.equals(endDate)) {
			tbl_params.setString(tbl_params.getColumnIndex("date_range"), 0, RiskConstants.medDateFormat.format(startDate));
		} else {
			tbl_params.setString(tbl_params.getColumnIndex("date_range"), 0, 
				RiskConstants.medDateFormat.format(startDate) + " to " + RiskConstants.medDateFormat.format(endDate));
		}
		tbl_params.setString(tbl_params.getColumnIndex("position_representation"), 0, positionRepresentation);
	}
	
	
	/**
	 * Rearrange the plain table data into event date nodes, each holding
	 *  event type nodes, each holding one node per event row. The event
	 *  count is summed up through the date and type levels.
	 */
	public void asDataTree(DataTreeNodeBase rootNode, TableAdapter data) {
		// Access/Load the data and the configuration settings
		Configuration cfg = getConfig();
		String positionRepresentation = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.POSITION_REPRESENTATION);
		// Column 10 is the last special column value, the formatted position, so its title follows
		// the configured representation.
		tnFactory.getColumnTitles().set(10, positionRepresentation.equals("Transaction") ? "Tran Position" : "Event Position"); 
		
		// Access the required columns in the transposed reporting table
		int iColTranNum = data.getColumnIndex("tran_num");
		int iColEventDate = data.getColumnIndex("event_date");
		int iColEventType = data.getColumnIndex("event_type");
		int iColStatus = data.getColumnIndex("internal_conf_status");
		int iColEventNum = data.getColumnIndex("event_num");
		int iColToolSet = data.getColumnIndex("toolset");
		int iColInsType = data.getColumnIndex("ins_type");
		int iColpExtBunit = data.getColumnIndex("external_bunit");
		int iColIntBunit = data.getColumnIndex("internal_bunit");
		int iColPort = data.getColumnIndex("internal_portfolio");
		int iColRef = data.getColumnIndex("reference");
		int iColPosn = data.getColumnIndex("position");

		// Group level nodes only show the first two columns
		List<Boolean> groupVis = new ArrayList<Boolean>(tnFactory.getColumnVisibility());
		// Indexes 0 and 1 stay as the factory set them; every later column is hidden on date and
		// type group rows, e.g. 12 columns leaves 2 visible.
		for (int i = groupVis.size()-1; i > 1; --i)
			groupVis.set(i, false);
		// Only the event date direction follows the configuration; event type and tran number
		// always sort ascending.
		boolean[] sortVals = { true, true, true };
		sortVals[0] = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.SORT_ASCENDING);
		String eventTransOverall = "# Events";

		// Sort the table by event date and type then by tran number
		data.sortColumnsByName("event_julian_date, event_type, tran_num", sortVals);
		DataTreeNodeBase evtDateNode = null;
		DataTreeNodeBase evtTypeNode = null;
		// Empty strings start the active keys so the first row always opens both a date and a type
		// node, assuming no row has an empty event date.
		String activeDate = "";
		String activeType = "";
		int rowCount = data.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// determine whether we have a new type category
			String currentDate = data.getString(iColEventDate, i);
			String currentType = data.getString(iColEventType, i);
			// A new date always needs a new type node too, so the type check and the date check
			// share this branch; the closed type node is summed into the old date before the date
			// node is replaced.
			if (!currentDate.equals(activeDate) || !currentType.equals(activeType)) {
				// summarize event date/type trans
				if (evtTypeNode != null)
					evtDateNode.addSum(evtTypeNode, eventTransOverall);
				// see if there is yet a new date category
				if (!currentDate.equals(activeDate)) {
					// summarize date child event trans
					if (evtDateNode != null)
						rootNode.addSum(evtDateNode, eventTransOverall);
					// create a new date category node, activate it 
					evtDateNode = tnFactory.createParentNode(currentDate, "Event Date", null, groupVis);
					activeDate = currentDate;
				}
				// create a new event type node below the active date, activate it
				evtTypeNode = tnFactory.createParentNode(currentType, "Event Type", null, groupVis);
				activeType = currentType;
			}

			// variables to fill the event diary node
			long eventNum = data.getLong(iColEventNum, i);
			int tran_num = data.getInt(iColTranNum, i);
			String status = data.getString(iColStatus, i);
			String toolset = data.getString(iColToolSet, i);
			String insType = data.getString(iColInsType, i);
			String extBunit = data.getString(iColpExtBunit, i);
			String intBunit = data.getString(iColIntBunit, i);
			String portfolio = data.getString(iColPort, i);
			String reference = data.getString(iColRef, i);
			double position = data.getDouble(iColPosn, i);
			String posn = RiskConstants.formatDouble(position);
			// The "1" is the per-event count that the "# Events" sums add up through the type,
			// date and root levels.
			String[] specialColValues = { Integer.toString(tran_num), "1", status, 
					Long.toString(eventNum), toolset, insType, extBunit, intBunit, portfolio, reference, posn };
			
			// Summarize/organize the events by date then type then tran/event num
			evtTypeNode.addSum(tnFactory.createTranServiceNode(
					"Tran Num", tran_num, specialColValues, "Tran Num"), eventTransOverall);
		}
		// Summarize the last event type, date
		if (evtTypeNode != null)
			evtDateNode.addSum(evtTypeNode, eventTransOverall);
		// Also reached with zero rows, when both nodes are still null and nothing is added to the
		// root.
		if (evtDateNode != null)
			rootNode.addSum(evtDateNode, eventTransOverall);
	}

}
