/*
 * Models an SSH v2 user-authentication response message whose only field is an opaque byte
 * payload. Its name and parameter labels come from a string table built when the class is loaded.
 * getParametersString shows the message id and a hex dump of the payload, trimmed to the length
 * that adjustSize allows. accept passes the message to a visitor that must implement the nested
 * Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthRequestResponse extends SshMsg
{

    private final byte[] data;
    /**
     * Index 2 is the message name; indexes 0 and 1 are the labels placed before the id and the hex
     * data.
     */
    private static final String[] strings = { unscramble(toChars("")), unscramble(toChars("")),
            unscramble(toChars("")) };

    public SshMsgUserauthRequestResponse(ConnectionContext connectionContext, byte[] data)
    {
        super(connectionContext);
        this.data = data;
    }

    public byte[] getData()
    {
        return data;
    }

    @Override
    public String getName()
    {
        return strings[2];
    }

    @Override
    public String getParametersString()
    {
        // Only the first adjustSize(data.length) bytes are formatted. Reading data.length means a
        // null payload throws NullPointerException here, although the constructor accepts null.
        return strings[0] +
                this.id + strings[1] + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    /**
     * Throws ClassCastException when the handler does not implement this class's Handler.
     */
    @Override
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '*';
        }
        return chars;
    }

    private static String unscramble(char[] chars)
    {
        // Each char is XORed in place with a key char chosen by its position modulo 5, so the key
        // pattern repeats every five chars.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 'T';
                case 1 -> 'p';
                case 2 -> '!';
                case 3 -> 'v';
                default -> '*';
            };
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler
    {
        void handle(SshMsgUserauthRequestResponse sshmsguserauthrequestresponse);
    }
}
