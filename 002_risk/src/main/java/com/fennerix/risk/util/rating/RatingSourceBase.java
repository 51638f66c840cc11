package com.fennerix.risk.util.rating;

import com.fennerix.risk.util.rating.enumeration.EnumRating;

/**
 * RatingSourceBase<br>
 *	Base class for credit rating sources.
 */
public class RatingSourceBase implements RatingSource {
	private EnumRating[] ratings;
	private String[] names;

	/**
	 * Constructs a RatingSourceBase.
	 * @param names Accepted names of the source, the first one being the main name.
	 * @param ratings Ratings of the source.
	 */
	public RatingSourceBase(String[] names, EnumRating[] ratings) {
		this.names = names;
		this.ratings = ratings;
	}
	@Override
	public String getName() {
		// Falls back to an empty string when no names were given, so callers always get a non-null
		// main name.
		return names != null && names.length > 0 ? names[0] : "";
	}
	@Override
	public String[] getNames() {
		return names;
	}
	@Override
	public boolean isValidName(String name) {
		// Matching ignores case, so "FITCH" and "fitch" both select the Fitch source; a null names
		// array or null entry throws here.
		for (String s : names) {
			if (s.compareToIgnoreCase(name) == 0) {
				return true;
			}
		}
		return false;
	}
	@Override
	public EnumRating[] getRatings() {
		return ratings;
	}
	@Override
	public EnumRating getRating(String label) {
		for (EnumRating r : ratings) {
			// Labels are matched exactly, case included: "aa" finds nothing and null is returned.
			if (r.getLabel().equals(label)) {
				return r;
			}
		}
		return null;
	}
	@Override
	public EnumRating getRating(int order) {
		for (EnumRating r : ratings) {
			if (r.getOrder() == order) {
				return r;
			}
		}
		return null;
	}
}
