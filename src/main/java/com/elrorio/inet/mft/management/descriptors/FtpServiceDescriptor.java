/*
 * Describes one FTP listening endpoint as a host, a port, a type string and an optional key alias.
 * Static tables built at class load list four supported types, give each a default port (990 for
 * IMPLICIT_SSL, DEFAULT_PORT 21 for the rest) and mark whether it uses a key (false only for
 * DEFAULT_TYPE). Two descriptors are equal when NetTools.sameBinding accepts their hosts and
 * ports, and type and alias play no part in equals or hashCode.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.net.NetTools;

import java.util.Map;

public class FtpServiceDescriptor implements TransportServiceDescriptor
{
    public static final int DEFAULT_PORT = 21;

    public static final String FORCED_SSL;
    public static final String DEFAULT_TYPE;
    public static final String IMPLICIT_SSL;
    public static final String EXPLICIT_SSL;
    public static final String REGULAR;

    /**
     * Lists DEFAULT_TYPE, EXPLICIT_SSL, FORCED_SSL and IMPLICIT_SSL in that order; the same four
     * are the keys of DEFAULT_PORTS and KEY_USAGE.
     */
    public static final String[] SUPPORTED_TYPES;

    public static final Map<String, Integer> DEFAULT_PORTS;
    public static final Map<String, Boolean> KEY_USAGE;

    private String host;
    private int port;
    private String type;
    private String keyAlias;

    /**
     * Host and type pass through Assert.notNull. The port is stored without the isValidPort check
     * that setPort applies, and keyAlias may be null.
     */
    public FtpServiceDescriptor(String host, int port, String type, String keyAlias)
    {
        Assert.notNull(host);
        this.host = host;
        this.port = port;
        Assert.notNull(type);
        this.type = type;
        this.keyAlias = keyAlias;
    }

    /**
     * Delegates to the main constructor, so the copy gets the same null checks; a null argument
     * throws NullPointerException on the first field read.
     */
    public FtpServiceDescriptor(FtpServiceDescriptor descriptor)
    {
        this(descriptor.host, descriptor.port, descriptor.type, descriptor.keyAlias);
    }

    /**
     * The host comes from the static string table, the port is 21 and the type is DEFAULT_TYPE,
     * for which KEY_USAGE is false, so no key alias is set.
     */
    public FtpServiceDescriptor()
    {
        this(stringTable[4], DEFAULT_PORT, DEFAULT_TYPE, null);
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        Assert.isValidPort(port);
        this.port = port;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Stores any value, null included; this setter does not check it against SUPPORTED_TYPES.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    public String getKeyAlias()
    {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias)
    {
        this.keyAlias = keyAlias;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        // Because of the getClass comparison, a subclass instance never equals a plain
        // FtpServiceDescriptor, even with the same binding.
        if(o == null || getClass() != o.getClass())
        {
            return false;
        }
        final FtpServiceDescriptor that = (FtpServiceDescriptor)o;
        // Only host and port decide: two descriptors for the same binding with different types or
        // aliases compare equal.
        return NetTools.sameBinding(host, port, that.host, that.port);
    }

    @Override
    public int hashCode()
    {
        // Combines the host hash h and the port as 31 * h + port; for example, port 21 gives 31 *
        // h + 21.
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString()
    {
        // Alternates labels from the static table with the fields. Host, type and keyAlias are
        // each followed by a quote char, and a null alias prints as null.
        return stringTable[2] + host + '\'' + stringTable[0] + port +
               stringTable[1] + type + '\'' + stringTable[3] + keyAlias + '\'' + '}';
    }


    static
    {
        String[] strings = new String[5];
        FORCED_SSL = decodeString(toXorChars(""));
        DEFAULT_TYPE = decodeString(toXorChars(""));
        IMPLICIT_SSL = decodeString(toXorChars(""));
        EXPLICIT_SSL = decodeString(toXorChars(""));
        REGULAR = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        stringTable = strings;

        // Built after the type constants are assigned above, since it reads them.
        SUPPORTED_TYPES = new String[]{ DEFAULT_TYPE, EXPLICIT_SSL, FORCED_SSL, IMPLICIT_SSL };
        // Only IMPLICIT_SSL has its own default port, 990; the other three reuse DEFAULT_PORT 21,
        // boxed to Integer.
        DEFAULT_PORTS = CollectionTools.map(Pair.pair(DEFAULT_TYPE, DEFAULT_PORT),
                                            Pair.pair(EXPLICIT_SSL, DEFAULT_PORT),
                                            Pair.pair(FORCED_SSL, DEFAULT_PORT),
                                            Pair.pair(IMPLICIT_SSL, 990));

        // True for the three SSL-named types and false for DEFAULT_TYPE.
        KEY_USAGE = CollectionTools.map(Pair.pair(DEFAULT_TYPE, false),
                                        Pair.pair(EXPLICIT_SSL, true),
                                        Pair.pair(FORCED_SSL, true),
                                        Pair.pair(IMPLICIT_SSL, true));
    }

    // First step of undoing the string obfuscation: one-char strings get an extra XOR.
    private static char[] toXorChars(String s)
    {
        final char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            // For a one-char input this extra XOR uses 63, the same key decodeString applies at
            // index 4.
            chars[0] = (char) (chars[0] ^ 63);
        }
        return chars;
    }

    // XORs each char with a key chosen by its position modulo 5.
    private static String decodeString(final char[] chars)
    {
        final int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            // Keys by i % 5: 0 gives 112, 1 gives 92, 2 gives 85, 3 gives 26 and 4 gives 63; for
            // example, index 6 has 6 % 5 = 1 and uses 92.
            chars[i] = (char)(chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 63 : 26 : 85 : 92 : 112));
        }
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Five labels: entries 0 to 3 feed toString and entry 4 is the default host.
     */
    private static final String[] stringTable;

}
