/*
 * Renders the cells of the process view's reports table by choosing an icon, and sometimes a
 * display string, from the model column before handing the value to the default label renderer.
 * The five icons are loaded once per renderer, and the date format once per class. View indices
 * are converted with the static ProcessTable.processTable.
 */
package com.fennerix.risk.riskpak.renderer;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.process.ProcessTable;
import com.fennerix.risk.service.FileType;

import java.awt.Component;
import java.text.DateFormat;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * For the reports table in the process view
 */
public class ProcessTableRenderer  extends DefaultTableCellRenderer  {
	
    private static final long serialVersionUID = -6132855174843977445L;

    private ImageIcon folderIcon = null;
    
    private ImageIcon batchIcon = null;
    
    private ImageIcon reportIcon = null;
    
    private ImageIcon dateIcon = null;
    
    private ImageIcon userIcon = null;
    
    /**
     * Fetched once when the class loads and shared by every instance.
     */
    private static DateFormat medDateTimeFormat= RiskApi.getInstance().getDateTimeFormat();    

    public ProcessTableRenderer(   ) {   	    
            
    folderIcon = IconManager.getIcon(IconEnum.FOLDER_CLOSED_16);
    reportIcon = IconManager.getIcon(IconEnum.CONFIG_16);
    batchIcon = IconManager.getIcon(IconEnum.BATCH_TASK_16);
    dateIcon = IconManager.getIcon(IconEnum.CALENDAR_16);
    userIcon = IconManager.getIcon(IconEnum.USERS_ICON_16);
    }

    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {		   	           
    	
    	// Model indices keep the type lookup and column cases correct after sorting or moving
    	// columns.
    	int r = ProcessTable.processTable.convertRowIndexToModel(rowIndex);    	    	    	
    	int c = ProcessTable.processTable.convertColumnIndexToModel(columnIndex);    
    	
    	switch(c) {
    	case 0:
    	    
    	// figure the icon
    	    Object type = table.getModel().getValueAt(r, 1);
    	    // The name column's icon depends on the type stored in model column 1 of the same row.
    	    // Any type other than directory or configuration group gets the report icon.
    	    if (type.equals(FileType.DIRECTORY.value())) {
		    setIcon(folderIcon);
		}
		else if(type.equals(FileType.CONFIGURATION_GROUP.value())) {
		    setIcon(batchIcon);
		}
    	    else {
    		setIcon(reportIcon);
    	    }
    	    break;
    	    
    	case 1:    	    
		setIcon(null);	    	
		// Directory and configuration-group type codes become readable words, and other types show
		// as stored.
		if (value.equals(FileType.DIRECTORY.value())) {
		    value = "Directory";
		}
		else if(value.equals(FileType.CONFIGURATION_GROUP.value())) {
		    value = "Configuration Group";
		}
		break;
    	    
    	case 2:
    	case 3:
    	    setIcon(userIcon);
    	    break;
    	    
    	case 4:
    	    setIcon(dateIcon);
    	    // The value must be something DateFormat can format, such as a Date or a Number.
    	    value = medDateTimeFormat.format(value);
    	    break;
    	default:
    	    // The superclass never resets the icon, so every case sets one explicitly; otherwise a
    	    // cell would keep the previous cell's icon.
    	    setIcon(null);
    	}		    	     
    	
    	return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
    }
    
}
