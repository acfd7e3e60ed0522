/*
 * Represents a transport disconnect message with type code 1. It carries a numeric reason code, a
 * description and a language tag. The stream path encodes the two strings with charsets named in
 * table entries 5 and 4. The SshReader/SshWriter path leaves text encoding to those helpers. Both
 * paths read and write the fields in the order reason, description, tag, after the type code that
 * super.writeTo writes. accept routes the message to the dispatcher's disconnect callback.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgDisconnect extends Message implements TransportDispatchable {
    
    /**
     * Type code passed to the superclass. The readers below begin right after it, because they do
     * not read it themselves.
     */
    public static final int TYPE = 1;
    /**
     * Kept as a long because SshReader.readUint32 and SshWriter.writeUint32 carry the unsigned
     * 32-bit value in a long.
     */
    private final long reasonCode;
    private final String description;
    private final String languageTag;
    /**
     * Filled at class load through encodeChars and decodeString. Entries 4 and 5 are used as
     * charset names; entries 0 to 3 are toString labels.
     */
    private static final String[] encodedStrings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};


    /**
     * The reason comes from SshUint32.readIntFrom. The description is decoded with the charset in
     * entry 5 and the tag with entry 4, matching writeTo(OutputStream).
     */
    public static SshMsgDisconnect readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        int reasonCode = SshUint32.readIntFrom(in);
        String description = new String(SshString.readValue(in), encodedStrings[5]);
        String languageTag = new String(SshString.readValue(in), encodedStrings[4]);
        return new SshMsgDisconnect(reasonCode, description, languageTag);
    }


    public static Message readFrom(SshReader in) throws IOException {
        Assert.notNull(in);
        long reasonCode = in.readUint32();
        String description = in.readString();
        String languageTag = in.readString();
        return new SshMsgDisconnect(reasonCode, description, languageTag);
    }


    /**
     * Description and tag must be non-null. The reason code is stored without a range check.
     */
    public SshMsgDisconnect(long reasonCode, String description, String languageTag) {
        super(TYPE);
        Assert.notNull(description);
        Assert.notNull(languageTag);
        this.reasonCode = reasonCode;
        this.description = description;
        this.languageTag = languageTag;
    }


    public long getReasonCode() {
        return this.reasonCode;
    }


    public String getDescription() {
        return this.description;
    }


    public String getLanguageTag() {
        return this.languageTag;
    }


    /**
     * Field order and charset entries match readFrom(InputStream), so bytes written here can be
     * parsed back by it.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(reasonCode, out);
        SshString.writeValue(description.getBytes(encodedStrings[5]), out);
        SshString.writeValue(languageTag.getBytes(encodedStrings[4]), out);
    }


    @Override
    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeUint32(reasonCode);
        out.writeString(description);
        out.writeString(languageTag);
    }


    /**
     * Hands the message to the dispatcher's disconnect handler and returns its result.
     */
    public boolean accept(TransportMessageDispatcher disp) {
        return disp.onSshMsgDisconnect(this);
    }


    /**
     * Joins the labels from entries 3, 1, 2 and 0 with the field values, in that order.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(encodedStrings[3]);
        result.append(encodedStrings[1]).append(reasonCode);
        result.append(encodedStrings[2]).append(description);
        result.append(encodedStrings[0]).append(languageTag).append("");
        return result.toString();
    }

    /**
     * Alters the first char only when the input is shorter than two chars. Longer input is
     * returned as is.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
     */
    private static String decodeString(char[] aChars) {
        char[] decChars = aChars;
        for (int i = 0, n = decChars.length; i < n; i++) {
            decChars[i] ^= (char) (i % 5 == 0 ? 55 :
                    (i % 5 == 1 ? 76 :
                            (i % 5 == 2 ? 45 :
                                    (i % 5 == 3 ? 55 : 97))));
         }
        return new String(decChars).intern();
    }

}
