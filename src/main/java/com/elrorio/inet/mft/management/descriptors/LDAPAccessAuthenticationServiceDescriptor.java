/*
 * Holds the connection and lookup settings for LDAP authentication: host, port, timeout, user DN
 * pattern, an optional account template, SSL and empty-password flags, and failover servers. The
 * full constructor validates each value the same way its setter does; accountTemplate and the two
 * flags accept anything. The default constructor passes an empty host and pattern, port 389, a
 * 60000 ms timeout, a null template and no failover servers. Messages and toString labels come
 * from a ten-entry table built at class load by toCharBuffer, decrypt and mask.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

public class LDAPAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    /**
     * The standard LDAP port; nothing here changes it when useSsl is set.
     */
    public static final int DEFAULT_PORT = 389;
    /**
     * 60 * 1000 = 60000 milliseconds.
     */
    public static final long DEFAULT_TIMEOUT = 60 * 1000;

    private String host;
    private int port;
    private long connectionTimeoutMillis;
    private String userDNPattern;
    /**
     * May be null; the default constructor leaves it null, and toString then prints null.
     */
    private String accountTemplate;
    private boolean useSsl;
    private boolean emptyPasswordAllowed;
    /**
     * Never null after construction; an empty array means there are no failover servers.
     */
    private LdapFailoverServerParameters[] failoverServers;

    /**
     * Index 0 is the setter's timeout message and index 9 the constructor's; the other eight are
     * toString labels, read in a non-sequential order.
     */
    private static final String[] strings = new String[] {
        decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
        , decrypt(toCharBuffer(new String("")))
    };

    /**
     * Checks run in argument order, so the first invalid argument decides which check fails.
     */
    public LDAPAccessAuthenticationServiceDescriptor(String host, int port, long connectionTimeoutMillis, String userDNPattern,
                                                     String accountTemplate, boolean useSsl, boolean emptyPasswordAllowed,
                                                     LdapFailoverServerParameters[] failoverServers) {
        Parameters.assertNotNull(host);
        this.host = host;

        // The accepted range is whatever Assert.isValidPort enforces.
        Assert.isValidPort(port);
        this.port = port;

        // Zero is accepted, e.g. 0 passes while -1 fails; this check uses strings[9], while the
        // setter uses strings[0].
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, strings[9]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;

        Parameters.assertNotNull(userDNPattern);
        this.userDNPattern = userDNPattern;

        this.accountTemplate = accountTemplate;
        this.useSsl = useSsl;
        this.emptyPasswordAllowed = emptyPasswordAllowed;

        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LDAPAccessAuthenticationServiceDescriptor() {
    	// The empty host and pattern pass the non-null checks, so a default instance is valid here
    	// even though it names no server.
    	this("", DEFAULT_PORT, DEFAULT_TIMEOUT, "", null, false, false, new LdapFailoverServerParameters[0]);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutInMillis) {
        Assert.greaterOrEqual(connectionTimeoutInMillis, 0L, strings[0]);
        this.connectionTimeoutMillis = connectionTimeoutInMillis;
    }

    public String getUserDNPattern() {
        return userDNPattern;
    }

    public void setUserDNPattern(String userDNPattern) {
        Parameters.assertNotNull(userDNPattern);
        this.userDNPattern = userDNPattern;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean getEmptyPasswordAllowed() {
        return emptyPasswordAllowed;
    }

    public void setEmptyPasswordAllowed(boolean emptyPasswordAllowed) {
        this.emptyPasswordAllowed = emptyPasswordAllowed;
    }

    public LdapFailoverServerParameters[] getFailoverServers() {
        return failoverServers;
    }

    public void setFailoverServers(LdapFailoverServerParameters[] failoverServers) {
        // Rejects null; pass an empty array to clear the list.
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        // Host, user DN pattern and account template are each followed by a quote; numbers and
        // flags are not.
        sb.append(strings[5]).append(host).append('\'');
        sb.append(strings[8]).append(port);
        sb.append(strings[4]).append(connectionTimeoutMillis);
        sb.append(strings[3]).append(userDNPattern).append('\'');
        sb.append(strings[1]).append(accountTemplate).append('\'');
        sb.append(strings[7]).append(useSsl);
        sb.append(strings[6]).append(emptyPasswordAllowed);
        sb.append(strings[2]).append(ArrayTools.toString(failoverServers));
        sb.append('}');
        return sb.toString();
    }

    private static char[] toCharBuffer(String raw) {
        char[] array = raw.toCharArray();
        if (array.length < 2)
            array[0] ^= 0x0f;
        return array;
    }

    private static String decrypt(char[] array) {
        char[] decrypted = array;
        final int len = decrypted.length;
        for (int i = 0; i < len; i++)
            decrypted[i] ^= mask(i);
        return new String(decrypted).intern();
    }

    /**
     * i = 2 returns 0x25 and i = 4 the default; toCharBuffer first XORs a single-char input with
     * that same default.
     */
    private static int mask(int i) {
        switch (i % 5) {
            case 0: return 0x6a;
            case 1: return 0x55;
            case 2: return 0x25;
            case 3: return 0x62;
            default: return 0x0f;
        }
    }

}
