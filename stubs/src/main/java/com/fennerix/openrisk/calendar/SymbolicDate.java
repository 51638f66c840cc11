// Stand-in of the host API: a date given relative to another, e.g. "0d", "-1d", "2d" (good business
// days), "30cd" (calendar days), "1w", "-6m", "1y", "1lom"/"1eom" (last day of the month n months on),
// "1som"/"1fom" (first day of the month n months on). With no base date, the base is the market's
// current date.
package com.fennerix.openrisk.calendar;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SymbolicDate {

	private static final Pattern TERM = Pattern.compile("([+-]?\\d*)\\s*(cd|d|w|m|y|lom|eom|som|fom)");

	private final Session session;
	private String expression;
	private EnumPaymentConvention paymentConvention = EnumPaymentConvention.None;
	private HolidaySchedules holidaySchedules = new HolidaySchedules();

	public SymbolicDate(Session session, String expression) {
		this.session = session;
		setExpression(expression);
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		if (expression == null || !TERM.matcher(expression.trim().toLowerCase(Locale.US)).matches()) {
			throw new OpenRiskException("Invalid symbolic date: " + expression);
		}
		this.expression = expression;
	}

	public void setPaymentConvention(EnumPaymentConvention paymentConvention) {
		this.paymentConvention = paymentConvention;
	}

	public void setHolidaySchedules(HolidaySchedules holidaySchedules) {
		this.holidaySchedules = holidaySchedules == null ? new HolidaySchedules() : holidaySchedules;
	}

	/** The date from the market's current date. */
	public Date evaluate() {
		return evaluate(session.getMarket().getCurrentDate());
	}

	public Date evaluate(Date base) {
		return evaluate(base, true);
	}

	/** The date from the base; when adjust is set, the payment convention then moves it to a good business day. */
	public Date evaluate(Date base, boolean adjust) {
		Matcher m = TERM.matcher(expression.trim().toLowerCase(Locale.US));
		m.matches();
		String number = m.group(1);
		int n = number.isEmpty() || number.equals("+") ? 1 : number.equals("-") ? -1 : Integer.parseInt(number);
		LocalDate d = CalendarFactory.toLocalDate(base);
		switch (m.group(2)) {
		case "d":
			d = addBusinessDays(d, n);
			break;
		case "cd":
			d = d.plusDays(n);
			break;
		case "w":
			d = d.plusWeeks(n);
			break;
		case "m":
			d = d.plusMonths(n);
			break;
		case "y":
			d = d.plusYears(n);
			break;
		case "lom":
		case "eom":
			d = d.plusMonths(n);
			d = d.withDayOfMonth(d.lengthOfMonth());
			break;
		default:
			d = d.plusMonths(n).withDayOfMonth(1);
			break;
		}
		if (adjust) {
			d = applyConvention(d);
		}
		return CalendarFactory.toDate(d);
	}

	private LocalDate addBusinessDays(LocalDate d, int n) {
		int step = n < 0 ? -1 : 1;
		for (int i = 0; i != n; i += step) {
			d = d.plusDays(step);
			while (!holidaySchedules.isGoodBusinessDay(d)) {
				d = d.plusDays(step);
			}
		}
		return d;
	}

	private LocalDate applyConvention(LocalDate d) {
		LocalDate r = d;
		switch (paymentConvention) {
		case Follow:
			while (!holidaySchedules.isGoodBusinessDay(r)) {
				r = r.plusDays(1);
			}
			return r;
		case Preceding:
			while (!holidaySchedules.isGoodBusinessDay(r)) {
				r = r.minusDays(1);
			}
			return r;
		case ModifiedFollow:
			while (!holidaySchedules.isGoodBusinessDay(r)) {
				r = r.plusDays(1);
			}
			if (r.getMonthValue() != d.getMonthValue()) {
				r = d;
				while (!holidaySchedules.isGoodBusinessDay(r)) {
					r = r.minusDays(1);
				}
			}
			return r;
		default:
			return r;
		}
	}
}
