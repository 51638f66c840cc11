package com.fennerix.risk.util.rating;

import com.fennerix.risk.util.rating.enumeration.EnumRating;

/**
 * RatingSource<br>
 *	Base interface for credit rating sources.
 */
public interface RatingSource {
	/** Returns the name of the source (string used in Reference Data). */
	public String getName();
	/** Returns the list of names supported by the source (string expected to be entered in Reference Data). */
	public String[] getNames();
	/** 
	 * Check if the name is valid for the credit rating source.
	 * @param name Name to check, compared ignoring case.
	 * @return True if the name is one of the supported names.
	 */
	public boolean isValidName(String name);
	/** Returns list of credit ratings. */
	public EnumRating[] getRatings();
	/** Returns the credit rating corresonding to the given label. */
	public EnumRating getRating(String label);
	/** Returns the credit rating corresonding to the given order. */
	public EnumRating getRating(int order);
}
