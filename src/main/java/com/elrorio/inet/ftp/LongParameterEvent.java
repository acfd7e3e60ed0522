/*
 * A command that carries a non-negative offset for a connection. The parameter text is a fixed
 * prefix followed by the offset in decimal, and accept hands the event to a
 * LongParameterEventHandler through handleRestartOffset.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class LongParameterEvent extends Command {

    private final long offset;
    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")), //0
        unscramble(toScrambledChars("")), //1
        unscramble(toScrambledChars("")) //2
    };

    public LongParameterEvent(ConnectionContext connection, long offset) {
        super(connection);
        // Zero is allowed. A negative offset fails the assertion, and the failure message ends
        // with that offset.
        Assert.greaterOrEqual(offset, 0L, strings[1] + offset);
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        // For example, offset 1024 gives the prefix followed by "1024".
        return strings[0] + offset;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((LongParameterEventHandler) eventHandler).handleRestartOffset(this);
    }
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x7);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo 5.
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?57:(i%5==1?41:(i%5==2?27:(i%5==3?10:0x7)))));
        }
        return new String(chars).intern();
    }

}
