/*
 * Builds a modal Swing dialog that shows version details for the application and its service, a
 * column of support buttons, and four tabbed tables: plugins, the installation log, environment
 * variables and decommissioned reports. The constructor stores its inputs and then calls
 * buildLayout, which nests the logo panel, a separator, the version and support row, and the tab
 * panel. After that, setProperties packs and places the window and adds a resize listener. The
 * plugin and install-log models are kept in fields so the support-document export can read them
 * after layout. logTable and iOriginalWidth are set during layout and read later by the resize
 * listener. The installer action asks for confirmation and an install type, starts an external
 * command and ends the JVM.
 */
package com.fennerix.risk.common.ui.dialogs;

import com.fennerix.risk.api.PluginApi;
import com.fennerix.risk.api.ReportApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.VersionApi;
import com.fennerix.risk.common.ui.misc.DecommHighlighter;
import com.fennerix.risk.common.ui.misc.ExpiredPluginRenderer;
import com.fennerix.risk.common.ui.misc.InstallationLogHighlighter;
import com.fennerix.risk.common.ui.misc.PluginHighlighter;
import com.fennerix.risk.common.util.DecommissionDetails;
import com.fennerix.risk.common.util.EnvironmentUtilities;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.VersionMatchType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;

public class AboutDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    private String appName = null;
    private String userName = null;
    private ImageIcon riskAppIcon = null;
    private JTabbedPane tabs;
    private JXTable logTable;
    /**
     * Preferred width of the install log's last column, taken right after packAll. The resize
     * listener never sets that column narrower than this value.
     */
    private int iOriginalWidth;

    /**
     * Models are cached in fields. installLogModel and pluginTableModel stay null until
     * getLogTable and getPluginTable first run, and the export button reads both of them.
     */
    private DefaultTableModel installLogModel;
    private DefaultTableModel pluginTableModel;
    private DefaultTableModel decommTableModel;

    /**
     * Fields are assigned before buildLayout because getLogoPanel reads appName, riskAppIcon and
     * userName while the layout is built. setProperties runs last because it packs the finished
     * content pane.
     */
    public AboutDialog(JFrame frame, String appName, ImageIcon riskAppIcon, VersionInformation riskControlVersion)
    {
        super(frame);
        this.appName = appName;
        this.riskAppIcon = riskAppIcon;
        this.userName = RiskApi.getInstance().getUserName();
        buildLayout(riskControlVersion);
        setProperties();
    }

    private void setProperties()
    {
        setTitle("About " + appName);
        // pack runs before setLocationRelativeTo so the dialog is centred using its packed size
        // rather than a zero size.
        pack();
        setResizable(true);
        setMinimumSize(new Dimension(600, 400));
        setModal(true);
        setLocationRelativeTo(getParent());
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                // Widens the log's last column by the gap between the dialog width and the table
                // width, less 26. Example: dialog 900, table 800, column 150 gives 150 + 100 - 26
                // = 224. A result below iOriginalWidth, such as 120 when the original is 180,
                // falls back to 180. logTable is already set by this point, because getLogTable
                // runs inside buildLayout before setProperties adds this listener.
                TableColumn column = logTable.getColumn(logTable.getColumnCount() - 1);
                int iDelta = getWidth() - logTable.getWidth();
                int iNewWidth = column.getPreferredWidth() + iDelta - 26;
                column.setPreferredWidth(iNewWidth > iOriginalWidth ? iNewWidth : iOriginalWidth);
                super.componentResized(e);
            }
        });
    }

    /**
     * Builds a new table over a shared model. The first call creates the four columns; later calls
     * clear the rows first, so rows are rebuilt from the current map without duplicates.
     */
    protected JTable getDecommissionTable()
    {

        if (decommTableModel == null)
        {
            decommTableModel = new DefaultTableModel();
            decommTableModel.addColumn("Decommissioned Report");
            decommTableModel.addColumn("Replacement Report");
            decommTableModel.addColumn("Decommission Date");
            decommTableModel.addColumn("Decommission Status");
        }
        else
        {
            decommTableModel.setRowCount(0);
        }

        // Each map entry becomes one row: the key, then the replacement report, the date and the
        // status text. Each entry's status must be non-null because toString is called on it
        // directly.
        Map<String,DecommissionDetails> map = ReportApi.getInstance().getDecommissionDetailsMap();

        for (Map.Entry<String,DecommissionDetails> entry : map.entrySet())
        {
            DecommissionDetails value = entry.getValue();

            decommTableModel.addRow(new String[]
                            {
                            entry.getKey(), value.getReplacementReport(), value.getDecommDate(), value.getStatus().toString()
                            });
        }

        JXTable table;

        table = new JXTable(decommTableModel);

        // packAll sizes the columns to their content, and AUTO_RESIZE_ALL_COLUMNS then stretches
        // them to fill the viewport width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setPreferredScrollableViewportSize(new Dimension(705, 200));
        table.setCellSelectionEnabled(false);
        table.setColumnSelectionAllowed(false);
        table.setDragEnabled(false);
        table.setGridColor(Color.GRAY);
        table.setEnabled(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.addHighlighter(new ColorHighlighter(new DecommHighlighter(3)));
        table.packAll();
        return table;
    }

    /**
     * Rows are filled only when the model is first created. Later calls wrap the same cached rows
     * in a new table and do not re-read the plugin map.
     */
    protected JTable getPluginTable()
    {
        if (pluginTableModel == null)
        {
            pluginTableModel = new DefaultTableModel();
            pluginTableModel.addColumn("Plugin");
            pluginTableModel.addColumn("Report");
            pluginTableModel.addColumn("Code XML");
            pluginTableModel.addColumn("DB XML");
            pluginTableModel.addColumn("Version");
            pluginTableModel.addColumn("Build Date");
            pluginTableModel.addColumn("Build Tag");
            pluginTableModel.addColumn("Expiration Date");

            Map<String, VersionInformation> pluginVersionsMap = PluginApi.getInstance().getPluginVersionsMap();

            for (Map.Entry<String,VersionInformation> entry : pluginVersionsMap.entrySet())
            {
                // get the version data
                VersionInformation value = entry.getValue();

                // The map key is the report name. The package name is used only for the licence
                // and expiration-date lookups.
                String srReportName = entry.getKey();
                String srPackage = value.getPackageName();
                String srPlugin = value.getModuleName();
                // only licensed or expired plugins are listed
                if (!PluginApi.getInstance().isLicensed(srPackage, srReportName)
                &&  !PluginApi.getInstance().isExpired(srReportName))
                {
                    continue;
                }

                Object rowData[] = new Object[pluginTableModel.getColumnCount()];

                // The second argument picks the template variant: false fills the Code XML column
                // and true fills the DB XML column. A version of -1 or lower shows as "-". For
                // example, 4 shows as 4 and -1 shows as "-".
                int nXmlVersion     = VersionApi.getInstance().getTemplateVersion(srReportName, false);
                int nAltXmlVersion  = VersionApi.getInstance().getTemplateVersion(srReportName, true);
                // iColumn advances once per assignment, so these eight assignments must stay in
                // the same order as the addColumn calls above.
                int iColumn = 0;
                rowData[iColumn++] = srPlugin;
                rowData[iColumn++] = srReportName;
                rowData[iColumn++] = nXmlVersion    > -1 ? nXmlVersion : "-";
                rowData[iColumn++] = nAltXmlVersion > -1 ? nAltXmlVersion : "-";
                rowData[iColumn++] = VersionApi.getInstance().getVersionString(value);
                rowData[iColumn++] = value.getBuildDate();
                rowData[iColumn++] = value.getBuildTag();
                rowData[iColumn++] = PluginApi.getInstance().getExpirationDate(srPackage, srReportName);

                pluginTableModel.addRow(rowData);
            }
        }

        JXTable table;

        table = new JXTable(pluginTableModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setPreferredScrollableViewportSize(new Dimension(705, 200));
        table.setCellSelectionEnabled(false);
        table.setColumnSelectionAllowed(false);
        table.setDragEnabled(false);
        table.setGridColor(Color.GRAY);
        table.setEnabled(true);
        table.getTableHeader().setReorderingAllowed(false);
        // Every cell of type Object goes through ExpiredPluginRenderer instead of the default
        // renderer.
        table.setDefaultRenderer(Object.class, new ExpiredPluginRenderer());
        table.addHighlighter(new ColorHighlighter(new PluginHighlighter(1)));
        table.packAll();
        return table;
    }

    /**
     * The install-log model comes from RiskApi once and is cached. Each call builds a new JXTable
     * and stores it in logTable, which the resize listener and the mouse listener both read.
     */
    protected JTable getLogTable()
    {
        if (installLogModel == null)
        {
            installLogModel = RiskApi.getInstance().getInstallLogTableModel();
        }

        logTable = new JXTable(installLogModel);

        // create comparators
        Comparator<String> integerComparator = new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                // Compares as integers, with a null cell treated as "0". For example, "10" against
                // "9" is positive, where plain string order would put "10" first. A non-numeric
                // cell makes Integer.valueOf throw NumberFormatException.
                return Integer.valueOf(o1 == null ? "0" : o1).compareTo(Integer.valueOf(o2 == null ? "0" : o2));
            }
        };

        Comparator<String> dateShortComparator = new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                // Parses with the English MEDIUM date format. If both values parse, the dates are
                // compared. Otherwise c decides: only the first fails gives -1, only the second
                // fails gives +1, and both fail gives 0. So unparseable values sort before
                // parseable ones.
                Date d1 = null;
                Date d2 = null;
                int c = 0;
                try { d1 = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).parse(o1); } catch (ParseException e) { c--;}
                try { d2 = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).parse(o2); } catch (ParseException e) { c++;}

                if (d1 != null && d2 != null)
                {
                    return d1.compareTo(d2);
                }
                return c;
            }
        };

        Comparator<String> dateLongComparator = new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                // Works like the date comparator, but uses the English MEDIUM date-and-time
                // format, for the Installed On column, which holds both a date and a time.
                Date d1 = null;
                Date d2 = null;
                int c = 0;
                try { d1 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH).parse(o1); } catch (ParseException e) { c--;}
                try { d2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH).parse(o2); } catch (ParseException e) { c++;}

                if (d1 != null && d2 != null)
                {
                    return d1.compareTo(d2);
                }
                return c;
            }
        };

        // Column positions come from RiskApi rather than fixed numbers, so each comparator lands
        // on the right column wherever the model places it.
        logTable.getColumnExt(RiskApi.getInstance().getInstallationNumIndex()).setComparator(integerComparator);
        logTable.getColumnExt(RiskApi.getInstance().getInstalledOnIndex()).setComparator(dateLongComparator);
        logTable.getColumnExt(RiskApi.getInstance().getBuildDateIndex()).setComparator(dateShortComparator);

        // AUTO_RESIZE_OFF keeps the packed column widths and lets the table scroll sideways. Only
        // the resize listener changes the last column.
        logTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        logTable.setPreferredScrollableViewportSize(new Dimension(705, 200));
        logTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        logTable.setColumnSelectionAllowed(false);
        logTable.setDragEnabled(false);
        logTable.setGridColor(Color.GRAY);
        logTable.setEnabled(true);
        logTable.setEditable(false);
        logTable.getTableHeader().setReorderingAllowed(false);
        logTable.addHighlighter(new ColorHighlighter(new InstallationLogHighlighter(6)));
        logTable.setRowSelectionAllowed(true);
        logTable.setToolTipText("Double click on a row to launch the log file for that installation");
        // Only a double click with the left button opens a log. The file name is built from the
        // Installed On cell: a cell holding T gives "InstallLog (T).log". The installation-number
        // cell is cast to String, so that column must hold strings.
        logTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                if (e.getButton() == MouseEvent.BUTTON1)
                {
                    if (e.getClickCount() == 2)
                    {
                        Point point = e.getPoint();
                        int row = logTable.rowAtPoint(point);
                        Object logFileTimeStamp = logTable.getValueAt(row, RiskApi.getInstance().getInstalledOnIndex());
                        String installNum = (String) logTable.getValueAt(row, RiskApi.getInstance().getInstallationNumIndex());
                        String logFileName = "InstallLog (" + logFileTimeStamp + ").log";
                        RiskApi.getInstance().launchInstallLogFile(logFileName, installNum);
                    }
                }
            }
        });
        logTable.packAll();

        // Remember the original width of the last column.
        iOriginalWidth = logTable.getColumn(logTable.getColumnCount() - 1).getPreferredWidth();

        return logTable;
    }

    /**
     * Builds a new model on every call. It adds one row per entry of getVariableMap(true), then a
     * final user.dir row taken from the JVM system property rather than from that map.
     */
    protected JTable getEnvironmentTable()
    {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Value" }, 0);
        for (Map.Entry<String,String> arg : EnvironmentUtilities.getVariableMap(true).entrySet())
        {
            model.addRow(new Object[] { arg.getKey(), arg.getValue() });
        }
        String srUserDir = "user.dir";
        model.addRow(new Object[] { srUserDir, System.getProperty(srUserDir) });

        JXTable table = new JXTable(model);
        table.setEditable(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setPreferredScrollableViewportSize(new Dimension(705, 200));
        table.setCellSelectionEnabled(true);
        table.setDragEnabled(false);
        table.setGridColor(Color.GRAY);
        // A plain DefaultTableCellRenderer is set for Object cells, so JXTable's own default
        // renderer is not used here.
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
        table.packAll();
        return table;
    }

    /**
     * Lays out five label and value pairs in rows 0 to 4: labels in column 0 and values in column
     * 1. The one constraints object is reused, so fill, anchor and weightx carry over. Only the
     * insets change: top padding on the first row, bottom padding on the last.
     */
    protected JPanel getVersionPanel(String srTitle, VersionInformation information)
    {
        JPanel versionPanel = new JPanel();
        versionPanel.setPreferredSize(new Dimension(230, 100));
        versionPanel.setLayout(new GridBagLayout());
        versionPanel.setBorder(BorderFactory.createTitledBorder(srTitle));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 0, 0);
        versionPanel.add(new JLabel("Module Name:"), constraints);
        constraints.gridx++;
        versionPanel.add(new JLabel(information.getModuleName()), constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 5, 0, 0);
        versionPanel.add(new JLabel("Build Date:"), constraints);
        constraints.gridx++;
        versionPanel.add(new JLabel(information.getBuildDate()), constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        versionPanel.add(new JLabel("Build Version:"), constraints);
        constraints.gridx = 1;
        String versionString = VersionApi.getInstance().getVersionString(information);
        versionPanel.add(new JLabel(versionString), constraints);

        constraints.gridx = 0;
        constraints.gridy = 3;
        versionPanel.add(new JLabel("Build Tag:"), constraints);
        constraints.gridx = 1;
        versionPanel.add(new JLabel(information.getBuildTag()), constraints);

        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.insets = new Insets(0, 5, 5, 0);
        versionPanel.add(new JLabel("XML Version:"), constraints);
        constraints.gridx = 1;
        // String.valueOf turns the XML version into label text, whatever its type.
        versionPanel.add(new JLabel(String.valueOf(information.getXmlVersion())), constraints);

        return versionPanel;
    }

    /**
     * Shows the icon when one was given and falls back to the application name as text. The logo
     * is anchored west, and the user label reads "Logged in as: " followed by userName.
     */
    protected JPanel getLogoPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        JLabel logo = null;
        if (riskAppIcon != null)
        {
            logo = new JLabel(riskAppIcon);
        }
        else
        {
            logo = new JLabel(appName);
        }

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 5, 5, 5);
        panel.add(logo, constraints);

        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx++;
        panel.add(new JLabel("Logged in as: " + userName + " "));

        return panel;
    }

    /**
     * Stacks four rows in column 0. Only the tab panel row gets fill BOTH and weighty 1.0, so any
     * extra height goes to the tabs. The insets set for row 2 carry over to row 3.
     */
    protected void buildLayout(VersionInformation riskControlVersion)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(getLogoPanel(), constraints);

        constraints.gridy++;
        panel.add(new JSeparator(), constraints);

        constraints.gridy++;
        constraints.insets = new Insets(5, 5, 0, 5);
        panel.add(getContentPanel(riskControlVersion), constraints);

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridy++;
        constraints.weighty = 1.0;
        panel.add(getPluginPanel(), constraints);

        setContentPane(panel);
    }

    /**
     * Places three cells in one row. The application version panel is at column 0, the service
     * panel at column 1, and the support panel at column 2. Only column 1 has weightx 1, so it
     * takes any extra width. The service version is looked up by the jar name "ra-service.jar".
     */
    protected JPanel getContentPanel(VersionInformation riskControlInformation)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 1;
        panel.add(getVersionPanel(appName + " Info", riskControlInformation), constraints);

        // Panel for the risk service version
        JPanel servicePanel = new JPanel(new GridBagLayout());

        // The same constraints object, still at gridx 0 and gridy 0, also places the version panel
        // inside servicePanel before it is changed for column 1.
        constraints.fill = GridBagConstraints.NONE;
        VersionInformation buildInfo = VersionApi.getInstance().getVersion("ra-service.jar");
        servicePanel.add(getVersionPanel("Risk Service Info", buildInfo), constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(servicePanel, constraints);

        constraints.gridx = 2;
        constraints.weightx = 0;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        panel.add(getSupportPanel(), constraints);

        return panel;
    }

    /**
     * Stacks three buttons in rows 0 to 2, all filled horizontally. Top padding goes only on the
     * first button and bottom padding only on the last.
     */
    private Component getSupportPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Support Options"));

        GridBagConstraints gbc = new GridBagConstraints();

        JButton endurVersionButton = new JButton("About Endur/Findur...");
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 5);
        panel.add(endurVersionButton, gbc);

        endurVersionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                RiskApi.getInstance().launchAfeService("About Window");
            }
        });


        JButton exportButton = new JButton("Create Support Doc");
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 5, 0, 5);
        panel.add(exportButton, gbc);

        exportButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Both models are set during buildLayout, so they are non-null by the time the
                    // button can be clicked. Any exception is printed and reported in an error
                    // dialog, and the About dialog stays open.
                    EnvironmentUtilities.exportToFile(pluginTableModel, installLogModel);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Error: Data could not be exported. Please see console for details.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });


        // Only the OLDER match type disables the installer button and sets the tooltip. Every
        // other match type leaves it enabled. A disabled button fires no action, so its listener
        // does not run.
        VersionMatchType sync = VersionApi.getInstance().getSyncDetails().getVersionMatchType();
        JButton installButton = new JButton ("Run Installer (No Interface)...");
        if (sync.equals(VersionMatchType.OLDER))
        {
            installButton.setEnabled(false);
            installButton.setToolTipText("Installer is unavailable because the installed version of RiskPak is NEWER than the version currently running.");
        }

        gbc.gridy = 2;
        gbc.insets = new Insets(0, 5, 5, 5);
        panel.add(installButton, gbc);


        installButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // install runs only when the user answers Yes. No or closing the prompt does
                // nothing.
                int choice = JOptionPane.showConfirmDialog(null, "This will close RiskPak and run the RiskPak installer. Continue?", "Continue With Installation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (choice == JOptionPane.YES_OPTION)
                {
                    install();
                }
            }
        });

        return panel;
    }

    public void showDecommTab()
    {
        // Index 3 is the fourth tab, Decommission Info, because of the order getPluginPanel adds
        // the tabs. Changing that order changes which tab opens here.
        tabs.setSelectedIndex(3);
    }

    private JPanel getPluginPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        String copyRight = "Copyright " + Calendar.getInstance().get(Calendar.YEAR) + " Sample Vendor Corp.";
        JLabel copyRightLabel = new JLabel(copyRight);

        // Create the tabbed content section.
        tabs = new JTabbedPane();

        // Loaded Plugins Tab
        JScrollPane pluginTablePanel = new JScrollPane(getPluginTable());
        tabs.add("Installed Plugins", pluginTablePanel);

        // Installation Log Tab
        JScrollPane logPanel = new JScrollPane(getLogTable());
        tabs.add("Installation Log", logPanel);

        // Install Environment Tab
        JScrollPane envPanel = new JScrollPane(getEnvironmentTable());
        tabs.add("Environment Variables", envPanel);

        // Decommission Table Tab
        JScrollPane decomPanel = new JScrollPane(getDecommissionTable());
        tabs.add("Decommission Info", decomPanel);

        // Add the tabbed pane content to the panel.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        panel.add(tabs, gbc);

        // Add a copy right label
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(0, 5, 5, 5);
        panel.add(copyRightLabel, gbc);

        // Add the ok button for exiting the about screen.
        JButton okButton = new JButton("OK");
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.ipadx = 40;
        panel.add(okButton, gbc);

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The dialog is hidden, not disposed. Because it is modal, hiding it returns
                // control to the code that showed it.
                setVisible(false);
            }
        });
        return panel;
    }

    /**
     * Offers four install types with FULL preselected. Cancelling returns null and ends the method
     * early. The empty-string check is a second guard.
     */
    protected void install()
    {
        // run installer
        Object[] type = {"FULL", "CRYSTAL", "CLASS_UDSR", "XML"};

        String installType = (String) JOptionPane.showInputDialog(
            this
            , "Choose installation type:"
            , "RiskPak Installation"
            , JOptionPane.PLAIN_MESSAGE
            , null, type, type[0]
        );

        // Nothing chosen
        if (installType == null || installType.isEmpty())
        {
            return;
        }

        JOptionPane.showMessageDialog(this, "RiskPak will now close during the installation.\nPlease wait for the installation to complete before restarting RiskPak.");
        try
        {
            String execString = getExecutionString(installType);
            // System.exit is reached only if exec does not throw. On an IOException the
            // application keeps running and shows an error instead.
            Runtime.getRuntime().exec(execString);
            System.exit(0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error: Installation could not be completed. Please see console for details.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds one cmd.exe command line that first changes to user.dir, because the installer jar
     * path is relative to it. It then uses start to open a new console that stays open (/k).
     * Example: user.dir D, java path J, args A and type FULL give cmd.exe /c cd "D" & start
     * cmd.exe /k "J" -jar A RiskApplications/tools/RiskAppInstaller.jar FULL.
     */
    private String getExecutionString(String installType)
    {
        String srPath = System.getProperty("user.dir");
        String srQuote = "\"";
        return "cmd.exe /c cd "  + srQuote + srPath + srQuote + " & "
            + "start cmd.exe /k "
            + srQuote + RiskApi.getInstance().getRiskPakJavaPath() + srQuote + " "
            + "-jar " + RiskApi.getInstance().getRiskPakJavaArgs() + " "
            + "RiskApplications/tools/RiskAppInstaller.jar "
            + installType;
    }
}
