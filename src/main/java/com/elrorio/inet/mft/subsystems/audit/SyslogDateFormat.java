/*
 * Formats dates in syslog style, with an English short month name, a space-padded day and
 * zero-padded time fields. For example, March 5 at 09:07:03 becomes "Mar  5 09:07:03". Parsing is
 * not supported.
 */
package com.elrorio.inet.mft.subsystems.audit;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class SyslogDateFormat extends DateFormat {

	private String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

	public SyslogDateFormat() {
		setCalendar(Calendar.getInstance());
	}
	
	@Override
	public StringBuffer format(Date date, StringBuffer sb, FieldPosition position) {
		calendar.setTime(date);
		sb
			.append(shortMonths[calendar.get(Calendar.MONTH)]).append(' ');
		// The day is padded with a space, while the hour, minute and second are padded with zeros.
		appendPadded(calendar.get(Calendar.DAY_OF_MONTH), ' ', sb).append(' ');
		appendPadded(calendar.get(Calendar.HOUR_OF_DAY), '0', sb).append(':');
		appendPadded(calendar.get(Calendar.MINUTE), '0', sb).append(':');
		appendPadded(calendar.get(Calendar.SECOND), '0', sb);
		return sb;
	}

	private StringBuffer appendPadded(int value, char padChar, StringBuffer sb) {
		if (value < 10) {
			sb.append(padChar);
		}
		return sb.append(value);
	}

	@Override
	public Date parse(String source, ParsePosition pos) {
		// Always returns null and leaves pos unchanged.
		return null;
	}

}
