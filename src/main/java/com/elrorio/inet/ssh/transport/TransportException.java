/*
 * An IOException subtype for transport failures. The constructor that takes a cause builds its
 * message by joining two constant strings with the cause's class name and message, then records
 * the cause so its stack trace stays reachable.
 */
package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException
extends IOException {

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };


    public TransportException() {
    }


    public TransportException(String message) {
        super(message);
    }


    public TransportException(Exception cause) {
        // The message runs strings[1], then the cause class name, then strings[0], then the cause
        // message. A null cause message shows as "null", and a null cause throws
        // NullPointerException before initCause runs.
        this(strings[1] + cause.getClass().getName() + strings[0] + cause.getMessage());
        initCause(cause);
    }

    private static char[] toChars(String str){
        char[] chars = str.toCharArray();
        if(chars.length < 2)chars[0] ^= 0x7d;
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(char[] chars) {


        char[] data = chars;
        // Each char is XORed with one of five keys, chosen by its index modulo 5, so index 5
        // reuses the key for index 0.
        for (int i = 0, length = data.length; i < length; i++) data[i] ^= ((int) (i % 5) == 0x0) ? 0x54 : ((int) (i % 5) == 0x1) ? 0x48 : ((int) (i % 5) == 0x2) ? 0x1f : ((int) (i % 5) == 0x3) ? 0xe : 0x7d;

        return new String(data).intern();
    }

}
