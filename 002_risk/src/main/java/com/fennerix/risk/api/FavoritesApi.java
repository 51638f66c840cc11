/*
 * Singleton facade that forwards loading, reloading, change checks, saving and index updates for
 * user favorites to FavoritesManager.
 */
package com.fennerix.risk.api;

import com.fennerix.risk.common.util.FavoriteComparator;
import com.fennerix.risk.service.Favorites;
import com.fennerix.risk.util.FavoritesManager;

import java.util.List;
import java.util.Map;

public class FavoritesApi {
	
	private static FavoritesApi favoritesApi = new FavoritesApi();
	/**
	 * Public, non-final static field that copies the manager's comparator reference when this
	 * class initializes. Reassigning it later does not change FavoritesManager.favesComparator.
	 */
	public static FavoriteComparator favoriteComparator = FavoritesManager.favesComparator;

    private FavoritesApi() {

    }

    public static FavoritesApi getInstance() {
        return favoritesApi;
    }

	
	public Favorites getUserFavorites() {
		return FavoritesManager.getInstance().getUserFavorites();
	}
	
	public Favorites reloadUserFavorites() {
		return FavoritesManager.getInstance().reloadUserFavorites();
	}
	
	public boolean hasFavoritesChanged(Favorites favorites) {
		return FavoritesManager.getInstance().hasFavoritesChanged(favorites);
	}
	
	public void saveUserFavorites(Favorites favorites) {
		FavoritesManager.getInstance().saveUserFavorites(favorites);
	}
	
	/**
	 * Always passes an empty string as the manager's second argument and returns its map from
	 * strings to lists of strings.
	 */
	public Map<String, List<String>> findUsersForDirectory(int index) {
		return FavoritesManager.getInstance().findUsersForDirectory(index, "");
	}
	
	public List<String> findUsersForFile(int index) {
		return FavoritesManager.getInstance().findUsersForFile(index);
	}
	
	/**
	 * Hands the manager one old index together with the list of indices that replace it.
	 */
	public void updateFavorites(int oldIndex, List<Integer> newIndices) {
		FavoritesManager.getInstance().updateFavorites(oldIndex, newIndices);
	}
	
	public void removeFromFavorites(int value) {
		FavoritesManager.getInstance().removeFromFavorites(value);
	}

	
}
