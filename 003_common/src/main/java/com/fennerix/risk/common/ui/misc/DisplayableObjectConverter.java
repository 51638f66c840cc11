/*
 * Converts an InputConfiguration into a new Configuration by passing each value through a display
 * field. For every requirement in the template named by the input's process name, a field is
 * created, loaded with the input's values for that field type, and its value is written into the
 * new configuration. The name, parent name and output types are copied directly, so without a
 * template only these are set.
 */
package com.fennerix.risk.common.ui.misc;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.common.ui.fields.DisplayField;
import com.fennerix.risk.common.ui.fields.Displayable;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.InputConfiguration;
import com.fennerix.risk.service.OutputInfo;

public class DisplayableObjectConverter {
    public static Configuration convertInputConfig(final InputConfiguration ic) {
    	Configuration cfg = new Configuration();
        final Displayable displayable = new Displayable();
        ConfigurationTemplate ct = ReportApi.getInstance().getReportTemplate(ic.getProcessName());
    	if (ct != null) {
          for (ConfigurationRequirement cr : ct.getConfigurationRequirements()) {
        	DisplayField df = displayable.getDisplayField(cr);
        	df.addGUI();
        	df.setValue(ConfigurationApi.getInstance().getFieldValues(ic, cr.getFieldType()));
        	ConfigurationApi.getInstance().setFieldValue(cfg, cr.getFieldType(), df.getName(), df.getExtraInfo(), df.getValue());
          }
    	}

    	//set basic stuff
    	cfg.setName(ic.getName());
    	cfg.setParentName(ic.getProcessName());
    	//outputs
    	OutputInfo o = cfg.getOutput();
    	// The output info is created when the new configuration has none, so that the input's
    	// output types can be appended.
    	if (o == null) {
    	  o = new OutputInfo();
    	  cfg.setOutput(o);
    	}
        o.getOutputTypes().addAll(ic.getOutputTypes());
        
        return cfg;
    }

}
