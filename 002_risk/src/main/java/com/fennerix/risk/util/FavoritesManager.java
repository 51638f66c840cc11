/*
 * Keeps the current user's favorites in memory as a singleton, loaded from and saved to per-user
 * XML files in a shared favorites directory. It also edits the favorites of every user when a file
 * is moved or removed. initialize and reloadUserFavorites unmarshal the user's file, sort its list
 * and record the file's version, and verifyVersion compares that recorded version with the stored
 * one to detect writes made elsewhere. getUserFavorites and saveUserFavorites work on new
 * Favorites instances built by copyFavorites rather than on the cached object or the caller's. The
 * all-user operations reread every favorites file on each call and save only the users whose list
 * held the file.
 */
package com.fennerix.risk.util;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.File;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.util.FavoriteComparator;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.node.LightDirNode;
import com.fennerix.risk.node.LightNode;
import com.fennerix.risk.node.VersionStatus;
import com.fennerix.risk.service.Favorite;
import com.fennerix.risk.service.Favorites;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the favorites.  Favorites of every user are stored as XML files
 * in the favorites directory of the file system.
 */
public class FavoritesManager
{
  // singleton instance of the FavoritesManager
  private static FavoritesManager favoritesManager = new FavoritesManager( );

  // favorites directory - this is where all favorites are stored
  private static Directory  favoritesDir = RiskFileSystem.getInstance( ).getDirectory( DirectoryPath.FAVORITES, false );

  /**
   * Cached favorites of the current user, set by initialize, reloadUserFavorites or a save for
   * that user; hasFavoritesChanged treats null as changed.
   */
  private Favorites         userFavorites;

  /**
   * Version of the user's stored file at the last load or save; it stays -1 until one happens, and
   * initialize leaves it unchanged when the user has no file.
   */
  private int               userFileVersion = -1;

  /**
   * Shared comparator used by hasFavoritesChanged; the loading methods create their own
   * FavoriteComparator instead.
   */
  public static FavoriteComparator favesComparator = new FavoriteComparator( );

  /**
   * private constructor for the FavoritesManager.  This can only be accessed
   * by the getInstance method.
   */
  private FavoritesManager( )
  {
  }

  /**
   * getInstance method for the FavoritesManager
   * @return the singleton instance of the FavoritesManager
   */
  public static FavoritesManager getInstance( )
  {
    return favoritesManager;
  }

  /**
   * Loads the Favorites for the user.  If the user does not have a Favorites file yet,
   * then it creates a new, empty Favorites instance in memory.
   */
  public void initialize( )
  {
    // The file name is the user name plus the favorites extension; verifyVersion and
    // reloadUserFavorites build the same name.
    final String userFileName = RiskConstants.getUserName( ) + FileExtension.FAVORITES.getValue( );
    Favorites faves = null;
    if ( favoritesDir.containsFile( userFileName ) )
    {
      final File userFile = favoritesDir.getFile( userFileName );
      // The file bytes become a String with the platform default charset before unmarshalling.
      faves = (Favorites) XMLUtilities.getInstance( ).unmarshall( new String( userFile.retrieve( ) ), Favorites.class );
      Collections.sort( faves.getFavoriteList( ), new FavoriteComparator( ) );
      userFileVersion = userFile.getVersion( );
    }
    else
    {
      // With no stored file, an empty in-memory instance with tab index 0 and visible set to true
      // is used; nothing is written until a save.
      faves = new Favorites( null, 0, true );
    }
    userFavorites = faves;
  }

  public void refresh( )
  {
    initialize( );
  }

  public Favorites getUserFavorites( )
  {
    // Callers get a copy, so editing the result leaves the cache, which hasFavoritesChanged
    // compares against, unchanged.
    return copyFavorites(userFavorites);
  }

  public VersionStatus verifyVersion( )
  {
    final String userFileName = RiskConstants.getUserName( ) + FileExtension.FAVORITES.getValue( );
    // NOT_FOUND when the user has no stored file; otherwise IN_SYNC only if the stored version
    // equals the one recorded at the last load or save, else OUT_OF_SYNC.
    VersionStatus status = VersionStatus.NOT_FOUND;
    if ( favoritesDir.containsFile( userFileName ) )
    {
      final File userFile = favoritesDir.getFile( userFileName );
      if ( userFileVersion != userFile.getVersion( ) )
      {
        status = VersionStatus.OUT_OF_SYNC;
      }
      else
      {
        status = VersionStatus.IN_SYNC;
      }
    }
    return status;
  }

