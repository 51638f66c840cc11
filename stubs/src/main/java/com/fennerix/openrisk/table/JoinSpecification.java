// Stand-in of the host API: how two tables are joined: the left table's key columns matched to the
// right table's key columns, with a join type. join builds a new table; fill copies values across.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinSpecification {

	private final String leftCols;
	private final String rightCols;
	private final EnumTableJoin type;

	JoinSpecification(String leftCols, String rightCols, EnumTableJoin type) {
		this.leftCols = leftCols;
		this.rightCols = rightCols;
		this.type = type;
	}

	private static Map<List<Object>, List<Integer>> index(ConstTable t, int[] keys) {
		Map<List<Object>, List<Integer>> map = new HashMap<List<Object>, List<Integer>>();
		for (int r = 0; r < t.rc(); r++) {
			map.computeIfAbsent(t.key(keys, r), k -> new ArrayList<Integer>()).add(r);
		}
		return map;
	}

	private int[][] keys(ConstTable left, ConstTable right) {
		int[] l = left.cols(leftCols);
		int[] r = right.cols(rightCols);
		if (l.length != r.length) {
			throw new OpenRiskException("Join on " + l.length + " left and " + r.length + " right key columns");
		}
		return new int[][] { l, r };
	}

	/**
	 * A new table of the left table's columns followed by the right table's (a right column whose
	 * name the left table has is named "right_" + name): one row per matching pair, plus, as the join
	 * type asks, the unmatched rows of either side with blanks for the other side.
	 */
	public Table join(ConstTable left, ConstTable right) {
		int[][] k = keys(left, right);
		Table out = new Table(left.getName());
		for (int c = 0; c < left.cc(); c++) {
			out.addColumn(left.cname(c), left.ctype(c));
		}
		for (int c = 0; c < right.cc(); c++) {
			String n = right.cname(c);
			out.addColumn(out.findCol(n) >= 0 ? "right_" + n : n, right.ctype(c));
		}
		Map<List<Object>, List<Integer>> rightRows = index(right, k[1]);
		boolean[] used = new boolean[right.rc()];
		boolean keepLeft = type == EnumTableJoin.LeftOuter || type == EnumTableJoin.FullOuter;
		boolean keepRight = type == EnumTableJoin.RightOuter || type == EnumTableJoin.FullOuter;
		for (int lr = 0; lr < left.rc(); lr++) {
			List<Integer> matches = rightRows.get(left.key(k[0], lr));
			if (matches == null) {
				if (keepLeft) {
					addRow(out, left, lr, right, -1);
				}
				continue;
			}
			for (int rr : matches) {
				used[rr] = true;
				addRow(out, left, lr, right, rr);
			}
		}
		if (keepRight) {
			for (int rr = 0; rr < right.rc(); rr++) {
				if (!used[rr]) {
					addRow(out, left, -1, right, rr);
				}
			}
		}
		return out;
	}

	private static void addRow(Table out, ConstTable left, int lr, ConstTable right, int rr) {
		int nr = out.addRowRaw();
		if (lr >= 0) {
			for (int c = 0; c < left.cc(); c++) {
				out.put(c, nr, ConstTable.copyValue(left.raw(c, lr)));
			}
		}
		if (rr >= 0) {
			for (int c = 0; c < right.cc(); c++) {
				out.put(left.cc() + c, nr, ConstTable.copyValue(right.raw(c, rr)));
			}
		}
	}

	/**
	 * For each row of the target (the left side) with a matching row in the source (the right
	 * side), copies the source columns' values into the target columns (lists taken in order). Rows
	 * with no match keep their values.
	 */
	public void fill(StaticTable target, String targetCols, ConstTable source, String sourceCols) {
		int[][] k = keys(target, source);
		int[] tc = target.cols(targetCols);
		int[] sc = source.cols(sourceCols);
		if (tc.length != sc.length) {
			throw new OpenRiskException("Fill of " + tc.length + " columns from " + sc.length + " columns");
		}
		Map<List<Object>, List<Integer>> sourceRows = index(source, k[1]);
		for (int r = 0; r < target.rc(); r++) {
			List<Integer> matches = sourceRows.get(target.key(k[0], r));
			if (matches == null) {
				continue;
			}
			int sr = matches.get(0);
			for (int i = 0; i < tc.length; i++) {
				target.put(tc[i], r, ConstTable.copyValue(source.raw(sc[i], sr)));
			}
		}
	}
}
