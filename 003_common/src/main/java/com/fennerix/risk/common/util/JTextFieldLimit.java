package com.fennerix.risk.common.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 
 * Document that rejects inserts which would make the text longer than a
 * maximum length.
 * 
 */
public class JTextFieldLimit extends PlainDocument {

	private static final long serialVersionUID = 1L;
	private int max;

	public JTextFieldLimit(int num) {
		super();
		this.max = num;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
		// A null insert is ignored quietly rather than passed to the superclass.
		if (str == null) {
			return;
		}

		// An insert that would exceed max is dropped whole, not cut short. With max 3 and "ab"
		// present, inserting "cd" adds nothing. The check counts only the new length, so replacing
		// selected text may count the removed characters too.
		if ((getLength() + str.length()) <= max) {
			super.insertString(offset, str, attributes);
		}

	}
}
