/*
 * Holds one trading partner's connection settings and the per-protocol lookup tables that go with
 * them. The six protocol constants name the supported transfer protocols, and three maps keyed by
 * those constants give each protocol a default port, a key-usage flag and an FTP
 * post-login-command flag. The constructor and the setters share the same checks, so the required
 * text fields never hold null, the port passes Assert.isValidPort and the timeout is never
 * negative. Password, both key providers and the post-login command are stored without any check
 * and may be null.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * TradingPartner object holding the connection settings of a trading partner.
 */
@SuppressObfuscation
public class TradingPartner {
    /**
     * Protocol identifiers used as keys of the three tables below and listed in PROTOCOLS;
     * setProtocol still accepts any non-null string, not only one of these.
     */
    public static final String PROTOCOL_FTP = xorDecode(toXorChars(""));
    public static final String PROTOCOL_FTPS_IMPLICIT = xorDecode(toXorChars(""));
    public static final String PROTOCOL_FTPS_EXPLICIT = xorDecode(toXorChars(""));
    public static final String PROTOCOL_SFTP = xorDecode(toXorChars(""));
    public static final String PROTOCOL_WEBDAV = xorDecode(toXorChars(""));
    public static final String PROTOCOL_WEBDAV_SSL = xorDecode(toXorChars(""));

    /**
     * Lists the protocols in the same order as the constants above: plain FTP, implicit FTPS,
     * explicit FTPS, SFTP, WebDAV, WebDAV over SSL.
     */
    public static final String[] PROTOCOLS = {
            TradingPartner.PROTOCOL_FTP,
            TradingPartner.PROTOCOL_FTPS_IMPLICIT,
            TradingPartner.PROTOCOL_FTPS_EXPLICIT,
            TradingPartner.PROTOCOL_SFTP,
            TradingPartner.PROTOCOL_WEBDAV,
            TradingPartner.PROTOCOL_WEBDAV_SSL
    };

    /**
     * Explicit FTPS shares port 21 with plain FTP, while implicit FTPS gets its own port 990; SFTP
     * maps to 22, WebDAV to 80 and WebDAV over SSL to 443.
     */
    public static final Map<String, Integer> DEFAULT_PORTS = CollectionTools.map(
            Pair.pair(PROTOCOL_FTP, 21),
            Pair.pair(PROTOCOL_FTPS_EXPLICIT, 21),
            Pair.pair(PROTOCOL_FTPS_IMPLICIT, 990),
            Pair.pair(PROTOCOL_SFTP, 22),
            Pair.pair(PROTOCOL_WEBDAV, 80),
            Pair.pair(PROTOCOL_WEBDAV_SSL, 443)
    );

    /**
     * True only for the two FTPS variants and SFTP; plain FTP and both WebDAV entries are false.
     */
    public static final Map<String, Boolean> KEY_USAGE = CollectionTools.map(
            Pair.pair(PROTOCOL_FTP, false),
            Pair.pair(PROTOCOL_FTPS_EXPLICIT, true),
            Pair.pair(PROTOCOL_FTPS_IMPLICIT, true),
            Pair.pair(PROTOCOL_SFTP, true),
            Pair.pair(PROTOCOL_WEBDAV, false),
            Pair.pair(PROTOCOL_WEBDAV_SSL, false)
    );

    /**
     * True only for plain FTP and the two FTPS variants, which matches TradingPartnerTransfer
     * sending the command only through an FtpTransfer or FtpsTransfer.
     */
    public static final Map<String, Boolean> FTP_POST_LOGIN_COMMAND_USAGE = CollectionTools.map(
            Pair.pair(PROTOCOL_FTP, true),
            Pair.pair(PROTOCOL_FTPS_EXPLICIT, true),
            Pair.pair(PROTOCOL_FTPS_IMPLICIT, true),
            Pair.pair(PROTOCOL_SFTP, false),
            Pair.pair(PROTOCOL_WEBDAV, false),
            Pair.pair(PROTOCOL_WEBDAV_SSL, false)
    );

    /**
     * The fields from name through username are required and are kept non-null by the constructor
     * and the setters.
     */
    private String name;
    private String company;
    private String email;
    private String host;
    private int port;
    private int connectionTimeout;
    private String protocol;
    private String username;
    /**
     * Unlike the fields above, the password is never null-checked.
     */
    private String password;
    /**
     * Either key provider may be null; nothing here requires one to be present for the protocols
     * flagged in KEY_USAGE.
     */
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String ftpPostLoginCommand;

