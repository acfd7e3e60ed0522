/*
 * A command with no arguments whose name is one fixed static label; dispatch hands it to a
 * SelectionChangeListener.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommand2 extends Command {

    //~ Static fields/initializers ---------------------------------------------------------------------------

    private static final String label = decodeString(toCharBuffer(""));

    //~ Constructors -----------------------------------------------------------------------------------------

    /**
     * Creates a new SimpleCommand2 object.
     *
     * @param context the connection context.
     */
    public SimpleCommand2(ConnectionContext context) {
        super(context);
    }

    //~ Methods ----------------------------------------------------------------------------------------------

    @Override
    public String getName() {
        // Every instance returns the same interned label, computed once when the class loads.
        return label;
    }

    /**
     * The parameter string is always empty because this command carries no arguments.
     */
    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Casts the handler to SelectionChangeListener, so binding this command class to any other
     * handler type fails with ClassCastException when it is delivered.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((SelectionChangeListener) handler).handle(this);
    }


    // Decodes the obfuscated string table
    private static char[] toCharBuffer( String in ) {
        char[] c = in.toCharArray();
        if ( c.length < 2 )
            c[0] ^= 'P';
        return c;
    }

    private static String decodeString( char[] chars ) {
        char[] c = chars;
        int length = ( c = chars ).length;
        for ( int i = 0; length > i; i++ ) {
            c[i] ^= new char[] { 0x54, 0x50, 0x46, 0x4a, 0x50 }[( i % 5 )];
        }
        return new String( c ).intern();
    }
}
