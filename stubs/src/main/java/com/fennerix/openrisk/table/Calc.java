// Stand-in of the host API (internal): column operations (sum, average, min, max, count) on a column
// or by groups of rows.
package com.fennerix.openrisk.table;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Calc {

	private Calc() {
	}

	/** The operation on the given rows of the column: a Double for numbers, else the value itself. */
	static Object column(ConstTable t, int col, int[] rows, EnumColumnOperation op) {
		EnumColType type = t.ctype(col);
		if (op == EnumColumnOperation.Count) {
			return Double.valueOf(rows.length);
		}
		boolean numeric = type == EnumColType.Int || type == EnumColType.Double || type == EnumColType.Long;
		if (numeric) {
			double sum = 0.0;
			double min = Double.POSITIVE_INFINITY;
			double max = Double.NEGATIVE_INFINITY;
			for (int r : rows) {
				double v = t.getDouble(col, r);
				sum += v;
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			switch (op) {
			case Sum:
				return sum;
			case Average:
				return rows.length == 0 ? 0.0 : sum / rows.length;
			case Min:
				return rows.length == 0 ? 0.0 : min;
			default:
				return rows.length == 0 ? 0.0 : max;
			}
		}
		if (op == EnumColumnOperation.Min || op == EnumColumnOperation.Max) {
			Object best = null;
			for (int r : rows) {
				Object v = t.raw(col, r);
				if (v == null) {
					continue;
				}
				int cmp = best == null ? 0 : ConstTable.compareValues(v, best);
				if (best == null || (op == EnumColumnOperation.Min ? cmp < 0 : cmp > 0)) {
					best = v;
				}
			}
			return best;
		}
		if (type == EnumColType.Date || type == EnumColType.DateTime) {
			double sum = 0.0;
			for (int r : rows) {
				Date d = t.getDate(col, r);
				sum += d == null ? 0 : ConstTable.toJulian(d);
			}
			double v = op == EnumColumnOperation.Average && rows.length > 0 ? sum / rows.length : sum;
			return ConstTable.fromJulian((int) v);
		}
		throw new com.fennerix.openrisk.internal.OpenRiskException(op.getName() + " is not defined on the "
				+ type.getName() + " column '" + t.cname(col) + "'");
	}

	/**
	 * One row per distinct combination of the group columns (in order of first appearance), then one
	 * column per calc column named "Operation name" (e.g. "Sum pv").
	 */
	static Table byGroup(ConstTable t, int[] groupCols, int[] calcCols, EnumColumnOperation[] ops) {
		Map<List<Object>, List<Integer>> groups = new LinkedHashMap<List<Object>, List<Integer>>();
		for (int r = 0; r < t.rc(); r++) {
			groups.computeIfAbsent(t.key(groupCols, r), k -> new ArrayList<Integer>()).add(r);
		}
		Table out = new Table(t.getName());
		for (int g : groupCols) {
			out.addColumn(t.cname(g), t.ctype(g));
		}
		for (int i = 0; i < calcCols.length; i++) {
			EnumColType type = t.ctype(calcCols[i]);
			boolean numeric = type == EnumColType.Int || type == EnumColType.Double || type == EnumColType.Long;
			EnumColType outType = numeric || ops[i] == EnumColumnOperation.Count ? EnumColType.Double : type;
			out.addColumn(ops[i].getName() + " " + t.cname(calcCols[i]), outType);
		}
		for (List<Integer> rows : groups.values()) {
			int nr = out.addRowRaw();
			int first = rows.get(0);
			for (int k = 0; k < groupCols.length; k++) {
				out.put(k, nr, ConstTable.copyValue(t.raw(groupCols[k], first)));
			}
			int[] ids = new int[rows.size()];
			for (int k = 0; k < ids.length; k++) {
				ids[k] = rows.get(k);
			}
			for (int i = 0; i < calcCols.length; i++) {
				out.put(groupCols.length + i, nr, column(t, calcCols[i], ids, ops[i]));
			}
		}
		return out;
	}
}
