package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An implementation of {@link Command} for a command with a name and a string argument.
 */
public final class PathArgumentEvent extends Command {
    
    private final String name;
    private final String argument;
    
    private static final String strings = decode("");
    
    /**
     * Constructs a path argument event.
     *
     * @param connection connection to the FTP client
     * @param name       command name
     * @param argument   command argument
     */
    public PathArgumentEvent(ConnectionContext connection, String name, String argument) {
        super(connection);
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(argument);
        this.argument = argument;
    }
    
    /**
     * Returns a command argument.
     *
     * @return command argument
     */
    public String getArgument() {
        return this.argument;
    }
    
    /**
     * Returns a command name.
     *
     * @return command name
     */
    @Override
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns the entire parameter string.
     *
     * @return the entire parameter string
     */
    @Override
    public String getParametersString() {
        return strings + argument;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((PathArgumentHandler) handler).handle(this);
    }
    
    // XOR-decodes a string constant
    private static String decode(String value) {
        char[] chars = decode(value.toCharArray());
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] decode(char[] chars) {
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 13);
        }
        return chars;
    }
}
