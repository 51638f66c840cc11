/*
 * Orders favorites by ascending sort order. Comparing instead of subtracting keeps extreme int
 * values from overflowing.
 */
package com.fennerix.risk.common.util;

import com.fennerix.risk.service.Favorite;

import java.util.Comparator;

public class FavoriteComparator implements Comparator<Favorite>
{
	@Override
	public int compare(Favorite o1, Favorite o2)
	{
		int i1 = o1.getSortOrder();
		int i2 = o2.getSortOrder();
		if (i1 == i2)
			return 0;
		return i1 < i2 ? -1 : 1;
	}
}
