package com.fennerix.risk.service.execution;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.util.List;

/**
 * Class that provides an interface to the <b>RiskPak Desktop Reporting Service</b>.
 * This interface provides a simple way of running reports from either a plugin, custom task procedure or workflow task.
 *
 * <pre>{@code
 * import com.fennerix.openrisk.application.Session;
 * import com.fennerix.risk.common.adapter.TableAdapter;
 * import com.fennerix.risk.service.execution.RiskPakExecutionApi;
 * 
 * public class RiskPakAPITask extends AbstractWorkflowTaskProcedure  {
 * 
 * 	@Override
 * 	public Table execute(Context context) {
 * 		
 * 		int riskPakReportId = 39817; 		
 * 		//Generate the RiskPak report data		
 * 		TableAdapter reportData = RiskPakExecutionApi.generateRiskPakReportData(context.getSession(), riskPakReportId);
 * 		
 * 		return reportData.getTable();
 * 	}
 * 	
 * }
 * }</pre>
 *
 */
public class RiskPakExecutionApi {
	
	/**
	 * Generate a saved RiskPak report.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakReportId The ID of the RiskPak report.
	 * @return The generated file path.
	 */	
	@SuppressWarnings("rawtypes")
	public static String generateSavedRiskPakReport(Session session, int riskPakReportId) {		
		
		return generateSavedRiskPakReport(session, riskPakReportId, false);
		
	}
	
	/**
	 * Generate a saved RiskPak report.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakReportId The ID of the RiskPak report.
	 * @param isMobile (true) The output will be formatted to be viewed on a mobile device.
	 * @return The generated file path.
	 */	
	@SuppressWarnings("rawtypes")
	public static String generateSavedRiskPakReport(Session session, int riskPakReportId, boolean isMobile) {		
		// Every entry point attaches to the session only when no attachment exists yet, so an
		// existing attachment is reused. This overload passes false as the second argument, unlike
		// the trend and ad hoc report paths.
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}
		
