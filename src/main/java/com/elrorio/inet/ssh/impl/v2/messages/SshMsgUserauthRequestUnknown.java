package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;

public final class SshMsgUserauthRequestUnknown extends SshMsgUserauthRequest
{

    private final byte[] data;
    private static final String prefix = unscramble(toChars(""));

    public SshMsgUserauthRequestUnknown(ConnectionContext connectionContext, byte[] username, byte[] service, byte[] method,
                                        byte[] data)
    {
        super(connectionContext, username, service, method);
        this.data = data;
    }

    public byte[] getData()
    {
        return data;
    }

    @Override
    public String getParametersString()
    {
        return super.getParametersString() +
                prefix + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0006';
        }
        return chars;
    }

    private static String unscramble(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '*';
                case 1 -> '\u0005';
                case 2 -> ']';
                case 3 -> '$';
                default -> '\u0006';
            };
        }
        return new String(chars).intern();
    }
}
