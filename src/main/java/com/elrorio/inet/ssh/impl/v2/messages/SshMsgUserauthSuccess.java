/*
 * Models the SSH v2 user-authentication success message, which has no fields of its own beyond
 * what SshMsg supplies. Its name and its one parameter label come from a two-entry string table
 * built when the class is loaded. accept passes the message to a visitor that must implement the
 * nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthSuccess extends SshMsg
{

    /**
     * Index 1 is the message name and index 0 the label shown before the message id.
     */
    private static final String[] strings = { unscramble(toChars("")), unscramble(toChars("")) };

    public SshMsgUserauthSuccess(ConnectionContext connectionContext)
    {
        super(connectionContext);
    }

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        return strings[0] + this.id;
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
            chars[0] ^= '\u001a';
        }
        return chars;
    }

    private static String unscramble(char[] chars)
    {
        // XORs each char in place with one of five key chars chosen by its position modulo 5.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 'z';
                case 1 -> 'l';
                case 2 -> 'L';
                case 3 -> '0';
                default -> '\u001a';
            };
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler
    {
        void handle(SshMsgUserauthSuccess message);
    }
}
