/*
 * Turns the results of CreditMarketLimit into a one-row parameter table and a display tree. The
 * parameter table records the report label, configured dates, date flag and risk type. asDataTree
 * sorts the results and walks them once. It opens a group node whenever the date string, limit
 * type, exposure definition or facility number changes, opens a criteria node under it whenever
 * the criteria name changes, and adds one deal leaf per row. adjustColTitles fills the title,
 * visibility and type lists that the node factory calls need, so it runs before the walk.
 */
package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.RiskLimitReportType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
 * Limits
 *   Date Logged
 *     Limit Type
 *       Exposure Defn
 *         Facility Name
 *           Criteria Name
 *             Deal Num
 */

public class CreditMarketLimitOutput extends OutputReportBase {
	/**
	 * These lists stay null until adjustColTitles fills them; the hidden lists describe criteria
	 * nodes and the date lists describe group nodes.
	 */
	private List<String> hiddenTitles = null;
	private List<String> dateTitles = null;
	private List<Boolean> hiddenVisible = null;
	private List<Boolean> dateVisible = null;
	private List<DataColumnType> hiddenTypes = null;
	private List<DataColumnType> dateTypes = null;

	public CreditMarketLimitOutput() {
	  // Passes the report name to the base output class.
	  super("CreditMarketLimit");
	}

	@Override
	protected void createParamTable() {
	  // The base columns are created first; the columns added here are filled at row 0 by
	  // populateParamTable.
	  super.createParamTable();

	  tbl_params.addColumn("report", EnumColType.String);
	  tbl_params.addColumn("startDate", EnumColType.String);
	  tbl_params.addColumn("endDate", EnumColType.String);
	  tbl_params.addColumn("useSystemDate", EnumColType.String);
	  tbl_params.addColumn("riskType", EnumColType.String);
	}

	@Override
	protected void populateParamTable(Configuration configuration) {
	  super.populateParamTable(configuration);

	  RiskLimitReportType reportType = RiskLimitReportType.fromName(CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.RISK_LIMIT_REPORT_TYPE));
	  // For example, a report type whose getName returns "Expirations" gives the label "Risk Limit
	  // Expirations".
	  String report = "Risk Limit " + reportType.getName();
	  tbl_params.setString(tbl_params.getColumnIndex("report"), 0, report);

	  // These are the configured dates; the one-day end shift that CreditMarketLimit applies to
	  // its query is not shown here.
	  final Date startDate = CfgUtilities.extractDate(configuration, ConfigurationFieldType.START_DATE, analysisDate);
	  final Date endDate = CfgUtilities.extractDate(configuration, ConfigurationFieldType.END_DATE, analysisDate);
	  tbl_params.setString(tbl_params.getColumnIndex("startDate"), 0, RiskConstants.medDateFormat.format(startDate));
	  tbl_params.setString(tbl_params.getColumnIndex("endDate"), 0, RiskConstants.medDateFormat.format(endDate));