  public Favorites reloadUserFavorites( )
  {
    final String userFileName = RiskConstants.getUserName( ) + FileExtension.FAVORITES.getValue( );
    // Unlike initialize, there is no branch for a missing file here.
    final File userFile = favoritesDir.getFile( userFileName );
    final Favorites faves = (Favorites) XMLUtilities.getInstance( ).unmarshall( new String( userFile.retrieve( ) ), Favorites.class );
    Collections.sort( faves.getFavoriteList( ), new FavoriteComparator( ) );
    userFavorites = faves;
    userFileVersion = userFile.getVersion( );
    return getUserFavorites( );
  }

  /**
   * Walks the directory tree recursively, keying each favorited file by its path under parentPath,
   * with folder names joined by a slash.
   */
  public Map<String, List<String>> findUsersForDirectory( final int directoryId, final String parentPath )
  {
    // Example: with parentPath "a/", a favorited file "x" inside subfolder "s" is keyed "a/s/x";
    // files nobody has favorited get no entry.
    Map<String, List<String>> fileUserMap = new HashMap<String, List<String>>( );
    LightDirNode dirNode = RiskFileSystem.getInstance( ).getDirectoryNode( directoryId );
    for (LightNode file : dirNode.getFiles( ))
    {
      // Each lookup rereads every user's favorites file, so the cost grows with the number of
      // files times the number of users.
      List<String> users = findUsersForFile( file.getId( ));
      if (!users.isEmpty( ))
      {
        fileUserMap.put( parentPath + file.getName( ) , users);
      }
    }
    for (LightDirNode subFolder : dirNode.getSubDirectories( ))
    {
      // The recursion appends the subfolder name and a slash, and merges the deeper keys into this
      // map.
      fileUserMap.putAll( findUsersForDirectory( subFolder.getId( ), parentPath + subFolder.getName( ) + "/") );
    }
    return fileUserMap;
  }

  private Map<String, Favorites> getAllUserFavorites( )
  {
    // Keyed by user name; each list is sorted the same way as the cached one.
    Map<String, Favorites> allFaves = new HashMap<String, Favorites>( );
    for (File faveFile : favoritesDir.getFiles( ))
    {
      final Favorites faves = (Favorites) XMLUtilities.getInstance( ).unmarshall( new String( faveFile.retrieve( ) ), Favorites.class );
      Collections.sort( faves.getFavoriteList( ), new FavoriteComparator( ) );
      // The user name is the file name without the favorites extension, matching how saveFavorites
      // names files after the user.
      final String faveName = faveFile.getName( );
      final String faveExt = FileExtension.FAVORITES.getValue( );
      // Example: if the extension were ".fav", "user1.fav" would yield "user1"; a name without
      // that ending falls back to the text before its first dot.
      allFaves.put( faveName.endsWith( faveExt ) ? faveName.substring( 0, faveName.length( ) - faveExt.length( ) ) : faveName.split("\\.")[0], faves);

    }
    return allFaves;
  }

  public List<String> findUsersForFile( final int fileId )
  {
    Map<String, Favorites> allFaves = getAllUserFavorites( );
    List<String> users = new ArrayList<String>( );
    for (Map.Entry<String, Favorites> userFaves : allFaves.entrySet( ))
    {
      List<Favorite> faves = userFaves.getValue( ).getFavoriteList( );
      int len = faves.size( );
      for (int i = 0; i < len; i++)
      {
        Favorite fave = faves.get( i );
        if ( fave.getFileId( ) == fileId )
        {
          // The break adds each user at most once, even if their list holds the file more than
          // once.
          users.add( userFaves.getKey( ) );
          break;
        }
      }
    }
    return users;
  }

  // Updates the parent path of the given file in the favorites of every user
  public void updateFavorites( final int fileId, final List<Integer> newParentPath )
  {
    Map<String, Favorites> allFaves = getAllUserFavorites( );
    for (Map.Entry<String, Favorites> userFaves : allFaves.entrySet( ))
    {
      List<Favorite> faves = userFaves.getValue( ).getFavoriteList( );
      int len = faves.size( );
      for (int i = 0; i < len; i++)
      {
        Favorite fave = faves.get( i );
        if ( fave.getFileId( ) == fileId )
        {
          fave = faves.get( i );
          // The parent path list is replaced in place, so the Favorite keeps its identity and its
          // position in the list.
          fave.getParentPath( ).clear( );
          fave.getParentPath( ).addAll( newParentPath );
          // When the user is the current one, saveFavorites also refreshes the cache and the
          // recorded version.
          saveFavorites( userFaves.getKey( ), userFaves.getValue( ) );
          break;
        }
      }
    }
  }

