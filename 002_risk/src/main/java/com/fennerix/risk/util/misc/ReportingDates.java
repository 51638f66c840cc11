/*
 * Collects reporting dates in a sorted set and turns them into consecutive date buckets and a
 * table of them. Dates come from DATE_SEQ configuration fields, from start, end and increment
 * strings, or from a date range split into day buckets, and each constructor funnels into one of
 * the addDates methods. The string form parses both ends, adds them, then fills the gap either by
 * stepping from each new date with the increment or by evaluating growing offsets such as 3m, 6m,
 * 9m. An optional maturity date caps the end. getDateBuckets and getBucketsTable read the set in
 * ascending order.
 */
package com.fennerix.risk.util.misc;

import com.fennerix.openrisk.calendar.EnumPaymentConvention;
import com.fennerix.openrisk.calendar.SymbolicDate;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class ReportingDates extends TreeSet<ReportingDate> implements Comparable<ReportingDates>{
	private static final long serialVersionUID = 1L;
	/**
	 * When set, an end date after it is not added; the sequence then runs to maturity and may add
	 * one date beyond it.
	 */
	private Date maturityDate = null;
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
	
	public ReportingDates(Configuration dateConfiguration) {
		super();
		addDateSeq(dateConfiguration);
	}
	
	/**
	 * maturityDate must be assigned before addDateSeq runs, because the string form of addDates
	 * reads it to decide whether the end date is kept.
	 */
	public ReportingDates(Configuration dateConfiguration, Date maturityDate) {
		super();
		this.maturityDate = maturityDate;
		addDateSeq(dateConfiguration);
	}
	
	public ReportingDates(ConfigurationFieldValue cfv) {
		super();
		addDates(cfv);
	}
	
	public ReportingDates(String start, String end, String increment, boolean useSymbolic) {
		super();
		addDates(start,end,increment,useSymbolic);
	}
	
	public ReportingDates(Date startDate, Date endDate, int iBuckets) {
		super();
		addDates(startDate,endDate,iBuckets);
	}
	
	/**
	 * Orders by first date, then last date, then puts the larger set first; for example, two sets
	 * with the same ends and sizes 5 and 3 give -1 for the larger. Both sets must be non-empty,
	 * since TreeSet.first throws on an empty set.
	 */
	@Override
	public int compareTo(ReportingDates dates) {
		int iStartCompare = this.first().compareTo(dates.first());
		if(iStartCompare==0) {
			int iEndCompare = this.last().compareTo(dates.last());
			if(iEndCompare==0) {
				if(size()==dates.size())
					return 0;
				else
					return size()>dates.size()?-1:1;
			}
			else
				return iEndCompare;
		}
		else
			return iStartCompare;
	}
	
	
	/**
	 * Reads the Start, End, Increment and Symbolic items; a later item with the same key
	 * overwrites an earlier one, and Symbolic defaults to true.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void addDates(ConfigurationFieldValue cfv) {
		String sStart="",sEnd="",sIncrement="";
		boolean bUseSymbolic = true;
		for(ConfigurationValueItem item:(List<ConfigurationValueItem>) (List) cfv.getConfigurationValueItems()) {
			String sField = item.getKey();
			if(sField.equals("Start"))
				sStart = item.getValue();
			else if(sField.equals("End"))
				sEnd   = item.getValue();
			else if(sField.equals("Increment"))
				sIncrement = item.getValue();
			else if(sField.equals("Symbolic"))
				bUseSymbolic = Boolean.parseBoolean(item.getValue());
		}
		// If any of start, end or increment is missing, nothing is added and no error is raised.
		if(!sStart.isEmpty() && !sEnd.isEmpty() && !sIncrement.isEmpty()) {
			addDates(sStart,sEnd,sIncrement,bUseSymbolic);
		}
		
	}
		
	
	/**
	 * Every DATE_SEQ field adds into this same set, so overlapping sequences merge into one sorted
	 * set.
	 */
	private void addDateSeq(Configuration dateConfiguration) {
		for(ConfigurationFieldValue cfv:CfgUtilities.getConfigurationFieldValues(dateConfiguration, ConfigurationFieldType.DATE_SEQ)) {
			addDates(cfv);
		}
	}
	
	/**
	 * Each end is tried in turn as an integer Julian date, as RiskConstants.medDateFormat, as the
	 * default medium date format, and finally as a symbolic date; only when all four fail is an
	 * OpenRiskException thrown.
	 */
	public boolean addDates(String sStart, String sEnd, String sIncrement, boolean bSymbolic) throws OpenRiskException {
		Date dStart=null,dEnd=null;
		boolean bStartSymbolic=false,bEndSymbolic=false;
		
		// Check for valid date arguments
		try {
			dStart = RiskUtilities.convertJulianDate(Integer.parseInt(sStart));
		} catch(NumberFormatException ie) {
			try {
				dStart = RiskConstants.medDateFormat.parse(sStart);
			} catch (ParseException pe) {
				try {
					dStart = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(sStart);
				} catch (ParseException pe2) {
					try {
						dStart = RiskUtilities.createSymbolicDate(sStart,null);
						bStartSymbolic = true;
					}
					catch(RuntimeException se) {
						throw new OpenRiskException("Invalid Start Date: "+sStart);
					}
				}
			}
		}
		try {
			dEnd = RiskUtilities.convertJulianDate(Integer.parseInt(sEnd));
		} catch(NumberFormatException ie) {
			try {
				dEnd = RiskConstants.medDateFormat.parse(sEnd);
			} catch (ParseException pe) {
				try {
					dEnd = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(sEnd);
				} catch (ParseException pe2) {
					try { 
						dEnd = RiskUtilities.createSymbolicDate(sEnd,null); 
						bEndSymbolic = true;
					}
					catch(RuntimeException se) {
						throw new OpenRiskException("Invalid End Date: "+sEnd);
					}
				}
			}
		}
		
		
		// Check that the End isnt before the Beginning
		if(dStart.after(dEnd))
			throw new OpenRiskException("End Date cannot occur before Start Date");
		
		
		// A leading minus is rejected, and so is a zero followed only by non-digits, such as 0m.
		if(sIncrement.startsWith("-"))
			throw new OpenRiskException("Invalid Increment: '"+ sIncrement+"' \n Cannot be Negative!");
		else if(sIncrement.matches("0\\D*"))
			throw new OpenRiskException("Invalid Increment: '"+ sIncrement+"' \n Cannot be a value of Zero!");
		
		
		// Lets go ahead and add the Start Date
		String sStartLabel = bSymbolic&&bStartSymbolic?sStart:(RiskConstants.getCalendar().getDateDisplayString(dStart));
		// The label keeps the symbolic text only when symbolic labels are requested and the start
		// really was symbolic; otherwise it is the calendar display string.
		add(new ReportingDate(dStart,sStartLabel,sStartLabel));
			
		
		// Add End Date if it is before designated Maturity
		boolean bAddedBeforeMaturity = maturityDate==null||!dEnd.after(maturityDate);
		// When the end lies past maturity, the end is not added and dEnd becomes the maturity
		// date; the false flag then lets the loops below add exactly one date past maturity before
		// stopping.
		if(bAddedBeforeMaturity) {
			String sEndLabel = bSymbolic&&bEndSymbolic?sEnd:(RiskConstants.getCalendar().getDateDisplayString(dEnd));
			add(new ReportingDate(dEnd,sEndLabel,sEndLabel));
		}
		else
			dEnd = maturityDate;
		
		
		
		// Lets grab the required increments
	    SymbolicDate symbolic = RiskUtilities.createSymbolicDateObject(sIncrement);
		
		// Offsets can be counted from today when the start is today and
		// either a plain date or a zero offset
		boolean bUseIncInc = false;
		boolean bForward = false;
		if(dStart.equals(RiskConstants.getMarketObject().getCurrentDate())) 
			bForward = !bStartSymbolic || sStart.startsWith("0");
		
		String sIncPrefix="";
		int iIncPadding=0;
		String sIncType;

		// Calculate the required increments
		if(sIncrement.contains("<")) {
			// For an increment A<3m this gives prefix A< and type 3m; the prefix is put back into
			// every generated label.
			String[] incSpl = sIncrement.split("[<]");
			sIncType = incSpl[1];
			sIncPrefix=incSpl[0]+"<";
		}
		else if(sIncrement.contains(">")) {
			String[] incSpl = sIncrement.split("[>]");
			sIncType = incSpl[1];
			sIncPrefix=incSpl[0]+">";
		}
		else
			sIncType = sIncrement;

		// Splitting on digits leaves the unit letter last: 3m gives an empty string and m, while a
		// bare m gives one part and is rejected.
		String[] sLetterSpl = sIncType.split("\\d");
		if(sLetterSpl.length<2)
			throw new OpenRiskException("Invalid Increment: '"+sIncType+"' \nMust be in Symbolic Date Format");

		String sIncLetter = sLetterSpl[sLetterSpl.length-1];

		// The count before the first non-digit is the step size, for example 3 from 3m or 12 from
		// 12m.
		String[] sPaddingSpl = sIncType.split("\\D");
		iIncPadding  = Integer.parseInt(sPaddingSpl[0]);
		int iInitPad = iIncPadding;

		if(bForward) {
			// Offsets from today can be generated directly
			bUseIncInc = false;
		}
		else if(bStartSymbolic) {
			// Continue the offsets from the symbolic start when it uses the same unit
			if(sStart.contains("<")||sStart.contains(">"))
				sStart = sStart.split("[<,>]")[1];

			// A signed start offset is read so the offsets continue from it; for start -2m and
			// increment 3m the padding becomes 1, and the loop below evaluates 1m, 4m, 7m.
			int iStartPadding = 0;
			if(sStart.startsWith("-"))
				iStartPadding = Integer.parseInt("-"+sStart.substring(1).split("\\D")[0]);
			else {
				iStartPadding = Integer.parseInt(sStart.split("\\D")[0]);
			}

			String sStartLetterSpl[] = sStart.split("\\d");
			String sStartIncLetter = sStartLetterSpl[sStartLetterSpl.length-1];
			// A different unit cannot be added to the start offset, so step mode is used with the
			// plain increment.
			if(sIncLetter.equals(sStartIncLetter)) 
				iIncPadding+=iStartPadding;
			else {
				bUseIncInc = true;
				iIncPadding = iInitPad; 
			}
		}
		else {
			bUseIncInc = true;
			iIncPadding=iInitPad;
		}


		Date lastDate = dStart;
		// Step mode evaluates the increment from the previous date; with symbolic labels the label
		// is the start label plus the running offset, for example S+3m then S+6m.
		if(bUseIncInc) {
			// Step from each date by the increment
			while(lastDate.before(dEnd)) {
				Date dNext = symbolic.evaluate(lastDate,true);
			
				// Past the end only one further date is allowed, and only when the end was cut to maturity
				if(dNext.after(dEnd)) {
					if(bAddedBeforeMaturity)
						break;
					else
						bAddedBeforeMaturity=true;
				}
				
				// If the increment does not move the date, it is evaluated again from the next
				// day; without this the loop would repeat the same date forever.
				if(dNext.equals(lastDate)) {
					dNext = symbolic.evaluate(RiskConstants.getCalendar().getDate(RiskConstants.getCalendar().getJulianDate(lastDate)+1),true);
					if(dNext.after(dEnd)) {
						break;
					}
				}
				String dNextString = RiskConstants.getCalendar().getDateDisplayString(dNext);
				if(bSymbolic) {
					String sIndLabel = (sStartLabel+"+"+sIncPrefix)+iIncPadding+sIncLetter;
					add(new ReportingDate(dNext,sIndLabel,dNextString));
					iIncPadding+=iInitPad;
				}	
				else			
					add(new ReportingDate(dNext,dNextString,dNextString));
				lastDate = dNext; 
			}
		}
		else {
			// Evaluate each accumulated offset as a symbolic date
			while(lastDate.before(dEnd)) {
				// The label is the accumulated offset itself, for example 3m, then 6m, then 9m for
				// an increment of 3m.
				String sIndInc = sIncPrefix+iIncPadding+sIncLetter;
				Date dNext     = RiskUtilities.createSymbolicDate(sIndInc,null);
				if(dNext.after(dEnd)) {
					if(bAddedBeforeMaturity)
						break;
					else
						bAddedBeforeMaturity=true;
				}
				
				if(dNext.equals(lastDate)) {
					dNext = symbolic.evaluate(RiskConstants.getCalendar().getDate(RiskConstants.getCalendar().getJulianDate(lastDate)+1),true);
					if(dNext.after(dEnd)) {
						break;
					}
				}
				
				// Without symbolic labels the offset text is replaced by the calendar display
				// string.
				if(!bSymbolic)
					sIndInc = RiskConstants.getCalendar().getDateDisplayString(dNext);
				
				
				add(new ReportingDate(dNext,sIndInc,sIndInc));
				lastDate = dNext;
				iIncPadding+=iInitPad;
			}
		}
		
		// Every path that does not throw returns true.
		return true;

		}
		

	/**
	 * Splits the range into up to numBuckets steps of whole calendar days. A zero-day range
	 * uses a single bucket.
	 */
	private boolean addDates(Date start, Date end, int numBuckets) throws OpenRiskException {
		// Grab Number of Days between Start and End
		int jstart = RiskConstants.getCalendar().getJulianDate(start);
		// The range length is counted in calendar days from the Julian dates of both ends.
		int deltaDays = RiskConstants.getCalendar().getJulianDate(end)-jstart;
		// Fewer days than buckets shrinks the count to the day count, at least 1: a 3-day range
		// asked for 10 buckets gets 3, and a 0-day range gets 1.
		numBuckets = deltaDays<numBuckets?Math.max(deltaDays,1):numBuckets;

		// Grab the Increments to Break Bucket Down Into
		int numDayBuckets = deltaDays/numBuckets;
		// The step is whole calendar days rolled forward by the Follow convention; for 10 days and
		// 3 buckets it is 3 days by integer division.
		SymbolicDate symbolic = RiskConstants.getCalendar().createSymbolicDate(numDayBuckets+"cd");
		symbolic.setPaymentConvention(EnumPaymentConvention.Follow);
		
		// The first date added is one step after start, not start itself: for 10 days and 3
		// buckets this adds start+3 and start+6, then end.
		Date lastDate = symbolic.evaluate(start,false);

		// Cycle through number of required buckets starting at Beginning Date until the End
		for(int bucketCount=1;bucketCount<numBuckets;bucketCount++) {
			String dateString = RiskConstants.getCalendar().getDateDisplayString(lastDate);
			add(new ReportingDate(lastDate,dateString,dateString));
			lastDate = symbolic.evaluate(lastDate,false);
		}

		// The end date is always added last, so a single bucket yields only the end date.
		String dateString = RiskConstants.getCalendar().getDateDisplayString(end);
		add(new ReportingDate(end,dateString,dateString));
		return true;
	}
	
	
	/**
	 * Buckets join neighbouring dates, then a final bucket covers the last date alone. An empty
	 * set gives no buckets.
	 */
	public List<DateBucket> getDateBuckets() {
		List<DateBucket> buckets = new ArrayList<>();
		
		ReportingDate lastDate=null;
		// The set iterates in ascending order, so each bucket joins a date to the next one.
		for(ReportingDate date:this) {
			if(lastDate!=null)
				buckets.add(new DateBucket(lastDate,date,false));
			lastDate = date;
		}
		if(lastDate!=null)
			buckets.add(new DateBucket(lastDate,lastDate,true));
		return buckets;
	}
	
	
	public TableAdapter getBucketsTable() {
		List<DateBucket> buckets = getDateBuckets();
		TableAdapter adapt = new TableAdapter();
		adapt.addColumn("bucket",EnumColType.String);
		adapt.addColumn("start_date",EnumColType.Date);
		adapt.addColumn("end_date",EnumColType.Date);
		adapt.addColumn("julian",EnumColType.Int);
		adapt.addColumn("filter",EnumColType.String);
		// One row per bucket; the column indexes 0 to 4 must stay in the same order as the
		// addColumn calls above.
		for(DateBucket bucket:buckets) {
			int row = adapt.addRows(1);
			adapt.setString(0, row, bucket.getSymbolic());
			adapt.setDate(1,row,bucket.getStart());
			adapt.setDate(2,row,bucket.getEnd());
			adapt.setInt(3, row, bucket.getJulianEnd());
			adapt.setString(4,row,bucket.getFilterString("date"));
		}
		return adapt;
	}
}
