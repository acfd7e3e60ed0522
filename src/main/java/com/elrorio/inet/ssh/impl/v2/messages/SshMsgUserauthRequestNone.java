package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestNone extends SshMsgUserauthRequest
{

    public static final String METHOD_STRING;
    public static final byte[] METHOD;
    private static final String encoding = unscramble(toChars(""));

    static {
        METHOD_STRING = unscramble(toChars(""));
        METHOD = StringTools.encode(METHOD_STRING, encoding);
    }

    public SshMsgUserauthRequestNone(ConnectionContext connectionContext, byte[] username, byte[] service)
    {
        super(connectionContext, username, service, METHOD);
    }

    public SshMsgUserauthRequestNone(ConnectionContext connectionContext, String username, String service)
    {
        this(connectionContext, StringTools.encode(username, encoding), StringTools.encode(service, encoding));
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '8';
        }
        return chars;
    }

    private static String unscramble(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 'm';
                case 1 -> '\u0007';
                case 2 -> '-';
                case 3 -> '\u0007';
                default -> '8';
            };
        }
        return new String(chars).intern();
    }
}
