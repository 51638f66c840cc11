// Stand-in of the host API: the values the host uses for blank numbers.
package com.fennerix.openrisk.utility;

public final class Numbers {

	public static final int INT_BLANK = Integer.MIN_VALUE;

	public static final double DOUBLE_BLANK = 1.0E-32;

	private Numbers() {
	}
}
