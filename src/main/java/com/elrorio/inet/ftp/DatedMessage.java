/*
 * Command carrying a label and an optional Date. It hands both back through getters and formats
 * the date with one of two SimpleDateFormat patterns, chosen by whether the date has a millisecond
 * part. accept passes the command to a DatedMessageHandler. The name and parameter text come from
 * a static table that toCharBuffer and xorDecode build once, at class load.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DatedMessage extends Command {
    /**
     * Pattern used when the millisecond remainder is zero; fractionalFormat covers every other
     * date.
     */
    public static final String wholeSecondFormat = xorDecode(toCharBuffer(""));
    public static final String fractionalFormat = xorDecode(toCharBuffer(""));
    private final String label;
    private final Date date;
    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public DatedMessage(ConnectionContext context, String label, Date date) {
        super(context);
        // Only the label is checked; date may be null.
        Assert.isValidString(label);
        this.label = label;
        this.date = date;
    }

    public String getLabel() {
        return label;
    }

    public Date getDate() {
        return date;
    }

    public String formatDate() {
        if (date == null) return null;
        // For example, 1500 ms leaves remainder 500 and selects fractionalFormat. A new formatter
        // is built on each call, so no instance is shared between threads.
        DateFormat df = date.getTime() % 1000 == 0 ? new SimpleDateFormat(wholeSecondFormat) : new SimpleDateFormat(fractionalFormat);
        return df.format(date);
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        // Uses Date.toString rather than formatDate, and appends "null" when there is no date.
        return strings[1] + label + strings[0] + date;
    }

    /**
     * The handler is cast, so any handler that is not a DatedMessageHandler throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((DatedMessageHandler)eventHandler).handleModificationTime(this);
    }

    /**
     * Copies the string into a fresh array that xorDecode changes in place. A one-character input
     * also gets 0x27 on its first char, which combines with the index-0 key to give 0x54 ^ 0x27 =
     * 0x73 overall.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x27;
        return buffer;
    }

    /**
     * Each char is XORed with a key that repeats every five positions: 0x54, 0x53, 0x7A, 0x57,
     * 0x27. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x54 : i%5 == 1 ? 0x53 : i%5 == 2 ? 0x7A : i%5 == 3 ? 0x57 : 0x27);
        return new String(buffer).intern();
    }
}
