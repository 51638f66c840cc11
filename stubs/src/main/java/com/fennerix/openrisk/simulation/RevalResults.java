// Stand-in of the host API: the results of one scenario: the per-deal tables of the Tran, TranCum and
// TranLeg classes (deal_num, tran_num, deal_leg and a column "<result id>" per result type) and one table per
// general (Gen) result type.
package com.fennerix.openrisk.simulation;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

public class RevalResults implements Disposable {

	private final int scenarioId;
	private final String scenarioName;
	private final Map<EnumResultClass, Table> classTables = new LinkedHashMap<EnumResultClass, Table>();
	private final Map<Integer, Table> genTables = new LinkedHashMap<Integer, Table>();
	private Table all;

	RevalResults(int scenarioId, String scenarioName, Revaluation revaluation) {
		this.scenarioId = scenarioId;
		this.scenarioName = scenarioName;
	}

	void putClass(EnumResultClass cls, Table t) {
		classTables.put(cls, t);
	}

	void putAll(Table t) {
		all = t;
	}

	void putGen(int type, Table t) {
		genTables.put(type, t);
	}

	public int getScenarioId() {
		return scenarioId;
	}

	public String getScenarioName() {
		return scenarioName;
	}

	/** The class's table, or null when the run computed none of that class. */
	public Table getResultClassTable(EnumResultClass cls) {
		return classTables.get(cls);
	}

	public Table getResultsForClass(EnumResultClass cls) {
		return getResultClassTable(cls);
	}

	/** The table of one result type: a general table, or deal_num, tran_num (deal_leg, ins_type, currency_id) and the type's column. */
	public Table getResultsForType(int type) {
		Table gen = genTables.get(type);
		if (gen != null) {
			return gen;
		}
		String col = Integer.toString(type);
		for (Table t : classTables.values()) {
			if (t.isValidColumn(col)) {
				Table one = t.cloneData();
				for (int c = one.getColumnCount() - 1; c >= 0; c--) {
					String name = one.getColumnName(c);
					if (!name.equals("deal_num") && !name.equals("tran_num") && !name.equals("deal_leg") && !name.equals("ins_type") && !name.equals("currency_id") && !name.equals(col)) {
						one.removeColumn(c);
					}
				}
				return one;
			}
		}
		throw new OpenRiskException("Result type " + type + " was not calculated");
	}

	public Table getResultsForType(EnumResultType type) {
		return getResultsForType(type.getValue());
	}

	public Table getResultTable(ResultType type) {
		return getResultsForType(type.getId());
	}

	/**
	 * The general result table; with an element b (an index or volatility id) the rows of that element where the table has a
	 * disc_idx column. Null when the run did not calculate the type (the callers test for a null or empty table).
	 */
	public Table getResultsGen(int type, int a, int b, int c) {
		Table t = genTables.get(type);
		if (t == null) {
			return null;
		}
		if (b > 0 && t.isValidColumn("disc_idx")) {
			return t.cloneData(t.findRowIds("[disc_idx] == " + b));
		}
		return t;
	}

	public Table getResultsGen(EnumResultType type, int a, int b, int c) {
		return getResultsGen(type.getValue(), a, b, c);
	}

	public Table getGeneralResultTable(EnumResultType type, int a, int b, int c) {
		return getResultsGen(type.getValue(), a, b, c);
	}

	public Table getGeneralResultTable(ResultType type, int a, int b, int c) {
		return getResultsGen(type.getId(), a, b, c);
	}

	/** All results: one column, a table row per result class (Tran, TranLeg, TranCum; see Revaluation). */
	public Table getResultsAll() {
		return all;
	}

	/** A deal's Tran result (leg ignored: the stand-in's deals have one leg). */
	public double getResultAsDouble(int tranNum, EnumResultType type, int leg) {
		Table t = classTables.get(EnumResultClass.Tran);
		String col = Integer.toString(type.getValue());
		for (int r = 0; t != null && r < t.getRowCount(); r++) {
			if (t.getInt("tran_num", r) == tranNum && t.isValidColumn(col)) {
				return t.getDouble(col, r);
			}
		}
		throw new OpenRiskException("No result " + type.getName() + " for deal " + tranNum);
	}

	/** The scenario's results as one table: scenario id and name, and one row per Tran result of each deal. */
	Table asTable(Table t) {
		Table tran = classTables.get(EnumResultClass.Tran);
		for (int r = 0; tran != null && r < tran.getRowCount(); r++) {
			for (int c = 0; c < tran.getColumnCount(); c++) {
				String name = tran.getColumnName(c);
				if (!name.matches("\\d+")) { // the key columns (deal_num, tran_num, deal_leg, ins_num ...)
					continue;
				}
				int row = t.getRowCount();
				t.addRows(1);
				t.setInt("scenario_id", row, scenarioId);
				t.setString("scenario_name", row, scenarioName);
				t.setInt("deal_num", row, tran.getInt("deal_num", r));
				t.setInt("result_type", row, Integer.parseInt(name));
				t.setDouble("result", row, tran.getDouble(name, r));
			}
		}
		return t;
	}

	static void addColumns(Table t) {
		t.addColumn("scenario_id", EnumColType.Int);
		t.addColumn("scenario_name", EnumColType.String);
		t.addColumn("deal_num", EnumColType.Int);
		t.addColumn("result_type", EnumColType.Int);
		t.addColumn("result", EnumColType.Double);
	}

	public void dispose() {
		classTables.clear();
		genTables.clear();
		all = null;
	}
}
