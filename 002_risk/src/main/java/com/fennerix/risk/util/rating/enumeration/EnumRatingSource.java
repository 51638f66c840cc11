package com.fennerix.risk.util.rating.enumeration;

import com.fennerix.risk.util.rating.RatingSourceBase;

/**
 * EnumRatingSource<br>
 *	Enumeration for credit rating source.
 */
public enum EnumRatingSource {
	MOODY(new String[]{"Moodys", "Moody's", "Moody"}, EnumMoodysRating.values()),
	/**
	 * Every spelling in this list is accepted as a Reference Data name, matched ignoring case;
	 * only the first, "Standard & Poors", is returned by getName.
	 */
	STANDARDPOOR(new String[]{"Standard & Poors", "Standard&Poors", "Standard & Poor's", "Standard&Poor's", "S&P", "S & P", 
		"Standard + Poors", "Standard+Poors", "Standard + Poor's", "Standard+Poor's", "S+P", "S + P", 
		"Standard and Poors", "Standard and Poor's", "S and P", "Standard Poors", "Standard Poor's", "SP", "S P"}, EnumStandardPoorsRating.values()),
	FITCH(new String[]{"Fitch"}, EnumFitchRating.values());

	private RatingSourceBase ratingSource;

	/**
	 * Constructs EnumRatingSource.
	 * @param names List of accepted string forms defined in Reference data.
	 * @param ratings List of rating in this rating source.
	 */
	private EnumRatingSource(String[] names, EnumRating[] ratings) {
		// Each constant builds its source once, so every caller of getRatingSource shares one
		// instance.
		ratingSource = new RatingSourceBase(names, ratings);
	}
	/** Returns the RatingSourceBase. */
	public RatingSourceBase getRatingSource() {
		return ratingSource;
	}
	/** Returns the basic name of the ratingSource in the RatingSourceBase related with this EnumRatingSource. */
	public String getName() {
		return ratingSource.getName();
	}
}
