package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class UpperCaseCommand extends Command {
    public static final String PREFIX      = "";

    public static final String SEPARATOR       = "";

    public static final String SUFFIX  = "";

    public static final String TERMINATOR        = "";

    private final String           command;

    private final String           argument;
	
	private static final String[] STRINGS = new String[] {
		                                    xorToString(toXorChars("")),
											xorToString(toXorChars("")),
											xorToString(toXorChars("")) };

    /**
     * Creates a new <i>UpperCaseCommand</i> with the specified parameters.
     * @param context ConnectionContext
     * @param command Command
     * @param argument Argument
     */
    public UpperCaseCommand(ConnectionContext context, String command, String argument) {
        super(context);

        Assert.isValidString(command);
        this.command = command.toUpperCase();

        Assert.notNull(argument);
        this.argument = argument;
    }
	
    /**
     * Creates a new <i>UpperCaseCommand</i> with a single value and no argument.
     * @param context ConnectionContext
     * @param value Value
     */
    public UpperCaseCommand(ConnectionContext context, String value) {
        this(context, value, "");
    }

    public String getValue() {
        return command;
    }

    public String getCommand() {
        return command;
    }
    
    public String getArgument() {
        return this.argument;
    }

    /**
     * Returns a <code>String</code> representing the command.
     * @return String
     */
    public String getName() {
		return STRINGS[0];
    }

    /**
     * Returns the parameters <code>String</code> to execute on the
     * server.
     * @return String
     */
    public String getParametersString() {
        return STRINGS[2]
             + this.command
             + STRINGS[1]
             + this.argument;
    }

    /**
     * Forwards the event to the registered <code>Handler</code>.
     * @param handler EventHandler
     */
    protected void accept(EventHandler handler) {
        ((UpperCaseCommandHandler) handler).handleMode(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 42;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 35; break;
                case 1: chars[i] ^= 107; break;
                case 2: chars[i] ^= 30; break;
                case 3: chars[i] ^= 81; break;
                default: chars[i] ^= 42; break;
            }
        }

        return new String(chars).intern();
    }
}