	  // The date flag and risk type are stored as their raw configuration strings.
	  tbl_params.setString(tbl_params.getColumnIndex("useSystemDate"), 0, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.USE_SYSTEM_DATE));
	  tbl_params.setString(tbl_params.getColumnIndex("riskType"), 0, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.RISK_TYPE));
	}

	 /**
	  * Builds the tree in one pass over the sorted rows; grouping only works because the sort
	  * places rows with equal keys next to each other.
	  */
	 @Override
	  public void asDataTree(DataTreeNodeBase rnRoot, TableAdapter results) {
	    /*
	     * Create a tree of the form Date Logged > Limit Type > Exposure Defn > Facility Name > Criteria > Deal Num
	     */

	    final String limitDateKey = results.isValidColumn("end_date_jd") ? "end_date_jd" : "end_date"; 
	    // end_date_jd is preferred when present, so groups sort by day number rather than by the
	    // date string shown in the node.
	    results.sortColumnsByName(limitDateKey + ", limit_type, defn_name, facility_number, criteria_name," +
	        "deal_num, limit_id, limit", true);

	    int l_col_num_end_date_str = results.getColumnIndex("end_date_str");
	    int l_col_num_limit_type = results.getColumnIndex("limit_type");
	    int l_col_num_defn_name = results.getColumnIndex("defn_name");
	    int l_col_num_facility_number = results.getColumnIndex("facility_number");
	    int l_col_num_criteria_name = results.getColumnIndex("criteria_name");
	    int l_col_num_exp_line_id = results.getColumnIndex("exp_line_id");
	    int l_col_num_short_name = results.getColumnIndex("short_name");
	    int l_col_num_limit = results.getColumnIndex("limit");
	    int l_col_num_limit_id = results.getColumnIndex("limit_id");
	    int l_col_num_description = results.getColumnIndex("description");
	    int l_col_num_status = results.getColumnIndex("status");
	    int l_col_num_deal_num = results.getColumnIndex("deal_num");
	    int l_col_num_exception_data_1 = results.getColumnIndex("exception_data_1");
	    int l_col_num_exception_data_2 = results.getColumnIndex("exception_data_2");
	    int l_col_num_personnel_name = results.getColumnIndex("name");

	    // Must run before the loop so the title, visibility and type lists passed to the node
	    // factory are set.
	    this.adjustColTitles();

	    // With empty previous values and null nodes, the first row always opens a group node and a
	    // criteria node.
	    String l_prevDate = "";
	    String l_prevLimitType = "";
	    String l_prevDefnName = "";
	    String l_prevFacilityNumber = "";
	    String l_prevCriteriaName = "";

	    DataTreeNodeBase l_current_dateNode = null;
	    DataTreeNodeBase l_current_criteriaNode = null;

	    final int l_iRows = results.getRowCount();
	    for (int i=0; i< l_iRows; i++) {
	      String l_curDate = results.getString(l_col_num_end_date_str, i);
	      String l_curLimitType = results.getString(l_col_num_limit_type, i);
	      String l_curDefnName = results.getString(l_col_num_defn_name, i);
	      String l_curFacilityNumber = results.getString(l_col_num_facility_number, i);
	      String l_curCriteriaName = results.getString(l_col_num_criteria_name, i);

	      // Start a new date node whenever any of the grouping keys changes
	      if ( (!l_curDate.equals(l_prevDate)) || (l_current_dateNode == null)
	          || (!l_curLimitType.equals(l_prevLimitType) )
	          || (!l_curDefnName.equals(l_prevDefnName) )
	          || (!l_curFacilityNumber.equals(l_prevFacilityNumber) ) ) {
	        // Clearing the criteria node makes each new group start a fresh criteria node even if
	        // its first criteria name equals the previous group's last; rows (D1,C1), (D1,C1),
	        // (D1,C2) under one group give two criteria nodes and three leaves.
	        l_current_criteriaNode = null;
	        String[] data = new String[] { l_curDate, l_curLimitType, l_curDefnName, l_curFacilityNumber };
	        l_current_dateNode = tnFactory.createTreeNode(data, dateTitles, dateVisible, dateTypes);
	        rnRoot.add(l_current_dateNode);
	        l_prevDate = l_curDate;
	        l_prevLimitType = l_curLimitType;
	        l_prevDefnName = l_curDefnName;
	        l_prevFacilityNumber = l_curFacilityNumber;
	      }
	      // Create a new Criteria node corresponding to the criteriaName
	      if ( (!l_curCriteriaName.equals(l_prevCriteriaName) ) || (l_current_criteriaNode == null) ) {
	        l_current_criteriaNode = tnFactory.createParentNode(l_curCriteriaName, "Criteria", hiddenTitles, hiddenVisible, hiddenTypes);
	        l_current_dateNode.add(l_current_criteriaNode);
	        l_prevCriteriaName = l_curCriteriaName;
	      }
	      // Each row becomes one leaf; deal_num is 0 for expiration and review rows.
	      int deal_num = results.getInt(l_col_num_deal_num, i);
	      // Leaf values in order: exposure line, deal, limit id, formatted limit, two exception
	      // data fields, description, short name, personnel or user limit type name, and status.
	      String[] nodeData = new String[] {
	          Integer.toString(results.getInt(l_col_num_exp_line_id, i)), 
	          Integer.toString(deal_num), 
	          Integer.toString(results.getInt(l_col_num_limit_id, i)),
	          RiskConstants.formatDouble(results.getDouble(l_col_num_limit, i)),
	          results.getString(l_col_num_exception_data_1, i),
	          results.getString(l_col_num_exception_data_2, i),
	          results.getString(l_col_num_description, i),
	          results.getString(l_col_num_short_name, i),
	          results.getString(l_col_num_personnel_name, i),
	          results.getString(l_col_num_status, i)};
	      l_current_criteriaNode.add(tnFactory.createDealServiceNode("Deal Num", deal_num, nodeData));
	    }
	  }

	  /**
	   * Sets fixed titles for criteria and group nodes, then for exceptions and excessions sets
	   * every entry of the factory's column visibility list to true; for expirations and reviews
	   * that list is left as it is.
	   */
	  private void adjustColTitles() {

	    // The data-less column headings
	    hiddenTitles = Arrays.asList("Criteria");
	    hiddenVisible = Arrays.asList(true);
	    hiddenTypes = Arrays.asList(DataColumnType.STRING);
	    // Columns associated with Date parents         
	    dateTitles = Arrays.asList("Date Logged", "Limit Type", "Exposure Defn", "Facility Name");
	    dateVisible = Arrays.asList(true,true,true,true);
	    dateTypes   = Arrays.asList(DataColumnType.DATE, DataColumnType.STRING, DataColumnType.STRING, DataColumnType.STRING);
	    
	    // The report type (exceptions, excessions, expirations, reviews)
	    RiskLimitReportType reportType = RiskLimitReportType.fromName(CfgUtilities.getFieldValueAsString(getConfig(), ConfigurationFieldType.RISK_LIMIT_REPORT_TYPE));
	    int displayType = 0;
	    switch (reportType) {
	    case EXCEPTIONS:
	    case EXCESSIONS:
	      displayType = 1;
	      break;
	    case EXPIRATIONS:
	    case REVIEWS:
	      displayType = 0;
	      break;
	    }
	    // Should all columns be displayed
	    if (displayType != 0) {
	      List<Boolean> lcv = tnFactory.getColumnVisibility();
	      int l_size = lcv.size();
	      for (int l_index = 0; l_index < l_size; l_index++) {
	        lcv.set(l_index, Boolean.TRUE);
	      }
	    }
	  }


}
