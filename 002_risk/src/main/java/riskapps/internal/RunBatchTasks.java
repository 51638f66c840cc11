package riskapps.internal;

import com.fennerix.embedded.application.Context;
import com.fennerix.embedded.generic.AbstractGenericScript;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The host plug-in of a configuration group's task on "<Local>" (ReportCfgManager.createNewTask):
 * the host's task runner runs the group's parameter script, which puts batch_id and service_name
 * in the argument table, and then this plug-in, which runs the group batch_id as the report worker
 * runs a group.
 */
public class RunBatchTasks extends AbstractGenericScript {

	@Override
	public Table execute(Context context, Table argt) {
		RiskUtilities.attachAsDispatcher(context);
		// Only row 0 of batch_id is read. The service_name the parameter script adds is not used
		// here.
		RiskPakExecution.runGroup(ReportCfgManager.getInstance().getGroup(argt.getInt("batch_id", 0)));
		return context.getTableFactory().createTable();
	}
}
