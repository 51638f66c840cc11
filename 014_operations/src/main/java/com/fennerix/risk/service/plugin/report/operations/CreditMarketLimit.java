/*
 * Builds a credit and market limit report table from a configuration by reading the report type,
 * risk type and date flag, then choosing one of two inner report classes to query the database
 * over a date window. Both inner classes extend RiskLimitReport. Each one returns a raw query
 * table, and the shared addDateColumn helper adds a formatted date string and a Julian day number
 * to it. computeCfgResults copies those rows into the table built by createOutputTable and sorts
 * them on the first column. ExpirationReview also runs a second query that replaces its
 * placeholder description with a single party name where one can be found.
 */
package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.RiskLimitReportType;
import com.fennerix.risk.common.enums.RiskLimitType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;

public class CreditMarketLimit extends ReportBase {

  /**
   * Version number that the no-argument constructor hands to the base class.
   */
  private static final int XML_VERSION = 1;

  /**
   * Registers the report under type code "CML" and attaches CreditMarketLimitOutput, which builds
   * the parameter table and display tree from the results.
   */
  public CreditMarketLimit() {
    super("CML", "Credit Market Limit", XML_VERSION, new CreditMarketLimitOutput());
  }

  /**
   * Lets a subclass supply its own type code, name, version and output report in place of the
   * defaults above.
   */
  public CreditMarketLimit(final String type, final String name, final int version, final OutputReportBase outputReport) {
    super(type, name, version, outputReport);
  }


