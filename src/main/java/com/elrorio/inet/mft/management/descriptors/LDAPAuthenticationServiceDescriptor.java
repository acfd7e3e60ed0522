/*
 * Holds the settings of an LDAP authentication service as a mutable bean: host, port, connection
 * timeout, two DNs, password, search base, filter, account template, an optional hasher class
 * name, an SSL flag and failover server parameters. Nearly all values pass through Assert checks
 * before they are stored, so bad input fails at the call. The copy and no-argument constructors
 * both go through the full constructor. getHasher turns the stored class name into a Hasher on
 * demand, and toString joins labels from the messages table with the field values.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Descriptor for the LDAP authentication service.
 */
public class LDAPAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    /**
     * 389 is the standard LDAP port; the no-argument constructor uses it.
     */
    public static final int DEFAULT_PORT = 389;
    /**
     * 60 * 1000 = 60,000 milliseconds, one minute; the L suffix keeps the product in long
     * arithmetic.
     */
    public static final long DEFAULT_TIMEOUT = 60 * 1000L;


    
    /////////////////////////////////////////////////
    // Attributes
    /////////////////////////////////////////////////
    private String host;
    private int port;
    private long connectionTimeoutMillis;
    private String userDN;
    private String searchUserDN;
    private String password;
    private String baseDN;
    private String filter;
    private String accountTemplate;
    private String hasherClassName;
    private boolean useSsl;
    private LdapFailoverServerParameters[] failoverServers;

    /////////////////////////////////////////////////
    // Public Operations
    /////////////////////////////////////////////////
    public LDAPAuthenticationServiceDescriptor(String host, int port, long connectionTimeoutMillis, String userDN,
                                               String searchUserDN, String password, String baseDN, String filter, String accountTemplate,
                                               String hasherClassName, boolean useSsl, LdapFailoverServerParameters[] failoverServers) {
        // Only host, port, timeout, userDN, searchUserDN and failoverServers are checked here; the
        // other values are stored as given, so they may be null. A timeout of 0 passes because the
        // check only needs a non-negative value.
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, messages[1]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        Assert.notNull(userDN);
        this.userDN = userDN;
        Assert.notNull(searchUserDN);
        this.searchUserDN = searchUserDN;
        this.password = password;
        this.baseDN = baseDN;
        this.filter = filter;
        this.accountTemplate = accountTemplate;
        this.hasherClassName = hasherClassName;
        this.useSsl = useSsl;
        // The array is kept by reference, not copied, so later changes the caller makes to its
        // elements show through this descriptor.
        Assert.notNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LDAPAuthenticationServiceDescriptor(LDAPAuthenticationServiceDescriptor descriptor) {
        // Runs the other descriptor's values through the full constructor, so the same checks
        // apply again; the failoverServers array is shared with the source, not cloned.
        this(descriptor.host, descriptor.port, descriptor.connectionTimeoutMillis, descriptor.userDN, descriptor.searchUserDN, descriptor.password, descriptor.baseDN, descriptor.filter, descriptor.accountTemplate, descriptor.hasherClassName, descriptor.useSsl, descriptor.failoverServers);
    }

    public LDAPAuthenticationServiceDescriptor() {
        // Empty strings satisfy the not-null checks on host and the DNs; accountTemplate stays
        // null and the failover array is empty.
        this("", DEFAULT_PORT, DEFAULT_TIMEOUT, "", "", "", "", "", null, "", false, new LdapFailoverServerParameters[0]);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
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

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, messages[0]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public String getUserDN() {
        return userDN;
    }

    public void setUserDN(String userDN) {
        Assert.notNull(userDN);
        this.userDN = userDN;
    }

    public String getSearchUserDN() {
        return searchUserDN;
    }

    public void setSearchUserDN(String searchUserDN) {
        Assert.notNull(searchUserDN);
        this.searchUserDN = searchUserDN;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // This setter rejects null, while the constructor stores password without a check.
        Assert.notNull(password);
        this.password = password;
    }

    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String baseDN) {
        Assert.notNull(baseDN);
        this.baseDN = baseDN;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        Assert.notNull(filter);
        this.filter = filter;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String getHasherClassName() {
        return hasherClassName;
    }

    public void setHasherClassName(String hasherClassName) {
        // No check here; getHasher treats any name that StringTools.isValidString rejects as no
        // hasher.
        this.hasherClassName = hasherClassName;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    /**
     * Returns the stored array itself, so callers can change its elements in place.
     */
    public LdapFailoverServerParameters[] getFailoverServers() {
        return failoverServers;
    }

    public void setFailoverServers(LdapFailoverServerParameters[] failoverServers) {
        Assert.notNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    /**
     * Loads the named class with Class.forName and builds a new instance through its no-argument
     * constructor on every call, or returns null when StringTools.isValidString rejects the name.
     * Load and instantiation failures propagate, and a class that does not implement Hasher fails
     * the cast with ClassCastException.
     */
    public Hasher getHasher() throws Exception {
        return StringTools.isValidString(hasherClassName) ? (Hasher) Class.forName(hasherClassName).newInstance() : null;
    }

    @Override
    public String toString() {
        // The password value is never appended: messages[4] is followed directly by messages[11]
        // and baseDN. Failover servers are rendered by ArrayTools.toString.
        return messages[12] + host + '\'' +
                messages[6] + port +
                messages[8] + connectionTimeoutMillis +
                messages[10] + userDN + '\'' +
                messages[7] + searchUserDN + '\'' +
                messages[4] +
                messages[11] + baseDN + '\'' +
                messages[3] + filter + '\'' +
                messages[13] + accountTemplate + '\'' +
                messages[2] + hasherClassName + '\'' +
                messages[9] + useSsl +
                messages[5] + ArrayTools.toString(failoverServers) +
                '}';
    }


    /**
     * Built once at class load by passing each literal through prepare and then decode; other code
     * refers to entries by index, so reordering them changes which text each use gets.
     */
    private static final String messages[] = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    private static char[] prepare (String s) {
        char[] c = s.toCharArray();

        if ( c.length < 2 )
            c[0] ^= 69;

        return c;
    }

    // Restores an obfuscated literal by XOR-ing each char with a repeating 5-char mask
    private static String decode (char [] chars) {
        int max = chars.length;

        for ( int i=0; i < max; i++ ) {
            char mask = '\0';

            switch ( i % 5 ) {
                case 0:
                    mask = '}';
                    break;
                case 1:
                    mask = 'U';
                    break;
                case 2:
                    mask = 'n';
                    break;
                case 3:
                    mask = 'm';
                    break;
                default:
                    mask = 'E';
            }
            chars[i]=(char)((int)chars[i]^(int)mask);
        }

        return new String(chars).intern();
    }
}
