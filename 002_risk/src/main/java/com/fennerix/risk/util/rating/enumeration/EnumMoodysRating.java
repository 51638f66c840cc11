package com.fennerix.risk.util.rating.enumeration;

/**
 * EnumMoodysRating<br>
 *	Enumeration for all ratings for Moody's.
 */
public enum EnumMoodysRating implements EnumRating {
	/**
	 * Orders run without gaps from 1 to 21, so for this agency the order equals the index plus
	 * one.
	 */
	Aaa("Aaa", 1),
	Aa1("Aa1", 2),
	Aa2("Aa2", 3),
	Aa3("Aa3", 4),
	A1("A1", 5),
	A2("A2", 6),
	A3("A3", 7),
	Baa1("Baa1", 8),
	Baa2("Baa2", 9),
	Baa3("Baa3", 10),
	Ba1("Ba1", 11),
	Ba2("Ba2", 12),
	Ba3("Ba3", 13),
	B1("B1", 14),
	B2("B2", 15),
	B3("B3", 16), 
	Caa1("Caa1", 17),
	Caa2("Caa2", 18),
	Caa3("Caa3", 19),
	Ca("Ca", 20),
	C("C", 21);

	private String label;
	private int order;

	/**
	 * Constructs EnumMoodysRating.
	 * @param label "Speaking" description of the rating (what's displayed in the Gui.)
	 * @param order Order position of the rating.  The variation in order makes it possible
	 * to have different number of ratings between different agencies.
	 */
	private EnumMoodysRating(String label, int order) {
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
		// A lower order is the better rating, so the better one returns 1: Aaa (1) against Ba1
		// (11) gives 1.
		return this.order < r.getOrder() ? 1 : -1;
	}
}
