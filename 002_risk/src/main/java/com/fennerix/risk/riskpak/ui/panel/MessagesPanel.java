/*
 * Read-only message log with a Clear button. append adds each message on its own line and scrolls
 * to the end. It enables Clear once there is text. Clear empties the text and disables itself
 * again.
 */
package com.fennerix.risk.riskpak.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessagesPanel extends JPanel {
	/**
	 * Serial UUID
	 */
	private static final long serialVersionUID = 1L;
	private GridBagConstraints gbc;
	private GridBagLayout gbl;
	private JScrollPane scrollPane;
	private JTextArea messageArea;
	private JButton clearButton = null;

	public MessagesPanel () {
		init();
		layoutComponents();
		addActionListeners();
	}

	private void init () {
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		
		//button
		clearButton = new JButton( "Clear" );
		// Starts disabled because the area starts empty.
		clearButton.setEnabled( false );
		
		messageArea = new JTextArea();
		
		messageArea.setEditable( false );
		
		scrollPane = new JScrollPane(  messageArea );
	}

	private void layoutComponents () {
		setLayout( gbl );
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add( clearButton,gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		// The scroll pane spans two columns and takes all extra space, so the button keeps its
		// preferred size.
		add( scrollPane,gbc);
	}

	private void addActionListeners () {
		clearButton.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed ( ActionEvent event ) {
				messageArea.setText("");
				clearButton.setEnabled( false );
			}
		});
	}
	/**
	 * Appends a list of messages to the message pane
	 * 
	 * @param messages the messages to append, one per line
	 */

	public void append ( List<String> messages ) {

		for ( String message : messages ) {
			messageArea.append( message + "\n");
		}
		
		// Moving the scroll bar to its maximum keeps the newest messages in view.
		scrollPane.getVerticalScrollBar().setValue( scrollPane.getVerticalScrollBar().getMaximum() );
		
		// An empty list adds nothing, so Clear stays disabled while the area is empty.
		if ( !clearButton.isEnabled() && messageArea.getText().length() > 0 ) {
			clearButton.setEnabled( true );
		}
	}
}
