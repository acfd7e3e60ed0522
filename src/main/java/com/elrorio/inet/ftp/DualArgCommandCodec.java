/*
 * Converts a two-argument command between its wire form and StringPairCommand. write emits the
 * name, then the first and then the second argument through TokenStreamUtil, each with strings[0]
 * as the separator. read checks the leading token against the name and returns null if it does not
 * match; otherwise it reads two quoted tokens. The name, separator and help text come from a
 * static table that is built once at class load.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DualArgCommandCodec implements CommandCodec {

    //~ Static fields/initializers ---------------------------------------------------------------------------

    private static final String[] strings = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };

    //~ Methods ----------------------------------------------------------------------------------------------
    public String getName() {
        return strings[1];
    }


    // Decodes the obfuscated string table
    private static char[] toCharBuffer( String in ) {
        char[] c = in.toCharArray();
        if ( c.length < 2 )
            c[0] ^= '\u001a';
        return c;
    }

    private static String decodeString( char[] chars ) {
        char[] c = chars;
        int length = ( c = chars ).length;
        for ( int i = 0; length > i; i++ ) {
            c[i] ^= new char[] { 0x7f, 0x21, 0x59, 0x23, 0x1a }[( i % 5 )];
        }
        // Interning makes each table entry share one instance with any equal string.
        return new String( c ).intern();
    }

    public Class getCommandClass() {
        return StringPairCommand.class;
    }

    public String getHelp() {
        return strings[2];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any command that is not the class reported by
        // getCommandClass.
        StringPairCommand command2 = (StringPairCommand) command;
        TokenStreamUtil.writeToken(getName(), strings[0], false, true, out);
        TokenStreamUtil.writeToken(command2.getFirst(), strings[0], false, true, out);
        TokenStreamUtil.writeToken(command2.getSecond(), strings[0], false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        // The keyword check ignores case, so any capitalisation of the name matches; a mismatch
        // yields null rather than an exception.
        if (!TokenStreamUtil.readToken(in, false, strings[0]).equalsIgnoreCase(getName())) {
            return null;
        }
        String first = TokenStreamUtil.readQuotedToken(in, strings[0]);
        String second = TokenStreamUtil.readQuotedToken(in, strings[0]);
        // Missing quoted arguments become empty strings, so the command never holds null for
        // either value.
        return new StringPairCommand(context, first != null ? first : "", second != null ? second : "");
    }
}
