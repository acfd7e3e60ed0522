/*
 * Represents a protocol command that carries one path, checked by Assert.isValidString. Its
 * parameter text is a fixed prefix followed by the path, and when accepted it is handed to a
 * DirectoryCommandHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class DirectoryCommand extends Command {
    private final String           path;
    /**
     * Both entries are computed once at class load through toXorChars and xorToString;
     * getParametersString uses entry 0 and getName uses entry 1.
     */
    private static final String[]  STRINGS = new String[] {
                                           xorToString(toXorChars("")),
                                           xorToString(toXorChars("")) };

    public DirectoryCommand(ConnectionContext host, String path) {
        super(host);

        Assert.isValidString(path);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return STRINGS[1];
    }

    /**
     * The path is appended directly after STRINGS[0] with nothing in between.
     */
    public String getParametersString() {
        return STRINGS[0] + path;
    }

    /**
     * The cast means any handler other than a DirectoryCommandHandler makes accept throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((DirectoryCommandHandler) handler).handleEvent(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 125;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, so the keys repeat every
     * five characters; the result is interned so equal values share one instance.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 13; break;
                case 1: chars[i] ^= 63; break;
                case 2: chars[i] ^= 39; break;
                case 3: chars[i] ^= 87; break;
                default: chars[i] ^= 125; break;
            }
        }

        return new String(chars).intern();
    }
    
}
