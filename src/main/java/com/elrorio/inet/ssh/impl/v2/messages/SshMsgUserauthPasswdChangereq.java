/*
 * Holds a password-change request as prompt and tag bytes, with its own session and id because it
 * does not extend SshMsg. The String constructor and the String accessors convert through
 * StringTools using table entry 2. asResponse serializes the prompt and then the tag with
 * SshString.writeValue and wraps the bytes in an SshMsgUserauthRequestResponse for the same
 * session. The id is copied when asResponse runs, so setId must be called before it.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPasswdChangereq {

    /**
     * Passed unchanged to the response built by asResponse.
     */
    private final ConnectionContext session;
    private final byte[] prompt;
    private final byte[] tag;
    /**
     * The only mutable field; it stays 0 until setId is called.
     */
    private long id;

    /**
     * Index 2 is the StringTools argument; indices 0 and 1 are labels used by toString.
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    public SshMsgUserauthPasswdChangereq(ConnectionContext session, byte[] prompt, byte[] tag) {
        this.session = session;
        this.prompt = prompt;
        this.tag = tag;
    }

    public SshMsgUserauthPasswdChangereq(ConnectionContext session, String promptString, String tagString) {
        // Both strings are encoded with strings[2], matching the decode accessors.
        this(session, StringTools.encode(promptString, strings[2]), StringTools.encode(tagString, strings[2]));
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

    public byte[] getPrompt() {
        return this.prompt;
    }

    public String getPromptString() {
        return StringTools.decode(this.prompt, strings[2]);
    }

    public byte[] getTag() {
        return this.tag;
    }

    public String getTagString() {
        return StringTools.decode(this.tag, strings[2]);
    }

    public SshMsgUserauthRequestResponse asResponse() {
        // A fresh buffer on each call, so repeated calls build independent responses.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The prompt is written before the tag, and whatever reads the response payload must
            // expect that order.
            SshString.writeValue(this.prompt, outputStream);
            SshString.writeValue(this.tag, outputStream);
            SshMsgUserauthRequestResponse response = new SshMsgUserauthRequestResponse(this.session, outputStream.toByteArray());
            // Copies the current id, so a later setId on this object does not reach the response.
            response.setId(this.id);
            return response;
        } catch (Exception e) {
            // Any exception from the writes or the construction is rethrown wrapped in an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        // Shows the decoded prompt and tag but not the id.
        return strings[0] + getPromptString() + strings[1] + getTagString();
    }

    /**
     * Input shorter than two chars has its first char XORed with a constant; other input is
     * returned unchanged.
     */
    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }


    // XORs every char with a key chosen by its position
    private static String decodeString(char[] chars) {
        // Each char is XORed with the key for its position in the same array; the result is
        // interned.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= getKey(i);
        }
        return new String(chars).intern();
    }

    private static int getKey(int index) {
        // Five keys repeat by index, so index 11 uses case 1 because 11 % 5 = 1.
        switch (index % 5) {
            case 0:
                return 0x2C;
            case 1:
                return 0x1A;
            case 2:
                return 0x3E;
            case 3:
                return 0x6B;
            case 4:
                return 0x40;
        }
        return 0x40;
    }
}
