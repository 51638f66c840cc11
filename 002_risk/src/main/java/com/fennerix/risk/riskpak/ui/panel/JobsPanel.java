/*
 * Shows execution jobs in a sortable single-selection table with Abort and Clear buttons. update
 * turns an array of ExecutionJob into rows, with a DisplayStatus in column 0 holding the job. Rows
 * with a clearable status also get a log name in column 6 and simulation warnings in column 7. The
 * selection listener records the selected view row and enables Abort from that row's status. The
 * Abort action and the double-click handler convert that view row to a model row to read the job,
 * open the log file or view warnings. Clear asks ExecutionApi to clear finished executions.
 */
package com.fennerix.risk.riskpak.ui.panel;

import com.fennerix.risk.api.ExecutionApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.StatusValue;
import com.fennerix.risk.riskpak.model.JobTableModel;
import com.fennerix.risk.riskpak.renderer.JobTableRenderer;
import com.fennerix.risk.service.ExecutionJob;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

public class JobsPanel extends JPanel {
	/**
	 * Serial UUID
	 */
	private static final long serialVersionUID = 1L;
	private GridBagLayout gbl = null;
	private GridBagConstraints gbc = null;
	private JButton abortButton  = null;
	private JButton clearButton = null;
	private JScrollPane scrollPane = null;
	/**
	 * Shared by every DisplayStatus for start and end times; for example, 15:07:09 is shown as
	 * "3:07:09 PM".
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss a");
	
	//Table
	private JobTableModel jobModel;
	public static JXTable jobTable;
	/**
	 * View index of the selected row, or -1 after the selection is emptied; it is converted to a
	 * model index before reading the model.
	 */
	private int selectedRow;

	public JobsPanel () {
		init();
		layoutComponents();
		addActionListeners();
	}

	private void init () {
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		
		//buttons
		abortButton = new JButton( "Abort" );
		abortButton.setEnabled( false );
		clearButton = new JButton( "Clear" );
		clearButton.setEnabled( false );
		
		//table
		jobModel = new JobTableModel();
		initializeTable();
		scrollPane = new JScrollPane( jobTable );
	}

	private void layoutComponents () {
		setLayout( gbl );
		
		//add buttons
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add( abortButton , gbc);
		
		gbc.gridx = 1;
		add( clearButton , gbc);
		
		//table
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		add( scrollPane , gbc );
	}
	
