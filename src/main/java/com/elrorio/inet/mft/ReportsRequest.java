/*
 * Request for a ConfigRequestHandler that holds an array of Report objects, which stays null until
 * setReports stores a non-null array. accept forwards to handle and returns true, while
 * onNotHandled throws RequestNotHandledException. toString prints a prefix built at class load,
 * then the reports through ArrayTools.toString, then a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ReportsRequest implements Request<ConfigRequestHandler> {

    /**
     * Stored as given rather than copied, so later changes to the caller's array show through
     * getReports.
     */
    private Report[] reports;

    /**
     * Computed once during class initialization and shared by every toString call.
     */
    private static final String prefix = decodeString(toKeyedChars(""));

    public boolean accept(ConfigRequestHandler configRequestHandler, EventContext eventContext) throws RequestException {
        configRequestHandler.handle(this, eventContext);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Report[] getReports() {
        return reports;
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append(prefix);

        buf.append(ArrayTools.toString(this.reports));

        buf.append('}');

        return buf.toString();
    }
 
    /**
     * Inputs shorter than 2 chars get their first char XORed with 118.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len < 2) {
            chars[0] ^= 118;
        }
        return chars;
    }
 
    /**
     * Keys cycle by position modulo 5: 116, 48, 55, 51, 118. Index 5 wraps back to 116. The
     * interned result is returned.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 116;
                    break;
 
                case 1:
                    chars[i] ^= 48;
                    break;
 
                case 2:
                    chars[i] ^= 55;
                    break;
 
                case 3:
                    chars[i] ^= 51;
                    break;
 
                case 4:
                    chars[i] ^= 118;
                    break;
 
            }
        }
        return new String(chars).intern();
    }
}
