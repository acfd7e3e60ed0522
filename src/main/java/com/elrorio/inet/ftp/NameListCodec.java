package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for reading and writing <code>KeyValueCommand</code> commands.
 * <p/>
 * This class cannot be extended.
 */
public final class NameListCodec implements CommandCodec {
    
    private static final String EMPTY_STRING = "";
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };
    
    /**
     * Returns the name of this codec.
     *
     * @return codec name
     */
    public String getName() {
        return strings[2];
    }
    
    /**
     * Returns concrete <code>Command</code> type that this codec is responsible for.
     *
     * @return <code>KeyValueCommand.class</code>
     */
    public Class getCommandClass() {
        return KeyValueCommand.class;
    }
    
    /**
     * Returns the name of the FTP command in the command stream.
     *
     * @return FTP command name
     */
    public String getHelp() {
        return strings[0];
    }
    
    /**
     * Returns whether this codec's prefixed commands can have multiple values.
     *
     * @return <code>false</code> always
     */
    public boolean isFeature() {
        return false;
    }
    
    /**
     * Writes an <code>KeyValueCommand</code> to an output stream.
     *
     * @param cmd command to write
     * @param out stream to write to
     * @throws ClassCastException if cmd is not a <code>KeyValueCommand</code>
     * @throws IOException        if a problem occurred while writing to <i>out</i>
     */
    public void write(Command cmd, OutputStream out) throws IOException {
        KeyValueCommand command = (KeyValueCommand) cmd;
        TokenStreamUtil.writeToken(getName(), strings[1], false, false, out);
        String prefix = command.getKey();
        if (StringTools.isValidString(prefix)) {
            TokenStreamUtil.writeToken(new StringBuffer().append("").append(prefix).toString(), strings[1], false, true, out);
        }
        TokenStreamUtil.writeToken(command.getValue(), strings[1], false, true, out);
    }
    
    /**
     * Reads an <code>KeyValueCommand</code> from an input stream, if <i>in</i> is a stream of
     * <code>KeyValueCommand</code>.
     *
     * @param connection connection to the FTP client
     * @param in         stream from which the command will be read
     * @return <code>KeyValueCommand</code>, if the input stream is a stream of
     * <code>KeyValueCommand</code>, <code>null</code> otherwise
     * @throws IOException if a problem occurred while reading from <i>in</i>
     */
    public Command read(ConnectionContext connection, InputStream in) throws IOException {
        String name = TokenStreamUtil.readToken(in, false, strings[1]);
        if (!name.equalsIgnoreCase(getName())) {
            return null;
        }
        String key = TokenStreamUtil.readQuotedToken(in, strings[1]);
        String value = TokenStreamUtil.readQuotedToken(in, strings[1]);
        if ((key != null) && (key.startsWith(EMPTY_STRING))) {
            return new KeyValueCommand(connection, (value != null) ? value : EMPTY_STRING, key);
        }
        return new KeyValueCommand(connection, (key != null) ? key : EMPTY_STRING, EMPTY_STRING);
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
                    key = 127;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] decode(char[] chars) {
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 34);
        }
        return chars;
    }
}
