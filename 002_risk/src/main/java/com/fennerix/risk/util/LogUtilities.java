/*
 * Keeps the install log as a table file named "InstallLogTable" in the root of the risk file
 * system, and the text log of each installation in its "InstallLog" directory. getInstallLogTable
 * creates the table with its ten columns when it is absent, adds the build-tag and XML columns to
 * older tables, caches the loaded table and records each column index in static fields. Those
 * indices are valid only after getInstallLogTable has run, which is why addRowToLogTable and
 * getInstallLogTableModel call it first. getInstallLogFile copies a stored text log into a
 * temporary file, which launchInstallLogFile opens with the desktop's associated application.
 */
package com.fennerix.risk.util;

import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.Serializable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.filesystem.RiskFileSystem;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Static-only helper; the private constructor blocks instances.
 */
public class LogUtilities
{
  /**
   * Cached table, null until getInstallLogTable loads it; addRowToLogTable and
   * getInstallLogTableModel dispose it and reset it to null to force a reload.
   */
  private static TableAdapter logUtilitiesTable              = null;

  /**
   * Column indices, 0 until getInstallLogTable reads them from the loaded table; they are reread
   * on each load.
   */
  private static int          iColInstNum                       = 0;
  private static int          iColInstType                   = 0;
  private static int          iColRiskPakVersion                  = 0;
  private static int          iColRiskPakBuildDate              = 0;
  private static int          iColRiskPakBuildTag              = 0;
  private static int          iColXmlVersion                    = 0;
  private static int          iColOverallStatus                  = 0;
  private static int          iColInstBy               = 0;
  private static int          iColInstOn               = 0;
  private static int          iColDetails                    = 0;

  private LogUtilities( )
  {
  }

  /**
   * Save the install log table back to the file system
   *
   * @param installLogTable
   */
  public static void saveInstallLogTable( final TableAdapter installLogTable )
  {
    // Looks up the existing file rather than creating one; getInstallLogTable creates it when it
    // is absent.
    final com.fennerix.openrisk.io.File logFile = RiskFileSystem.getInstance( ).getRootDirectory( ).getFile( "InstallLogTable" );
    logFile.save( installLogTable.getTable( ) );
  }

  /**
   * Open the install log for the installation
   *
   * @param txtFileName
   * @param installationNum
   */
  public static void launchInstallLogFile( final String txtFileName, final String installationNum )
  {
    final File txtTmpFile = LogUtilities.getInstallLogFile( txtFileName, installationNum );
    // Null means the directory or the log was missing, in which case the user has already been
    // shown a dialog, or the copy failed.
    if ( txtTmpFile == null )
    {
      return;
    }
    try
    {
      // Opens the copy with the platform's associated application; an IOException is only printed.
      java.awt.Desktop.getDesktop( ).open( txtTmpFile );
    }
    catch ( final java.io.IOException ex )
    {
      ex.printStackTrace( );
    }
  }

  /**
   * Gain access to the local install log file
   *
   * @param txtFileName
   * @param installationNum
   * @return File
   */
  public static File getInstallLogFile( final String txtFileName, final String installationNum )
  {

    final Directory riskInstallLogDirectory = RiskFileSystem.getInstance( ).getRootDirectory( );

    // Each missing item is reported in a dialog with no parent window, and the method then returns
    // null.
    if ( !riskInstallLogDirectory.containsDirectory( "InstallLog" ) )
    {
      JOptionPane.showMessageDialog( null, "InstallLog directory was not found", "Directory not found", JOptionPane.PLAIN_MESSAGE );
      return null;
    }

    final Directory installLogDirectory = riskInstallLogDirectory.getDirectory( "InstallLog" );
    if ( !installLogDirectory.containsFile( txtFileName ) )
    {
      JOptionPane.showMessageDialog( null, txtFileName + " was not found", "File not found", JOptionPane.PLAIN_MESSAGE );
      return null;
    }

    String tmpPathName = System.getProperty( "java.io.tmpdir" );
    // Appends the platform separator when the temp directory path does not already end in a slash
    // or a backslash.
    if ( !tmpPathName.endsWith( "/" ) && !tmpPathName.endsWith( "\\" ) )
    {
      tmpPathName += System.getProperty( "file.separator" );
    }

    // Example: installation number "7" gives "Id#7.log", so opening the same installation again
    // overwrites the same temp file.
    final File txtTmpFile = new File( tmpPathName, "Id#" + installationNum + ".log" );
    // The copy is removed when the JVM exits normally.
    txtTmpFile.deleteOnExit( );

    final com.fennerix.openrisk.io.File txtRemoteFile = installLogDirectory.getFile( txtFileName );

    try
    {
      final FileOutputStream fos = new FileOutputStream( txtTmpFile );
      // The whole remote log is read into memory and written in one call; any IOException prints a
      // trace and leads to a null return.
      final byte[] buffer = txtRemoteFile.retrieve( );
      fos.write( buffer );
      fos.close( );
      return txtTmpFile;
    }
    catch ( final IOException ex )
    {
      ex.printStackTrace( );
    }

    return null;
  }

