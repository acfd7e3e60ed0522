package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPublickey extends SshMsgUserauthRequest
{

    public static final String METHOD_STRING;
    public static final byte[] METHOD;
    private final byte[] keyAlgorithm;
    private final byte[] publicKey;
    private final byte[] signature;
    private static final String[] strings;

    static {
        String[] values = new String[4];
        METHOD_STRING = unscramble(toChars(""));
        values[0] = unscramble(toChars(""));
        values[1] = unscramble(toChars(""));
        values[2] = unscramble(toChars(""));
        values[3] = unscramble(toChars(""));
        strings = values;
        METHOD = StringTools.encode(METHOD_STRING, strings[0]);
    }

    public SshMsgUserauthRequestPublickey(ConnectionContext connectionContext, byte[] username, byte[] service,
                                          byte[] keyAlgorithm, byte[] publicKey, byte[] signature)
    {
        super(connectionContext, username, service, METHOD);
        this.keyAlgorithm = keyAlgorithm;
        this.publicKey = publicKey;
        this.signature = signature;
    }

    public SshMsgUserauthRequestPublickey(ConnectionContext connectionContext, String username, String service,
                                          String keyAlgorithm, byte[] publicKey, byte[] signature)
    {
        this(connectionContext, StringTools.encode(username, strings[0]), StringTools.encode(service, strings[0]),
                StringTools.encode(keyAlgorithm, strings[0]), publicKey, signature);
    }

    public byte[] getKeyAlgorithm()
    {
        return keyAlgorithm;
    }

    public String getKeyAlgorithmString()
    {
        return StringTools.decode(keyAlgorithm, strings[0]);
    }

    public byte[] getPublicKey()
    {
        return publicKey;
    }

    public byte[] getSignature()
    {
        return signature;
    }

    @Override
    public String getParametersString()
    {
        return super.getParametersString() +
                strings[2] + getKeyAlgorithmString() +
                strings[1] + HexFormat.formatData(publicKey) +
                (signature != null ? strings[3] + HexFormat.formatData(signature) : "");
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0007';
        }
        return chars;
    }

    private static String unscramble(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '/';
                case 1 -> '~';
                case 2 -> 'K';
                case 3 -> 'g';
                default -> '\u0007';
            };
        }
        return new String(chars).intern();
    }
}
