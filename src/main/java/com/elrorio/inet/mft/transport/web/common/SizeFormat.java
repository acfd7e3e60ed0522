/*
 * Formats a number of bytes as text by dividing by 1024 until it drops below 1024 or reaches TB,
 * then appending the unit name.
 */
package com.elrorio.inet.mft.transport.web.common;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats a count of bytes in the largest binary unit it reaches, such as <code>1.5 MB</code>.
 */
public class SizeFormat extends Format {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        double size = ((Number) obj).doubleValue();
        int unit = 0;
        // For 1536, one division gives 1.5 and unit KB, so the result is "1.5 KB". For 1023, no
        // division happens, giving "1023 B". Anything of 1024 TB or more stays in TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // A count of bytes is always whole, so it gets no decimal. Larger units show at most one
        // decimal.
        String pattern = (unit == 0) ? "0" : "0.#";
        return toAppendTo.append(new DecimalFormat(pattern).format(size)).append(' ').append(UNITS[unit]);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return null;
    }
}
