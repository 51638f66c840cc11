/*
 * Renders each jobs-table cell in three steps: it rewrites the value for some model columns, lets
 * the default label renderer display it, and then sets or clears the label's icon. Status icons
 * come from a map filled once in the constructor and are fetched through IconManager on every
 * call. View indices are converted against the static JobsPanel.jobTable, not against the table
 * argument.
 */
package com.fennerix.risk.riskpak.renderer;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.StatusValue;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.panel.JobsPanel;

import java.awt.Component;
import java.awt.image.ImageObserver;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JobTableRenderer  extends DefaultTableCellRenderer implements ImageObserver {
	
    private static final long serialVersionUID = 1L;

    /**
     * Maps each job status to its icon. A status with no entry gets no icon.
     */
    private HashMap<StatusValue,IconEnum> imagesMap = null;


    /**
     * Default constructor - Initialises the status-icon hash-map
     */
    public JobTableRenderer(   ) {   	                
            
    	imagesMap = new HashMap<StatusValue,IconEnum>();
    	                     	                      
    	imagesMap.put(StatusValue.ABORTED, IconEnum.JOBS_STATUS_ABORTED);
    	imagesMap.put(StatusValue.READY, IconEnum.JOBS_STATUS_READY);       	                      	
    	imagesMap.put(StatusValue.CANCELED, IconEnum.JOBS_STATUS_CANCELED);
    	imagesMap.put(StatusValue.RETRYING, IconEnum.JOBS_STATUS_RETRY);
    	imagesMap.put(StatusValue.RUNNING, IconEnum.JOBS_STATUS_RUNNING);
    	imagesMap.put(StatusValue.FAILED, IconEnum.JOBS_STATUS_FAILED);
    	imagesMap.put(StatusValue.FINISHED, IconEnum.JOBS_STATUS_FINISHED);
    	imagesMap.put(StatusValue.QUEUED, IconEnum.JOBS_STATUS_QUEUED);
    }
  
    /**
     * Method to help with rendering content in table cells
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {		   
	
	IconEnum imageType = null;		    	
	// Converting view positions to model positions keeps the column logic correct after sorting or
	// moving columns. The model indices are also passed on to the superclass.
	int r = JobsPanel.jobTable.convertRowIndexToModel(rowIndex);    	    	    	
	int c = JobsPanel.jobTable.convertColumnIndexToModel(columnIndex);    
	
	if(c == 4) {
	    // Column 4 already holds a component, which is returned as is instead of the label.
	    return (JComponent)value;
	}
	else if(c == 6 && !((String)value).isEmpty()) {    	
	    value = "View Log File";
	}
	else if(c == 7) {
            String path = (String)value;
            if( path.contains("xml") || path.contains("XML") ) {
        	// Only a path containing "xml" or "XML" is replaced by its warning count, so a count
        	// of 3 shows "3 Warning(s)".
        	value = RiskApi.getInstance().getSimWarningsCount(path) + " Warning(s)";
            }
	}
	    
	JLabel retValue = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
	    
	switch(c) {
	case 0:
	    JobsPanel.DisplayStatus stat = (JobsPanel.DisplayStatus)value;
	    imageType = imagesMap.get(stat.getStatus());		    
	    ImageIcon icon = getIcon(imageType);		    
	    if(icon != null) {
		if(imageType.isAnimated()) {
		    // An animated icon needs an observer that repaints as each new frame arrives.
		    icon.setImageObserver(RiskPak.appInst);
		}
		retValue.setIcon(icon);    
	    }
	    break;

	case 2:
	    // Shows the status's text, then runs on into default, which clears the icon.
	    retValue.setText(((StatusValue)value).value());
	    
	default:
	    // One label is reused for every cell, so other columns must clear the status icon left by
	    // column 0.
	    retValue.setIcon(null);
	}		    	     

	return retValue;
    }

    private ImageIcon getIcon(IconEnum icon)   {
	if (icon != null) {
	    return IconManager.getIcon(icon);
	}
	return null;
    }
}
