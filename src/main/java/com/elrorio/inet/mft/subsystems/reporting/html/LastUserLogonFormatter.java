/*
 * Renders the last logon time of each user as a two-column table sorted by user name. No chart is
 * produced because createChart is inherited from the base class, which returns null. The date
 * pattern and the labels are constants built through decode.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.metricses.LastUserLogon;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LastUserLogonFormatter extends HtmlMetricsFormatter {

    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public LastUserLogonFormatter(ChartFormatter chartFormat, TableFormatter tableFormat) {
        super(chartFormat, tableFormat);
    }

    /**
     * Only the exact LastUserLogon class is accepted.
     */
    public boolean supports(Metrics metrics) {
        return LastUserLogon.class.equals(metrics.getClass());
    }

    @Override
    protected Table createTable(Metrics metrics) {
        LastUserLogon stats      = (LastUserLogon) metrics;
        String tableName         = strings[0];
        Map<String, Date> logons = stats.getLogons();
        // The names are copied into a new list so that sorting leaves the map untouched.
        // Collections.sort uses natural String order, which is case-sensitive.
        List<String> users       = new LinkedList<String>(logons.keySet());
        
        Collections.sort(users);

        String[]   colNames = { strings[2], strings[3] };
        // Rows are sized from the map, which matches the number of keys in the list walked below.
        Object[][] data     = new Object[logons.size()][2];
        // SimpleDateFormat is not thread-safe, and a new instance per call keeps concurrent table
        // builds apart.
        DateFormat dateFmt  = new SimpleDateFormat(strings[1]);

        int i = 0;
        for (String user : users) {
            data[i][0] = user;
            data[i][1] = dateFmt.format(logons.get(user));
            i++;
        }

        return new Table(tableName, colNames, data);
    }

    // Decodes an encoded string constant
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input is XORed once here and again by decode.
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Cycles through five XOR keys by index modulo 5 and interns the resulting string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 127; break;
                case 1:  key = 15; break;
                case 2:  key = 122; break;
                case 3:  key = 24; break;
                default: key = 33; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
