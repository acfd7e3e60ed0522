package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StoreEventCodec implements CommandCodec {

    //~ Static fields/initializers ---------------------------------------------------------------------------

    private static final String[] strings = new String[]{
            decodeString(toCharBuffer("")),

            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };

    //~ Methods ----------------------------------------------------------------------------------------------

    public String getName() {
        return strings[2];
    }


    // Decodes the obfuscated string table
    private static char[] toCharBuffer( String in ) {
        char[] c = in.toCharArray();
        if ( c.length < 2 )
            c[0] ^= '\u0005';
        return c;
    }

    private static String decodeString( char[] chars ) {
        char[] c = chars;
        int length = ( c = chars ).length;
        for ( int i = 0; length > i; i++ ) {
            c[i] ^= new char[] { 0x52, 0x4b, 0xa, 0x47, 0x5 }[( i % 5 )];
        }
        return new String( c ).intern();
    }

    public Class getCommandClass() {
        return StoreEvent.class;
    }

    public String getHelp() {
        return strings[1];
    }

    public boolean isFeature() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        StoreEvent cmd2 = (StoreEvent) command;
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, out);
        TokenStreamUtil.writeToken(cmd2.getParameter(), strings[0], false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!TokenStreamUtil.readToken(in, false, strings[0]).equalsIgnoreCase(getName())) {
            return null;
        }
        String parameter = TokenStreamUtil.readToken(in, true, strings[0]);
        return new StoreEvent(context, parameter);
    }
}
