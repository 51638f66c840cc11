/*
 * Turns ordered end dates into buckets that cover every date without gaps: n dates yield n+1
 * buckets.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.risk.service.ReportingDate;

import java.util.ArrayList;
import java.util.Iterator;

public class Buckets extends ArrayList<Bucket> {
	private static final long serialVersionUID = 1L;

	public Buckets(ReportingDates endDatesList) {
		Iterator<ReportingDate> it = endDatesList.iterator();

		// An empty date list throws NoSuchElementException here.
		ReportingDate prevEndDate = it.next();
		this.add(new Bucket(prevEndDate, true));

		while (it.hasNext()) {
			ReportingDate endDate = it.next();
			this.add(new Bucket(prevEndDate, endDate));

			prevEndDate = endDate;
		}

		this.add(new Bucket(prevEndDate, false));
	}

}
