/*
 * Holds the server's Diffie-Hellman reply of type 31: the host key blob K_S, the exchange value f
 * and a signature blob. readFrom parses the three fields in wire order (string, mpint, string),
 * and writeTo emits them in the same order after the Message base output, so the two must change
 * together. The byte arrays are stored and returned as given, without parsing or copying here.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhReply extends Message {

    /**
     * Message number handed to the Message base by the constructor.
     */
    public static final int TYPE = 31;

    /**
     * Host key as the raw contents of its SSH string, with no parsing done in this class.
     */
    private final byte[]     serverHostKey; // K_S
    private final BigInteger exchangeF;     // f
    /**
     * Signature blob as the raw contents of its SSH string, left undecoded.
     */
    private final byte[]     signature;     // Signature

    public static SshMsgKexDhReply readFrom(InputStream inputStream /*in*/)
            throws IOException {
        Assert.notNull(inputStream);

        // Each reader consumes exactly one length-prefixed field, so this order (K_S, f,
        // signature) is the only one that lines up with the stream.
        byte[] k_s =
                SshString.readValue(inputStream);
        BigInteger f =
                SshMpint.readBigIntegerFrom(inputStream);
        byte[] signature =
                SshString.readValue(inputStream);
        
        return new SshMsgKexDhReply(k_s, f, signature);
    }

    public SshMsgKexDhReply(byte[] serverHostKey /*K_S*/,
            BigInteger exchangeF /*f*/,
            byte[] signature) {
        super(TYPE);

        // All three fields are required; a null one fails here before anything is stored.
        Assert.notNull(serverHostKey);
        Assert.notNull(exchangeF);
        Assert.notNull(signature);

        this.serverHostKey = serverHostKey;
        this.exchangeF     = exchangeF;
        this.signature     = signature;
        if (counterFlag) {
          AbstractEvent.breakRequested++;
        }
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public BigInteger getF() {
        return exchangeF;
    }

    public byte[] getSignature() {
        return signature;
    }

    @Override
    public void writeTo(OutputStream outputStream /*out*/)
            throws IOException {
        super.writeTo(outputStream);

        // Same field order as readFrom, so output from writeTo can be parsed back by readFrom once
        // the header is consumed.
        SshString.writeValue(serverHostKey, outputStream);
        SshMpint .writeBigIntegerTo(exchangeF, outputStream);
        SshString.writeValue(signature, outputStream);
    }

    public static boolean counterFlag = false;

    @Override
    public String toString() {
      StringBuffer  buffer  = new StringBuffer();
      buffer.append(decodedLabels[0]);
      // Only f is appended; the host key and the signature are left out of the text.
      buffer.append(decodedLabels[1]).append(exchangeF);
      String string = buffer.toString();
      if (AbstractEvent.breakRequested != 0) {
        counterFlag = !counterFlag;
      }
      return string;
    }

    private static final String[] decodedLabels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String string) {
        char[] chars    = string.toCharArray();
        int    length   = chars.length;
        if (length < 2) {
          chars[0] ^= 68;
        }
        return chars;
    }

    private static String xorDecode(char[] xorchars) {
        char[] chars  = xorchars;
        int    length = chars.length;
        for (int i=0; i<length; i++) {
          int key;
          switch (i % 5) {
            case 0:   key = 9;  break;
            case 1:   key = 40; break;
            case 2:   key = 8;  break;
            case 3:   key = 37; break;
            default:  key = 68;
          }
          chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
