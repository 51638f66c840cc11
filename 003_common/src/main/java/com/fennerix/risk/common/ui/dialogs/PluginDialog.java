/*
 * Presents a modal Swing dialog for choosing which installed plugins are active, with the
 * PluginApi singleton as both the source and the destination of plugin state. MyCheckBoxList reads
 * the installed plugins in name order and builds one check box per plugin. It keeps the originally
 * active names alongside the live selection. Every toggle, Select All or Clear All compares the
 * two and enables OK only when they differ. OK writes the selection back, reloads plugins, hides
 * the dialog and asks whether to reload the workspace, storing the answer for
 * shouldReloadWorkspace; Add Plugin registers a chosen XML file and appends its box.
 */
package com.fennerix.risk.common.ui.dialogs;

import com.fennerix.risk.api.PluginApi;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class PluginDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Created in buildLayout before any button, and dereferenced by every button listener.
	 */
	private MyCheckBoxList myCheckBox = null;
	/**
	 * Set only by the OK listener from the user's answer to the reload prompt.
	 */
	private boolean bHasChanged = false;
	/**
	 * Kept as a field so the check box listeners can enable or disable OK as the selection
	 * changes.
	 */
	private JButton okButton;

	/**
	 * Creates the plugin manager dialog owned by the given frame.
	 */
	public PluginDialog( JFrame frame ) {
		super( frame );

		// Size is set before layout, and setLocationRelativeTo centres the dialog using that
		// 375x275 size.
		setProperties();
		buildLayout();

		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
	}

	/**
	 * Returns whether the current workspace should be reloaded. The method should only be called after the dialog box
	 * has been closed.
	 * 
	 * @return flag to indicate whether the current workspace should be reloaded.
	 */
	public boolean shouldReloadWorkspace() {
		return bHasChanged;
	}

	/**
	 * Lets a reused dialog instance start again without reporting the answer from an earlier OK.
	 */
	public void resetReloadWorkspace() {
		bHasChanged = false;
	}

	private void setProperties() {
		setTitle( "Plugin Manager" );
		setIconImage( IconManager.getIcon( IconEnum.PLUGIN_MANAGER_16 ).getImage() );
		setSize( new Dimension( 375, 275 ) );
		setResizable( true );
		setModal( true );
		setLocationRelativeTo( getParent() );
	}

	/**
	 * @return the OK button for the plugin manager dialog.
	 */
	private JButton getOkButton() {
		JButton button;

		okButton = new JButton( "OK" );
		Dimension dimension = new Dimension( 30, 23 );
		okButton.setPreferredSize( dimension );
		okButton.setMinimumSize( dimension );
		okButton.setMaximumSize( dimension );
		// Disabled at first because the initial selection equals the active set; hasChanged is the
		// only thing that enables it.
		okButton.setEnabled( false );
		button = okButton;

		button.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( final ActionEvent event ) {
				// When the selection count equals the number of licensed plugins, every plugin is
				// activated through setActivePluginsAll rather than through an explicit list.
				if ( myCheckBox.isAllSelected() )
					PluginApi.getInstance().setActivePluginsAll();
				else
					PluginApi.getInstance().setActivePlugins( myCheckBox.getSelectedValues() );
				PluginApi.getInstance().reloadPlugins();
				// Hiding a modal dialog lets the caller's setVisible(true) return, and the prompt
				// below then runs with no parent window.
				setVisible( false );
				int result = JOptionPane.showConfirmDialog( null,
						"The current workspace need to be reloaded in order for the changes to take effect.",
						"Reload Current Workspace?", JOptionPane.OK_CANCEL_OPTION );
				// YES_OPTION and OK_OPTION share the value 0, so pressing OK sets the flag to
				// true, while Cancel or closing the prompt sets it to false.
				bHasChanged = result == JOptionPane.YES_OPTION;
			}
		} );
		return button;
	}

	/**
	 * @return the Cancel button for the plugin manager dialog.
	 */
	private JButton getCancelButton() {
		JButton button;

		button = new JButton( "Cancel" );
		Dimension dimension = new Dimension( 40, 23 );
		button.setPreferredSize( dimension );
		button.setMinimumSize( dimension );
		button.setMaximumSize( dimension );

		button.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( final ActionEvent event ) {
				// Leaves PluginApi and bHasChanged untouched, so cancelling changes nothing.
				setVisible( false );
			}
		} );

		return button;
	}

	/**
	 * Allows the user to choose a file based on the given directory. Upon completion, will automatically add the new
	 * plugin to the list.
	 * 
	 * @param fc
	 *            The JFileChooser object
	 * @param file
	 *            The File object
	 */
	private void chooseFile( JFileChooser fc, File file ) {
		// A null directory makes the chooser open in its default directory; a recursive call
		// passes the directory just chosen.
		fc.setCurrentDirectory( file );
		int rc = fc.showOpenDialog( this );
		if ( rc == JFileChooser.APPROVE_OPTION ) {
			File chosen = fc.getSelectedFile();

			// Because the chooser accepts directories, approving one reopens the chooser inside it
			// until the user picks a file or cancels.
			if ( chosen.isDirectory() ) {
				chooseFile( fc, chosen );
				return;
			}

			// A null name means the file was rejected as a plugin, so no box is added.
			String pluginName = PluginApi.getInstance().registerPlugin( chosen );
			if ( pluginName != null )
				myCheckBox.updatePanel( pluginName );
			else
				JOptionPane.showMessageDialog( this, "Error  - Selected file is not a valid Plugin",
						"Not a Valid Plugin", JOptionPane.ERROR_MESSAGE );
		}
	}

	// Custom filter to only display XML plugin files
	class PluginFilter extends FileFilter {
		@Override
		public boolean accept( File f ) {
			// Directories pass the filter so the user can still navigate into them.
			if ( f.isDirectory() ) {
				return true;
			}

			// Only an all-lowercase or all-uppercase extension matches, so a name such as a.Xml is
			// hidden.
			return f.getName().endsWith( ".xml" ) || f.getName().endsWith( ".XML" );
		}

		@Override
		public String getDescription() {
			return "XML Plugin Files Only";
		}
	}

	/**
	 * @return the Add Plugin button for the plugin manager dialog.
	 */
	private JButton getAddButton() {
		JButton button;
		// Create the file chooser
		final JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter( new PluginFilter() );
		// Removes the catch-all filter, so the XML filter is the only one offered.
		fc.setAcceptAllFileFilterUsed( false );
		fc.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );

		button = new JButton( "Add Plugin" );

		button.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				chooseFile( fc, null );
			}
		} );

		return button;
	}

	/**
	 * @return the Select All button for the plugin manager dialog.
	 */
	private JButton getSelectAllButton() {
		JButton button;

		button = new JButton( "Select All" );

		button.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				myCheckBox.selectAll();
			}
		} );

		return button;
	}

	/**
	 * @return the Clear All button for the plugin manager dialog.
	 */
	private JButton getClearAllButton() {
		JButton button;

		button = new JButton( "Clear All" );

		button.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				myCheckBox.clearSelected();
			}
		} );

		return button;
	}

	/**
	 * Builds the dialog box layout.
	 */
	private void buildLayout() {
		GridBagLayout gbl;
		GridBagConstraints gbc;
		JPanel title;
		JPanel panel;

		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		title = new JPanel();
		title.add( new JLabel( "Activate/Deactivate Risk Application Plugins" ) );
		title.setBackground( Color.WHITE );

		// A four-column grid: the title spans row 0; the list fills columns 0–1 over rows 1–4; Add
		// sits at columns 2–3 on row 1; row 5 holds Select All, Clear All, OK and Cancel.
		panel = new JPanel( gbl );

		myCheckBox = new MyCheckBoxList();

		// Add Title
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add( title, gbc );

		// List of Active Plugins
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 100;
		gbc.weighty = 80;

		panel.add( myCheckBox.getCheckBoxPanel(), gbc );

		// Buttons
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 20;
		gbc.weighty = 0;

		panel.add( getSelectAllButton(), gbc );

		gbc.gridx = 1;
		panel.add( getClearAllButton(), gbc );

		// The one constraints object is reused, so the EAST anchor also applies to OK and Cancel.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 20;
		gbc.weighty = 0;

		panel.add( getAddButton(), gbc );

		// Final Row
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		panel.add( getOkButton(), gbc );
		gbc.gridx = 3;
		gbc.gridwidth = 1;

		panel.add( getCancelButton(), gbc );

		setContentPane( panel );
	}

	/**
	 * Wrapper class to add check boxes
	 */
	class MyCheckBoxList {

		/**
		 * m_listActive is the active set when the dialog was built; m_listSelected is the live
		 * selection compared against it.
		 */
		private List<String> m_listActive;
		private List<String> m_listSelected;
		private List<JCheckBox> m_checkBoxes;
		private JPanel m_panel;
		private GridBagConstraints gbc;
		/**
		 * The next grid row for a box; it only grows, so a new box always goes below the existing
		 * ones.
		 */
		private int y;
		/**
		 * The number of licensed plugins added, which is the target size for isAllSelected.
		 */
		private int iCount;

		public MyCheckBoxList() {
			initPanel();
			initList();
		}

		private void initPanel() {
			GridBagLayout gbl;

			gbl = new GridBagLayout();
			gbc = new GridBagConstraints();

			m_panel = new JPanel( gbl );
			m_panel.setBackground( Color.white );

			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.BOTH;
			y = 0;
		}

		private void initList() {
			m_checkBoxes = new ArrayList<JCheckBox>();
			m_listActive = new ArrayList<String>();
			m_listSelected = new ArrayList<String>();
			iCount = 0;

			List<String> list = PluginApi.getInstance().getInstalledPlugins();
			// The list is sorted so the initial boxes appear in name order; plugins added later
			// are appended at the end.
			Collections.sort( list );
			for ( String pluginName : list )
				addCheckBox( pluginName );
		}

		public void addCheckBox( String pluginName ) {
			final JCheckBox cb = new JCheckBox( pluginName );
			// The name keeps the plain plugin name, because the visible text may gain a "
			// (Custom)" suffix and the listeners read getName.
			cb.setName( pluginName );
			cb.setBackground( Color.white );
			// An unlicensed plugin gets a disabled box, but the box can still show ticked if that
			// plugin is active.
			cb.setEnabled( false );

			if ( PluginApi.getInstance().isLicensedPlugin( pluginName ) ){
				cb.setEnabled( true );
				iCount++;
			}

			if ( PluginApi.getInstance().isActivePlugin( pluginName ) ) {
				cb.setSelected( true );
				m_listActive.add( pluginName );
				m_listSelected.add( pluginName );
			}

			final boolean isCustom = PluginApi.getInstance().isCustomPlugin( pluginName );
			if ( isCustom )
				cb.setText( pluginName + " (Custom)" );

			cb.addMouseListener( new MouseAdapter() {
				public void mouseClicked( MouseEvent e ) {
					// isMetaDown is true for a right-button click, which opens the remove menu,
					// and only custom plugins get that menu.
					if ( e.isMetaDown() ) {
						if ( !isCustom )
							return;

						JPopupMenu popup = new JPopupMenu();
						JMenuItem removeItem = new JMenuItem( "Remove Plugin" );
						removeItem.addActionListener( new ActionListener() {
							@Override
							public void actionPerformed( ActionEvent ae ) {
								PluginApi.getInstance().unregisterPlugin( pluginName );
								m_checkBoxes.remove( cb );
								m_panel.remove( cb );
								// The box has already left the panel, so a relayout is needed to
								// close the gap on screen.
								refreshGUI();
							}
						} );
						popup.add( removeItem );
						popup.show( cb, e.getX(), e.getY() );
					} else
						super.mouseClicked( e );
				}
			} );

			// Add this event on each click
			cb.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed( ActionEvent e ) {
					if ( cb.isSelected() )
						m_listSelected.add( cb.getName() );
					else
						m_listSelected.remove( cb.getName() );
					// Re-evaluated after each click, so toggling a box twice disables OK again.
					okButton.setEnabled( hasChanged() );
				}
			} );

			// The shared constraints object keeps gridx 0 and BOTH fill; only the row advances for
			// each box.
			gbc.gridy = y++;

			m_panel.add( cb, gbc );

			m_checkBoxes.add( cb );
		}

		public void selectAll() {
			for ( JCheckBox cb : m_checkBoxes ) {
				// Disabled (unlicensed) boxes are skipped, and the contains check stops a name
				// from being listed twice.
				if ( cb.isEnabled() ) {
					cb.setSelected( true );
					if ( !m_listSelected.contains( cb.getName() ) )
						m_listSelected.add( cb.getName() );
				}
			}
			okButton.setEnabled( hasChanged() );
		}

		public void clearSelected() {
			for ( JCheckBox cb : m_checkBoxes ) {
				if ( cb.isEnabled() ) {
					cb.setSelected( false );
					// Disabled boxes keep their state, so an active unlicensed plugin stays
					// selected after Clear All.
					if ( m_listSelected.contains( cb.getName() ) )
						m_listSelected.remove( cb.getName() );
				}
			}
			okButton.setEnabled( hasChanged() );
		}

		/**
		 * Add a check box to the panel and refresh the display
		 * 
		 * @param pluginName
		 *            The plugin name to add
		 */
		public void updatePanel( String pluginName ) {
			addCheckBox( pluginName );
			refreshGUI();
		}

		public void refreshGUI() {
			// myCheckBox is the outer dialog's list, which is this same object; revalidate makes
			// the added or removed box take part in layout.
			myCheckBox.m_panel.repaint();
			myCheckBox.m_panel.validate();
			myCheckBox.m_panel.revalidate();
		}

		/**
		 * Retrieve the list of selected plugins
		 * 
		 * @return The list of string values for the selected plugins
		 */
		public List<String> getSelectedValues() {
			return m_listSelected;
		}

		/**
		 * See if every licensed plugin in the list is selected
		 * 
		 * @return true if everything is selected
		 */
		public boolean isAllSelected() {
			// A size comparison only: with 3 licensed plugins, any 3 selected names return true.
			return m_listSelected.size() == iCount;
		}

		public boolean hasChanged() {
			// Set equality that ignores order: active [A,B] with selected [B,A] gives false (no
			// change), while selected [A] gives true.
			return !m_listActive.containsAll( m_listSelected ) || !m_listSelected.containsAll( m_listActive );
		}

		public JScrollPane getCheckBoxPanel() {
			// A new scroll pane is created on each call; buildLayout calls it once.
			return new JScrollPane( m_panel );
		}
	}
	
}
