package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An implementation of {@link Command} that carries a non-negative offset argument.
 */
public final class OffsetEvent extends Command {
    
    private final int offset;
    
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };
    
    /**
     * Constructs a offset event.
     *
     * @param connection connection to the FTP client
     * @param offset     offset
     */
    public OffsetEvent(ConnectionContext connection, int offset) {
        super(connection);
        Assert.greaterOrEqual(offset, 0L, strings[0] + offset);
        this.offset = offset;
    }
    
    /**
     * Returns an offset argument.
     *
     * @return command argument
     */
    public int getOffset() {
        return this.offset;
    }
    
    /**
     * Returns a command name.
     *
     * @return command name
     */
    @Override
    public String getName() {
        return strings[1];
    }
    
    /**
     * Returns the entire parameter string.
     *
     * @return the entire parameter string
     */
    @Override
    public String getParametersString() {
        return strings[2] + this.offset;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((OffsetHandler) handler).handlePbsz(this);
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
                    key = 6;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] decode(char[] chars) {
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 101);
        }
        return chars;
    }
}
