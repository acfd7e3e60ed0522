/*
 * A command carrying one text value, created either from raw text or from a ReplyCode's string
 * value. getParametersString prefixes the text with a fixed string. accept dispatches only to a
 * StringReplyHandler, casting the handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

public final class StringReply extends Command {

    private final String text;
    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * The text is stored without validation, unlike in ValidStringReply; a null text would show up
     * as "null" in getParametersString through string concatenation.
     */
    public StringReply(ConnectionContext connectionContext, String text) {
        super(connectionContext);
        this.text = text;
    }

    public StringReply(ConnectionContext connectionContext, ReplyCode reply) {
        // Uses ReplyCode.toString(), which returns the code's value.
        this(connectionContext, reply.toString());
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return strings[1];
    }

    public String getParametersString() {
        return strings[0] + text;
    }

    protected void accept(EventHandler handler) {
        ((StringReplyHandler) handler).handleStringReply(this);
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 32);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char) (chars[i] ^ (x = (i % 5 == 0) ? 49 : (i % 5 == 1)
                    ? 46 : (i % 5 == 2) ? 18 : (i % 5 == 3) ? 121 : 32));
        }

        return new String(chars).intern();
    }
}
