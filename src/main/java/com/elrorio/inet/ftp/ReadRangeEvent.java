package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Implementation of {@link Command} that carries a file path and an optional byte range.
 */
public final class ReadRangeEvent extends Command {
    
    private final String path;
    private final Long start;
    private final Long length;
    
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    
    /**
     * Constructs a range event.
     *
     * @param connection connection to the FTP client
     * @param path       file path
     * @param start      starting offset, may be null
     * @param length     length of range, may be null
     */
    public ReadRangeEvent(ConnectionContext connection, String path, Long start, Long length) {
        super(connection);
        Assert.isValidString(path);
        this.path = path;
        if (start != null) {
            Assert.greaterOrEqual(start, 0L, strings[3]);
        }
        if (length != null) {
            Assert.greaterOrEqual(length, 0L, strings[3]);
        }
        this.start = start;
        this.length = length;
    }
    
    /**
     * Returns file path
     *
     * @return file path
     */
    public String getPath() {
        return path;
    }
    
    /**
     * Returns range starting offset
     *
     * @return range starting offset
     */
    public Long getStart() {
        return start;
    }
    
    /**
     * Returns length of range
     *
     * @return range length
     */
    public Long getLength() {
        return length;
    }
    
    /**
     * Returns command name
     *
     * @return command name
     */
    @Override
    public String getName() {
        return strings[4];
    }
    
    /**
     * Returns the entire parameter string.
     *
     * @return the entire parameter string
     */
    @Override
    public String getParametersString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]);
        sb.append(path);
        sb.append(strings[1]);
        sb.append(start);
        sb.append(strings[0]);
        sb.append(length);
        return sb.toString();
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((ReadRangeHandler) handler).handleRetrieveRangeHex(this);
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
                    key = 110;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] decode(char[] chars) {
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 53);
        }
        return chars;
    }
}