  // Removes the given file from the favorites of every user and
  // shifts the sort order of the following entries
  public void removeFromFavorites( final int fileId )
  {
    Map<String, Favorites> allFaves = getAllUserFavorites( );
    for (Map.Entry<String, Favorites> userFaves : allFaves.entrySet( ))
    {
      List<Favorite> faves = userFaves.getValue( ).getFavoriteList( );
      int len = faves.size( );
      for (int i = 0; i < len; i++)
      {
        Favorite fave = faves.get( i );
        if ( fave.getFileId( ) == fileId )
        {
          // After removal, the entries that were at i+1 to len-1 sit at i to len-2.
          faves.remove( i );
          // Example: with len 4 and a match at i=1, the entries now at 1 and 2 each lose one from
          // their sort order, and the loop stops before index 3, which no longer exists. This
          // relies on the list being sorted, as getAllUserFavorites leaves it, so only the entries
          // after the removed one are shifted.
          while (i < (len - 1))
          {
            Favorite favoriteNode = faves.get( i++ );
            favoriteNode.setSortOrder( favoriteNode.getSortOrder( ) - 1);
          }
          saveFavorites( userFaves.getKey( ), userFaves.getValue( ) );
          // The break is required because the list has shrunk while len still holds the old size.
          break;
        }
      }
    }
  }

  /**
   * saves a copy of the given Favorites as the current user's XMLFile in the
   * favorites directory of the file system.
   * @param favorites The favorites to save
   */
  public void saveUserFavorites( final Favorites favorites )
  {
    saveFavorites( RiskConstants.getUserName(), copyFavorites(favorites) );
  }

  private void saveFavorites( final String userName, final Favorites userFavorites )
  {
    File oldFile = null;
    final XMLFile newFavoriteFile = XMLFile.newInstance( userName,
                                                           XMLUtilities.getInstance( ).marshall( userFavorites ),
                                                           FileExtension.FAVORITES,
                                                           0 );
    // An existing file is overwritten through save, otherwise a new file is created; either way
    // oldFile ends up as the stored file whose version is read below.
    if ( favoritesDir.containsFile( newFavoriteFile.getSaveName( ) ) )
    {
      oldFile = favoritesDir.getFile( newFavoriteFile.getSaveName( ) );
      oldFile.save( newFavoriteFile );
    }
    else
    {
      oldFile = favoritesDir.createNewFile( newFavoriteFile.getSaveName( ), newFavoriteFile );
    }

    // Only a save for the current user updates the cache and the recorded version, so a later
    // verifyVersion reports IN_SYNC for this write.
    if (RiskConstants.getUserName( ).equals( userName ))
    {
      userFileVersion = oldFile.getVersion( );
      this.userFavorites = userFavorites;
    }
  }

  /**
   * Compares visibility, tab index and list size first, then each entry pairwise; the first
   * difference returns true.
   */
  public boolean hasFavoritesChanged( final Favorites incomingFavorites )
  {
    if (userFavorites == null)
    {
      return true;
    }
    if ( incomingFavorites.isVisible( ) != userFavorites.isVisible( ) )
    {
      return true;
    }
    if ( incomingFavorites.getTabIndex( ) != userFavorites.getTabIndex( ) )
    {
      return true;
    }
    final List<Favorite> existingFaves = userFavorites.getFavoriteList( );
    final List<Favorite> newFaves = incomingFavorites.getFavoriteList( );
    if ( existingFaves.size( ) != newFaves.size( ) )
    {
      return true;
    }
    // Both lists are sorted in place so that pairs line up, which reorders the cached list and the
    // caller's list as a side effect.
    Collections.sort( existingFaves, favesComparator );
    Collections.sort( newFaves, favesComparator );
    int len = existingFaves.size( );
    for (int i = 0; i < len; i++)
    {
      Favorite oldFav = existingFaves.get( i );
      Favorite newFav = newFaves.get( i );
      if ( oldFav.getFileId( ) != newFav.getFileId( ) )
      {
        return true;
      }
      if ( !oldFav.getFolderPath( ).equals( newFav.getFolderPath( ) ))
      {
        return true;
      }
      if ( !oldFav.getParentPath( ).equals( newFav.getParentPath( ) ) )
      {
        return true;
      }
      if ( oldFav.getSortOrder( ) != newFav.getSortOrder( ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds a new Favorites with one new Favorite per entry, carrying over the parent path, file
   * id, folder path, sort order, tab index and visibility.
   */
  private Favorites copyFavorites( final Favorites input )
  {
    List<Favorite> favorites = new ArrayList<Favorite>( );
    for (Favorite inputFavorite : input.getFavoriteList( ))
    {
      favorites.add( new Favorite(inputFavorite.getParentPath( ),
                                  inputFavorite.getFileId( ),
                                  inputFavorite.getFolderPath( ),
                                  inputFavorite.getSortOrder( )) );
    }
    return new Favorites( favorites, input.getTabIndex( ), input.isVisible( ) );
  }

}
