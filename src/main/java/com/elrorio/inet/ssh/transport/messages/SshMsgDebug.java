/*
 * Represents a transport debug message with type code 4. It holds an always-display flag, a
 * message text and a language tag. There are two ways to read and write it. The
 * InputStream/OutputStream pair turns strings into bytes using charsets named in the static string
 * table. The SshReader/SshWriter pair leaves string encoding to those helpers. Both pairs handle
 * the fields in the fixed order flag, message, tag. accept passes the instance to a dispatcher's
 * debug callback.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebug extends Message implements TransportDispatchable {
    
    /**
     * Type code given to the superclass. writeTo emits it through super.writeTo before the fields,
     * but neither readFrom reads it, so readers must start just after the type code.
     */
    public static final int TYPE = 4;
    private final boolean alwaysDisplay;
    private final String message;
    private final String languageTag;
    /**
     * Built once at class load by running each literal through encodeChars and then decodeString.
     * Entries 0 and 1 are charset names for the stream path; the others are labels used by
     * toString.
     */
    private static final String[] encodedStrings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};


    /**
     * The message bytes are decoded with the charset in entry 0 and the tag with entry 1.
     * writeTo(OutputStream) uses the same entries, so a round trip keeps the text intact.
     */
    public static SshMsgDebug readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        boolean alwaysDisplay = SshBoolean.readBooleanFrom(in);
        String message = new String(SshString.readValue(in), encodedStrings[0]);
        String languageTag = new String(SshString.readValue(in), encodedStrings[1]);
        return new SshMsgDebug(alwaysDisplay, message, languageTag);
    }

    
    public static Message readFrom(SshReader in) throws IOException {
        Assert.notNull(in);
        boolean alwaysDisplay = in.readBoolean();
        String message = in.readString();
        String languageTag = in.readString();
        return new SshMsgDebug(alwaysDisplay, message, languageTag);
    }
    

    /**
     * Both strings must be non-null. An empty string passes the asserts.
     */
    public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
        super(TYPE);
        Assert.notNull(message);
        Assert.notNull(languageTag);
        this.alwaysDisplay = alwaysDisplay;
        this.message = message;
        this.languageTag = languageTag;
    }
    
    
    public boolean getAlwaysDisplay() {
        return this.alwaysDisplay;
    }


    public String getMessage() {
        return this.message;
    }


    public String getLanguageTag() {
        return this.languageTag;
    }
    
    
    /**
     * Writes the type code through the superclass, then the flag, then the two length-prefixed
     * strings, in the order readFrom(InputStream) expects.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshBoolean.writeBooleanTo(alwaysDisplay, out);
        SshString.writeValue(message.getBytes(encodedStrings[0]), out);
        SshString.writeValue(languageTag.getBytes(encodedStrings[1]), out);
    }
    
    
    @Override
    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeBoolean(alwaysDisplay);
        out.writeString(message);
        out.writeString(languageTag);
    }
    

    /**
     * Returns whatever the dispatcher's debug handler returns.
     */
    public boolean accept(TransportMessageDispatcher disp) {
        return disp.onSshMsgDebug(this);
    }


    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(encodedStrings[3]);
        result.append(encodedStrings[5]).append(alwaysDisplay);
        result.append(encodedStrings[2]).append(message);
        result.append(encodedStrings[4]).append(languageTag).append("");
        return result.toString();
    }

    /**
     * Changes only the first char, and only when the input is shorter than two chars. Longer
     * inputs come back unchanged.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    /**
     * Works on the given array in place. Each char is XOR-ed with a key picked by its position
     * modulo 5, and the interned result is returned.
     */
    private static String decodeString(char[] aChars) {
        char[] decChars = aChars;
        for (int i = 0, n = decChars.length; i < n; i++) {
            decChars[i] ^= (char) (i % 5 == 0 ? 5   :
                    (i % 5 == 1 ? 8   :
                            (i % 5 == 2 ? 100 :
                                    (i % 5 == 3 ? 51 : 96))));
         }
        return new String(decChars).intern();
    }

}
