/*
 * Describes where an SFTP service listens and how clients authenticate: a host, a port, an
 * authentication type name and a key alias. The first static block decodes five
 * authentication-type constants and a five-entry string table through xorDecode, and a second
 * block then groups four of those constants into SUPPORTED_TYPES. The no-arg constructor uses
 * table entry 4 as host with DEFAULT_PORT and DEFAULT_AUTH, and the copy constructor reuses the
 * detailed one. Identity rests on the binding alone: equals asks NetTools.sameBinding about host
 * and port, and hashCode mixes those same two fields.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

public class SftpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 22;
    public static final String PASSWORD_AUTH;
    public static final String PK_AUTH;
    public static final String PWD_OR_PK_AUTH;
    public static final String PWD_AND_PK_AUTH;
    public static final String DEFAULT_AUTH;
    public static final String[] SUPPORTED_TYPES;

    private String host;
    private int port;
    /**
     * Neither the constructor nor setAuthenticationType compares this name with SUPPORTED_TYPES;
     * both check only for null.
     */
    private String authenticationType;
    private String keyAlias;

    private static final String[] decodedStrings;
    static {
        PASSWORD_AUTH = xorDecode(toXorChars(""));
        PWD_AND_PK_AUTH = xorDecode(toXorChars(""));
        PK_AUTH = xorDecode(toXorChars(""));
        DEFAULT_AUTH = xorDecode(toXorChars(""));
        PWD_OR_PK_AUTH = xorDecode(toXorChars(""));
        String[] strings = new String[5];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        decodedStrings = strings;
    }

    static {
        // This block must follow the first one, because static blocks run in textual order; placed
        // earlier, it would fill the array with nulls.
        SUPPORTED_TYPES = new String[] {
                DEFAULT_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH
        };
    }

    /**
     * Detailed constructor.
     * @param host new value for host; must not be <tt>null</tt>.
     * @param port target port.
     * @param authenticationType new value for type; must not be <tt>null</tt>.
     * @param keyAlias new value for key alias; must not be <tt>null</tt>; may be empty.
     */
    public SftpServiceDescriptor(String host, int port, String authenticationType, String keyAlias) {
        // The constructor applies only null checks and stores the port as given. The stronger
        // isValidString and isValidPort checks apply only through setHost and setPort.
        Assert.notNull(host);
        this.host = host;
        this.port = port;
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    /**
     * Copy constructor.
     * The source descriptor is unchanged.
     *
     * @param other the descriptor to copy; must not be <tt>null</tt>.
     */
    public SftpServiceDescriptor(SftpServiceDescriptor other) {
        this(other.host, other.port, other.authenticationType, other.keyAlias);
    }

    /**
     * Empty constructor.
     * Default constructor properties are defined as follows:
     * <ul>
     *  <li>host set to a default host;</li>
     *  <li>port set to DEFAULT_PORT;</li>
     *  <li>authenticationType set to DEFAULT_AUTH;</li>
     *  <li>keyAlias set to empty String.</li>
     * </ul>
     */
    public SftpServiceDescriptor() {
        this(decodedStrings[4], DEFAULT_PORT, DEFAULT_AUTH, "");
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a base
        // instance. authenticationType and keyAlias play no part, so descriptors differing only in
        // those fields are equal.
        if(other == null || getClass() != other.getClass()) return false;

        SftpServiceDescriptor descriptor = (SftpServiceDescriptor) other;
        return NetTools.sameBinding(getHost(), getPort(), descriptor.getHost(), descriptor.getPort());
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        // Uses the usual 31-multiplier mix: a host hash of 5 with port 22 gives 31 * 5 + 22 = 177.
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        // Table entries are used in index order 3, 2, 1, 0 ahead of host, port, type and alias.
        // Each string field is closed by a quote, and the whole text by a brace.
        return decodedStrings[3] + host + '\'' +
                decodedStrings[2] + port +
                decodedStrings[1] + authenticationType + '\'' +
                decodedStrings[0] + keyAlias + '\'' +
                '}';
    }

    private static String xorDecode(char[] chars) {

        int size = chars.length;
        // Keys cycle through 0x5E, 0x7D, 0x0A, 0x70 and 0x09 by index modulo 5, so index 6 uses
        // 0x7D. The decoded text is interned.
        for(int i=0; size>i; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x5E;
                    break;
                case 1:
                    key = 0x7D;
                    break;
                case 2:
                    key = 0x0A;
                    break;
                case 3:
                    key = 0x70;
                    break;
                default:
                    key = 0x09;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x09;
        }
        return chars;
    }

}
