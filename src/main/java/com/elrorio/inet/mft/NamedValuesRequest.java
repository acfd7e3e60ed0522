/*
 * Sends a label to a NamedValuesRequestHandler and carries back a list of string values. accept
 * calls the handler's listGroupMembers with the request and context, and setValues is how a result
 * is stored for getValues to return. onNotHandled throws RequestNotHandledException when no
 * handler accepted the request. toString shows the quoted label and the values.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class NamedValuesRequest implements Request<NamedValuesRequestHandler> {

    private final String label;
    /**
     * Null until setValues runs; setValues rejects null, so once set this field stays non-null.
     */
    private String[] values;

    public NamedValuesRequest(String label) {
        Parameters.assertNotNull(label);
        this.label = label;
    }

    public boolean accept(NamedValuesRequestHandler h, EventContext c) throws RequestException {
        h.listGroupMembers(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getLabel() {
        return label;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        Parameters.assertNotNull(values);
        this.values = values;
    }

    /**
     * Arrays.toString prints null while the values are unset, so this can be logged before
     * dispatch.
     */
    public String toString() {
        return strings[0] + label + '\'' + strings[1] + Arrays.toString(values) + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 106;
                case 1 -> 120;
                case 2 -> 122;
                case 3 -> 49;
                default -> 9;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 9;
        }
        return cs;
    }

    /**
     * Decoded once at class load; the order matches the indexes used in toString.
     */
    private static final String[] strings = {
                decode(prepare("")),
                decode(prepare(""))
    };
}
