package com.fennerix.risk.util.rating.enumeration;

/**
 * EnumFitchRating<br>
 *	Enumeration for all ratings for Fitch.
 */
public enum EnumFitchRating implements EnumRating{
	AAA("AAA", 1),
	AAp("AA+", 2),
	AA("AA", 3),
	AAm("AA-", 4),
	Ap("A+", 5),
	A("A", 6),
	Am("A-", 7),
	BBBp("BBB+", 8),
	BBB("BBB", 9),
	BBBm("BBB-", 10),
	BBp("BB+", 11),
	BB("BB", 12),
	BBm("BB-", 13),
	Bp("B+", 14),
	B("B", 15),
	Bm("B-", 16), 
	CCC("CCC", 17),
	CC("CC", 18),
	C("C", 19),
	/**
	 * Orders 20 and 21 are skipped, so RD starts at 22; positions by order differ from positions
	 * by index from here on.
	 */
	RD("RD", 22),
	DDD("DDD", 23),
	DD("DD", 24),
	D("D", 25);

	private String label;
	private int order;

	/**
	 * Constructs EnumFitchRating.
	 * @param label "Speaking" description of the rating (what's displayed in the Gui.)
	 * @param order Order position of the rating.  The variation in order makes it possible
	 * to have different number of ratings between different agencies.
	 */
	private EnumFitchRating(String label, int order) {
		this.label = label;
		this.order = order;
	}
	@Override
	public String getLabel() {
		return label;
	}
	@Override
	public int getOrder() {
		return order;
	}
	@Override
	public int compareTo(EnumRating r) {
		if (this.order == r.getOrder()) {
			return 0;
		}
		// A lower order is the better rating, so the better one returns 1: AAA (1) against BB (12)
		// gives 1.
		return this.order < r.getOrder() ? 1 : -1;
	}
}
