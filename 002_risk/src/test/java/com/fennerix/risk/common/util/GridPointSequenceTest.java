package com.fennerix.risk.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GridPointSequenceTest {

	/** Sequences read from their text (as the grid point sequence field keeps them) sort, the longer first. */
	@Test
	public void sortsSequencesReadFromText() {
		List<GridPointSequence> list = Arrays.asList(new GridPointSequence("C|1y|EffInput|Mid|Closing"),
				new GridPointSequence("C|1y,2y|EffInput|Mid|Closing"));
		Collections.sort(list);
		assertEquals("1y,2y", list.get(0).getGridPoints());
	}
}
