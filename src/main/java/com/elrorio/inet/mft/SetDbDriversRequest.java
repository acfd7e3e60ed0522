package com.elrorio.inet.mft;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Provides a container for passing {@code String} arrays around.
 */
public class SetDbDriversRequest implements Request<SetDbDriversRequestHandler> {
    /**
         * Holds the array.
         */
    private final String[] values;

    /**
         * Creates a new request with the specified array.
         * @param values the array value
         */
    public SetDbDriversRequest(String[] values) {
        Assert.notNull(values);
        this.values = values;
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws Request.RequestException if this request was not handled
         */
    public boolean accept(SetDbDriversRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if this request was not handled
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Gets the array.
         * @return an array of Strings
         */
    public String[] getValues() {
        return values;
    }

    public String toString() {
        return prefix + ArrayTools.toString(values) + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\"';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = (chars = chars).length;
        for (int m = 0; (length = length) > m; m++) {
            char[] chars2 = (char[]) chars;
            int m2 = m;
            char c = chars2[m2];
            int i2;
            switch (m % 5) {
            case 0:
                i2 = 30;
                break;
            case 1:
                i2 = 77;
                break;
            case 2:
                i2 = 97;
                break;
            case 3:
                i2 = 12;
                break;
            default:
                i2 = '\"';
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String prefix = decode(prepare(""));
}