  /**
   * Retrieve the Installation Log for parsing
   *
   * @return TableAdapter
   */
  public static TableAdapter getInstallLogTable( )
  {
    // Check cache - if any
    if ( logUtilitiesTable != null )
    {
      // Returned as is; the column indices were set when this table was loaded.
      return logUtilitiesTable;
    }
    try
    {
      final Directory riskInstallLogDirectory = RiskFileSystem.getInstance( ).getRootDirectory( );

      if ( !riskInstallLogDirectory.containsFile( "InstallLogTable" ) )
      {
        // First use: an empty table with the full column set is stored, then the in-memory copy is
        // released and the code falls through to load it from the file.
        final TableAdapter newTable = new TableAdapter( );
        newTable.addColumn( "Installation #", EnumColType.Int );
        newTable.addColumn( "Installation Type", EnumColType.String );
        newTable.addColumn( "RiskPak Version", EnumColType.String );
        newTable.addColumn( "RiskPak Build Date", EnumColType.String );
        newTable.addColumn( "RiskPak Build Tag", EnumColType.String );
        newTable.addColumn( "XML", EnumColType.Int );
        newTable.addColumn( "Overall Status", EnumColType.String );
        newTable.addColumn( "Installed By", EnumColType.String );
        newTable.addColumn( "Installed On", EnumColType.DateTime );
        newTable.addColumn( "Details", EnumColType.String );

        riskInstallLogDirectory.createNewFile( "InstallLogTable", (Serializable) newTable.getTable( ) );
        newTable.dispose( );
      }

      final com.fennerix.openrisk.io.File installedIo = riskInstallLogDirectory.getFile( "InstallLogTable" );

      logUtilitiesTable = new TableAdapter( installedIo );

      // Add the build tag and XML columns when the stored table lacks them
      if ( !logUtilitiesTable.isValidColumn( "XML" ) )
      {
        if ( !logUtilitiesTable.isValidColumn( "RiskPak Build Tag" ) )
        {
          // Inserting before "Overall Status" gives a table with neither column the order Build
          // Date, Build Tag, XML, Overall Status, which matches the layout of a new table.
          logUtilitiesTable.insertColumn( "RiskPak Build Tag", EnumColType.String, logUtilitiesTable.getColumnIndex( "Overall Status" ) );
        }
        logUtilitiesTable.insertColumn( "XML", EnumColType.Int, logUtilitiesTable.getColumnIndex( "Overall Status" ) );
        // The upgraded table is saved at once, so the upgrade runs only once per stored table.
        installedIo.save( logUtilitiesTable.getTable( ) );
      }

      // Indices are looked up by name, so they follow whatever column order the stored table has.
      iColInstNum = logUtilitiesTable.getColumnIndex( "Installation #" );
      iColInstType = logUtilitiesTable.getColumnIndex( "Installation Type" );
      iColRiskPakVersion = logUtilitiesTable.getColumnIndex( "RiskPak Version" );
      iColRiskPakBuildDate = logUtilitiesTable.getColumnIndex( "RiskPak Build Date" );
      iColRiskPakBuildTag = logUtilitiesTable.getColumnIndex( "RiskPak Build Tag" );
      iColXmlVersion = logUtilitiesTable.getColumnIndex( "XML" );
      iColOverallStatus = logUtilitiesTable.getColumnIndex( "Overall Status" );
      iColInstBy = logUtilitiesTable.getColumnIndex( "Installed By" );
      iColInstOn = logUtilitiesTable.getColumnIndex( "Installed On" );
      iColDetails = logUtilitiesTable.getColumnIndex( "Details" );
    }
    catch ( final Exception e )
    {
      // On failure the method still returns whatever logUtilitiesTable holds, which may be null or
      // a table whose indices were not all read.
      e.printStackTrace( );
    }

    return logUtilitiesTable;
  }

