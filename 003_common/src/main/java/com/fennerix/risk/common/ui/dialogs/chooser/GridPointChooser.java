package com.fennerix.risk.common.ui.dialogs.chooser;

import com.fennerix.risk.common.ui.dialogs.chooser.lists.MappedMutableList;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * JChooser extension for selecting grid points.
 *
 */
public class GridPointChooser extends JChooser {
	private static final long serialVersionUID = 1L;

	private Map<String, Date> mapGridPoints;

	// Internal lists
	private List<String> m_listValLeft;
	private List<String> m_listValRight;


	//
	// Constructors
	//

	/**
	 * Constructor.
	 *
	 * @param frame			parent frame
	 * @param sTitle		dialog title
	 * @param mapGridPoints	list of available grid point dates, mapped by name
	 * @param listSelected	list of selected (right) elements
	 */
	public GridPointChooser(Frame frame, String sTitle, Map<String, Date> mapGridPoints, List<String> listSelected) {
		super(frame, sTitle);

		this.mapGridPoints = mapGridPoints;
		m_listValLeft = new ArrayList<String>(this.mapGridPoints.keySet());
		// When a selection list is supplied it is used directly rather than copied, so later
		// changes to the right side can show up in the caller's list.
		m_listValRight = (listSelected == null)? new ArrayList<String>() : listSelected;

		// Selected grid points are not offered on the left side
		for (String sSelected : m_listValRight) {
			// Only the first matching name is removed; a selected name that is not a key in the
			// map is simply ignored.
			m_listValLeft.remove(sSelected);
		}

		GridPointComparator comparator = new GridPointComparator();
		// Both sides share one comparator, so each list is ordered by grid point date rather than
		// by name.
		initializeLists(new MappedMutableList(m_listValLeft, comparator), new MappedMutableList(m_listValRight, comparator));
	}


	//
	// Class specific methods
	//

	/**
	 * Show Grid Points dialog.
	 *
	 * @param component		parent component
	 * @param sTitle		dialog title
	 * @param mapGridPoints	list of available grid point dates, mapped by name
	 * @param listSelected	list of selected (right) elements
	 * @return list of selected grid points
	 */
	public static List<String> showDialog(Component component, String sTitle, Map<String, Date> mapGridPoints, List<String> listSelected) {
		Frame frame = JOptionPane.getFrameForComponent(component);
		return new GridPointChooser(frame, sTitle, mapGridPoints, listSelected).showDialog().getList();
	}


	/**
	 * Helper {@link Comparator} for sorting grid points.
	 *
	 */
	class GridPointComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			// A name that is null or missing from the map is treated as having no date.
			Date d1 = (o1 != null && mapGridPoints.containsKey(o1))? mapGridPoints.get(o1) : null;
			Date d2 = (o2 != null && mapGridPoints.containsKey(o2))? mapGridPoints.get(o2) : null;

			if (d1 == null) {
				// Undated names sort before all dated ones, and two undated names compare as
				// equal.
				return (d2 == null)? 0 : -1;
			} else {
				return (d2 == null)? 1 : d1.compareTo(d2);
			}
		}
	}
}
