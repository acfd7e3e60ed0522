package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A codec for reading and writing commands that have a single path argument.
 * <p/>
 * This class cannot be extended.
 */
public final class NameCodec implements CommandCodec {
    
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
        return strings[1];
    }
    
    /**
     * Returns the type of {@link Command} read or written by this codec.
     *
     * @return command type
     */
    public Class getCommandClass() {
        return DirectoryCommand.class;
    }
    
    /**
     * Returns the name of the FTP command in the command stream.
     *
     * @return FTP command name
     */
    public String getHelp() {
        return strings[2];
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
     * Writes an <code>DirectoryCommand</code> to an output stream.
     *
     * @param cmd command to write
     * @param out stream to write to
     * @throws ClassCastException if cmd is not a <code>DirectoryCommand</code>
     * @throws IOException        if a problem occurred while writing to <i>out</i>
     */
    public void write(Command cmd, OutputStream out) throws IOException {
        DirectoryCommand command = (DirectoryCommand) cmd;
        TokenStreamUtil.writeToken(getName(), strings[0], false, false, out);
        TokenStreamUtil.writeToken(command.getPath(), strings[0], false, true, out);
    }
    
    /**
     * Reads an <code>DirectoryCommand</code> from an input stream, if <i>in</i> is a stream of <code>DirectoryCommand</code>.
     *
     * @param connection connection to the FTP client
     * @param in         stream from which the command will be read
     * @return <code>DirectoryCommand</code>, if the input stream is a stream of <code>DirectoryCommand</code>, <code>null</code> otherwise
     * @throws IOException if a problem occurred while reading from <i>in</i>
     */
    public Command read(ConnectionContext connection, InputStream in) throws IOException {
        String name = TokenStreamUtil.readToken(in, false, strings[0]);
        if (!name.equalsIgnoreCase(getName())) {
            return null;
        }
        String path = TokenStreamUtil.readToken(in, true, strings[0]);
        return new DirectoryCommand(connection, path);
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
                    key = 44;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] decode(char[] chars) {
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 6);
        }
        return chars;
    }
}
