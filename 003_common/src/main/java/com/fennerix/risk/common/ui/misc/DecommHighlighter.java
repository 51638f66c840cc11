/*
 * Acts as a highlight predicate that recolors the rendered label as a side effect. It reads the
 * status text in a fixed model column for the row being rendered and sets gray on white, red, or
 * black on yellow for three decommission states. It then always returns false, so no highlighter
 * of its own is applied.
 */
package com.fennerix.risk.common.ui.misc;

import com.fennerix.risk.common.enums.EnumDecommissionStatus;

import java.awt.Color;
import java.awt.Component;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.renderer.JRendererLabel;

/**
 * 
 * Color rows based on decommission status
 *
 */
public class DecommHighlighter implements
		HighlightPredicate {

	int iCol=-1;
	
	public DecommHighlighter(int iC) {
		iCol = iC;
	}
	
	public boolean isHighlighted(Component component, ComponentAdapter model) {
		JRendererLabel label =  (JRendererLabel)component;
		
		// The adapter's row is converted to a model row before the read, while iCol is used as
		// given.
		int modelRow = model.convertRowIndexToModel(model.row);
		String cellValue = (String)model.getValueAt(modelRow, iCol);
        if (cellValue.equals(EnumDecommissionStatus.DECOMMISSIONED.getName()) ) {
        	label.setForeground(Color.gray);
        	label.setBackground(Color.white);
        }
        else if (cellValue.equals(EnumDecommissionStatus.GRACE_PERIOD.getName()) ) {
        	// Only the foreground changes here, so the background stays as the renderer left it.
        	label.setForeground(Color.red);
        }
        else if (cellValue.equals(EnumDecommissionStatus.WARNING.getName())) {
        	label.setForeground(Color.black);
        	label.setBackground(Color.yellow);
        }

		return false;
	}

}