	private void initializeTable () {
		jobModel.addColumn( "Name" );
		jobModel.addColumn( "Start Time" );
		jobModel.addColumn( "Status" );
		jobModel.addColumn( "Status Message" );
		jobModel.addColumn( "Percent Complete" );
		jobModel.addColumn( "End Time" );
		jobModel.addColumn( "Log File" );
		
		// The eighth column is added only when simulation warnings are available, so model column
		// 7 may have no view column.
		if ( RiskApi.getInstance().isSimWarningsAvailable() ) {
			jobModel.addColumn( "Sim Warnings" );
		}
		
		jobTable = new JXTable( jobModel );
		
		jobTable.setDefaultRenderer( String.class, new JobTableRenderer() );
		jobTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		jobTable.setDragEnabled( false );
		jobTable.setShowHorizontalLines( false );
		jobTable.setShowVerticalLines( false );
		jobTable.getSelectionModel().addListSelectionListener( new JobTableListener() );
		jobTable.setColumnControlVisible( true );
		jobTable.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked ( MouseEvent event ) {
				if ( event.getClickCount() == 2 ) {
					try {
						// Do nothing if no row is selected
						if ( selectedRow == -1 ) {
							return;
						}
						
						// Get the selected row
						int modelRow = jobTable.convertRowIndexToModel( selectedRow );	
						
						// Get the column that the click was done in
						Point p = event.getPoint();
						int modelCol = jobTable.convertColumnIndexToModel( jobTable.columnAtPoint( p ) );			
						
						// Model column 6 is the log file name; rows that are not clearable hold ""
						// there and return early.
						if ( modelCol == 6) {
							String reportName = (String)jobModel.getValueAt( modelRow, 6);
							if ( reportName.isEmpty() ) {
								return;
							} else if ( reportName.startsWith( "Saved Data" ) ) {
								// Keeps the text after the first hyphen; for example, "Saved Data
								// - Run A" becomes "Run A". With no hyphen, indexOf gives -1 and
								// the whole string is kept, trimmed.
								reportName = reportName.substring( reportName.indexOf( "-" ) + 1 ).trim();
							}
							
							String reportFile = RiskApi.getInstance().getReportDirectory() + RiskApi.getInstance().formatFileName( reportName ) + ".log";
							File f = new File ( reportFile );
							
							// Opens the log file in explorer.exe if it exists, otherwise its
							// folder.
							if ( f.exists() ) {
								Runtime.getRuntime().exec( "explorer.exe " + reportFile );
							} else {
								Runtime.getRuntime().exec( "explorer.exe " + f.getParent() );
							}
						}
											
						// User clicked the sim warnings cell
						if ( modelCol == 7 ) {
							// Passes the warning text together with the column 6 value of the same
							// row.
							String simWarnings = (String)jobModel.getValueAt( modelRow, 7);
							String executionDate = (String)jobModel.getValueAt( modelRow, 6);
																		
							RiskApi.getInstance().viewSimWarnings(  simWarnings, executionDate );
						}
					} catch ( Exception e ) {
						e.printStackTrace();
					}									
				}
			}
		});	
	}

	public void setData ( List<List<Object>> vvData ) {
		jobModel.setData( vvData );
	}

	private void addActionListeners () {
		clearButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed ( ActionEvent event ) {
				ExecutionApi.getInstance().clearFinishedExecution();
			}

		});

		abortButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed ( ActionEvent event ) {
				// The button is enabled only while an abortable row is selected, so selectedRow
				// points at a real row here.
				DisplayStatus status = ( DisplayStatus ) jobModel.getValueAt( jobTable.convertRowIndexToModel( selectedRow ) , 0 );

				ExecutionJob job = status.getJob();
				ExecutionApi.getInstance().abortExecution( job.getJobId() );
			}
		});
	}

	/**
	 * Rows are rebuilt from scratch on each call and replace the model's data; an empty array
	 * clears the table and disables Clear.
	 */
	public void update ( Object[] jobs ) {

		boolean enableClearBtn = false;

		List<List<Object>> vvJobData = new ArrayList<List<Object>>();	

		for ( Object o : jobs ) {
			List<Object> vJobs = new ArrayList<Object>();	
			ExecutionJob job = (ExecutionJob) o;

			// Column 0 holds the DisplayStatus itself; the table shows it through toString as the
			// job's display name.
			DisplayStatus displayStatus = new DisplayStatus(job);
			vJobs.add(displayStatus);
			vJobs.add(displayStatus.getStartTime());
			vJobs.add(displayStatus.getStatus());
			vJobs.add(displayStatus.getMessage());
			vJobs.add(displayStatus.getProgressBar());
			vJobs.add(displayStatus.getEndTime());

			// Log name and warnings are shown only for clearable statuses; an empty warning string
			// becomes "No Simulation Run".
			if(displayStatus.getStatus().isClearable()) {
				vJobs.add(job.getDisplayName());
				String simWarnings = displayStatus.getSimulationWarnings();
				vJobs.add( simWarnings.isEmpty() ? "No Simulation Run" : simWarnings );
			} else {
				vJobs.add("");
				vJobs.add("");
			}

			vvJobData.add(vJobs);
			
			// Enable the clear button if any job is clearable
			if ( !enableClearBtn && StatusValue.valueOf( job.getStatus().toString() ).isClearable() ) {
				enableClearBtn = true;
			}
		}

		clearButton.setEnabled( enableClearBtn );
		setData( vvJobData );
	}

	private class JobTableListener implements ListSelectionListener {

		@Override
		public void valueChanged ( ListSelectionEvent event ) {
			// Intermediate selection events are skipped, so the button state is set once per
			// finished change.
			if ( event.getValueIsAdjusting() ) {
				return;
			}

			ListSelectionModel lsm = ( ListSelectionModel ) event.getSource();

			if ( lsm.isSelectionEmpty() ) {
				selectedRow = -1;
				abortButton.setEnabled( false );
			} else {
				// With single selection, the minimum index is the selected row.
				selectedRow = lsm.getMinSelectionIndex();	
				
				DisplayStatus displayStatus = ( DisplayStatus ) jobModel.getValueAt( jobTable.convertRowIndexToModel( selectedRow ) , 0 );
				StatusValue status = displayStatus.getStatus();
				abortButton.setEnabled( status.isAbortable() );				
			} 
		}

	}

	/**
	 * Wraps an ExecutionJob and formats its fields for the table cells.
	 */
	public class DisplayStatus {
		ExecutionJob job;

		DisplayStatus (ExecutionJob job) {
			this.job = job;
		}

		public ExecutionJob getJob() {
			return job;
		}

		public StatusValue getStatus () {
			return StatusValue.valueOf( job.getStatus().toString() );
		}

		public String getStartTime () {
			Date startTime = job.getStartTime();
			// A time is formatted only when the job reports it as set; otherwise the cell is
			// blank.
			return job.isSetStartTime() ? timeFormat.format( startTime  ) : "";
		}

		public String getEndTime () {
			Date endTime = job.getEndTime();
			return job.isSetEndTime() ? timeFormat.format( endTime ) : "";
		}
		
		public String getMessage () {
			return job.getMessage();
		}
		
		public String getSimulationWarnings () {
			return job.isSetSimulationWarnings() ? job.getSimulationWarnings() : "";
		}

		public JProgressBar getProgressBar () {
			// A new bar on a 0 to 100 scale is built on each call, with the job's percent complete
			// as its value.
			JProgressBar progressBar = new JProgressBar( 0 , 100 );
			progressBar.setValue( job.getPercentComplete() );

			return progressBar;
		}

		@Override
		public String toString () {
			return job.getDisplayName();
		}
	}
}
