package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AddressEventCodec implements CommandCodec {
    private static final String[]  STRINGS = new String[] {
                                           xorToString(toXorChars("")),
                                           xorToString(toXorChars("")),
                                           xorToString(toXorChars("")) };

    /**
     * Returns the name of the <i>AddressEventCodec</i>.
     * @return String
     */
    public String getName() {
        return STRINGS[2];
    }

    /**
     * Returns <code>AddressEvent.class</code>.
     * @return Class
     */
    public Class getCommandClass() {
        return AddressEvent.class;
    }

    /**
     * Returns the prefix string of this <i>Codec</i>.
     * @return String
     */
    public String getHelp() {
        return STRINGS[1];
    }

    /**
     * Tells whether this <i>Codec</i> is enabled or disabled.
     * @return boolean
     */
    public boolean isFeature() {
        return true;
    }

    /**
     * Writes an <i>AddressEvent</i> to the <code>out</code> stream.
     * @param command Command
     * @param out OutputStream
     * @throws IOException
     */
    public void write(Command command, OutputStream out) throws IOException {
        AddressEvent addressEvent = (AddressEvent)command;
        TokenStreamUtil.writeToken(getName(), STRINGS[0], false, false, out);
        try {
            TokenStreamUtil.writeToken(
                new TransportAddressCodec().format(addressEvent.getAddress()),
                STRINGS[0], false, true, out);
        } catch (AddressException e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Parses the <code>in</code> <i>InputStream</i> for an <i>AddressEvent</i>.
     * @param context ConnectionContext
     * @param in InputStream
     * @return Command
     * @throws IOException
     */
    public Command read(ConnectionContext context, InputStream in) throws IOException {
        String token = TokenStreamUtil.readToken(in, false, STRINGS[0]);
        if (!token.equalsIgnoreCase(getName()))
            return null;
        
        try {
            String address = TokenStreamUtil.readToken(in, true, STRINGS[0]);
            TransportAddress ta = new TransportAddressCodec().parse(address);
            return new AddressEvent(context, ta);
        } catch (AddressException ae) {
            throw IOTools.ioException(ae);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 37; break;
                case 1: chars[i] ^= 16; break;
                case 2: chars[i] ^= 20; break;
                case 3: chars[i] ^= 74; break;
                default: chars[i] ^= 91; break;
            }
        }

        return new String(chars).intern();
    }
}