  /**
   * Reads the configuration, picks a report class, turns the configured dates into SQL date
   * strings, runs the query and returns the sorted output table; status updates mark progress at
   * 50 and 95.
   */
  @Override
  public TableAdapter computeCfgResults(final Configuration config) {

    RiskLimitReport limitReport = null;
    // reportType alone chooses the report class below; excessionType and useSystemDate are only
    // passed on to ExceptionExcession.
    final RiskLimitReportType reportType = RiskLimitReportType.fromName(CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.RISK_LIMIT_REPORT_TYPE));
    final RiskLimitType excessionType = RiskLimitType.fromName(CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.RISK_TYPE));
    final boolean useSystemDate = CfgUtilities.getFieldValueAsBoolean(config, ConfigurationFieldType.USE_SYSTEM_DATE);

    // EXPIRATIONS and REVIEWS share ExpirationReview, which picks its date column from the type;
    // EXCEPTIONS and EXCESSIONS share ExceptionExcession, which picks its SQL filter from the
    // type.
    switch (reportType) {
    case EXPIRATIONS:
    case REVIEWS:
      /*
       *  Expiration/Review Report
       */
      limitReport = new ExpirationReview(reportType);
      break;

    case EXCEPTIONS:
    case EXCESSIONS:
      /*
       * Exceptions/Excessions Report
       */
      limitReport = new ExceptionExcession(reportType, excessionType, useSystemDate);
      break;
    }




    final Date startDate = CfgUtilities.extractDate(config, ConfigurationFieldType.START_DATE);
    final Date endDate = CfgUtilities.extractDate(config, ConfigurationFieldType.END_DATE);
    // Adds one day to the end date through its Julian day, because the queries test "< sql_end";
    // for a range of 1 March to 31 March, sql_end becomes 1 April, so rows stamped at any time on
    // 31 March are still included.
    final Date tmpEndDate = RiskConstants.getCalendar().getDate(RiskConstants.getCalendar().getJulianDate(endDate) + 1);
    final String sql_start = RiskConstants.getCalendar().getSQLString(startDate);
    final String sql_end = RiskConstants.getCalendar().getSQLString(tmpEndDate);

    // The output table is built before the query, so its column layout does not depend on what the
    // query returns.
    final TableAdapter results = createOutputTable();

    updateStatus("Gathering " + reportType, 50);
    final TableAdapter myResults = limitReport.computeLimitResults(sql_start, sql_end);

    // A report class returns null when its own switch reaches default; otherwise its rows are
    // copied across and its table is disposed, since only the output table is kept.
    if (myResults != null) {
      results.copyRows(myResults);
      myResults.dispose();
    }

    updateStatus("Finalizing Data", 95);
    // Column 0 is end_date, so rows come back ordered by the date used for the chosen report type.
    results.sortColumn(0, true);

    return results;
  }



  /**
   * The column order matches the report queries: they select 15 columns in this order,
   * addDateColumn inserts end_date_str at index 1 and appends end_date_jd last, giving these 17
   * columns.
   */
  public TableAdapter createOutputTable() {
    final TableAdapter results = new TableAdapter();
    results.addColumn("end_date", EnumColType.DateTime);
    results.addColumn("end_date_str", EnumColType.String);
    results.addColumn("limit_type", EnumColType.String);
    results.addColumn("defn_name", EnumColType.String);
    results.addColumn("facility_number", EnumColType.String);
    results.addColumn("criteria_name", EnumColType.String);
    results.addColumn("exp_line_id", EnumColType.Int);
    results.addColumn("short_name", EnumColType.String);
    results.addColumn("limit", EnumColType.Double);
    results.addColumn("limit_id", EnumColType.Int);
    results.addColumn("description", EnumColType.String);
    results.addColumn("status", EnumColType.String);
    results.addColumn("deal_num", EnumColType.Int);
    results.addColumn("exception_data_1", EnumColType.String);
    results.addColumn("exception_data_2", EnumColType.String);
    results.addColumn("name", EnumColType.String);
    results.addColumn("end_date_jd", EnumColType.Int);
    return results;
  }

  /**
   * Left empty, so the scenario passes through unchanged for this report.
   */
  @Override
  protected void modifyScenario(final Configuration cfg, final Scenario scn) {
  }

  /**
   * Base for the two report classes; computeLimitResults must return a table whose first column
   * holds the date named by the dateKey passed to addDateColumn.
   */
  private abstract class RiskLimitReport {

    public abstract TableAdapter computeLimitResults(final String sql_start, final String sql_end);

    /**
     * Inserts end_date_str at index 1, builds a table with one row per distinct dateKey value
     * holding its medium-format string and Julian day, then joins that table back on dateKey to
     * fill both columns in every row; formatting is done once per distinct date, so 500 rows
     * across 3 dates need only 3 conversions.
     */
    public void addDateColumn(final TableAdapter limits, final String dateKey) {
      // Create a table adapter which stores all the distinct dates and
      // then join this to the staging table
      limits.insertColumn("end_date_str", EnumColType.String, 1);
      final TableAdapter tblDates = limits.getDistinctValues(dateKey);
      tblDates.addColumn("end_date_str", EnumColType.String);
      tblDates.addColumn("end_date_jd", EnumColType.Int);
      // Column 0 of the distinct-values table is the dateKey column, and the two added columns sit
      // at indexes 1 and 2, which the loop below writes.
      final Date[] dates = tblDates.getColumnValuesAsDate(0);
      final int iRow = tblDates.getRowCount();
      for (int i = 0; i < iRow; i++) {
        tblDates.setString(1, i, RiskConstants.medDateFormat.format(dates[i]));
        tblDates.setInt(2, i, RiskConstants.getCalendar().getJulianDate(dates[i]));
      }
      // end_date_jd is added only if it is absent, so the column is never duplicated.
      if (!limits.isValidColumn("end_date_jd")) {
        limits.addColumn("end_date_jd", EnumColType.Int);
      }
      // Copies end_date_str and end_date_jd from tblDates into limits wherever the dateKey values
      // match.
      RiskConstants.getTable().createJoinSpecification(dateKey, dateKey).fill(limits.getTable(), "end_date_str,end_date_jd", tblDates.getTable(), "end_date_str,end_date_jd");

    }


  }

  
  /**
   * Reads logged exceptions from rsk_exception, either excessions (exception_type 6) or all other
   * exceptions, for credit limits, market limits or both.
   */
  private class ExceptionExcession extends RiskLimitReport {

    private RiskLimitReportType reportType;
    private RiskLimitType excessionType;
    /**
     * The initial value is always replaced by the constructor argument.
     */
    private boolean useSystemDate = true;

    
    public ExceptionExcession(final RiskLimitReportType reportType, final RiskLimitType excessionType, final boolean useSystemDate) {
      super();
      this.reportType = reportType;
      this.excessionType = excessionType;
      this.useSystemDate = useSystemDate;
    }
    
    
    @Override
    public TableAdapter computeLimitResults(final String sql_start, final String sql_end) {
      
      // Which date field to use.
      String dateKey = useSystemDate ? "abacus_date" : "date_logged";
      
      // Credit or Market limits required?
      String pgmType = "";
      
      // Turns the risk type into a program_type IN list: credit only is (0), market only is (1),
      // and both is (0,1).
      switch (excessionType) {
      case MARKET_CREDIT:
        pgmType = "(0,1)";
        break;
      case MARKET_ONLY:
        pgmType = "(1)";
        break;
      case CREDIT_ONLY:
        pgmType = "(0)";
        break;
      }
      
      // Basic construct of the SQL to use
      final String sqlBase = "SELECT DISTINCT rsk_exception." + dateKey + "," 
      + "risk_limit_type.limit_type_name,"
      + "rsk_exposure_defn.defn_name,"
      + "rsk_facility.facility_number,"
      + "rsk_criteria_types.criteria_name,"
      + "rsk_exception.exp_line_id,"
      + "party.short_name,"
      + "rsk_limit.limit,"
      + "rsk_limit.limit_id,"
      + "rsk_exception.description,"
      + "personnel_status.name status,"
      + "rsk_exception.deal_num,"
      + "rsk_exception.exception_data_1,"
      + "rsk_exception.exception_data_2,"
      + "personnel.name"
      + " FROM rsk_exception"
      + " LEFT JOIN rsk_exposure ON rsk_exposure.exp_line_id = rsk_exception.exp_line_id"
      + " LEFT JOIN rsk_facility ON rsk_facility.facility_id = rsk_exposure.facility_id"
      + " LEFT JOIN rsk_exposure_defn ON rsk_exposure_defn.exp_defn_id = rsk_facility.exp_defn_id"
      + " LEFT JOIN rsk_criteria ON rsk_criteria.exp_line_id = rsk_exception.exp_line_id"
      + " LEFT JOIN rsk_criteria_types ON rsk_criteria_types.criteria_type = rsk_criteria.criteria_type"    
      + " LEFT JOIN rsk_limit ON rsk_limit.exp_line_id = rsk_exception.exp_line_id"
      + " LEFT JOIN risk_limit_type ON risk_limit_type.limit_type_id = rsk_limit.limit_type"
      + " LEFT JOIN personnel ON personnel.id_number = rsk_exception.user_id"
      + " LEFT JOIN personnel_status ON personnel_status.id_number = rsk_limit.status"
      + " LEFT JOIN ab_tran ON ab_tran.deal_tracking_num = rsk_exception.deal_num"
      + " LEFT JOIN party ON party.party_id = ab_tran.external_bunit"
      + " WHERE rsk_exception.program_type in " + pgmType + " and rsk_exception." + dateKey + " >= '" + sql_start + "' and rsk_exception." + dateKey + " < '" + sql_end + "' ";
      
      String sqlString = null;
      
      // EXCEPTIONS keeps every exception_type except 6; EXCESSIONS keeps only type 6 on deals
      // whose tran_status is 1, 2, 3 or 7; any other type returns null, which the caller skips.
      switch (reportType) {
      case EXCEPTIONS:
        sqlString = sqlBase + " and rsk_exception.exception_type <> 6";
        break;
      case EXCESSIONS:
        sqlString = sqlBase + " and rsk_exception.exception_type = 6 and ab_tran.tran_status IN (1, 2, 3, 7) ";
        break;
      default:
        return null;
      }
      // Runs the query, wraps the result and adds the derived date columns before returning it.
      final TableAdapter limits = new TableAdapter(RiskConstants.getIO().runSQL(sqlString));
      this.addDateColumn(limits, dateKey);
      return limits;
    }
    
  }
  
  /**
   * The report is either showing limit expirations or reviews. The only difference between the two is the date field
   * used from the rsk_limit table, which is either the next review date or the expiration date.
   *
   */
  private class ExpirationReview extends RiskLimitReport {

    private RiskLimitReportType reportType;
    
    public ExpirationReview(final RiskLimitReportType reportType) {
      super();
      this.reportType = reportType;
    }
  
    @Override
    public TableAdapter computeLimitResults(final String sql_start, final String sql_end) {

      // Picks the rsk_limit date column that both the window filter and the date grouping use; any
      // other report type returns null.
      String dateKey = "";
      // Appended after the WHERE clause; while empty it adds no condition.
      final String filter = "";
      switch (reportType) {
      case EXPIRATIONS:
        dateKey = "end_date";
        break;
      case REVIEWS:
        dateKey = "next_review_date";
        break;
      default:
        return null;
      }
      // Literal columns stand in for exception-only fields (short_name, deal_num 0, exception
      // data), so these rows match the exception query's layout and the output table; description
      // starts as '**MULTIPLE**', and the user limit type name fills the last column, which the
      // output names "name".
      final String sql = "SELECT DISTINCT rsk_limit."  
          + dateKey + ","
          + "risk_limit_type.limit_type_name,"
          + "rsk_exposure_defn.defn_name,"
          + "rsk_facility.facility_number,"
          + "rsk_criteria_types.criteria_name,"
          + "rsk_limit.exp_line_id,"
          + "'' short_name,"
          + "rsk_limit.limit,"
          + "rsk_limit.limit_id,"
          + "'**MULTIPLE**' description,"    // may be multiple names
          + "personnel_status.name status,"
          + "0 deal_num,"                    // no deals for limits
          + "'' exception_data_1,"           // no index 1 for limits
          + "'' exception_data_2,"           // no index 2 for limits
          + "rsk_user_limit_types.user_limit_type_name"
          + " FROM rsk_limit"
          + " LEFT JOIN rsk_user_limit_types ON rsk_user_limit_types.user_limit_type_id = rsk_limit.user_limit_type_id"
          + " LEFT JOIN rsk_exposure ON rsk_exposure.exp_line_id = rsk_limit.exp_line_id"
          + " LEFT JOIN rsk_facility ON rsk_facility.facility_id = rsk_exposure.facility_id"
          + " LEFT JOIN rsk_exposure_defn ON rsk_exposure_defn.exp_defn_id = rsk_facility.exp_defn_id"
          + " LEFT JOIN risk_limit_type ON risk_limit_type.limit_type_id = rsk_limit.limit_type"
          + " LEFT JOIN rsk_criteria ON rsk_criteria.exp_line_id = rsk_exposure.exp_line_id"
          + " LEFT JOIN rsk_criteria_types ON rsk_criteria_types.criteria_type = rsk_criteria.criteria_type"
          + " LEFT JOIN personnel_status ON personnel_status.id_number = rsk_limit.status"
          + " WHERE rsk_limit." + dateKey + " >= '" + sql_start + "' and rsk_limit." + dateKey + " < '" + sql_end + "'"
          + filter;
      // Runs the limit query and wraps the result, which is then given the derived date columns.
      final TableAdapter limits = new TableAdapter(RiskConstants.getIO().runSQL(sql));

      // Create a table adapter which stores all the distinct dates and
      // then join this to the staging table
      this.addDateColumn(limits, dateKey);

      // Determine the criteria for each limit row and update the default description
      final String sql_criteria = "SELECT tbl.criteria_name,tbl.exp_line_id,tbl.limit_id,party.short_name FROM (" +
          "SELECT DISTINCT " +
          "rsk_criteria_types.criteria_name, " +
          "rsk_criteria.criteria_type, " +
          "rsk_limit.exp_line_id, " +
          "rsk_limit.limit_id, " +
          "COUNT(party.short_name) AS num_parties " +
          "FROM rsk_limit " +
          "LEFT JOIN rsk_criteria ON rsk_criteria.exp_line_id = rsk_limit.exp_line_id " +
          "LEFT JOIN rsk_criteria_types ON rsk_criteria_types.criteria_type = rsk_criteria.criteria_type " +
          "LEFT JOIN party ON party.party_id = rsk_criteria.criteria_value " +
          "WHERE rsk_limit." + dateKey + " >= '" + sql_start + "' and rsk_limit." + dateKey + " <= '" + sql_end + "' " +
          "GROUP BY rsk_criteria_types.criteria_name, rsk_criteria.criteria_type, rsk_limit.exp_line_id, rsk_limit.limit_id" +
          ") tbl " +
          "LEFT JOIN rsk_criteria ON rsk_criteria.exp_line_id = tbl.exp_line_id AND rsk_criteria.criteria_type=tbl.criteria_type " +
          "LEFT JOIN party ON party.party_id = rsk_criteria.criteria_value " +
          "WHERE tbl.num_parties <= 1";
      // The inner query counts parties per criteria type for each limit in the date window, the
      // outer query keeps only groups with at most one party and joins back to get that party's
      // short_name; a criteria with three parties gets num_parties 3 and has no row here.
      final TableAdapter tblCriteria = new TableAdapter(RiskConstants.getIO().runSQL(sql_criteria));
      // A description is replaced only where exp_line_id, limit_id and criteria_name all match
      // between the two tables.
      final String keys = "exp_line_id,limit_id,criteria_name";
      // Copies short_name into description for the matched rows, so a limit whose criteria
      // resolves to a single party shows that party instead of the placeholder.
      RiskConstants.getTable().createJoinSpecification(keys, keys).fill(limits.getTable(), "description", tblCriteria.getTable(), "short_name");
      return limits;
    }
  }

}
