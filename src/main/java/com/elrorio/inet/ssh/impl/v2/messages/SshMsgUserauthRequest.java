/*
 * Models an SSH v2 user-authentication request that holds the user name, service name and method
 * name as raw byte arrays, leaving method-specific fields to subclasses. The String getters decode
 * those bytes using the encoding name held at index 1 of the string table. getParametersString
 * joins labels from that table with the message id and the three decoded fields. accept hands the
 * message to a visitor that must implement the nested Handler interface.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public abstract class SshMsgUserauthRequest extends SshMsg
{

    /**
     * The constructor stores the arrays exactly as passed in, and the byte getters return those
     * same arrays, so a caller that changes one changes the message.
     */
    private final byte[] username;
    private final byte[] service;
    private final byte[] method;
    /**
     * Built once when the class is loaded. Index 0 is the message name, index 1 the encoding name,
     * and indexes 3, 4, 2 and 5 are the labels that getParametersString places before the id, user
     * name, service and method.
     */
    private static final String[] strings = { unscramble(toChars("")), unscramble(toChars("")),
            unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
            unscramble(toChars("")) };

    protected SshMsgUserauthRequest(ConnectionContext connectionContext, byte[] username, byte[] service, byte[] method)
    {
        super(connectionContext);
        this.username = username;
        this.service = service;
        this.method = method;
    }

    public byte[] getUsername()
    {
        return username;
    }

    public String getUsernameString()
    {
        return StringTools.decode(username, strings[1]);
    }

    public byte[] getService()
    {
        return service;
    }

    public String getServiceString()
    {
        return StringTools.decode(service, strings[1]);
    }

    public byte[] getMethod()
    {
        return method;
    }

    public String getMethodString()
    {
        return StringTools.decode(method, strings[1]);
    }

    @Override
    public String getName()
    {
        return strings[0];
    }

    @Override
    public String getParametersString()
    {
        return strings[3] +
                this.id + strings[4] + getUsernameString() +
                strings[2] + getServiceString() +
                strings[5] + getMethodString();
    }

    /**
     * The cast throws ClassCastException when the handler does not implement this class's Handler.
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
        // Each char is XORed in place with one of five key chars chosen by its position modulo 5,
        // so positions 0 and 5 share a key.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 'w';
                case 1 -> '\u0019';
                case 2 -> 'f';
                case 3 -> '7';
                default -> '*';
            };
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler
    {
        void handle(SshMsgUserauthRequest message);
    }
}
