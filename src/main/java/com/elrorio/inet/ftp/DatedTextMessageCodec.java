/*
 * Converts SetModifiedTimeCommand to and from three tokens: the command name, a timestamp and a
 * file name, all split by the strings[2] separator. read returns null when the first token is not
 * this codec's name, compared ignoring case. Otherwise it parses the timestamp with two UTC
 * patterns in turn and builds the command. isFeature reports true.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DatedTextMessageCodec implements CommandCodec {
    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public String getName() {
        return strings[3];
    }

    public Class getCommandClass() {
        return SetModifiedTimeCommand.class;
    }

    public String getHelp() {
        return strings[4];
    }

    public boolean isFeature() {
        return true;
    }

    public void write(Command Command, OutputStream os) throws IOException {
        SetModifiedTimeCommand lcc = (SetModifiedTimeCommand)Command;
        TokenStreamUtil.writeToken(getName(), strings[2], false, false, os);
        // The timestamp is produced by the command's own formatModifiedTime, so it must match one
        // of the patterns that parseDate tries, or a later read gives a null date.
        TokenStreamUtil.writeToken(lcc.formatModifiedTime(), strings[2], false, true, os);
        TokenStreamUtil.writeToken(lcc.getFileName(), strings[2], false, true, os);
    }

    public Command read(ConnectionContext ctx, InputStream inputStream) throws IOException {
        // A mismatched name returns null before the timestamp or file name is read.
        if (!TokenStreamUtil.readToken(inputStream, false, strings[2]).equalsIgnoreCase(getName())) return null;
        // A timestamp that fits neither pattern gives a null date instead of an exception, and the
        // command is still built with it.
        Date d = parseDate(TokenStreamUtil.readToken(inputStream, false, strings[2]));
        String fn = TokenStreamUtil.readToken(inputStream, true, strings[2]);
        return new SetModifiedTimeCommand(ctx, d,fn);
    }

    /**
     * Tries strings[1] first and falls back to strings[0]. Both formatters read the text as UTC,
     * so the result does not depend on the JVM's default zone. Returns null only when both
     * patterns fail.
     */
    private Date parseDate(String s) throws IOException {
        DateFormat df = null;
        try {
            df = new SimpleDateFormat(strings[1]);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            return df.parse(s);
        } catch (ParseException e) {
            try {
                df = new SimpleDateFormat(strings[0]);
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                return df.parse(s);
            } catch (ParseException ex) {
                return null;
            }
        }
    }

    /**
     * Copies the string into a mutable array. A one-character input is pre-XORed with 0x3B, which
     * combines with the index-0 key to give 0x0F ^ 0x3B = 0x34.
     */
    private static char[] toCharBuffer(String  s){
        char[] buffer = s.toCharArray();
        if(buffer.length < 2) buffer[0]^=0x3B;
        return buffer;
    }

    /**
     * The XOR key repeats every five chars: 0x0F, 0x07, 0x67, 0x50, 0x3B. The result is interned.
     */
    private static String xorDecode(char[] buffer){
        for(int i=0, len=buffer.length; i<len; i++)
            buffer[i]^=(i%5 == 0 ? 0x0F : i%5 == 1 ? 0x07 : i%5 == 2 ? 0x67 : i%5 == 3 ? 0x50 : 0x3B);
        return new String(buffer).intern();
    }
}
