/*
 * Binds Ctrl+C and Ctrl+V on a table. Copy puts the selected cell, formatted as a Double, on the
 * system clipboard. Paste parses tab- and newline-separated text as doubles and writes them
 * starting at the selected cell, moving right on each tab and down on each line.
 */
package com.fennerix.risk.common.ui.misc;

import com.fennerix.risk.api.RiskApi;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Listener for User entering copy and paste text
 */
public class ExcelCopyPasteListener implements ActionListener{

    private JTable jTable;
    private Clipboard clipBoard = null;
    private static final String COPY_ACTION="COPY";
    private static final String PASTE_ACTION="PASTE";
    /**
     * Constructor
     */
    public ExcelCopyPasteListener(final JTable table) {
        jTable = table;
        clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK,false);
        jTable.registerKeyboardAction(this,COPY_ACTION,copy,JComponent.WHEN_FOCUSED);
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK,false);
        jTable.registerKeyboardAction(this,PASTE_ACTION,paste,JComponent.WHEN_FOCUSED);
    }

    /**
     * Action Listener
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(COPY_ACTION)) {
          try {
            // A cell that is not a Double, or no selection, throws and ends the copy without
            // changing the clipboard.
            Double obj = (Double) jTable.getValueAt(jTable.getSelectedRow(),jTable.getSelectedColumn());
            StringSelection data = new StringSelection(RiskApi.getInstance().formatDouble(obj));
            clipBoard.setContents(data, data);
          } catch (Exception e){
          }
        }
        else if(event.getActionCommand().equals(PASTE_ACTION)){
            //Complete functionality to paste into table
            int startRow = jTable.getSelectedRow();
            int numRows = jTable.getRowCount();
        	jTable.getSelectedColumn();
    		int numCols = jTable.getColumnCount();

            try {
            	String data = (String)clipBoard.getContents(this).getTransferData(DataFlavor.stringFlavor);

		        for (String row : data.split("\n")) {
		          // Tabs are returned as tokens so that an empty cell between two tabs still
		          // advances the column. For example, "1\t\t3" writes 1 to the start column, skips
		          // the next column and writes 3 two columns over.
		          StringTokenizer cols = new StringTokenizer(row,"\t",true);
		          int colToInsert = jTable.getSelectedColumn();
		          while (cols.hasMoreTokens()) {
		            String dataToInsert = cols.nextToken();
		            // Tokens beyond the last row or column are dropped. A token that fails to
		            // parse or to be set leaves its cell unchanged.
		            if (!"\t".equals(dataToInsert) && startRow<numRows && colToInsert<numCols) {
		              try {
		            	Double dToInsert = null;
		            	if (null != dataToInsert) { 
		            	  dToInsert = RiskApi.getInstance().parseDouble(dataToInsert);
		            	}
		                jTable.setValueAt(dToInsert, startRow, colToInsert);
		              } catch (Exception e){
		              }
		            }
		            if ("\t".equals(dataToInsert)) {
		              colToInsert=colToInsert+1;
		            }
		            // Once the column runs past the table, the rest of the line is skipped.
		            if (colToInsert>=numCols) {
		            	break;
		            }
		          }
		          // Each line moves one row down, and pasting stops when the rows run out.
		          startRow=startRow+1;
		          if (startRow>=numRows) {
		        	break;
		          }
		        }
            } catch (Exception ex){
              ex.printStackTrace();
            }
        }
    }
}
