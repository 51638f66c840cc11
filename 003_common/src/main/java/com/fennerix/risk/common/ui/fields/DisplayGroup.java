package com.fennerix.risk.common.ui.fields;

import com.fennerix.risk.common.ui.misc.PaintedTitledBorder;

import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Class used to define a group of display fields on the GUI. The group is shown either in a titled panel or in a JXTaskPane.
 */
public class DisplayGroup
{
	private String m_name = null;
	private int yAxis = 0;

	private JPanel m_jPanel = null, m_jTaskPane = null;

	/**
	 * The constructor used to define this display group
	 * 
	 * @param name
	 *            The name of the group
	 */
	public DisplayGroup(String name)
	{
		m_name = name;
	}

	/**
	 * The field panel is created lazily and reused, so every field in the group is laid out on the
	 * same grid.
	 */
	public JPanel getGUIPanel()
	{
		if (m_jPanel == null)
		{
			m_jPanel = new JPanel(new GridBagLayout());
			m_jPanel.setOpaque(false);
		}

		return m_jPanel;
	}

	/**
	 * Method used to get the pane for the group
	 * 
	 * @param decorated True for a titled panel, false for a JXTaskPane
	 * @return The pane
	 */
	public JPanel getGUIPane(boolean decorated)
	{
	    return getGUIPane(decorated, false);
	}
	
	/**
     * Method used to get the pane for the group
     * 
     * @param decorated True for a titled panel, false for a JXTaskPane
     * @param scroll True to wrap the field panel in a scroll pane
     * @return The pane
     */
	public JPanel getGUIPane(boolean decorated, boolean scroll)
	{
		// Built once; the decorated and scroll flags only count on the first call, and later calls
		// return the same pane whatever they pass.
		if (m_jTaskPane == null)
		{
		    if (decorated) {
	             m_jTaskPane = new JPanel();
	             m_jTaskPane.setBorder(new PaintedTitledBorder(getName()));
		         m_jTaskPane.setBackground(PaintedTitledBorder.outerColor);
	             m_jTaskPane.setLayout(new BoxLayout(m_jTaskPane, BoxLayout.Y_AXIS));
	             m_jTaskPane.setOpaque(false);
		    }
		    else {
                m_jTaskPane = new JXTaskPane();
                ((JXTaskPane)m_jTaskPane).setTitle(getName());
            }
			if (scroll) {
			    // Wraps the field panel, creating it first if it does not exist yet.
			    JScrollPane scrollPane = new JScrollPane(getGUIPanel());
			    scrollPane.setBorder(null);
			    scrollPane.setOpaque(false);
			    m_jTaskPane.add(scrollPane);
			} else {
		        m_jTaskPane.add(getGUIPanel());
			}
		}
		return m_jTaskPane;
	}

	/**
	 * Method called to refresh the pane. This is generally called by the calling class so that the GUI is refreshed with the new updated fields.
	 * 
	 */
	public void refresh()
	{
		if (m_jTaskPane != null)
		{
			// Only a pane that has already been built is refreshed; before getGUIPane nothing
			// happens.
			m_jTaskPane.repaint();
			m_jTaskPane.revalidate();
		}
	}

	/**
	 * Overriden so the name is displayed
	 */
	@Override
	public String toString()
	{
		return this.getName();
	}

	/**
	 * Method used to get the name of the group
	 * 
	 * @return The String name of the group
	 */
	public final String getName()
	{
		return this.m_name;
	}
	
	/**
	 * @return the position to place the next element
	 */
	public int getYAxis() {
		// Grid row for the next element; callers must keep addOne and removeOne paired, since
		// nothing stops the value going negative.
		return yAxis;
	}
	
	/**
	 * Called to notify the group that another element was added and so increment y position
	 */
	public void addOne() {
		yAxis++;
	}
	
	/**
     * Called to notify the group that an element was removed and so decrement y position
     */
    public void removeOne() {
        yAxis--;
    }
}
