package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.wizards.DateSequenceWizard;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.DialogBase;
import com.fennerix.risk.common.util.DateSequence;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Holds the user's date sequences keyed by their toString text, which is also the entry name shown
 * in the group, so edits and removals look them up by that name.
 */
public class DateSequences extends DialogBase {
	
	private Map<String, DateSequence> dateSeqMap;
	
	//Comparator That sorts the Date Sequences By Start Date then End Date
	//These Dates can be real dates or symbolic Dates
	//They Could be formatted like real or Symbolic Dates
	private Comparator<DateSequence> dateSeqComparator = new Comparator<DateSequence>() {
		private final DateFormat df = RiskApi.getInstance().getDateFormat();
		@Override
		public int compare(DateSequence env1, DateSequence env2) {
			
			//Compare Start Date By Julian Value If Possible
			int ret = compareDates(extractDate(env1.getStart()), extractDate(env2.getStart()));
			if(ret != 0){
				return ret;
			}
			
			//Compare End Date By Julian Value If Possible
			ret = compareDates(extractDate(env1.getEnd()), extractDate(env2.getEnd()));
			if(ret != 0){
				return ret;
			}
			
			//Fall Back To The Natural Order Of The Sequences
			return env1.compareTo(env2);
			
		}
		
		//Unreadable Dates Sort First
		private int compareDates(Date d1, Date d2) {
			if (d1 == null || d2 == null) {
				// A null date sorts before any readable one, and two nulls tie so the end dates or
				// natural order decide instead.
				return d1 == null ? (d2 == null ? 0 : -1) : 1;
			}
			return d1.compareTo(d2);
		}
		
		//Function that uses different date formats run against the date in the
		//Date Sequence Object to try to extract the Date
		private Date extractDate(String dateStr){
			
			Date bestGuessDate = null;
			
			try{
				// A plain integer is taken as a Julian day before any format is tried, so numeric
				// text never reaches the date parsers.
				int jd = Integer.parseInt(dateStr);
				bestGuessDate = RiskApi.getInstance().convertJulianDate(jd);
			}catch(NumberFormatException e){
				try{
					bestGuessDate = df.parse(dateStr);
				}catch(ParseException e1){
					try{
						// Second fallback uses the JVM default locale's medium style, so what it
						// accepts depends on the machine's locale.
						bestGuessDate = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(dateStr);
					}catch(ParseException e2){
						try{
							// Symbolic dates are resolved against the analysis date, so their sort
							// position can move when that date changes.
							bestGuessDate = RiskApi.getInstance().createSymbolicDate(dateStr, getAnalysisDate());
						}catch(RuntimeException e3){
							bestGuessDate = null;	//Unreadable Date
						}
					}
				}
			}
			
			return bestGuessDate;
			
		}
	};
	
	public DateSequences(ConfigurationRequirement req, DisplayGroup group) {
		super(req, group);
		dateSeqMap = new HashMap<>();
	}

	@Override
	public void setValue(List<ConfigurationFieldValue> value) {
		DisplayGroup group = getGroup();
		
		if (value != null && !value.isEmpty()) {
			
			for (ConfigurationFieldValue cfv : value) {
				// Missing keys leave empty strings and symbolic defaults to true, so a sequence
				// with no items still builds an entry.
				String start = "", end = "", incr = "";
				boolean symbolic = true;
				for (ConfigurationValueItem cvi : cfv.getConfigurationValueItems()) {
					try {
						String key = cvi.getKey();
						if (key.equals("Start"))
							start = cvi.getValue();
						else if (key.equals("End"))
							end = cvi.getValue();
						else if (key.equals("Increment"))
							incr = cvi.getValue();
						else if (key.equals("Symbolic"))
							symbolic = Boolean.parseBoolean(cvi.getValue());
					} catch (Exception e) {
						//Skip Unreadable Items
					} 
				}
				
				DateSequence ds = new DateSequence(start, RiskApi.getInstance().convertToDisplayDate(start), 
						end, RiskApi.getInstance().convertToDisplayDate(end), incr, symbolic);
				
				// Equal sequences are loaded only once; a later duplicate in the input is dropped
				// rather than replacing the first.
				if (!dateSeqMap.containsValue(ds)) {
					dateSeqMap.put(ds.toString(), ds);
				}
			}
		}
		
		// Entries are rebuilt from the whole map, so anything already held is added to the group
		// again on each call.
		List<DateSequence> dateSeqList = new ArrayList<>(dateSeqMap.values());
		//Sort Them
		Collections.sort(dateSeqList, dateSeqComparator);
		for (DateSequence ds : dateSeqList) {
			addComponents(addNewEntry(group, ds.toString()));
		}
	}

	@Override
	protected void removeObject(String name) {
		dateSeqMap.remove(name);
	}
	
	@Override
	public List<ConfigurationFieldValue> getValue() {
		List<ConfigurationFieldValue> ret = new ArrayList<>();
		
		// Output order follows the hash map, not the sorted display order.
		for (DateSequence ds : dateSeqMap.values()) {
			
			List<ConfigurationValueItem> cvi = new ArrayList<>();
			cvi.add(new ConfigurationValueItem("Start", ds.getStart()));
			cvi.add(new ConfigurationValueItem("End", ds.getEnd()));
			cvi.add(new ConfigurationValueItem("Increment", ds.getIncrement()));
			cvi.add(new ConfigurationValueItem("Symbolic", Boolean.toString(ds.showSymbolicLabels())));
			
			ret.add(new ConfigurationFieldValue(cvi, ""));
		}
		
		return ret;
	}

	@Override
	public String showDialog(Component parent, String title, String name) {
		DateSequence ds = dateSeqMap.get(name);
		//Show The DateSequenceWizard To Let User Alter Name
		DateSequence ret = DateSequenceWizard.showDialog(parent, "Date Sequence Wizard", ds);
		
  	    if (ret != null) {
  	    	
  	    	String key = ret.toString();
  	    	
  	    	//Somehow The User Wizard Came Up With A Duplicate Date Sequence
			if(!ret.equals(ds) && dateSeqMap.containsKey(key)){
				JOptionPane.showMessageDialog(null, "Duplicate Date Sequence Is Not Allowed", "Duplicate Date Sequence Error", JOptionPane.ERROR_MESSAGE);
				return showDialog(parent, title, name);
			}
			
			//Remove The Original Version
			if (!name.isEmpty()) {
				dateSeqMap.remove(name);
			}
			//Add The Edited Version
  	    	dateSeqMap.put(key, ret);
			return key;
  		}
		
		return name;
	}	

}
