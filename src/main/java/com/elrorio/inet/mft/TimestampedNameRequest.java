/*
 * Request that pairs a non-null name with a long timestamp and dispatches itself to a
 * CommandRequestHandler. Both fields are final and exposed through getters. accept forwards to
 * handle and returns true, while onNotHandled throws RequestNotHandledException. toString prints
 * the name followed by a quote and then the timestamp, each after a label string built in the
 * static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TimestampedNameRequest implements Request<CommandRequestHandler> {

    private final String name;
    /**
     * Taken as given, with no range check in the constructor, so zero or negative values are kept.
     */
    private final long timestamp;

    private static final String[] labels;

    static {
        // labels[0] precedes the name and labels[1] precedes the timestamp in toString.
        labels = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};    }

    public TimestampedNameRequest(String name, long timestamp) {
        Assert.notNull(name);
        this.name = name;

        this.timestamp = timestamp;
    }

    public boolean accept(CommandRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return this.name;
    }

    public long getTimestamp() {
        return timestamp;
    }
    
    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append(labels[0]);
        buf.append(this.name);
        buf.append('\'');
        buf.append(labels[1]);
        buf.append(this.timestamp);
        buf.append('}');

        return buf.toString();
    }
  
    /**
     * Inputs shorter than 2 chars get their first char XORed with 99.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len < 2) {
            chars[0] ^= 99;
        }
        return chars;
    }
 
    /**
     * Keys by position modulo 5 are 61, 5, 32, 9, 99; for example, index 4 gets 99. The result is
     * interned.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 61;
                    break;
 
                case 1:
                    chars[i] ^= 5;
                    break;
 
                case 2:
                    chars[i] ^= 32;
                    break;
 
                case 3:
                    chars[i] ^= 9;
                    break;
 
                case 4:
                    chars[i] ^= 99;
                    break;
 
            }
        }
        return new String(chars).intern();
    }
}
