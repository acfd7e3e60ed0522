package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPassword extends SshMsgUserauthRequest
{

    public static final String METHOD_STRING;
    public static final byte[] METHOD;
    private final byte[] password;
    private final byte[] newPassword;
    private static final String[] strings;

    static {
        String[] values = new String[3];
        METHOD_STRING = unscramble(toChars(""));
        values[0] = unscramble(toChars(""));
        values[1] = unscramble(toChars(""));
        values[2] = unscramble(toChars(""));
        strings = values;
        METHOD = StringTools.encode(METHOD_STRING, strings[2]);
    }

    public SshMsgUserauthRequestPassword(ConnectionContext connectionContext, byte[] username, byte[] service,
                                         byte[] strPassword, byte[] strNewPassword)
    {
        super(connectionContext, username, service, METHOD);
        password = strPassword;
        newPassword = strNewPassword;
    }

    public SshMsgUserauthRequestPassword(ConnectionContext connectionContext, String strUsername, String strService,
                                         String strPassword, String strNewPassword)
    {
        this(connectionContext, StringTools.encode(strUsername, strings[2]), StringTools.encode(strService, strings[2]),
                StringTools.encode(strPassword, strings[2]),
                strNewPassword != null ? StringTools.encode(strNewPassword, strings[2]) : null);
    }

    public byte[] getPassword()
    {
        return password;
    }

    public String getPasswordString()
    {
        return StringTools.decode(password, strings[2]);
    }

    public byte[] getNewPassword()
    {
        return newPassword;
    }

    public String getNewPasswordString()
    {
        return newPassword != null ? StringTools.decode(newPassword, strings[2]) : null;
    }

    @Override
    public String getParametersString()
    {
        String strExtra = newPassword != null ? strings[0] : "";
        return super.getParametersString() + strings[1] + strExtra;
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u000b';
        }
        return chars;
    }

    private static String unscramble(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '\u001f';
                case 1 -> '\b';
                case 2 -> 'l';
                case 3 -> '\u0017';
                default -> '\u000b';
            };
        }
        return new String(chars).intern();
    }
}
