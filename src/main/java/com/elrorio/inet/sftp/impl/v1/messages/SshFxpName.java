/*
 * Reply message that carries an array of Name entries for the request id it echoes, passed to
 * listeners through the nested Handler. The only constructor needs an explicit id.
 * getParametersString walks the array in order to build its text, using labels from a three-entry
 * table that is filled once at class load.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SshFxpName
extends SshFxp {
    /**
     * The caller's array is stored, not copied, and getNames returns that same array.
     */
    private final Name[] names;
    private static final String[] strings;

    public SshFxpName(ConnectionContext connectionContext, long id, Name[] names) {
        super(connectionContext, id);
        Assert.notNull(names);
        this.names = names;
    }

    public Name[] getNames() {
        return this.names;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        // StringBuffer starts with label 0 and the id, then label 1, before the entries.
        StringBuffer buffer = new StringBuffer(strings[0]).append(this.id);
        buffer.append(strings[1]);
        int i = 0;
        // Appends each Name's string form in array order. Only entries after the first are
        // preceded by the separator append, so the first Name comes right after label 1. An empty
        // array yields the labels and id alone, and a null element appears as "null".
        while (i < this.names.length) {
            if (i > 0) {
                buffer.append("");
            }
            buffer.append(this.names[i]);
            ++i;
        }
        buffer.append("");
        return buffer.toString();
    }

    /**
     * Requires SshFxpName.Handler; other handler types cause ClassCastException at the cast.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    /**
     * Only an array shorter than two chars has its first char XORed with this class's mask.
     */
    private static char[] charsOf(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x75);
        }
        return chars;
    }

    /**
     * XOR in place with keys cycling by index % 5, so index 10 reuses the case-0 key. The result
     * is interned before it is stored.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            target[position] = (char)(target[position] ^ (char)(switch (index % 5) {
                case 0 -> 2;
                case 1 -> 99;
                case 2 -> 115;
                case 3 -> 102;
                default -> 117;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Three entries: the parameter labels at 0 and 1 and the name at 2.
        String[] values = new String[3];
        values[0] = SshFxpName.unscramble(SshFxpName.charsOf(""));
        values[1] = SshFxpName.unscramble(SshFxpName.charsOf(""));
        values[2] = SshFxpName.unscramble(SshFxpName.charsOf(""));
        strings = values;
    }

    /**
     * Callback for SshFxpName messages.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpName message);
    }
}
