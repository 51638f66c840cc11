/*
 * Contract for a reconciliation plug-in driven by a report: initialize hands over the query,
 * simulation and revaluation service names, closing dataset, tolerance threshold,
 * unreconciled-only flag and configuration, after which gatherReconciliationResults returns the
 * comparison table for the report named by getOutputReportName.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.report.ReportBase;

public interface Reconcilable extends Pluggable {
    
    void initialize(ReportBase caller, QueryResult queryResult, String simName, String revalSvcName, ClosingDatasetType datasetType, double threshold, boolean bUnreconciledOnly, ReconciliationConfiguration rcConfig);  
    
    TableAdapter gatherReconciliationResults(); 
    
    EnumResultType getResultType();
    
    String getOutputReportName();
    
    void modifyOutputParams(TableAdapter paramsTable, ReconciliationConfiguration rcConfig);
}
