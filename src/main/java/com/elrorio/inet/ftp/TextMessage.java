/*
 * Command holding one argument string that must pass Assert.isValidString. getParametersString
 * puts a fixed prefix before the argument, and accept dispatches the command to a
 * TextMessageHandler through handleFileSize.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TextMessage extends Command {
    private final String argument;
    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public TextMessage(ConnectionContext context, String argument) {
        super(context);
        // The check runs before the field is set, so a command never holds an argument that failed
        // Assert.isValidString.
        Assert.isValidString(argument);
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + argument;
    }

    /**
     * A handler that is not a TextMessageHandler makes the cast throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((com.elrorio.inet.ftp.TextMessageHandler)eventHandler).handleFileSize(this);
    }

    /**
     * A one-character input is pre-XORed with 0x52, giving 0x46 ^ 0x52 = 0x14 overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x52;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x46, 0x4F, 0x02, 0x65, 0x52. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x46 : i%5 == 1 ? 0x4F : i%5 == 2 ? 0x02 : i%5 == 3 ? 0x65 : 0x52);
        return new String(buffer).intern();
    }
}
