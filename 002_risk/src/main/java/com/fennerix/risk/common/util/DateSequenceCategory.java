/*
 * Pairs a category name with a date sequence, ordered by category and then by the sequence's text.
 */
package com.fennerix.risk.common.util;

public class DateSequenceCategory implements Comparable<DateSequenceCategory> {

	private String category;
	private DateSequence dateSeq;

	public DateSequenceCategory(String category, DateSequence dateSeq) {
		super();
		this.category = category;
		this.dateSeq = dateSeq;
	}
	
	public String getCategory() {
		return category;
	}

	public DateSequence getDateSequence() {
		return dateSeq;
	}

	@Override
	public String toString() {
		return category + ":" + dateSeq.toString();
	}
	
	@Override
	public int compareTo(DateSequenceCategory dateSequenceCategory) {
		// Orders by category first, then by sequence.
		int result = this.category.compareTo(dateSequenceCategory.category);
		// A nonzero category comparison decides the order by itself.
		if (result != 0) {
			return result;
		}
		return this.dateSeq.compareTo(dateSequenceCategory.dateSeq);
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	/**
	 * Matches any object whose toString gives the same "category:sequence" text, consistent with
	 * hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		else {
			return this.toString().equals(o.toString());
		}
	}
}
