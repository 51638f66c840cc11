/*
 * Builds the rate trend table: for each configured grid point sequence it loads the index's
 * closing prices on every reporting date, joins them to the chosen grid points, tags the rows with
 * chart, index and input details, and merges them into one sorted table. computeCfgResults reads
 * the options, calls computeRateTrends once per sequence and spreads progress from 10 to 90. The
 * two methods share the layout flags and the page counters iNumGpts and iGroupID through instance
 * fields. computeCfgResults must set these fields before each computeRateTrends call, and only
 * computeCfgResults resets them between sequences.
 */
package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.util.GridPointSequence;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Rate trend report: prices of the selected index grid points over the
 * reporting dates, grouped into chart pages.
 */
public class RateTrendReport extends ReportBase {
	private static final int XML_VERSION = 3;
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
	/**
	 * Dates per page when grid points are rows; because the counter restarts at 1 on rollover,
	 * each group actually takes 13 dates (see computeRateTrends).
	 */
	private static final int MAX_CRYSTAL_DATE_COLS = 14;
	/**
	 * Grid point columns per page when sequences share one chart (7) or each get their own chart
	 * (15); computeRateTrends applies the same rollover, so a page holds one fewer than these
	 * values.
	 */
	private static final int MAX_CRYSTAL_GPT_COLS = 7;
	private static final int MAX_CRYSTAL_SEPARATE_GPT_COLS = 15;

	/**
	 * Running count of grid points on the current page; as a field it lets paging continue across
	 * sequences that share a chart, and computeCfgResults zeroes it only when each sequence gets
	 * its own chart without grid points as rows.
	 */
	private int iNumGpts = 0;
	private int iMaxGptsPerPage;
	private boolean bGridPtsAsRow;
	private boolean bSeparateChartPerSeq;
	/**
	 * Page group written to group_id, advanced by grid point paging or, with grid points as rows,
	 * by date paging.
	 */
	private int iGroupID;

	/**
	 * Registers the report under label RTR with its matching output builder.
	 */
	public RateTrendReport() {
		super("RTR", "Rate Trend Report", XML_VERSION, new RateTrendReportOutput());
	}

	public RateTrendReport(String sLabel, String sName, int iXMLVersion, OutputReportBase oOutputXML) {
		super(sLabel, sName, iXMLVersion, oOutputXML);
	}

	@Override
	protected void modifyScenario(Configuration oCfg, Scenario oScenario) {
	}

