package com.fennerix.risk.common.ui.misc;

import com.fennerix.risk.api.RiskApi;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;

/**
 * Handles special copy and step down key strokes for the data panel
 */
public class CopyStepDownKeyAdapter  extends KeyAdapter {

    private JXTable table;
	private int[] arrCopyCols;
	private int[] arrStepCols;
    
    public CopyStepDownKeyAdapter(final JXTable table, final int[] arrCopyCols, final int[] arrStepCols) {
      this.table = table;
	  this.arrCopyCols = arrCopyCols;
	  this.arrStepCols = arrStepCols;

    }
    
    /**
     * Acts only on editable tables; F4 copies the selected cell down, F5 steps it down, both only
     * in columns listed for that key.
     */
    public void keyReleased(final KeyEvent event) {
    	
      if (!table.isEditable()) {
	    //not editable just return
	    return;
	  }

      if (event.getKeyCode() == KeyEvent.VK_F4) {

    	//copy command
      	int selectedCol = table.convertColumnIndexToModel(table.getSelectedColumn());
    	
      	//is selected column a copy column
    	for (int copyec : arrCopyCols) {
    	  if (copyec == selectedCol) {
    		//figure out what current cell is
    	    int row = table.getSelectedRow();
    	    // Rows below the selected one in view order are overwritten through the model, each
    	    // view row number being converted to its model row first.
    	    int totalRows = table.getRowCount();

    	    // Commits a pending edit first so the value read below is what the user typed, not the
    	    // old model value.
    	    if (table.isEditing()) {
    	      table.getCellEditor().stopCellEditing();
    	    }

	        TableModel tableModel = table.getModel();
	        //current value
  		    Object currentValue = tableModel.getValueAt(table.convertRowIndexToModel(row), selectedCol);
	  		//set next rows
	  		int currentRowPlusOne = row+1;
	  		for (int resetRow=currentRowPlusOne; resetRow<totalRows; resetRow++ ) {
	  			tableModel.setValueAt(currentValue, table.convertRowIndexToModel(resetRow) , selectedCol);
	  		}
    		break;
    	  }
    	}
      }
      else if (event.getKeyCode() == KeyEvent.VK_F5) {
    	//Step down command
   	    boolean goodStep = false; 

      	int selectedCol = table.convertColumnIndexToModel(table.getSelectedColumn());
    	
      	//is selected column a step column
    	for (int stepec : arrStepCols) {
    	  if (stepec == selectedCol) {
    		//figure out what current cell is
    	    int row = table.getSelectedRow();
    	    int totalRows = table.getRowCount();

    	    if (table.isEditing()) {
    	      table.getCellEditor().stopCellEditing();
    	    }

	        TableModel tableModel = table.getModel();
	        //current value
	        Double currentValue = (Double)tableModel.getValueAt(table.convertRowIndexToModel(row), selectedCol);
  		    double step = 0.00d;

  		    //null convert to 0.0
  		    if (null == currentValue) {
  		      // A blank start cell is either set to 0.0 or the whole step is abandoned.
  		      int iRet = JOptionPane.showConfirmDialog(null, "Warning - Current Cell is Blank!\nClick 'OK' to change the current cell to 0.0 or 'Cancel' to modify the cell yourself."
  			    	                  , "Warning - Step Down from Blank Cell", JOptionPane.OK_CANCEL_OPTION);

  		      if (iRet == JOptionPane.OK_OPTION) {
		        event.consume();
	            super.keyReleased(event);
  		        currentValue = new Double(0.0);
  		        tableModel.setValueAt(currentValue, table.convertRowIndexToModel(row), selectedCol);
  		      }
  		      else {
  		    	//cancel - do nothing return
	            super.keyReleased(event);
  		    	return;
  		      }
  		    }

  		      	//ask again until a valid step size is entered
  		      	while(!goodStep) {
  		      	  boolean tempGoodStep=false;
   		    	String sRet = JOptionPane.showInputDialog(null, "Please Enter Step Size", new Double(0.0));
   		    	if ((sRet != null) && (!sRet.isEmpty())) {
   		    	  try {
   		    		step = RiskApi.getInstance().parseDouble(sRet);
   		    	    tempGoodStep = true;
   		    	  } catch (Exception excep) {
   		    		tempGoodStep = false;
   		    	  }
   		      	  goodStep = tempGoodStep;
   		    	}
   		    	else {
	   		      	  //cancel - do nothing return
		            super.keyReleased(event);
   		    		return;  		    	  
   		    	}
  		    }

  	        //set next rows
	  		int currentRowPlusOne = row+1;
	  		for (int resetRow=currentRowPlusOne; resetRow<totalRows; resetRow++ ) {
	  			// Each following row gets one more step: start 1.0, step 0.5 gives 1.5, 2.0, 2.5.
	  			currentValue+=step;
	  			tableModel.setValueAt(currentValue, table.convertRowIndexToModel(resetRow) , selectedCol);
	  		}
    		break;
    	  }
    	}
      }
      super.keyReleased(event);
    }
    
    /**
     * The first printable key on a cell not being edited starts editing with empty text, so typing
     * replaces the value instead of appending to it.
     */
    public void keyPressed(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.VK_TAB) {
        	//just do the default action
    		return;
        }
        else if (!table.isEditing() && !event.isActionKey() && !event.isControlDown() && !event.isAltDown() && event.getKeyCode()!=KeyEvent.VK_SHIFT) {
        	//just set it to blank and not the current value
    		// The current cell is not being modified
    		// Therefore, this is the first keystroke

    		int gsr = table.getSelectedRow(), gsce = table.getSelectedColumn();
    		// Nothing is selected, so there is no cell to edit.
    		if (gsr == -1 || gsce == -1) return;

    		table.editCellAt(gsr, gsce);

    		Component c = table.getEditorComponent();
    		if (c instanceof JTextComponent)
    			((JTextComponent)c).setText("");
        }
      }
}
