package riskapps.internal;

import com.fennerix.embedded.application.Context;
import com.fennerix.embedded.generic.AbstractGenericScript;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The host plug-in that runs RiskPak's work on a named service (RiskConstants.DISPATCHER_SCRIPT_NAME):
 * RiskPakExecution.runOnRiskPakService hands it the marshalled object (serialized_obj) and the
 * service_name; a configuration group's task on a named service hands it batch_id and
 * service_name. It runs the object, or the group, as the report worker runs it.
 */
public class RiskPakDispatcher extends AbstractGenericScript {

	@Override
	public Table execute(Context context, Table argt) {
		RiskUtilities.attachAsDispatcher(context);
		// serialized_obj wins when that column exists. Otherwise row 0 of batch_id names the
		// group. Only row 0 is read.
		Object work = argt.isValidColumn("serialized_obj")
				? XMLUtilities.getInstance().unmarshall(argt.getString("serialized_obj", 0), Object.class)
				: ReportCfgManager.getInstance().getGroup(argt.getInt("batch_id", 0));
		if (work instanceof SavedConfiguration) {
			RiskPakExecution.runReport((SavedConfiguration) work);
		} else if (work instanceof ConfigurationGroup) {
			RiskPakExecution.runGroup((ConfigurationGroup) work);
		} else if (work instanceof SavedDataInfo) {
			RiskPakExecution.generateReportOutput((SavedDataInfo) work);
		} else if (work instanceof TrendReportInfo) {
			RiskPakExecution.generateReportOutput((TrendReportInfo) work);
		} else {
			// Any other result, including null from the unmarshall or the group lookup, is
			// rejected here.
			throw new IllegalArgumentException("Cannot determine type");
		}
		// The host gets an empty table; the outcome is in the run itself, not in the return value.
		return context.getTableFactory().createTable();
	}
}
