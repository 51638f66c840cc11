/*
 * Output definition for the stress scenario utility, built with an empty name.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.risk.service.plugin.report.OutputReportBase;

public class CreateStressScenariosOutput extends OutputReportBase
{
	public CreateStressScenariosOutput() 				{ super(""); }
}
