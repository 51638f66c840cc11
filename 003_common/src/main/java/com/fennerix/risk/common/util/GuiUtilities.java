/*
 * Static Swing helpers: set the platform look and feel, enable or disable a component tree, build
 * a wrapping message panel, apply a gray example style to labels, read the look and feel's
 * disabled background color, and show a two-button warning dialog.
 */
package com.fennerix.risk.common.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class GuiUtilities {
    public static void setSystemLookAndFeel() {
        try {
            // If this fails, the stack trace is printed and the current look and feel stays in
            // place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    }

    /**
     * The component is set first, then its children recursively. Descent only continues through
     * JComponent instances, so children of other containers are not reached.
     */
    public static void setEnabled(boolean b, Component c) {
        c.setEnabled(b);
        if (c instanceof JComponent) {
            Component[] comps = ((JComponent) c).getComponents();
            for (Component comp : comps)
                setEnabled(b, comp);
        }
    }

    public static JPanel createMessagePanel(String message) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        // The text area is made to read like a label: not editable, transparent, unfocusable, and
        // wrapping at word boundaries.
        JTextArea messageText = new JTextArea(message);
        messageText.setEditable(false);
        messageText.setCursor(null);
        messageText.setOpaque(false);
        messageText.setFocusable(false);
        messageText.setLineWrap(true);
        messageText.setWrapStyleWord(true);
        Font font = p.getFont();
        // The panel's font family and size are reused, but forced to plain style.
        messageText.setFont(new Font(font.getFamily(), Font.PLAIN, font.getSize()));
        // Full weights with BOTH fill let the text area take all the panel space, so wrapping
        // follows the panel's width.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        p.add(messageText, c);
        return p;
    }

    public static void setExampleStyle(JLabel l, int size) {
        Font font = l.getFont();
        l.setFont(new Font(font.getFamily(), Font.PLAIN, size));
        l.setForeground(Color.GRAY);
    }

    public static Color getDisabledColor() {
        // A throwaway disabled text field is used so the returned color matches the current look
        // and feel.
        JTextField field = new JTextField();
        field.setEnabled(false);
        return field.getBackground();
    }

    public static int showConfirmCancelDialog(Component parent, String message, String title, String button) {
        Object[] options = {button, "Cancel"};
        // Returns 0 for the custom button, 1 for Cancel, or JOptionPane.CLOSED_OPTION when the
        // dialog is closed. The custom button is the default choice.
        return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
    }
}
