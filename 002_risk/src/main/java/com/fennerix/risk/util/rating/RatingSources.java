package com.fennerix.risk.util.rating;

import com.fennerix.risk.util.rating.enumeration.EnumRatingSource;

import java.util.ArrayList;
import java.util.List;

/**
 * RatingSources<br>
 *	Gets the list of supported credit rating sources.
 */
public class RatingSources {
	private static final RatingSources creditRatingSources = new RatingSources();
	private List<RatingSource> sources = null;
	/**
	 * Constructs a RatingSources.
	 */
	private RatingSources() { }
	/**
	 * Returns the shared instance, initializing the rating sources on first use.
	 * @return The RatingSources instance.
	 */
	public static synchronized RatingSources getInstance() {
		// Initialization happens on the first call, not when the class loads; calls are synchronized
		// so the list is built once and only seen when complete.
		if (creditRatingSources.sources == null) {
			creditRatingSources.initialize();
		}
		return creditRatingSources;
	}
	/**
	 * Initialize rating source list.
	 */
	private void initialize() {
		sources = new ArrayList<RatingSource>();
		// One source per EnumRatingSource constant, kept in enum declaration order, which is the
		// order used to match names.
		for (EnumRatingSource r : EnumRatingSource.values()) {
			sources.add(r.getRatingSource());
		}
	}
	/**
	 * Gets RatingSource from the sources collection that corresponds to the given name in Reference Data.
	 * @param name Name of the rating source.
	 * @return The matching RatingSource, null if none matches.
	 */
	public RatingSource getCreditRatingSource(String name) {
		// The first source whose names accept the given name wins, so a name shared by two sources
		// always resolves to the earlier one.
		for (RatingSource r : sources) {
			if (r.isValidName(name)) {
				return r;
			}
		}
		return null;
	}
	/**
	 * Gets all available credit rating sources.
	 * @return List of all available rating sources.
	 */
	public List<RatingSource> getCreditRatingSources() {
		return sources;
	}
}
