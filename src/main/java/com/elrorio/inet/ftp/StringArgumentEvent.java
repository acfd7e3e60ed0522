/*
 * A command that carries one string argument for a connection. The parameter text is a fixed
 * prefix followed by the argument, and accept hands the event to a NameDialogOkListener through
 * handleMakeDirectory.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringArgumentEvent extends Command {

    private final String argument;
    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")),  //0
        unscramble(toScrambledChars("")) //1
    };

    public StringArgumentEvent(ConnectionContext connection, String argument) {
        super(connection);
        // The argument must pass Assert.isValidString before it is stored.
        Assert.isValidString(argument);
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // The argument is appended as is, with no quoting, even if it contains spaces.
        return strings[0] + argument;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((NameDialogOkListener) eventHandler).handleMakeDirectory(this);
    }
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0xC);
        return chars;
    }
    
    // XOR-decodes an obfuscated string constant
    private static String unscramble(char[] chars) {
        for (int i =0;i<chars.length;i++) {
            chars[i] = (char)(chars[i] ^ 
                    (i%5==0?126:(i%5==1?117:(i%5==2?59:(i%5==3?117:0xC)))));
        }
        return new String(chars).intern();
    }

}
