package com.fennerix.risk.util.rating.enumeration;

/**
 * EnumStandardPoorsRating<br>
 *	Enumeration for all ratings for Standard Poors.
 */
public enum EnumStandardPoorsRating implements EnumRating {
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
	CCCp("CCC+", 17),
	CCC("CCC", 18),
	CCCm("CCC-", 19),
	/**
	 * Orders 20 and 21 are skipped, so SD starts at 22; D is 23, below Fitch's D at 25.
	 */
	SD("SD", 22),
	D("D", 23);

	private String label;
	private int order;

	/**
	 * Constructs EnumStandardPoorsRating.
	 * @param label "Speaking" description of the rating (what's displayed in the Gui.)
	 * @param order Order position of the rating.  The variation in order makes it possible
	 * to have different number of ratings between different agencies.
	 */
	private EnumStandardPoorsRating(String label, int order) {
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
	/**
	 * Retrieves the rating for the given rating order.
	 * @param order Order of the EnumStandardPoorsRating to retrieve.
	 * @return The matching rating, null if none has that order.
	 */
	public static EnumStandardPoorsRating getEquivalentRating(int order) {
		// The order is taken from any agency scale; an order that this scale lacks returns null,
		// for instance 20 or Fitch's 24.
		for(EnumStandardPoorsRating e : EnumStandardPoorsRating.values()) {
			if (e.order == order) {
				return e;
			}
		}
		return null;
	}
}