		// The licence check runs after attaching, since the licence manager is consulted only once
		// the session is in place. An unlicensed caller gets a RuntimeException and no report is
		// produced.
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		
		return RiskPakExecution.generateSavedRiskPakReport(riskPakReportId, isMobile);
		
	}
	
	/**
	 * Generate a trend report.
	 * 
	 * @param session The Open Risk session object.
	 * @param trendReportInfo Information about the trend report.
	 */	
	@SuppressWarnings("rawtypes")
	public static void generateTrendReport(Session session, TrendReportInfo trendReportInfo) {		
		if ( !RiskUtilities.isAttached() ) {
			// Trend reports attach with true and skip the desktop service licence check that the
			// saved report paths perform.
			RiskUtilities.attach(session, true);
		}
		RiskPakExecution.generateReportOutput(trendReportInfo);
		
	}
	
	/**
	 * Execute a RiskPak report that does not have to persisted to the RiskPak Desktop Reporting Service.
	 * 
	 * @param session The Open Risk session object.
	 * @param config The RiskPak report configuration.
	 * @return The output path of the generated report.
	 * 
	 * @see com.fennerix.risk.service.SavedConfiguration
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReport(Session session, SavedConfiguration config) {
		
		if ( !RiskUtilities.isAttached() ) {
			// Ad hoc configurations also attach with true and run without the desktop service
			// licence check.
			RiskUtilities.attach(session, true);
		}			
		return RiskPakExecution.runReport(config);	
		
	}
	
	/**
	 * Execute a RiskPak report with metal premiums turned off.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param productsQueryId The query ID used to restrict products, or -1 for all products.
	 * @return String The output from the generated RiskPak report.
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReport(Session session, int riskPakId, int productsQueryId) {
		
		return executeRiskPakReport(session, riskPakId, productsQueryId, false);
		
	}
	
	/**
	 * Execute a RiskPak report.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param productsQueryId The query ID used to restrict products, or -1 for all products.
	 * @param includeMetalPremiums Include options premiums on the metals books.
	 * 
	 * @return The output from the generated RiskPak report.
	 */	
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReport(Session session, int riskPakId, int productsQueryId, boolean includeMetalPremiums) {
		
		// This overload attaches with true, while the QueryResult and Transactions overloads
		// attach with false.
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, true);
		}
		
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		
		// An id of -1 means no product restriction, so a null QueryResult is passed through.
		if(productsQueryId == -1) {
			return RiskPakExecution.executeRiskPakReport(riskPakId, (QueryResult)null, includeMetalPremiums);
		}
		// A stored query result for the id is tried first. A saved query is looked up and executed
		// only when no stored result exists.
		QueryResult result = RiskConstants.getQueryResult(productsQueryId);
		if(result != null) {
			return RiskPakExecution.executeRiskPakReport(riskPakId, result, includeMetalPremiums);
		}

		// Any failure while looking up or executing the saved query is swallowed, so every failure
		// ends in the same invalid id exception below.
		try {
			Query query = RiskConstants.getTrading().getQuery(productsQueryId);
			if (query != null) {
				return RiskPakExecution.executeRiskPakReport(riskPakId, query.execute(), includeMetalPremiums);
			}
		} catch (Exception e) {
			
		}
		// This is reached when the id is neither a stored result nor a saved query, or when the
		// query lookup threw.
		throw new OpenRiskException("Query ID: " + productsQueryId + " is not valid!");
		
	}
	
	/**
	 * Execute a RiskPak report with additional filter.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param productsQueryResult The query result used to restrict products, or <code>NULL</code> for all products.
	 * 
	 * @return The output from the generated RiskPak report.
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReport(Session session, int riskPakId, QueryResult productsQueryResult) {
		
		return executeRiskPakReport(session, riskPakId, productsQueryResult, false);
		
	}
	
	/**
	 * Execute a RiskPak report with additional filter.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param productsQueryResult The query result used to restrict products, or <code>NULL</code> for all products.
	 * @param includeMetalPremiums Include options premiums on the metals books.
	 * 
	 * @return The output from the generated RiskPak report.
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReport(Session session, int riskPakId, QueryResult productsQueryResult, boolean includeMetalPremiums) {
		
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}
		
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		
		// A null productsQueryResult is passed unchanged and means all products.
		return RiskPakExecution.executeRiskPakReport(riskPakId, productsQueryResult, includeMetalPremiums);
		
	}
	
	/**
	 * Execute a RiskPak report.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param transactions The transactions to run the report on.
	 * 
	 * @return The output from the generated RiskPak report.
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReport(Session session, int riskPakId, Transactions transactions) {
		
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}
		
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		
		// Metal premiums are always off for the transactions overload.
		return RiskPakExecution.executeRiskPakReport(riskPakId, transactions, false);
		
	}
	
	/**
	 * Execute a RiskPak report from an extract.  This can be an analytic or data extract.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param dataExtractId The data extract ID, created from the Data RiskPak reports.
	 * @param runByUserId The user ID.
	 * @param reportName The name of the report output.
	 * 
	 * @return The output from the generated RiskPak report.
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReportFromExtract(Session session, int riskPakId, int dataExtractId, int runByUserId, String reportName) {
		
		// A null output type list is handed on when the caller gives none.
		return executeRiskPakReportFromExtract(session, riskPakId, dataExtractId, runByUserId, null, reportName);
		
	}
	
	/**
	 * Execute a RiskPak report from an extract.  This can be an analytic or data extract.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param dataExtractId The data extract ID, created from the Data RiskPak reports.
	 * @param runByUserId The user ID.
	 * @param outputTypes The outputs to generate from the extract data.
	 * @param reportName The name of the report output.
	 * 
	 * @return The output from the generated RiskPak report.
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReportFromExtract(Session session, int riskPakId, int dataExtractId, int runByUserId, List<OutputType> outputTypes, String reportName) {
		
		// Extract runs attach but perform no licence check.
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}		
		// The user id is no query id: -1 asks for no query, so the extract's deals are not
		// restricted to a query numbered like the user.
		return RiskPakExecution.executeRiskPakReportFromExtract(riskPakId, dataExtractId, -1, outputTypes, reportName);
		
	}
	
	/**
	 * Generate raw data for a RiskPak report.  The raw data returned in a table object is independent of the RiskPak layout configuration.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * 
	 * @return The raw RiskPak data table.
	 */
	@SuppressWarnings("rawtypes")
	public static TableAdapter generateRiskPakReportData(Session session, int riskPakId) {
		
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		return RiskPakExecution.generateRawReportData(riskPakId);
		
	}

	/**
	 * Generate raw data for a RiskPak report.  The raw data returned in a table object is independent of the RiskPak layout configuration.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param productsQueryResult The query result used to restrict products, or <code>NULL</code> for all products.
	 * 
	 * @return The raw RiskPak data table.
	 */
	@SuppressWarnings("rawtypes")
	public static TableAdapter generateRiskPakReportData(Session session, int riskPakId, QueryResult productsQueryResult) {
		
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}		
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		return RiskPakExecution.generateRawReportData(riskPakId, productsQueryResult);
		
	}
	
	/**
	 * Generate raw data for a RiskPak report.  The raw data returned in a table object is independent of the RiskPak layout configuration.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param productsQueryId The query ID used to restrict products, or -1 for all products.
	 * 
	 * @return The raw RiskPak data table.
	 */
	@SuppressWarnings("rawtypes")
	public static TableAdapter generateRiskPakReportData(Session session, int riskPakId, int productsQueryId) {
		
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		// The id resolution order matches the string-returning overload: -1 means all products,
		// then a stored result, then a saved query, and otherwise an exception.
		if(productsQueryId == -1) {
			return RiskPakExecution.generateRawReportData(riskPakId, (QueryResult)null);
		}
		QueryResult result = RiskConstants.getQueryResult(productsQueryId);
		if(result != null) {
			return RiskPakExecution.generateRawReportData(riskPakId, result);
		}

		try {
			Query query = RiskConstants.getTrading().getQuery(productsQueryId);
			if (query != null) {
				return RiskPakExecution.generateRawReportData(riskPakId, query.execute());
			}
		} catch (Exception e) {
			
		}
		throw new OpenRiskException("Query ID: " + productsQueryId + " is not valid!");
		
	}
	
	/**
	 * Generate raw data for a RiskPak report.  The raw data returned in a table object is independent of the RiskPak layout configuration.
	 * 
	 * @param session The Open Risk session object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param transactions The transactions used to restrict products.
	 * 
	 * @return The raw RiskPak data table.
	 */
	@SuppressWarnings("rawtypes")
	public static TableAdapter generateRiskPakReportData(Session session, int riskPakId, Transactions transactions) {
		
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}		
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		return RiskPakExecution.generateRawReportData(riskPakId, transactions);
		
	}
	
	/**
	 * Execute a RiskPak report with an additional transactions filter.
	 * 
	 * @param session The Open Risk session transactions object.
	 * @param riskPakId The ID of the RiskPak report to execute.
	 * @param transactions The transactions to filter the data by.
	 * @param productsQueryId The query ID whose transactions are added, or -1 for none.
	 * 
	 * @return The output from the generated RiskPak report.
	 */
	@SuppressWarnings("rawtypes")
	public static String executeRiskPakReport(Session session, int riskPakId, Transactions transactions, int productsQueryId) {
		
		if ( !RiskUtilities.isAttached() ) {
			RiskUtilities.attach(session, false);
		}		
		if ( !LicenseManager.getInstance().isLicensedDesktopService() ) {	
			throw new RuntimeException("You are not Licensed to run the RiskPak 'Desktop Reporting Service'");
		}
		
		//If user has supplied a valid query ID, execute the query and append the results to the original transactions
		if(productsQueryId != -1) {
			// A stored query result for the id is tried first. A saved query is looked up and executed
			// only when no stored result exists, so the same trades are not added twice.
			QueryResult result = RiskConstants.getQueryResult(productsQueryId);
			if(result != null) {
				transactions.addAll(RiskConstants.getTrading().retrieveTransactions(result));
			} else {
				// A failure while looking up or executing the saved query ends in the same invalid id
				// exception as in the other overloads, so the report does not run on missing trades.
				try {
					Query query = RiskConstants.getTrading().getQuery(productsQueryId);
					if (query != null) {
						transactions.addAll(RiskConstants.getTrading().retrieveTransactions(query));
					}
				} catch (Exception e) {
					throw new OpenRiskException("Query ID: " + productsQueryId + " is not valid!", e);
				}
			}
		}
		// When productsQueryId is -1 only the caller's transactions are reported.
		return RiskPakExecution.executeRiskPakReport(riskPakId, transactions, false);
		
	}
}
