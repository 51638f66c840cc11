/*
 * Singleton facade that forwards job control, report execution and status queries to the
 * ExecutionManager, fetched on every call, and keeps no state of its own. getExecutionStatus
 * returns the manager's job list, and hasUpdatedExecutionStatus reports the manager's hasChanged
 * flag for that status.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ExecutionJob;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;
import com.fennerix.risk.service.execution.ExecutionManager;

import java.util.List;

public class ExecutionApi {
    
    private static ExecutionApi execApi = new ExecutionApi();

    public static final String SAVED_DATA = "Saved Data";

    private ExecutionApi() {

    }

    public static ExecutionApi getInstance() {
        return execApi;
    }
    
    public void setDebug(boolean debug) {
    	ExecutionManager.getExecutionManager().setDebug(debug);
    }
    
    public void abortExecution(int id) {
        ExecutionManager.getExecutionManager().abortJob(id);
    }

    public void clearFinishedExecution() {
    	ExecutionManager.getExecutionManager().clearFinished();
    }

    public List<ExecutionJob> getExecutionStatus() {
        return ExecutionManager.getExecutionManager().getStatus();
    }
    
    public boolean hasUpdatedExecutionStatus() {
    	return ExecutionManager.getExecutionManager().hasChanged();
    }

    public void executeReport(SavedConfiguration configuration, String layout) {
        ExecutionManager.getExecutionManager().executeReport(configuration, layout);
    }

    /**
     * This overload and executeGroup both call executeConfigurationGroup with the same arguments,
     * so they behave the same. The static type of the first argument decides whether executeReport
     * runs a single configuration or a group.
     */
    public void executeReport(ConfigurationGroup group, String layout) {
        ExecutionManager.getExecutionManager().executeConfigurationGroup(group, layout);
    }
    
    public void generateReportOutput(SavedDataInfo info) {
        ExecutionManager.getExecutionManager().generateReportOutput(info);
    }

    public void executeGroup(ConfigurationGroup executionGroup, String layout) {
        ExecutionManager.getExecutionManager().executeConfigurationGroup(executionGroup, layout);
    }
    
    public void update(List<RemoteObject> remoteObjects) {
        ExecutionManager.getExecutionManager().update(remoteObjects);
    }
    
    /**
     * Unlike the void execute calls, this one hands back a TableAdapter straight from the manager,
     * built from the name, class name and reference position id.
     */
    public TableAdapter execute(String name, String className, int refPositionId) {
    	return ExecutionManager.getExecutionManager().execute(name, className, refPositionId);
    }

}
