/*
 * Renders cells of a table whose DefaultTableModel has a Report column and an Expiration Date
 * column. Every cell in a row is bold when that row's report is among the version API's
 * out-of-sync templates, and plain otherwise. Expiration Date cells show the value in the shared
 * date format, or N/A when formatting fails, for example on a null value.
 */
package com.fennerix.risk.common.ui.misc;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.api.VersionApi;

import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ExpiredPluginRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	/**
     * The table model is expected to contain these two columns.
     * The date column is formatted at render time.
     */
    public static final String DATE_COL = "Expiration Date";
    public static final String REPORT_COL = "Report";

    /**
     * Created once when the class loads and shared by every renderer instance.
     */
    private static DateFormat medDateFormat = RiskApi.getInstance().getDateFormat();

	public ExpiredPluginRenderer() { }

    /**
     * Performs date conversion
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column) {

        //get the original renderer
        JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);
               
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        
        // The row is converted to a model row before the lookup so bold follows the right row when
        // sorted, and the report column is found by its name.
        String reportName = (String) model.getValueAt(table.convertRowIndexToModel(row), model.findColumn(ExpiredPluginRenderer.REPORT_COL));
        
        // The font is reset to plain first because the same label is reused for every cell.
        renderer.setFont(getFont().deriveFont(Font.PLAIN));
        //out of sync templates are shown in bold
        if (VersionApi.getInstance().getOutOfSyncTemplates().contains(reportName)) {
        	renderer.setFont(getFont().deriveFont(Font.BOLD));
        }
        
        //try and format stored date
        int modelColIndex = table.convertColumnIndexToModel(column);
        String currentColName = model.getColumnName(modelColIndex);
        // The column is matched by its model name, so it is still found after the user moves
        // columns.
        if (currentColName.equals(DATE_COL)) {
            try {
                renderer.setText(medDateFormat.format(value));
            } catch (Exception e) {
                //Empty Date
                renderer.setText("N/A");
            }
        }

        return renderer;
    }
}
