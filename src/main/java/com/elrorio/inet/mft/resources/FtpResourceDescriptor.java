/*
 * Describes one FTP connection target: name, host, port, one of three connection types,
 * credentials, passive mode, timeout, key provider, log directory, time to live and remote
 * directory. The full constructor and the setters for name, host, port, connection type, timeout
 * and remote directory validate through Assert; the remaining fields accept any value. Handlers
 * receive the descriptor through accept, which calls Handler.handle with this object. Equality and
 * hashing use only name, username, password and remote directory, so two descriptors differing
 * only in host or port compare equal.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * FtpResourceDescriptor contains enough information to connect to an FTP Server, Explicit TLS/SSL FTP Server, or
 * Implicit TLS/SSL FTP Server.
 */
@SuppressObfuscation
public class FtpResourceDescriptor implements RemoteResourceDescriptor<FtpResourceDescriptor.Handler> {

    /**
     * The three accepted values of connectionType; every type check is membership in ALL_TYPES or
     * an equals against one of these.
     */
    public static final String REGULAR = decrypt(toXorChars(""));
    public static final String EXPLICIT_SSL = decrypt(toXorChars(""));
    public static final String IMPLICIT_SSL = decrypt(toXorChars(""));

    /**
     * Index 0 is the message for an unknown connection type, index 1 for a negative timeout.
     */
    private static final String[] errorMessages = {
        decrypt(toXorChars("")),
        decrypt(toXorChars(""))
    };

    public static final String[] ALL_TYPES = new String[] {REGULAR, EXPLICIT_SSL, IMPLICIT_SSL};
    /**
     * List view over ALL_TYPES used for the contains checks in the constructor and
     * setConnectionType.
     */
    private final List ALL_TYPES_LIST = Arrays.asList(ALL_TYPES);

    /**
     * Port per connection type: 21 for REGULAR and EXPLICIT_SSL, 990 for IMPLICIT_SSL.
     */
    public static final Map<String,Integer> DEFAULT_PORTS = CollectionTools.map(
            Pair.pair(REGULAR, 21),
            Pair.pair(EXPLICIT_SSL, 21),
            Pair.pair(IMPLICIT_SSL, 990)
    );

    /**
     * Whether a connection type uses a key: false for REGULAR, true for both SSL types.
     */
    public static final Map<String,Boolean> KEY_USAGE = CollectionTools.map(
            Pair.pair(REGULAR, false),
            Pair.pair(EXPLICIT_SSL, true),
            Pair.pair(IMPLICIT_SSL, true)
    );

    private String name;
    private String host;
    private int port;
    private String connectionType;
    private String username;
    private String password;
    private boolean passive;
    private boolean usingCredentials;
    private long timeout;
    private KeyProvider keyProvider;
    private String logDirectory;
    private Long timeToLive;
    private RemoteDirectory remoteDirectory;

    /**
     * Each assertion runs before its field is set, so a bad value stops construction at that
     * point; username, password, timeout, keyProvider, logDirectory and timeToLive are stored as
     * given, with timeToLive allowed to be null.
     */
    public FtpResourceDescriptor(String name, String host, int port, String type, String username, String password, boolean passive, boolean usingCredentials, long timeout, KeyProvider keyProvider, String logDirectory, Long timeToLive, RemoteDirectory remoteDirectory) {
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.isTrue(ALL_TYPES_LIST.contains(type), errorMessages[0]);
        this.connectionType = type;
        this.username = username;
        this.password = password;
        this.passive = passive;
        this.usingCredentials = usingCredentials;
        this.timeout = timeout;
        this.keyProvider = keyProvider;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Only the remote directory is duplicated through copy(); the key provider reference and the
     * strings are shared with the source.
     */
    public FtpResourceDescriptor(FtpResourceDescriptor source) {
        this(source.name, source.host, source.port, source.connectionType, source.username, source.password, source.passive, source.usingCredentials, source.timeout, source.keyProvider, source.logDirectory, source.timeToLive, source.remoteDirectory.copy());
    }

    /**
     * Starts as a REGULAR connection on RemoteDirectory.NULL_DIRECTORY, with name and host null
     * and port 0 until set.
     */
    public FtpResourceDescriptor() {
        connectionType = REGULAR;
        remoteDirectory = RemoteDirectory.NULL_DIRECTORY;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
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

    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Rejects any value outside ALL_TYPES, so exactly one of isRegular, isExplicitSSL and
     * isImplicitSSL holds.
     */
    public void setConnectionType(String connectionType) {
        Assert.isTrue(ALL_TYPES_LIST.contains(connectionType), errorMessages[0]);
        this.connectionType = connectionType;
    }

    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        // Zero is accepted; only negative values fail, with errorMessages[1].
        Assert.greaterOrEqual(timeout, 0L, errorMessages[1]);
        this.timeout = timeout;
    }

    public boolean getPassive() {
        return passive;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    /**
     * Replaces any existing key provider with a new ServerKeyProvider built from the key string.
     */
    public void setKey(String key) {
        this.keyProvider = new ServerKeyProvider(key);
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(Long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Goes through the copy constructor, so the result has its own copy of the remote directory.
     */
    public RemoteResourceDescriptor copy() {
        return new FtpResourceDescriptor(this);
    }

    public boolean isRegular() {
        return REGULAR.equals(connectionType);
    }

    public boolean isExplicitSSL() {
        return EXPLICIT_SSL.equals(connectionType);
    }

    public boolean isImplicitSSL() {
        return IMPLICIT_SSL.equals(connectionType);
    }

    /**
     * The handler's handle runs with this descriptor, and any exception it throws propagates to
     * the caller.
     */
    public void accept(Handler descriptorHandler) throws Exception {
        descriptorHandler.handle(this);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Compares by exact class, so a subclass instance never equals a base instance; host, port,
     * type, timeout and the other settings are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FtpResourceDescriptor vrfd = (FtpResourceDescriptor) o;

        if (!name.equals(vrfd.name)) return false;
        if (username != null ? !username.equals(vrfd.username) : vrfd.username != null) return false;
        if (password != null ? !password.equals(vrfd.password) : vrfd.password != null) return false;
        return remoteDirectory.equals(vrfd.remoteDirectory);
    }

    /**
     * Combines the same four fields as equals with the 31 multiplier, so equal descriptors hash
     * alike; a null username or password counts as 0.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + remoteDirectory.hashCode();
        return result;
    }

    /**
     * Receives FtpResourceDescriptor instances from accept.
     */
    public interface Handler extends RemoteResourceDescriptor.HandlerBase {

        void handle(FtpResourceDescriptor descriptor) throws Exception;

    }

    private static char[] toXorChars(String encryptedText) {
        char[] encryptedChars = encryptedText.toCharArray();
        if (encryptedChars.length < 2) {
            encryptedChars[0] = (char)(encryptedChars[0] ^ 95);
        }
        return encryptedChars;
    }

    /**
     * Rewrites the given array in place, XORing each char with one of five values chosen by its
     * index modulo 5, then interns the resulting String.
     */
    private static String decrypt(char[] encryptedChars) {
        char[] decryptedChars = encryptedChars;
        for (int i = 0, n = decryptedChars.length; i < n; i++) {
            decryptedChars[i] = (char)(encryptedChars[i] ^ switch (i % 5) {
                case 0 -> 123;
                case 1 -> 104;
                case 2 -> 3;
                case 3 -> 3;
                default -> 95;
            });
        }
        return new String(decryptedChars).intern();
    }

}
