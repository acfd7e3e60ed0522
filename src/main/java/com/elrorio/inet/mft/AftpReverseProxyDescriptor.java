/*
 * Holds the settings for reaching an AFTP reverse proxy as a remote resource descriptor. An
 * instance is built either in full by the main constructor, copied from another, or left empty by
 * the no-argument constructor and filled in through setters. accept hands it to its Handler as its
 * concrete type. Equality and hashing use only the name, username, password and remote directory,
 * so the connection settings do not affect identity.
 */
package com.elrorio.inet.mft;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import java.util.Map;
import java.util.Objects;

public class AftpReverseProxyDescriptor implements RemoteResourceDescriptor<AftpReverseProxyDescriptor.Handler> {

    /**
     * Each constant maps one-to-one to the AftpFileTransfer.SecurityMode of the same name through
     * its own override of asFileTransferSecurityMode, so a new constant needs its own override and
     * a KEY_USAGE entry.
     */
    public enum SecurityMode {
        NO_PROTECTION {
            public AftpFileTransfer.SecurityMode asFileTransferSecurityMode() {
                return AftpFileTransfer.SecurityMode.NO_PROTECTION;
            }
        },
        AUTHENTICATION_PROTECTED {
            public AftpFileTransfer.SecurityMode asFileTransferSecurityMode() {
                return AftpFileTransfer.SecurityMode.AUTHENTICATION_PROTECTED;
            }
        },
        FULL_TIME_PROTECTED {
            public AftpFileTransfer.SecurityMode asFileTransferSecurityMode() {
                return AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED;
            }
        };

        public abstract AftpFileTransfer.SecurityMode asFileTransferSecurityMode();
    }

    public enum TransportType {
    }

    /**
     * Boolean per security mode: false for NO_PROTECTION, true for the two protected modes. A mode
     * missing from this map would make get return null, and unboxing that to boolean would throw.
     */
    public static final Map<SecurityMode, Boolean> KEY_USAGE = CollectionTools.map(
            Pair.pair(SecurityMode.NO_PROTECTION, false),
            Pair.pair(SecurityMode.AUTHENTICATION_PROTECTED, true),
            Pair.pair(SecurityMode.FULL_TIME_PROTECTED, true)
    );

    private String name;
    private String host;
    private int port;
    /**
     * Boxed, so it may be null; the no-argument constructor leaves it null.
     */
    private Long timeoutMillis;
    private SecurityMode securityMode;
    private String username;
    private String password;
    /**
     * A flag kept separately from username and password, which are stored whether or not it is
     * set.
     */
    private boolean usingCredentials;
    private KeyProvider keyProvider;
    /**
     * Set by both constructors, asserted non-null by the full one and set to
     * RemoteDirectory.NULL_DIRECTORY by the empty one. setRemoteDirectory does not check it, but
     * equals dereferences it, so it must stay non-null.
     */
    private RemoteDirectory remoteDirectory;
    private String logDirectory;
    private Long timeToLive;

    /**
     * Only name (Assert.isValidString) and remoteDirectory (Assert.notNull) are checked;
     * everything else, including a null host or security mode, is stored as given.
     */
    public AftpReverseProxyDescriptor(String name, String host, int port, Long timeoutMillis, SecurityMode securityMode, String username, String password, boolean usingCredentials, KeyProvider keyProvider, RemoteDirectory remoteDirectory, String logDirectory, Long timeToLive) {
        Assert.isValidString(name);
        this.name = name;
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
        this.securityMode = securityMode;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.keyProvider = keyProvider;
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
    }

    /**
     * Copies the source field by field, giving the copy its own directory through
     * remoteDirectory.copy(), while the key provider and strings are shared with the source. Going
     * through this(...) re-runs the main constructor's checks on the source's name and directory.
     */
    public AftpReverseProxyDescriptor(AftpReverseProxyDescriptor source) {
        this(source.name, source.host, source.port, source.timeoutMillis, source.securityMode, source.username, source.password, source.usingCredentials, source.keyProvider, source.remoteDirectory.copy(), source.logDirectory, source.timeToLive);
    }

    /**
     * Leaves name null and other fields at their defaults. name must be set before equals is used,
     * because equals calls name.equals.
     */
    public AftpReverseProxyDescriptor() {
        remoteDirectory = RemoteDirectory.NULL_DIRECTORY;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(Long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public SecurityMode getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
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

    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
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

    /**
     * Goes through the copy constructor, so the result has its own remote directory but shares the
     * key provider.
     */
    public RemoteResourceDescriptor copy() {
        return new AftpReverseProxyDescriptor(this);
    }

    /**
     * Double dispatch: the handler receives this descriptor as its concrete type.
     */
    public void accept(Handler descriptorHandler) throws Exception {
        descriptorHandler.handle(this);
    }

    /**
     * Only the name, so descriptors differing in host or port print alike.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Host, port, timeout, security mode, key provider, log directory and time to live are
     * ignored, so two descriptors differing only in port are equal. Comparing getClass means a
     * subclass instance never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AftpReverseProxyDescriptor that = (AftpReverseProxyDescriptor) o;
        return name.equals(that.name) && Objects.equals(username, that.username) && Objects.equals(password, that.password)
                && remoteDirectory.equals(that.remoteDirectory);
    }

    /**
     * Hashes exactly the four fields equals compares, keeping the two consistent; Objects.hash
     * accepts nulls.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, username, password, remoteDirectory);
    }

    /**
     * Implemented by code that processes this descriptor type; accept calls handle with this.
     */
    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(AftpReverseProxyDescriptor descriptor) throws Exception;
    }
}