    /**
     * Thirteen label texts: indices 0 to 11 are spliced into toString, and index 12 is the message
     * for the negative-timeout check.
     */
    private static final String[] TEXTS = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * Creates a new <code>TradingPartner</code> object.
     *
     * @param name Trading partner name.
     * @param company Trading partner company name.
     * @param email Trading partner email address.
     * @param host Trading partner host name.
     * @param port Trading partner port.
     * @param connectionTimeout Connection timeout.
	 * @param protocol Transfer protocol.
	 * @param username Trading partner username.
	 * @param password Trading partner password.
     * @param keyProvider Key provider.
     * @param hostKeyProvider Host key provider.
     * @param ftpPostLoginCommand FTP Post Login Command.
	 */
	public TradingPartner(String name, String company, String email, String host, int port, int connectionTimeout, String protocol, String username, String password, KeyProvider keyProvider, KeyProvider hostKeyProvider, String ftpPostLoginCommand) {
		// Each required value is checked before its field is set, so the check order follows the
		// parameter order.
		Parameters.assertNotNull(name);
		this.name = name;
        Parameters.assertNotNull(company);
        this.company = company;
        Parameters.assertNotNull(email);
        this.email = email;
        Parameters.assertNotNull(host);
        this.host = host;
        // Assert.isValidPort decides the accepted range; the no-argument constructor relies on 1
        // passing it.
        Assert.isValidPort(port);
		this.port = port;
        // The int timeout is compared as a long against 0L, so 0 is accepted and only negative
        // values fail, with TEXTS[12] as the message.
        Assert.greaterOrEqual(connectionTimeout, 0L, TEXTS[12]);
        this.connectionTimeout = connectionTimeout;
        Parameters.assertNotNull(protocol);
        this.protocol = protocol;
        Parameters.assertNotNull(username);
        this.username = username;
        // Password, key providers and post-login command go straight into their fields; null is
        // allowed for all four.
        this.password = password;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    public TradingPartner() {
        // Empty strings pass the not-null checks, so this builds a placeholder partner with port
        // 1, timeout 30000, empty text fields and no key providers.
        this("", "", "", "", 1, 30000, "", "", "", null, null, "");
    }

    public String getName() {
		return name;
	}

    public void setName(String name) {
        // Each setter repeats the constructor's check for its field, so the not-null rule still
        // holds after construction.
        Parameters.assertNotNull(name);
        this.name = name;
    }

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
        Parameters.assertNotNull(company);
        this.company = company;
    }

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
        Parameters.assertNotNull(email);
        this.email = email;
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
        // Same port check as the constructor.
        Assert.isValidPort(port);
		this.port = port;
	}

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        // Same non-negative rule as the constructor; for example, 0 is stored and -1 is rejected.
        Assert.greaterOrEqual(connectionTimeout, 0L, TEXTS[12]);
        this.connectionTimeout = connectionTimeout;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        Parameters.assertNotNull(protocol);
        this.protocol = protocol;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // The setters for password, key providers and post-login command take any value, null
        // included.
        this.password = password;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public KeyProvider getHostKeyProvider() {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider) {
        this.hostKeyProvider = hostKeyProvider;
    }

    public String getFtpPostLoginCommand() {
        return ftpPostLoginCommand;
    }

    public void setFtpPostLoginCommand(String ftpPostLoginCommand) {
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    /**
     * Returns a <code>String</code> representing the state of this
     * <code>TradingPartner</code> object.
     *
     * @return A <code>String</code> representing the state of this
     * <code>TradingPartner</code> object.
     */
	@Override
	public String toString() {
		// Quoted text fields are closed with an apostrophe, while port, timeout and the key
		// providers are appended unquoted. The password is never appended: TEXTS[1] and TEXTS[9]
		// sit directly next to each other.
		return TEXTS[11] + name + '\'' + TEXTS[10] + company + '\'' + TEXTS[4] + email + '\'' + TEXTS[7] + host + '\'' + TEXTS[5] + port + TEXTS[3] + connectionTimeout + TEXTS[8] + protocol + '\'' + TEXTS[2] + username + '\'' + TEXTS[1] + TEXTS[9] + keyProvider + TEXTS[6] + hostKeyProvider + TEXTS[0] + ftpPostLoginCommand + '\'' + '}';
	}

    // Turns an embedded string into characters, masking a lone character first.
    private static char[] toXorChars(String s) {
        // The char array is built fresh from the argument, and xorDecode then changes it in place.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input is thus XORed with 0x29 here and again with the index-0 key 11
            // in xorDecode.
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Reverses the repeating five-value XOR mask of an embedded string.
    private static String xorDecode(char[] chars) {
        // The key depends only on the position modulo 5; for example, index 7 gives 7 % 5 = 2 and
        // key 18, and index 10 gives 0 and key 11.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
