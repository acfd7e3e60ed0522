/*
 * Immutable message carrying non-null text. It routes itself to a ConnectionMessageHandler by
 * passing itself, with the connection, to that handler's handle method.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Text request.
 */
public class TextRequest extends HandlerMessage<ConnectionMessageHandler> {

    public final String text;

    public TextRequest(String text) {
        Parameters.assertNotNull(text);
        this.text = text;
    }

    @Override
    public void handle(ConnectionMessageHandler handler, AsyncMessageConnection<Message> connection) {
        // Calls back into the handler with this request's own type, so the handler, not the
        // caller, decides how the text is processed.
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        // The result is the prefix, then the text, then a closing quote and brace.
        return prefix + text + '\'' + '}';
    }

    private static final String prefix = decodeString(decodeChars(""));

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 72;
        return chars;
    }

    private static String decodeString(char[] value) {
        for(int i = 0, l = value.length; i < l; i++)
            value[i] = (char)(value[i] ^ (i % 5 == 0? 48 : i % 5 == 1? 14 : i % 5 == 2? 63 : i % 5 == 3? 112 : 72));
        return new String(value).intern();
    }
}
