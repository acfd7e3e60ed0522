/*
 * Holds a public-key-ok reply as key algorithm bytes and raw key bytes, with its own session and
 * id because it does not extend SshMsg. Only the algorithm has a String form, converted through
 * StringTools with table entry 0, while the key stays as bytes. asResponse writes the algorithm
 * and then the key with SshString.writeValue into an SshMsgUserauthRequestResponse for the same
 * session. The id is copied at that call, so setId must come first.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPkOk {

    private final ConnectionContext session;
    /**
     * Byte form of the algorithm name; getKeyAlgorithmString decodes it again on each call.
     */
    private final byte[] keyAlgorithm;
    /**
     * Raw key bytes, kept as given and shown in hex by toString.
     */
    private final byte[] key;
    /**
     * Mutable and 0 until setId; asResponse and toString both read its current value.
     */
    private long id;

    /**
     * Index 0 is the StringTools argument; indices 1 to 3 are labels used by toString.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgUserauthPkOk(ConnectionContext session, byte[] keyAlgorithm, byte[] key) {
        this.session = session;
        this.keyAlgorithm = keyAlgorithm;
        this.key = key;
    }

    public SshMsgUserauthPkOk(ConnectionContext session, String keyAlgorithmString, byte[] key) {
        // Only the algorithm name is encoded; the key array is stored exactly as passed.
        this(session, StringTools.encode(keyAlgorithmString, strings[0]), key);
    }

    public ConnectionContext getSession() {
        return this.session;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte[] getKeyAlgorithm() {
        return this.keyAlgorithm;
    }

    public String getKeyAlgorithmString() {
        return StringTools.decode(this.keyAlgorithm, strings[0]);
    }

    public byte[] getKey() {
        return this.key;
    }

    public SshMsgUserauthRequestResponse asResponse() {
        // A new buffer on each call, so every response gets its own payload.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The algorithm is written before the key, and a reader of the payload has to parse
            // them in that order.
            SshString.writeValue(this.keyAlgorithm, outputStream);
            SshString.writeValue(this.key, outputStream);
            SshMsgUserauthRequestResponse response = new SshMsgUserauthRequestResponse(this.session, outputStream.toByteArray());
            // Carries over the id held at this moment; setting the id afterwards leaves the
            // response unchanged.
            response.setId(this.id);
            return response;
        } catch (Exception e) {
            // Failures while writing or constructing are wrapped in RuntimeException, so callers
            // see no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        // Order is label 2, id, label 3, decoded algorithm, label 1, then the whole key in hex.
        return strings[2] + this.id + strings[3] + getKeyAlgorithmString() + strings[1] + HexFormat.formatData(this.key);
    }

    /**
     * Input shorter than two chars has its first char XORed with a constant; longer input passes
     * through.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // Overwrites each char with its XOR against the positional key and interns the result.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Keys rotate with period five, so index 12 uses case 2.
        switch (index % 5) {
            case 0:
                return 0x4C;
            case 1:
                return 0x73;
            case 2:
                return 0x32;
            case 3:
                return 0x55;
            case 4:
                return 0x47;
        }
        return 0x47;
    }
}