  /**
   * @return TableModel
   */
  public static DefaultTableModel getInstallLogTableModel( )
  {
    final DefaultTableModel tableModel = new DefaultTableModel( );

    try
    {
      // To handle potential changes, refresh in memory cache of user io
      if ( LogUtilities.logUtilitiesTable != null )
      {
        // Disposing and clearing the cache makes getInstallLogTable reread the stored file.
        LogUtilities.logUtilitiesTable.dispose( );
        LogUtilities.logUtilitiesTable = null;
      }

      final TableAdapter logUtilitiesTable = LogUtilities.getInstallLogTable( );

      int iCol = logUtilitiesTable.getColumnCount( );
      for ( int iColRow = 0; iColRow < iCol; iColRow++ )
      {
        // Display names are shortened: for example "RiskPak Build Date" becomes "Build Date" after
        // the trim, "Installation #" becomes "Id #" and "Overall Status" becomes "Status".
        tableModel.addColumn( logUtilitiesTable.getColumnName( iColRow )
                                               .replaceFirst( "RiskPak", "" )
                                               .replaceFirst( "Installation #", "Id #" )
                                               .replaceFirst( "Overall ", "" )
                                               .replaceFirst( "Installation Type", "Install Type" )
                                               .trim( ) );
      }

      int iRow = logUtilitiesTable.getRowCount( );

      final DateFormat riskPakDateFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH );

      // Rows are copied from last to first, so the last stored row appears at the top of the
      // model.
      for ( iRow = iRow - 1; iRow >= 0; iRow-- )
      {
        // Each value goes into the model column with the same index it has in the table, because
        // the columns were added in table order.
        final Object[] rowData = new Object[ tableModel.getColumnCount( ) ];

        // The installation number is shown as a String, while the XML value stays an Integer.
        rowData[ iColInstNum ] = String.valueOf( logUtilitiesTable.getInt( iColInstNum, iRow ) );
        rowData[ iColInstType ] = logUtilitiesTable.getString( iColInstType, iRow );
        rowData[ iColRiskPakVersion ] = logUtilitiesTable.getString( iColRiskPakVersion, iRow );
        rowData[ iColRiskPakBuildDate ] = logUtilitiesTable.getString( iColRiskPakBuildDate, iRow );
        rowData[ iColRiskPakBuildTag ] = logUtilitiesTable.getString( iColRiskPakBuildTag, iRow );
        rowData[ iColXmlVersion ] = logUtilitiesTable.getInt( iColXmlVersion, iRow );
        rowData[ iColOverallStatus ] = logUtilitiesTable.getString( iColOverallStatus, iRow );
        rowData[ iColInstBy ] = logUtilitiesTable.getString( iColInstBy, iRow );
        // The date is shown in English medium date-time form.
        rowData[ iColInstOn ] = riskPakDateFormat.format( logUtilitiesTable.getDate( iColInstOn, iRow) );
        rowData[ iColDetails ] = logUtilitiesTable.getString( iColDetails, iRow );

        tableModel.addRow( rowData );
      }
    }
    catch ( final Exception e )
    {
      // On failure the partly filled model is still returned.
      e.printStackTrace( );
    }

    return tableModel;
  }

  public static void addRowToLogTable( final String riskPakInstallType,
                                       final String riskPakVersion,
                                       final String riskPakBuildDate,
                                       final String riskPakBuildTag,
                                       final int xmlVersion,
                                       final String riskPakStatus,
                                       final String installedBy,
                                       final Date installedOn,
                                       final String details )
  {
    // Loading first also sets the column index fields used below.
    final TableAdapter logUtilitiesTable = LogUtilities.getInstallLogTable( );

    final int iRow = logUtilitiesTable.addRows( 1 );
    // The installation number is set to the same row index the values are written to, so numbers
    // follow row positions.
    logUtilitiesTable.setInt( LogUtilities.getInstallationNumIndex( ), iRow, iRow );
    logUtilitiesTable.setString( LogUtilities.getInstallationTypeIndex( ), iRow, riskPakInstallType );
    logUtilitiesTable.setString( LogUtilities.getVersionIndex( ), iRow, riskPakVersion );
    logUtilitiesTable.setString( LogUtilities.getBuildDateIndex( ), iRow, riskPakBuildDate );
    logUtilitiesTable.setString( LogUtilities.getBuildTagIndex( ), iRow, riskPakBuildTag );
    logUtilitiesTable.setInt( LogUtilities.getXmlVersionIndex( ), iRow, xmlVersion );
    // Some columns are addressed by field and others by getter, but both read the same static
    // indices.
    logUtilitiesTable.setString( iColOverallStatus, iRow, riskPakStatus );
    logUtilitiesTable.setString( iColInstBy, iRow, installedBy );
    logUtilitiesTable.setDate( LogUtilities.getInstalledOnIndex( ), iRow, installedOn );
    logUtilitiesTable.setString( iColDetails, iRow, details );

    // Saves the whole table, overwriting the stored file.
    LogUtilities.saveInstallLogTable( logUtilitiesTable );

    // The cached table is disposed and the cache cleared, so the next getInstallLogTable call
    // reads the stored file again.
    logUtilitiesTable.dispose( );
    LogUtilities.logUtilitiesTable = null;
  }

  public static int getInstallationNumIndex( )
  {
    // Each index getter returns the value read at the last getInstallLogTable load, or 0 before
    // any load.
    return iColInstNum;
  }

  public static int getInstallationTypeIndex( )
  {
    return iColInstType;
  }

  public static int getVersionIndex( )
  {
    return iColRiskPakVersion;
  }

  public static int getBuildDateIndex( )
  {
    return iColRiskPakBuildDate;
  }

  public static int getBuildTagIndex( )
  {
    return iColRiskPakBuildTag;
  }

  public static int getXmlVersionIndex( )
  {
    return iColXmlVersion;
  }

  public static int getInstalledOnIndex( )
  {
    return iColInstOn;
  }

}
