/*
 * Defines an immutable command that holds a path plus an optional start and end offset, checks
 * them on construction, and dispatches to ProcessEventHandler.handleChecksum.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RangeCommand extends Command {

    private final String path;
    /**
     * Either bound may be null, meaning it was not given.
     */
    private final Long start;
    private final Long end;

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public RangeCommand(ConnectionContext context, String path, Long start, Long end) {
        super(context);

        Assert.isValidString(path);
        this.path = path;

        // start must lie in 0..end, or in 0..Long.MAX_VALUE when end is null, so start 10 with end
        // 5 fails while start 10 with no end passes. end on its own only has to be non-negative.
        // Both checks use strings[4] as their message.
        if (start != null) Assert.inRangeInclusive(start, 0L, end != null ? end : Long.MAX_VALUE, strings[4]);
        if (end != null) Assert.greaterOrEqual(end, 0L, strings[4]);
        this.start = start;
        this.end = end;
    }

    public String getPath() {
        return path;
    }

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Null bounds appear as the text null through string concatenation; start 0 with no end
        // gives strings[1], path, strings[2], 0, strings[3] and then null.
        return strings[1] + path + strings[2] + start + strings[3] + end;
    }

    /**
     * The handler must be a ProcessEventHandler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ProcessEventHandler)handler).handleChecksum(this);
    }

    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            // Only input shorter than two characters is changed, by XORing its first character
            // with 77.
            charArray[0] ^= 77;
        }
        return charArray;
    }

    private static String decodeString(char[] encodedChars) {
        // Each character is XORed with a key picked by its index modulo 5, so index 7 uses 112,
        // and the result is interned.
        for (int i = 0, length = encodedChars.length; i < length; ++i) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 86;
                    break;
                case 1:
                    encodedChars[i] ^= 45;
                    break;
                case 2:
                    encodedChars[i] ^= 112;
                    break;
                case 3:
                    encodedChars[i] ^= 45;
                    break;
                default:
                    encodedChars[i] ^= 77;
            }
        }
        return new String(encodedChars).intern();
    }
}
