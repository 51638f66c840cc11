/*
 * Shows a single application-modal warning dialog describing how the running build differs from
 * the installed one and which database templates are out of sync. All content is built once, in
 * the constructor, from the SyncDetails that VersionApi returns at that moment, and each call to
 * showDialog reuses that same instance. showDialog stores the caller's window first, because the
 * About button later uses it to find an owner frame. The Close button and the window's close
 * control both end the application unless the details flag the user as a developer, and a
 * successful installer launch also ends it.
 */
package com.fennerix.risk.common.ui.dialogs;

import com.fennerix.openrisk.control.EnumLaunchableType;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.service.OutOfSyncTemplateInfo;
import com.fennerix.risk.service.SyncDetails;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.VersionMatchType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for Monitoring Sync Status
 * 
 * 
 */
public class SyncDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Created eagerly when the class initializes, so the sync details are read once and never
     * refreshed by later showDialog calls.
     */
    private static SyncDialog app = new SyncDialog();
    private Window parent;
    
    public static void showDialog(final Window parent)
    {
        // Must be set before the dialog is shown, since setVisible blocks (modal) and the About
        // button reads this field while it is open.
        app.parent = parent;
    	app.setLocationRelativeTo(parent);
        app.setVisible(true);
    }
    
    /**
     * Default constructor.
     */
    private SyncDialog() {
        // A null owner with application modality blocks input to every other window until the
        // dialog is hidden.
        super(null, "RiskPak Version Mismatch!", Dialog.ModalityType.APPLICATION_MODAL);
        initialize();
        this.setIconImage(IconManager.getIcon(IconEnum.RISKPAK_ICON_16).getImage());        
    }
    
    private void initialize()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        int gridy = 0;

        c.gridx = 0;
        c.gridy = gridy++;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 5, 5, 5);
       
        final SyncDetails sync = VersionApi.getInstance().getSyncDetails();
        final VersionMatchType versionMatchType = sync.getVersionMatchType();
        // This flag drives three choices below: the warning text, the closing instruction, and
        // whether the installer button is added at all.
        final boolean bOlderVersionInstalled = versionMatchType.equals(VersionMatchType.OLDER);
        
        // Stays non-resizable unless the template table is added further down.
        setResizable(false);
        
        // The version rows appear only when the versions differ; the block ends by restoring a
        // three-column, centred constraint for the rows that follow.
        if(!versionMatchType.equals(VersionMatchType.SAME))
        {
	        final JLabel labelWarn = new JLabel(
	        		bOlderVersionInstalled ? "The installed version of RiskPak is NEWER than the version currently running!" : "The Risk Applications Installer has not been run for the current version of RiskPak!");
	        labelWarn.setForeground(Color.RED);
	        panel.add(labelWarn, c);
	        
	        c.gridx = 0;
	        c.gridy = gridy++;
	        c.gridwidth = 1;
	        c.fill = GridBagConstraints.NONE;
	        c.weightx = 0;
	        c.anchor = GridBagConstraints.WEST;
	        panel.add(getVersionPanel("Installed Version", sync.getInstalledVersion()), c);
	
	        c.gridx = 1;
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.weightx = 1.0;
	        // An empty spacer with all the horizontal weight pushes the two version panels to the
	        // left and right edges.
	        panel.add(new JLabel(""), c);
	        
	        c.gridx = 2;
	        c.fill = GridBagConstraints.NONE;
	        c.weightx = 0;
	        c.anchor = GridBagConstraints.EAST;
	        panel.add(getVersionPanel("Current Version", sync.getCurrentVersion()), c);
	        
	        c.gridx = 0;
	        c.gridy = gridy++;
	        c.gridwidth = 3;
	        c.weightx = 0;
        	c.fill = GridBagConstraints.NONE;
	        c.anchor = GridBagConstraints.CENTER;
        }
        
        List<OutOfSyncTemplateInfo> listOutOfSync = sync.getOutOfSyncTemplates();
        // With no out-of-sync templates, neither the warning label nor the table is added.
        if(!listOutOfSync.isEmpty())
        {
        	panel.add(new JLabel("WARNING: The following Templates are out of sync in the database: "), c);
        	DefaultTableModel mdl = new DefaultTableModel();
        	mdl.addColumn("Template Name");
        	mdl.addColumn("Template Type");
        	mdl.addColumn("Database Version");
        	mdl.addColumn("CodeBase Version");
        	for(OutOfSyncTemplateInfo info : listOutOfSync)
        		mdl.addRow(new Object[] { info.getTemplateName(), info.getTemplateType(), info.getDatabaseVersion(), info.getCodebaseVersion() });
        	JTable table = new JTable(mdl);
        	table.setCellSelectionEnabled(false);
        	table.setColumnSelectionAllowed(false);
        	table.setDragEnabled(false);
        	table.setGridColor(Color.GRAY);
        	// Disabling the table leaves it as a read-only listing with no selection or editing.
        	table.setEnabled(false);
        	table.getTableHeader().setReorderingAllowed(false);
	        c.gridx = 0;
	        c.gridy = gridy++;
	        // Gives the table all extra height when the dialog is resized; it is reset to 0 for
	        // the rows below.
	        c.weighty = 100;
        	c.fill = GridBagConstraints.BOTH;
        	JScrollPane sp = new JScrollPane(table);
        	sp.setPreferredSize(new Dimension(200,80));
	        panel.add(sp, c);
	        setResizable(true);
        }
        
        
        c.gridx = 0;
        c.gridy = gridy++;
        c.weighty = 0;
    	c.fill = GridBagConstraints.NONE;

        // This row is always added, even when the versions match and no templates are listed.
        final JLabel l = new JLabel(
        		bOlderVersionInstalled ? "You must update the RiskApplications folder with the correct version of RiskPak." : "You must re-run the Risk Applications Installer and restart RiskPak.");
        l.setFont(l.getFont().deriveFont(Font.BOLD));
        panel.add(l, c);

        // The installer button and the About/Close panel share this row: the button sits in column
        // 0 on the left, and the panel goes in column 2 on the right without a new gridy.
        c.gridx = 0;
        c.gridy = gridy++;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;

        if(!bOlderVersionInstalled)
        {
        	JButton runInstaller = new JButton("Launch RiskApp Installer");
            runInstaller.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                	
                	// Names are tried in order and the chain stops at the first launch that does
                	// not throw. For example, if the first name fails and "Run RiskAppInstaller"
                	// succeeds, two launches are attempted before the application exits.
                	if(launchAFEService("RunRiskAppInstaller")) { }
                	else if(launchAFEService("Run RiskAppInstaller")) { }
                	else if(launchAFEService("Run RiskApp Installer")) { }
                	else if(launchAFEService("Run Risk App Installer")) { }
                	else if(launchAFEService("RiskAppInstaller")) { }
                	else if(launchAFEService("RiskApp Installer")) { }
                	else if(launchAFEService("Risk App Installer")) { }
                	else if(launchAFEService("RunRiskPakInstaller")) { }
                	else if(launchAFEService("Run RiskPakInstaller")) { }
                	else if(launchAFEService("Run RiskPak Installer")) { }
                	else if(launchAFEService("Run Risk Pak Installer")) { }
                	else if(launchAFEService("RiskPakInstaller")) { }
                	else if(launchAFEService("RiskPak Installer")) { }
                	else if(launchAFEService("Risk Pak Installer")) { }
                	else
                	{
                        // Reached only when all fourteen names fail: the user is told, the generic
                        // service launcher is opened instead, and the application keeps running.
                        JOptionPane.showMessageDialog(null, "Unable to Launch Installer!",
                                "Unable to Find/Launch 'RunRiskAppInstaller' Service - Please Run Install Service Manually.", JOptionPane.ERROR_MESSAGE);
                        RiskApi.getInstance().launchAfeService(EnumLaunchableType.LaunchAvailableService);
                        return;
                	}
                	
                    // Exits only after a launch succeeded, so the installer can run without the
                    // current build still active.
                    System.exit(0);
                }
            });
    	    panel.add(runInstaller, c);
        }
        
        JPanel jpNorthEast = new JPanel();
        
        JButton btnAbout = new JButton("About RiskPak");

        btnAbout.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e)
            {
                // A shock creator passes a dialog, whose root is no frame: the About dialog then has none.
                final Component root = SwingUtilities.getRoot(parent);
                // The About dialog shows the version of the named jar as VersionApi reports it.
                new AboutDialog(root instanceof JFrame ? (JFrame)root : null, "RiskPak", IconManager.getIcon(IconEnum.RISKPAK_BUTTON_64), VersionApi.getInstance().getVersion("ra-riskpak.jar") ).setVisible(true);
            }
        });

        jpNorthEast.add(btnAbout);
        
        // Only Allow Developers to "Close" dialog - otherwise exit RiskPak.
        final boolean bDev = sync.isDeveloper();
        
        JButton closeBtn = new JButton(bDev ? "Close" : "Close RiskPak");
        
        closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
            	// Hiding first lets the blocked showDialog call return; a developer then carries
            	// on, while anyone else ends the process.
            	setVisible(false);
            	if (!bDev)
            		System.exit(0);
            }
        });
        // The window's own close control does what the button does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
            	// Routing through doClick means a non-developer who closes the window exits
            	// exactly as with the button.
            	closeBtn.doClick();
            }
        });
        
	    jpNorthEast.add(closeBtn);
        
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 2;
	    panel.add(jpNorthEast, c);

	    this.setContentPane(panel);

	    this.pack();

	    // The packed size becomes the minimum, so a resizable dialog (one with the template table)
	    // cannot shrink below its laid-out content.
	    this.setMinimumSize(getSize());
    }

    /**
     * Returns false for any exception from the launch, which is what moves the caller's chain on
     * to the next service name.
     */
    private boolean launchAFEService(final String launchAFEService) {
    	try {
    		RiskApi.getInstance().launchAfeService(launchAFEService);
    		return true;
    	} catch(Exception ex) {
    		return false;
    	}
	}
    
    /**
     * Builds a titled grid of label/value pairs, one per row, for build date, version, tag and XML
     * version, plus an optional install-type row.
     */
    protected JPanel getVersionPanel(String sTitle, VersionInformation versionInformation)
    {
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
    	panel.setBorder(BorderFactory.createTitledBorder(sTitle));
    	
    	// A missing version is replaced by a fresh VersionInformation so the getters below still
    	// have an object to read.
    	if(versionInformation == null)
    		versionInformation = new VersionInformation();
    	
    	GridBagConstraints c = new GridBagConstraints();
    	c.gridx = 0;
    	c.gridy = 0;
    	c.weightx = 100;
    	c.anchor = GridBagConstraints.WEST;
    	c.fill = GridBagConstraints.HORIZONTAL;
    	c.insets = new Insets(0, 0, 0, 0);
    	
    	panel.add(new JLabel("Build Date:"), c);
    	c.gridx = 1;
    	panel.add(new JLabel(versionInformation.getBuildDate()), c);
    	
    	c.gridx = 0;
    	c.gridy = 1;
    	panel.add(new JLabel("Build Version:"), c);
    	c.gridx = 1;
    	panel.add(new JLabel(versionInformation.getBuildVersion()), c);
    	
    	c.gridx = 0;
    	c.gridy = 2;
    	panel.add(new JLabel("Build Tag:"), c);
    	c.gridx = 1;
    	panel.add(new JLabel(versionInformation.getBuildTag()), c);
    	
    	c.gridx = 0;
    	c.gridy = 3;
    	panel.add(new JLabel("XML Version:"), c);
    	c.gridx = 1;
    	panel.add(new JLabel(String.valueOf(versionInformation.getXmlVersion())), c);
    	
    	c.gridx = 0;
    	c.gridy = 4;

    	// Row 4 always holds a component, so both version panels keep the same number of rows.
    	if(versionInformation.isSetModuleName())
	    {
	    	panel.add(new JLabel("Install Type:"), c);
	    	c.gridx = 1;
	    	panel.add(new JLabel(versionInformation.getModuleName()), c);
	    }
	    else
	    {
	    	// Display Blank Label to avoid layout changes.
	    	panel.add(new JLabel(" "), c);
	    }
    	// A fixed preferred size keeps the installed and current panels the same width side by
    	// side.
    	panel.setPreferredSize(new Dimension(200,100));
    	return panel;
    }
}
