/*
 * Contract for a netting plug-in: it is given summary groups and their input rows, then deal and
 * trial results, and afterwards yields netted PFE quantiles, expected exposure, and the netted
 * trial and MTM tables.
 */
package com.fennerix.risk.service.plugin.extension.netting;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;

import java.util.List;

public interface Nettable extends Pluggable{
    
    void populateSummaryGroups(List<SummaryGroupBase> inputSummaryGroups, TableAdapter tInputRowsInfo);
    
    void initialize(TableAdapter dealResults, TableAdapter trialResults, boolean bReverse);
    
    TableAdapter computeNettedPFE(List<Double> confidenceLevels);
    
    TableAdapter computeExpectedExposure();
    
    TableAdapter getNetTrialsTable();
    
    TableAdapter getNetMTMTable();
}
