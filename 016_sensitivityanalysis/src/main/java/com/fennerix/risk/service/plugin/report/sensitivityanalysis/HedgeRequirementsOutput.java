package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.risk.service.plugin.report.OutputReportBase;

/**
 * Output definition of the HedgeRequirements report.
 */
public class HedgeRequirementsOutput extends OutputReportBase {
  /**
   * Constructor setting config xml name.
   */
  public HedgeRequirementsOutput() {
    // Ties this output to the HedgeRequirements config xml name.
    super("HedgeRequirements");
  }
}
