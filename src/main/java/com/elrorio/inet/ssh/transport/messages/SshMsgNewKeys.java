/*
 * Represents the new-keys message with type code 21, which has no payload beyond its type. Both
 * readFrom variants only check that the input is non-null, consume nothing from it and return a
 * fresh instance. The class does not override writeTo, so the inherited encoding is what gets
 * written.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {
    
    public static final int TYPE = 21;
    private static final String encodedString = decodeString(encodeChars(""));


    /**
     * Reads no bytes, since the message has no body after the type code.
     */
    public static SshMsgNewKeys readFrom(InputStream in) {
        Assert.notNull(in);
        return new SshMsgNewKeys();
    }

    
    public static Message readFrom(SshReader in) {
        Assert.notNull(in);
        return new SshMsgNewKeys();
    }
    

    public SshMsgNewKeys() {
        super(TYPE);
    }
    

    /**
     * Returns the same fixed text for every instance.
     */
    @Override
    public String toString() {
        return encodedString;
    }

    /**
     * Only inputs shorter than two chars have their first char altered.
     */
    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by position modulo 5, then interns the result.
     */
    private static String decodeString(char[] aChars) {
        char[] decChars = aChars;
        for (int i = 0, n = decChars.length; i < n; i++) {
            decChars[i] ^= (char) (i % 5 == 0 ? 68  :
                    (i % 5 == 1 ? 78  :
                            (i % 5 == 2 ? 85 :
                                    (i % 5 == 3 ? 70 : 81))));
         }
        return new String(decChars).intern();
    }

}
