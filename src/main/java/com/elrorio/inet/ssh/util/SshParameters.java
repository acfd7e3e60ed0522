/*
 * Holds the settings an SSH client connects with. Host, port, connection timeout, socket timeout
 * and proxy settings live in a ConnectionParameters instance that this object owns; user name,
 * password, key file, passphrase, verifier and reading timeout are fields here.
 * getConnectionParameters and getUser build new objects from the current values, so later setter
 * calls do not reach objects already handed out.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.File;

/**
 * Where and as whom an SSH client connects: host, port, user, password or private key, the verifier of the host
 * key, timeouts and proxy.
 */
public class SshParameters {

    /**
     * The port used by the constructor that takes no port.
     */
    public static final int DEFAULT_PORT = 22;

    private final ConnectionParameters connectionParameters;
    private String username;
    private String password;
    private File privateKeyFile;
    private String passphrase;
    private HostKeyVerifier hostKeyVerifier;
    private long readingTimeout;

    public SshParameters(String host, int port, String username, String password) {
        // Host and user name must not be null; the password may be null, e.g. for a login with a
        // key only.
        Assert.notNull(host);
        Assert.notNull(username);
        this.connectionParameters = new ConnectionParameters(host, port);
        this.username = username;
        this.password = password;
    }

    public SshParameters(String host, String username, String password) {
        this(host, DEFAULT_PORT, username, password);
    }

    public SshParameters(SshParameters parameters) {
        Assert.notNull(parameters);
        // A new ConnectionParameters is built from the source's, so the copy's host, port, timeout
        // and proxy setters do not reach the source.
        this.connectionParameters = new ConnectionParameters(parameters.connectionParameters);
        this.username = parameters.username;
        this.password = parameters.password;
        this.privateKeyFile = parameters.privateKeyFile;
        this.passphrase = parameters.passphrase;
        // The verifier and key file are shared by reference with the source.
        this.hostKeyVerifier = parameters.hostKeyVerifier;
        this.readingTimeout = parameters.readingTimeout;
    }

    public String getSshHostname() {
        return connectionParameters.getHost();
    }

    public void setSshHostname(String host) {
        connectionParameters.setHost(host);
    }

    public int getSshPort() {
        return connectionParameters.getPort();
    }

    public void setSshPort(int port) {
        connectionParameters.setPort(port);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // A null user name is rejected here as in the constructor, while setPassword accepts null.
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public File getPrivateKeyFile() {
        return privateKeyFile;
    }

    public String getPassphrase() {
        return passphrase;
    }

    /**
     * Makes the client authenticate with the key of the file (too).
     */
    public void setPrivateKey(File privateKeyFile, String passphrase) {
        // Either value may be null; a null file gives a User without a key, and User.readKeyPair
        // treats a null passphrase as empty.
        this.privateKeyFile = privateKeyFile;
        this.passphrase = passphrase;
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public long getConnectionTimeout() {
        return connectionParameters.getConnectionTimeout();
    }

    public void setConnectionTimeout(long timeout) {
        connectionParameters.setConnectionTimeout(timeout);
    }

    public long getReadingTimeout() {
        return readingTimeout;
    }

    public void setReadingTimeout(long timeout) {
        // The timeout is kept here and also passed to the socket settings as SO_TIMEOUT, so
        // getReadingTimeout and the ConnectionParameters agree.
        readingTimeout = timeout;
        connectionParameters.setSoTimeout(timeout);
    }

    public void setProxyHost(String proxyHost) {
        connectionParameters.setProxyHost(proxyHost);
    }

    public void setProxyPort(int proxyPort) {
        connectionParameters.setProxyPort(proxyPort);
    }

    public void setProxyUserId(String proxyUserId) {
        connectionParameters.setProxyUserId(proxyUserId);
    }

    public void setProxyPassword(String proxyPassword) {
        connectionParameters.setProxyPassword(proxyPassword);
    }

    public void setProxyType(String proxyType) {
        connectionParameters.setProxyType(proxyType);
    }

    /**
     * A copy of the socket parameters.
     */
    public ConnectionParameters getConnectionParameters() {
        return new ConnectionParameters(connectionParameters);
    }

    /**
     * A new User is built from the current values on each call, so a User taken earlier does not
     * see later changes.
     */
    public User getUser() {
        return new User(username, password, privateKeyFile, passphrase);
    }

    public String toString() {
        // The password is left out of the text.
        return username + "@" + getSshHostname() + ":" + getSshPort();
    }
}
