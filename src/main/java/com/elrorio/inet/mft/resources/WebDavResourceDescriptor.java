/*
 * Holds the settings of one WebDAV remote resource (name, host, port, path, domain, credentials,
 * SSL and credential flags, log directory) together with its remote directory, and passes itself
 * to a handler through accept. The checking constructor and the copy constructor need a valid name
 * and a non-null remote directory, while the no-argument constructor and the setters leave values
 * to be filled in later. Equality and hash code use only name, username, password and remote
 * directory, so two descriptors that differ only in host, port, path, domain, flags or log
 * directory are equal.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Assert;
import java.util.Objects;

public class WebDavResourceDescriptor implements RemoteResourceDescriptor<WebDavResourceDescriptor.Handler> {

    private String name;
    private String host;
    private int port;
    private String path;
    private String domain;
    private String username;
    private String password;
    private boolean useSsl;
    private boolean usingCredentials;
    private String logDirectory;
    private RemoteDirectory remoteDirectory;

    /**
     * Only the name and the remote directory go through Assert; host, path, domain and credentials
     * may be null and port may be any int, including 0 or a negative value.
     */
    public WebDavResourceDescriptor(String name, String host, int port, String path, String domain, String username, String password, boolean useSsl, boolean usingCredentials, String logDirectory, RemoteDirectory remoteDirectory) {
        Assert.isValidString(name);
        this.name = name;
        this.host = host;
        this.port = port;
        this.path = path;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.useSsl = useSsl;
        this.usingCredentials = usingCredentials;
        this.logDirectory = logDirectory;
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public WebDavResourceDescriptor(WebDavResourceDescriptor source) {
        // Routes through the checking constructor, so copying a descriptor whose name was never
        // set fails there. The remote directory is replaced by the result of its copy() rather
        // than shared, while the immutable strings are shared as they are.
        this(source.name, source.host, source.port, source.path, source.domain, source.username, source.password, source.useSsl, source.usingCredentials, source.logDirectory, source.remoteDirectory.copy());
    }

    public WebDavResourceDescriptor() {
        // Every other field keeps its Java default: null strings, port 0 and both flags false. The
        // remote directory starts as NULL_DIRECTORY rather than null, so equals has an object to
        // call equals on.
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean getUsingCredentials() {
        return usingCredentials;
    }

    public void setUsingCredentials(boolean usingCredentials) {
        this.usingCredentials = usingCredentials;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    public RemoteDirectory getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        // Unlike the constructor, stores the value without a null check.
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Declared to return the interface type, so a caller that needs the WebDAV getters has to cast
     * the result.
     */
    public RemoteResourceDescriptor copy() {
        return new WebDavResourceDescriptor(this);
    }

    /**
     * Double dispatch: the handler's handle(WebDavResourceDescriptor) overload is chosen at
     * compile time, which gives the handler the concrete type without a cast.
     */
    public void accept(Handler descriptorHandler) throws Exception {
        descriptorHandler.handle(this);
    }

    @Override
    public String toString() {
        // Shows only the name, which is null on a descriptor built with the no-argument
        // constructor until setName is called.
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WebDavResourceDescriptor that = (WebDavResourceDescriptor) o;
        // name is dereferenced directly, so this side must have a non-null name; username and
        // password may be null on either side through Objects.equals. Descriptors of a subclass
        // never equal this class because getClass is compared.
        return name.equals(that.name) && Objects.equals(username, that.username) && Objects.equals(password, that.password)
                && remoteDirectory.equals(that.remoteDirectory);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields that equals compares, keeping equal descriptors in the
        // same hash bucket.
        return Objects.hash(name, username, password, remoteDirectory);
    }

    public interface Handler extends RemoteResourceDescriptor.HandlerBase {
        void handle(WebDavResourceDescriptor descriptor) throws Exception;
    }
}
