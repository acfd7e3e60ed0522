package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Provides a container in which the submitter can specify a key-value pair.
 */
public class StringPairRequest4 implements Request<DeleteReverseProxyRequestHandler> {
    /**
         * Holds the key value.
         */
    private final String key;

    /**
         * Holds the pair value.
         */
    private final String value;

    /**
         * Creates a new request with the specified key and value.
         * @param key the key value
         * @param value the pair value
         */
    public StringPairRequest4(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(value);
        this.value = value;
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the event context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws Request.RequestException if this request was not handled by the specified handler
         */
    @Override
    public boolean accept(DeleteReverseProxyRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(new DeleteReverseProxyRequest(key, value), context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if their are issues
         */
    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    /**
         * Gets the key.
         * @return a {@code String}
         */
    public String getKey() {
        return key;
    }

    /**
         * Gets the value.
         * @return a {@code String}
         */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return new StringBuilder()
        .append(strings[1])
        .append(key)
        .append('\'')
        .append(strings[0])
        .append(value)
        .append('\'')
        .append('}')
        .toString();
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'C';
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
                i2 = 32;
                break;
            case 1:
                i2 = 113;
                break;
            case 2:
                i2 = 80;
                break;
            case 3:
                i2 = 51;
                break;
            default:
                i2 = 67;
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare(""))
    };
}
