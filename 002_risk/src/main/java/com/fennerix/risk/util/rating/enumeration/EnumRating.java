package com.fennerix.risk.util.rating.enumeration;

/**
 * EnumRating.<br>
 * Base interface for enums that will maintain the ratings for rating sources.
 * Using an enum with a string label to manage the different ratings.
 * This way a fixed rating structure with associated ordering can be maintained.
 */
public interface EnumRating {
	/** Gets the label for the given rating. */
	public String getLabel();
	/** Gets the order for the given rating. */
	public int getOrder();
	/** 
	 * Compare the given rating to the order of another.
	 * @param rating
	 * @return 0 if ratings are equals.  1 if first rating is 'better' than the second.  -1 if first rating is 'worst' than second.
	 */
	public int compareTo(EnumRating rating);
}
