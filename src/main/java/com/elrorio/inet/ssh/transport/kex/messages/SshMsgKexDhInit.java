/*
 * Carries the client's Diffie-Hellman exchange value e in the key-exchange message of type 30.
 * readFrom parses the body as a single mpint and nothing else, so the stream must already sit past
 * whatever header the Message base writes. writeTo lets the base write its part first and then
 * appends e, which keeps the two methods symmetric.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhInit extends Message {

    /**
     * Message number handed to the Message base by the constructor.
     */
    public static final int TYPE = 30;

    /**
     * Never null, because the constructor asserts it; it is serialized as an SSH mpint.
     */
    private final BigInteger exchangeValue; // e
    
    public static SshMsgKexDhInit readFrom(InputStream inputStream /*in*/)
            throws IOException {
        Assert.notNull(inputStream);

        // The body holds only e, so the reader stops right after this one mpint.
        BigInteger e =
                SshMpint.readBigIntegerFrom(inputStream);
        
        return new SshMsgKexDhInit(e);
    }

    public SshMsgKexDhInit(BigInteger exchangeValue /*e*/) {
        super(TYPE);

        Assert.notNull(exchangeValue);

        this.exchangeValue = exchangeValue;
    }

    public BigInteger getE() {
        return exchangeValue;
    }

    @Override
    public void writeTo(OutputStream outputStream /*out*/)
            throws IOException {
        // The base output must come first so that e follows it on the wire; writing e earlier
        // would shift every field a reader expects.
        super.writeTo(outputStream);

        SshMpint.writeBigIntegerTo(exchangeValue,
                                    outputStream);
    }

    @Override
    public String toString() {
        // Only e is shown, in the decimal form that BigInteger.toString produces.
        return decodedLabel + exchangeValue;
    }

    private static final String decodedLabel = xorDecode(toXorChars(""));

    private static char[] toXorChars(String string) {
        char[] chars    = string.toCharArray();
        int    length   = chars.length;
        if (length < 2) {
          chars[0] ^= 79;
        }
        return chars;
    }

    private static String xorDecode(char[] xorchars) {
        char[] chars  = xorchars;
        int    length = chars.length;
        // Each char is XORed with a key picked by its index modulo 5, so positions 0, 5, 10 and so
        // on share a key; the result is interned.
        for (int i=0; i<length; i++) {
          int key;
          switch (i % 5) {
            case 0:   key = 116; break;
            case 1:   key = 102; break;
            case 2:   key = 103; break;
            case 3:   key = 73;  break;
            default:  key = 79;
          }
          chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
