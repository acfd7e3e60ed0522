/*
 * A command that holds one string argument and hands itself to a ChangeDirectoryHandler on
 * dispatch. The constructor checks the argument with Assert.isValidString before storing it.
 * getParametersString prefixes the argument with strings[0] to give its text form.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringCommand extends Command {

    //~ Instance fields --------------------------------------------------------------------------------------

    private final String argument;

    private static final String[] strings = new String[]{
            decodeString(toCharBuffer("")),

            decodeString(toCharBuffer("")),
    };

    //~ Constructors -----------------------------------------------------------------------------------------

    /**
     * Creates a new StringCommand object.
     *
     * @param context the connection context.
     * @param argument the string argument.
     */
    public StringCommand(ConnectionContext context, String argument) {
        super(context);
        // Validation runs before the field is assigned, so a rejected argument means no object is
        // created at all.
        Assert.isValidString(argument);
        this.argument = argument;
    }

    //~ Methods ----------------------------------------------------------------------------------------------

    /**
     * Returns the string argument.
     *
     * @return the string argument.
     */
    public String getArgument() {
        return argument;
    }

    /**
     * Every instance reports the same name, table entry 1.
     */
    @Override
    public String getName() {
        return strings[1];
    }

    /**
     * The parameter text is strings[0] followed directly by the argument, with no quoting or
     * escaping.
     */
    @Override
    public String getParametersString() {
        return strings[0] + argument;
    }

    /**
     * Casts the handler to ChangeDirectoryHandler; binding this class to another handler type
     * fails when the command is delivered.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ChangeDirectoryHandler) handler).handleChangeDirectory(this);
    }


    // Decodes the obfuscated string table
    private static char[] toCharBuffer( String in ) {
        char[] c = in.toCharArray();
        if ( c.length < 2 )
            c[0] ^= '(';
        return c;
    }

    private static String decodeString( char[] chars ) {
        char[] c = chars;
        int length = ( c = chars ).length;
        for ( int i = 0; length > i; i++ ) {
            c[i] ^= new char[] { 0x52, 0x71, 0x2e, 0x5a, 0x28 }[( i % 5 )];
        }
        return new String( c ).intern();
    }
}
