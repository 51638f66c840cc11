/*
 * Builds a non-modal dialog that lists plugins whose licenses are expiring soon or have expired,
 * as reported by PluginApi. The constructor calls initialize, which fills a three-column table
 * model with the expiring plugins first and then the expired ones. Any added row sets a flag that
 * callers can read through hasExpiringPlugins. The table is read-only and starts sorted by
 * expiration date, ascending. The Close button only hides the dialog.
 */
package com.fennerix.risk.common.ui.dialogs;

import com.fennerix.risk.api.PluginApi;
import com.fennerix.risk.common.ui.misc.ExpiredPluginRenderer;
import com.fennerix.risk.common.ui.misc.PluginHighlighter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;

/**
 * Simple, non-modal, dialog for notifying Users of Expiring Plugins
 * licenses.
 *
 */
public class WarnDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only inside the two row loops, so it stays false when PluginApi reports no expiring and
	 * no expired plugins.
	 */
	private boolean bHasExpiringPlugins = false;


	//
	// Constructors
	//

	/**
	 * Constructor.
	 *
	 * @param parent
	 */
	public WarnDialog(JFrame parent) {
		// The false modality argument means showing the dialog does not block the caller.
		super(parent, "Plugins Expiring Soon!", false);
		initialize();

	}


	//
	// Initialize methods
	//   (All methods called only from constructors)
	//

    /**
     * Initialize components.
     */
    private void initialize() {
    	JPanel pContent = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 5, 5, 5);

		pContent.add(new JLabel("WARNING: The following Plugins have expired/will expire within 10 Days: "), constraints);

		DefaultTableModel tableModel = new DefaultTableModel();
		tableModel.addColumn("Report");
		tableModel.addColumn("Expiration Date");
		tableModel.addColumn("Status");

		// Each row makes its own getExpirationDate call, and the lists are not de-duplicated, so a
		// plugin returned by both queries gets two rows.
		for (String sPlugin : PluginApi.getInstance().getExpiringPlugins()) {
			bHasExpiringPlugins = true;
			tableModel.addRow(new Object[] { sPlugin, PluginApi.getInstance().getExpirationDate(sPlugin), "Expiring Soon" });
		}

		for (String sPlugin : PluginApi.getInstance().getExpiredPlugins()) {
			bHasExpiringPlugins = true;
			tableModel.addRow(new Object[] { sPlugin, PluginApi.getInstance().getExpirationDate(sPlugin), "Has Expired" });
		}

		JXTable jTable = new JXTable(tableModel);
		jTable.setCellSelectionEnabled(false);
		jTable.setColumnSelectionAllowed(false);
		jTable.setDragEnabled(false);
		jTable.setGridColor(Color.GRAY);
		// Disabling the whole table keeps users from selecting or editing the cells of the
		// DefaultTableModel, which is editable by default.
		jTable.setEnabled(false);
		jTable.getTableHeader().setReorderingAllowed(false);

		jTable.setDefaultRenderer(Object.class, new ExpiredPluginRenderer());
		jTable.addHighlighter(new ColorHighlighter(new PluginHighlighter(0)));

		// Setup the sorter
		jTable.setAutoCreateRowSorter(true);
		// This sorter replaces the one created by setAutoCreateRowSorter once it is set below. Its
		// column-1 comparator orders the expiration dates chronologically rather than by their
		// text.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(jTable.getModel());
		sorter.setComparator(1, new Comparator<Date>() {
			@Override
	        public int compare(Date o1, Date o2) {
	            return o1.compareTo(o2);
	        }
		});

		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Column 1 is Expiration Date, so the earliest dates are listed first when the dialog
		// opens.
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);
		jTable.setRowSorter(sorter);

		constraints.gridx = 0;
		constraints.gridy = 1;
		// A non-zero weighty lets the table's scroll pane take all extra vertical space when the
		// dialog is resized. The labels and the button keep their preferred height.
		constraints.weighty = 100.0;
		constraints.fill = GridBagConstraints.BOTH;
		pContent.add(new JScrollPane(jTable), constraints);

		constraints.gridx = 0;
		constraints.gridy = 2;
		// Dropping to one column lets the support label (column 0) and the Close button (column 1)
		// share row 2.
		constraints.gridwidth = 1;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pContent.add(new JLabel("Please contact Support to get a new TROLL License Key (support@vendor.example)"), constraints);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		JButton jButton = new JButton("Close");
		jButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Hides rather than disposes, so the same instance can be shown again without
            	// rebuilding the table.
            	setVisible(false);
			}
        });
		pContent.add(jButton, constraints);

        setContentPane(pContent);
		setSize(new Dimension(450, 425));
		setLocationRelativeTo(this);
    }


    //
    // Class specific methods
    //

    /**
     * @return True if the dialog contains at least one (1) expiring Plugin.
     */
    public boolean hasExpiringPlugins() {
    	// True once at least one row was added during construction. Later changes in PluginApi are
    	// not reflected.
    	return bHasExpiringPlugins;
    }

}