	@Override
	public TableAdapter computeCfgResults(Configuration oCfg) {
		updateStatus("Gathering Date List", 10);
		ReportingDates oDateList = new ReportingDates(oCfg);

		bGridPtsAsRow = CfgUtilities.getFieldValueAsBoolean(oCfg,
				ConfigurationFieldType.USER_DEFINED_CHECKBOX, "GridPoints as Row");

		final int iDecimalPlaces = CfgUtilities.getFieldValueAsInteger(oCfg, ConfigurationFieldType.USER_DEFINED,
				"Decimal Places");

		TableAdapter adapDataOut = null;
		TableAdapter adapVolData;

		final List<GridPointSequence> lGptSeq = CfgUtilities.extractGridPointSequence(oCfg,
				ConfigurationFieldType.GRIDPOINT_SEQ, "Index GridPoint(s)");

		// A single sequence always gets its own chart, so the checkbox is read only when there are
		// several.
		if (lGptSeq.size() == 1) {
			bSeparateChartPerSeq = true;
		} else {
			Collections.sort(lGptSeq);
			bSeparateChartPerSeq = CfgUtilities.getFieldValueAsBoolean(oCfg,
					ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot each Grid Point Sequence separately");
		}

		iMaxGptsPerPage = (bSeparateChartPerSeq) ? MAX_CRYSTAL_SEPARATE_GPT_COLS : MAX_CRYSTAL_GPT_COLS;
		iGroupID = 0;

		int iChart = 0;
		double dBaseProg = 10;
		// Integer division happens before widening: with 3 sequences each gets 26 progress points,
		// not 26.67.
		final double dDateSpan = 80 / lGptSeq.size();
		for (GridPointSequence oSeq : lGptSeq) {
			final EnumBmo eBusDay = oSeq.getBMO();
			final EnumGptField eInputType = oSeq.getGptField();
			final ClosingDatasetType cdt = (ClosingDatasetType) RiskConstants.getStaticData().getReferenceObject(
					EnumReferenceObject.ClosingDatasetType, oSeq.getClosingDataTypeId());
			final Index idxTemp = RiskConstants.getMarketObject().getIndex(oSeq.getCurveId());
			final String sIdx = (idxTemp.getLabel().isEmpty()) ? idxTemp.getName() : idxTemp.getLabel();
			// Returns null when no date produced a valid price table, and the sequence is then
			// skipped.
			adapVolData = computeRateTrends(idxTemp, oSeq.getGridPointIds(), eInputType, eBusDay, oDateList, sIdx,
					dBaseProg, dDateSpan, cdt);
			dBaseProg += dDateSpan;
			// Then compile into the Report
			if ((adapVolData != null) && adapVolData.isValid()) {

				// The five descriptive columns go in at positions 0 to 4, ahead of the date,
				// group, grid point and price columns.
				int iCol = adapVolData.insertColumn("chart_group_id", EnumColType.Int, 0);
				adapVolData.setColumnValues(iCol, iChart);

				iCol = adapVolData.insertColumn("index", EnumColType.String, 1);
				adapVolData.setColumnValues(iCol, sIdx);

				iCol = adapVolData.insertColumn("input_type", EnumColType.String, 2);
				adapVolData.setColumnValues(iCol, eInputType.toString());

				iCol = adapVolData.insertColumn("gpt_type", EnumColType.String, 3);
				adapVolData.setColumnValues(iCol, eBusDay.toString());

				iCol = adapVolData.insertColumn("closing_data_type", EnumColType.String, 4);
				adapVolData.setColumnValues(iCol, cdt.getName());

				iCol = adapVolData.addColumn("decimals", EnumColType.Int);
				// A sequence's own decimal setting wins only when it is non-negative and the
				// sequence has its own rows or chart; otherwise the report-wide Decimal Places
				// value is used.
				adapVolData.setColumnValues(iCol,
						(oSeq.getDecimalPlaces() >= 0 && (bGridPtsAsRow || bSeparateChartPerSeq)) ? oSeq
								.getDecimalPlaces() : iDecimalPlaces);

				// The first valid table fixes the column layout and later ones are appended with
				// copyRows, so every sequence must produce the same columns.
				if (adapDataOut == null) {
					adapDataOut = adapVolData.cloneData();
				} else {
					adapDataOut.copyRows(adapVolData);
				}
				adapVolData.dispose();

				// A new chart restarts group numbering and, unless grid points are rows, the grid
				// point count; on a shared chart with grid points as rows only the date-driven
				// group restarts, and otherwise both counters carry on into the next sequence.
				if (bSeparateChartPerSeq) {
					// New chart per series
					iChart++;
					iGroupID = 0;
					if (!bGridPtsAsRow) {
						iNumGpts = 0;
					}
				} else if (bGridPtsAsRow) {
					iGroupID = 0;
				}
			}
		}

		updateStatus("Formatting Output", 90);

		// With no data at all, an empty table with the expected columns is returned.
		if (adapDataOut == null) {
			adapDataOut = createOutputTable();
		} else if (!bSeparateChartPerSeq) {
			// Need to remove duplicates here.
			adapVolData = adapDataOut;
			// On a shared chart the same grid point and date can come from several sequences, so
			// rows identical in every column are collapsed into one.
			adapDataOut = adapVolData.getDistinctValues(adapVolData.getColumnNamesAsString());
			adapVolData.dispose();
		}

		// Sort
		adapDataOut.sortColumnsByName(
				"chart_group_id,index,close_date_jd,gpt_date_jd,sort_id,input_type,gpt_type,closing_data_type", true);
		return adapDataOut;
	}

	/**
	 * Same columns in the same order as a populated result, so an empty report keeps the layout
	 * the output expects.
	 */
	private TableAdapter createOutputTable() {
		TableAdapter adapOut = new TableAdapter();
		adapOut.addColumn("chart_group_id", EnumColType.Int);
		adapOut.addColumn("index", EnumColType.String);
		adapOut.addColumn("input_type", EnumColType.String);
		adapOut.addColumn("gpt_type", EnumColType.String);
		adapOut.addColumn("closing_data_type", EnumColType.String);
		adapOut.addColumn("close_date", EnumColType.String);
		adapOut.addColumn("close_date_jd", EnumColType.Int);
		adapOut.addColumn("group_id", EnumColType.Int);
		adapOut.addColumn("sort_id", EnumColType.Int);
		adapOut.addColumn("gpt_id", EnumColType.Int);
		adapOut.addColumn("gpt_name", EnumColType.String);
		adapOut.addColumn("gpt_label", EnumColType.String);
		adapOut.addColumn("gpt_date_jd", EnumColType.Int);
		adapOut.addColumn("price", EnumColType.Double);

		adapOut.addColumn("decimals", EnumColType.Int);

		return adapOut;
	}

	/**
	 * Builds one sequence's price history by joining a grid point table to each reporting date's
	 * input table and stacking the per-date results.
	 */
	private TableAdapter computeRateTrends(final Index idxTemp, final List<Integer> lGridPtId, EnumGptField eInputType,
			final EnumBmo eBusDay, final ReportingDates oDateList, String sIdx, double dBaseProg, double dDateSpan,
			final ClosingDatasetType cdt) {

		Date dtDate = null;
		TableAdapter adapVolSince = null;
		TableAdapter adapGridPt = new TableAdapter();

		TableAdapter adapGptPxs;
		final int iGptID = adapGridPt.addColumn("group_id", EnumColType.Int);
		final int iSortID = adapGridPt.addColumn("sort_id", EnumColType.Int);
		final int iRatingID = adapGridPt.addColumn("gpt_id", EnumColType.Int);
		final int iNameID = adapGridPt.addColumn("gpt_name", EnumColType.String);
		final int iLabelID = adapGridPt.addColumn("gpt_label", EnumColType.String);
		final int iGptDateID = adapGridPt.addColumn("gpt_date_jd", EnumColType.Int);

		updateStatus("Extracting GridPoint Info from Index - " + sIdx, (int) dBaseProg);
		GridPoints lsGridPt = idxTemp.getActiveGridPoints();
		int iNew;
		for (Integer iId : lGridPtId) {
			GridPoint oGpt = lsGridPt.getGridPoint(iId);
			iNew = adapGridPt.addRows(1);

			// With grid points as rows, group_id is instead set per date further down.
			if (!bGridPtsAsRow) {
				iNumGpts++;
				// With a page size of 7 and the count starting at 0, grid points 1 to 6 get group
				// 0; the 7th hits 7 % 7 == 0, moves to group 1 and restarts at 1, so each page
				// holds 6 grid points.
				if ((iNumGpts % iMaxGptsPerPage) == 0) {
					iGroupID++;
					iNumGpts = 1;
				}
				adapGridPt.setInt(iGptID, iNew, iGroupID);
			}
			// The row index orders grid points on a sequence's own chart or row layout; on a
			// shared chart the position within the page is used.
			adapGridPt.setInt(iSortID, iNew, (bGridPtsAsRow || bSeparateChartPerSeq) ? iNew : iNumGpts);
			adapGridPt.setInt(iRatingID, iNew, oGpt.getId());
			adapGridPt.setString(iNameID, iNew, oGpt.getName());
			// Shows the name alone when name and label match, otherwise name/label.
			adapGridPt.setString(iLabelID, iNew,
					(oGpt.getName().equals(oGpt.getLabel())) ? oGpt.getName() : oGpt.getName() + "/" + oGpt.getLabel());
			adapGridPt.setInt(iGptDateID, iNew, RiskConstants.getCalendar().getJulianDate(oGpt.getEndDate()));
		}

		// The left outer join keeps every selected grid point row even when the day's input table
		// has no row for it.
		final JoinSpecification join = RiskConstants.getTable().createJoinSpecification("gpt_id", "Id",
				EnumTableJoin.LeftOuter);

		final String sDsType = cdt.getName();
		int iDate = 0;
		String sColList = null;
		TableAdapter adapTemp;

		double dNextProg = dBaseProg;
		// Each date advances progress by an equal share of this sequence's span.
		double dProgIncrementer = dDateSpan / oDateList.size();
		for (Iterator<?> itDate = oDateList.iterator(); itDate.hasNext();) {
			ReportingDate oDate = (ReportingDate) itDate.next();
			try {
				dtDate = oDate.getDate();
				updateStatus(sIdx + " - Loading " + sDsType + " Data for: " + dtDate, (int) dNextProg);
				dNextProg += dProgIncrementer;
				// Loads the closing dataset into the index itself, which is why universal prices
				// are restored after the loop.
				idxTemp.loadClose(dtDate, cdt);

				adapTemp = new TableAdapter(idxTemp.getActiveGridPoints().getInputTable(true, eInputType, eBusDay));

				if (!adapTemp.isValid()) {
					logMessage("Invalid Input Table for Index '" + sIdx + "' - " + sDsType + " Prices for: "
							+ oDate.getDate(), EnumLogLevel.WARN);
					continue;
				}
				// The column list is fixed from the first valid table: the Id key plus its last
				// column, which is later renamed to price.
				if (sColList == null) {
					sColList = "Id," + adapTemp.getColumnName(adapTemp.getColumnCount() - 1);
				}

				// Roll over to a new group once a page is full of dates
				if (bGridPtsAsRow && ++iDate % MAX_CRYSTAL_DATE_COLS == 0) {
					// The pre-increment runs only with grid points as rows; dates 1 to 13 stay in
					// the current group and the 14th moves to the next group as its first date.
					iGroupID++;
					iDate = 1;
				}

				if (bGridPtsAsRow) {
					// Every grid point row gets the date's group, since in this layout groups
					// split dates rather than grid points.
					adapGridPt.setColumnValues(iGptID, iGroupID);
				}

				adapGptPxs = new TableAdapter(join.join(adapGridPt.getTable(), adapTemp.createConstView(sColList)));
				adapTemp.dispose();

				// Get rid of duplicate column
				adapGptPxs.removeColumn("Id");

				int iCol;
				// Date columns
				iCol = adapGptPxs.insertColumn("close_date_jd", EnumColType.Int, 0);
				adapGptPxs.setColumnValues(iCol, RiskConstants.getCalendar().getJulianDate(dtDate));

				// Also inserted at 0, after close_date_jd, so close_date ends up first and
				// close_date_jd second.
				iCol = adapGptPxs.insertColumn("close_date", EnumColType.String, 0);
				adapGptPxs.setColumnValues(iCol, sdf.format(dtDate));

				// The rename happens once, on the first date's table; the clone carries it and
				// later dates are appended with copyRows.
				if (adapVolSince == null) {
					adapGptPxs.setColumnName(adapGptPxs.getColumnCount() - 1, "price");
					adapVolSince = adapGptPxs.cloneData();
				} else {
					adapVolSince.copyRows(adapGptPxs);
				}
				adapGptPxs.dispose();
				adapGptPxs = null;
			} catch (Exception e) {
				logMessage(sIdx + " - Unable to Load " + sDsType + " Prices for: " + oDate.getDate(),
						EnumLogLevel.WARN);
				logMessage(e.getLocalizedMessage(), EnumLogLevel.WARN);
			}
		}
		adapGridPt.dispose();
		adapGridPt = null;

		// Runs even when some dates failed, so the index returns to universal prices; a failure
		// here is only logged.
		try {
			// Reset back to universal prices
			idxTemp.loadUniversal();
		} catch (Exception e) {
			logMessage("Unable to Load Universal Prices for - " + idxTemp.getLabel(), EnumLogLevel.WARN);
		}
		return adapVolSince;
	}
}
