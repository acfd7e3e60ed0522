/*
 * A command with a fixed name and no parameters. accept hands it to a ListEventHandler through
 * handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgumentEvent extends Command {

    /**
     * A single name constant, built once when the class loads and returned by every instance.
     */
    private static final String strings = unscramble(toScrambledChars(""));

    public NoArgumentEvent(ConnectionContext s) {
        super(s);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        // There are no parameters, so the parameter text is always empty.
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ListEventHandler) eventHandler).handleEvent(this);
    }
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x13);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?98:(i%5==1?51:(i%5==2?93:(i%5==3?111:0x13)))));
        }
        return new String(chars).intern();
    }
}
