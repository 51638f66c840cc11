// Stand-in of the host API: the data handed to a report: its tables, sub-report tables and parameters.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ReportData implements Disposable {

	private final List<Table> tables = new ArrayList<Table>();
	private final List<Table> subReportTables = new ArrayList<Table>();
	private final ReportParameters parameters = new ReportParameters();

	ReportData() {
	}

	public void addTable(Table table) {
		tables.add(table);
	}

	public void addSubReportTable(Table table) {
		subReportTables.add(table);
	}

	public ReportParameters getReportParameters() {
		return parameters;
	}

	List<Table> tables() {
		return tables;
	}

	List<Table> subReportTables() {
		return subReportTables;
	}

	public void dispose() {
		tables.clear();
		subReportTables.clear();
		parameters.list().clear();
	}
}
