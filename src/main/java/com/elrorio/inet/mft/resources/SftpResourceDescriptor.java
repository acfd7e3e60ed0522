/*
 * Holds the settings of one SFTP remote resource: host and port, credentials, key provider,
 * timeouts, log directory and a remote directory. The full constructor checks the name and
 * requires a remote directory. The copy constructor copies the remote directory through its copy()
 * but shares the key provider reference. The no-argument constructor sets only the remote
 * directory, to RemoteDirectory.NULL_DIRECTORY. equals and hashCode use only the name, username,
 * password and remote directory.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Assert;
import java.util.Objects;

public class SftpResourceDescriptor implements RemoteResourceDescriptor<SftpResourceDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private String username;
    private String password;
    private boolean usingCredentials;
    private long timeout;
    private KeyProvider keyProvider;
    private String logDirectory;
    /**
     * Boxed Long, so unlike timeout it can be null.
     */
    private Long timeToLive;
    private RemoteDirectory remoteDirectory;
    private boolean useAdaptiveConnection;
    private boolean startSubsystemReplyRequired;

    public SftpResourceDescriptor(String name, String host, int port, String username, String password, boolean usingCredentials, long timeout, KeyProvider keyProvider, String logDirectory, Long timeToLive, RemoteDirectory remoteDirectory, boolean useAdaptiveConnection, boolean startSubsystemReplyRequired) {
        // Assert.isValidString checks the name here, and equals later calls name.equals, so a
        // descriptor needs a name before it is compared.
        Assert.isValidString(name);
        this.name = name;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.usingCredentials = usingCredentials;
        this.timeout = timeout;
        this.keyProvider = keyProvider;
        this.logDirectory = logDirectory;
        this.timeToLive = timeToLive;
        // A null remote directory is rejected, because equals and copy call methods on it.
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
        this.useAdaptiveConnection = useAdaptiveConnection;
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
    }

    public SftpResourceDescriptor(SftpResourceDescriptor source) {
        // Because the remote directory is copied, later changes to the copy's directory do not
        // reach the source. The strings and primitives are copied as values, and the key provider
        // is shared.
        this(source.name, source.host, source.port, source.username, source.password, source.usingCredentials, source.timeout, source.keyProvider, source.logDirectory, source.timeToLive, source.remoteDirectory.copy(), source.useAdaptiveConnection, source.startSubsystemReplyRequired);
    }

    public SftpResourceDescriptor() {
        // Name, host and credentials stay null, and port and timeout stay zero, until the setters
        // run.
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

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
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
        // Accepts the value without the null check the full constructor applies; equals and copy
        // call methods on this field.
        this.remoteDirectory = remoteDirectory;
    }

    public boolean isUseAdaptiveConnection() {
        return useAdaptiveConnection;
    }

    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public boolean isStartSubsystemReplyRequired() {
        return startSubsystemReplyRequired;
    }

    public void setStartSubsystemReplyRequired(boolean startSubsystemReplyRequired) {
        this.startSubsystemReplyRequired = startSubsystemReplyRequired;
    }

    /**
     * Goes through the copy constructor, so the returned descriptor has its own remote directory
     * copy.
     */
    public RemoteResourceDescriptor copy() {
        return new SftpResourceDescriptor(this);
    }

    /**
     * Passing this selects the handler's overload for SFTP descriptors.
     */
    public void accept(Handler descriptorHandler) throws Exception {
        descriptorHandler.handle(this);
    }

    @Override
    public String toString() {
        // Returns the name, which is null for a descriptor built with no arguments and not yet
        // named.
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SftpResourceDescriptor that = (SftpResourceDescriptor) o;
        // Host, port, timeouts, key provider and flags play no part, so descriptors with the same
        // name, credentials and remote directory on different hosts compare equal.
        return name.equals(that.name) && Objects.equals(username, that.username) && Objects.equals(password, that.password)
                && remoteDirectory.equals(that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, so equal descriptors hash alike; Objects.hash
        // accepts a null username or password.
        return Objects.hash(name, username, password, remoteDirectory);
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(SftpResourceDescriptor descriptor) throws Exception;
    }
}
