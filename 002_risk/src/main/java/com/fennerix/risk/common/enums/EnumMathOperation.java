/*
 * Defines binary arithmetic operations as enum constants, each with its own evaluate(double,
 * double). Most operations treat the RiskConstants.DoubleNull marker on their own terms: some
 * count it as zero, others give Numbers.DOUBLE_BLANK. The int overload reuses the double version
 * and truncates the result.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.utility.Numbers;
import com.fennerix.risk.util.RiskConstants;

/**
 * Math Operations
 * <p>
 * Performs an abstract math operation</p>
 */
public enum EnumMathOperation {
	Add {
		@Override public double evaluate(double a, double b) {
			// A null marker counts as zero here. Add(DoubleNull, 3) gives 3.
			if(a==RiskConstants.DoubleNull) a=0d; if(b==RiskConstants.DoubleNull) b=0d;
			return (a + b);
		}
	},
	Subtract {
		@Override public double evaluate(double a, double b) {
			if(a==RiskConstants.DoubleNull) a=0d; if(b==RiskConstants.DoubleNull) b=0d;
			return (a - b);
		}
	},
	Multiply {
		@Override public double evaluate(double a, double b) {
			// Any null operand makes the product blank instead of counting it as zero.
			if(a==RiskConstants.DoubleNull || b==RiskConstants.DoubleNull) return Numbers.DOUBLE_BLANK;
			return (a * b);
		}
	},
	/**
	 * a/b
	 */
	Divide {
		@Override public double evaluate(double a, double b) {
			// A divisor that is zero or the null marker gives DOUBLE_BLANK. The dividend is used
			// as given.
			if(b==0d || b==RiskConstants.DoubleNull) return Numbers.DOUBLE_BLANK;
			return (a / b);
		}
	},
	Max {
		@Override public double evaluate(double a, double b) {
			// Plain Math.max with no null-marker handling. Min below is the same.
			return Math.max(a, b);
		}
	},
	Min {
		@Override public double evaluate(double a, double b) {
			return Math.min(a, b);
		}
	},
	Average {
		@Override public double evaluate(double a, double b) {
			// Null markers count as zero before averaging. Average(DoubleNull, 4) gives (0 + 4) /
			// 2 = 2.
			if(a==RiskConstants.DoubleNull) a=0d; if(b==RiskConstants.DoubleNull) b=0d;
			return ((a + b) / 2d);
		}
	},
	Log {
		@Override public double evaluate(double a, double b) {
			// Uses only a, the natural log, and ignores b.
			return Math.log(a);
		}
	};
	
	public abstract double evaluate(double a, double b);
	/**
	 * Boxes both ints to Double, runs the double version and truncates with intValue. Divide on 7
	 * and 2 gives 3.5, which becomes 3.
	 */
	public int evaluate(int i, int j){
		return ((Double)this.evaluate(new Double(i), new Double(j))).intValue();
	}
}
