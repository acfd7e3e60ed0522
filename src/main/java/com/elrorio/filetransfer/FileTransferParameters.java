/*
 * Mutable holder of session settings, filled by the constructor and the setters and then copied
 * onto a FileTransfer by applyTo. The fields use wrapper and reference types so that null can mean
 * "not given". applyTo skips every null field, which leaves the transfer's own value in place.
 * applyTo copies the values at the moment it is called, so a setter called afterwards has no
 * effect on that transfer until applyTo runs again.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

/**
 * Settings of a file transfer session: protocol, host, port, timeout, credentials, logging and local directory.
 */
public class FileTransferParameters {

    /**
     * Read only through getProtocol; applyTo does not pass it to the transfer.
     */
    protected Protocol protocol;
    protected String hostname;
    /**
     * Integer rather than int so that null can mean "not given". For example, with port null, an
     * FtpTransfer keeps the port 21 that its three-argument constructor chose.
     */
    protected Integer port;
    protected Time connectionTimeout;
    protected String username;
    protected String password;
    /**
     * The three Booleans may be null. applyTo sends only useDebugMode, and it does so only when
     * useDebugMode is non-null.
     */
    protected Boolean useDebugMode;
    protected Boolean showProgress;
    /**
     * showProgress and overwrite are available through their getters, but applyTo passes neither
     * of them to the transfer.
     */
    protected Boolean overwrite;
    protected PrintStream debugStream;
    /**
     * Also not passed on by applyTo.
     */
    protected File logFile;
    /**
     * Not a constructor argument, so it stays null until setLocalDirectory is called. While it is
     * null, applyTo leaves the transfer's local directory alone.
     */
    protected File localDirectory;

    public FileTransferParameters(Protocol protocol, String hostname, Integer port, Time connectionTimeout,
                                  String username, String password, Boolean useDebugMode, Boolean showProgress,
                                  Boolean overwrite, PrintStream debugStream, File logFile) {
        this.protocol = protocol;
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.username = username;
        this.password = password;
        this.useDebugMode = useDebugMode;
        this.showProgress = showProgress;
        this.overwrite = overwrite;
        this.debugStream = debugStream;
        this.logFile = logFile;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Time getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Time connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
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

    public Boolean getUseDebugMode() {
        return useDebugMode;
    }

    public void setUseDebugMode(Boolean useDebugMode) {
        this.useDebugMode = useDebugMode;
    }

    public Boolean getShowProgress() {
        return showProgress;
    }

    public void setShowProgress(Boolean showProgress) {
        this.showProgress = showProgress;
    }

    public Boolean getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(Boolean overwrite) {
        this.overwrite = overwrite;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    public File getLogFile() {
        return logFile;
    }

    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public File getLocalDirectory() {
        return localDirectory;
    }

    public void setLocalDirectory(File localDirectory) {
        this.localDirectory = localDirectory;
    }

    /**
     * Sets what is given of host, port, credentials, timeout, debugging and local directory on the transfer.
     */
    public void applyTo(FileTransfer transfer) throws FileTransferException {
        // Settings are applied one at a time in this order. If a setter throws
        // FileTransferException, the settings already applied stay on the transfer and the later
        // ones are not applied.
        if (hostname != null) {
            transfer.setHostname(hostname);
        }
        if (port != null) {
            transfer.setPort(port);
        }
        if (username != null) {
            transfer.setUsername(username);
        }
        if (password != null) {
            transfer.setPassword(password);
        }
        if (connectionTimeout != null) {
            // The Time value is turned into a millisecond count through toMillis before it reaches
            // the transfer's setTimeout.
            transfer.setTimeout(connectionTimeout.toMillis());
        }
        if (useDebugMode != null) {
            transfer.setDebug(useDebugMode);
        }
        if (debugStream != null) {
            transfer.setDebugStream(debugStream);
        }
        if (localDirectory != null) {
            transfer.setLocalDir(localDirectory);
        }
    }

    @Override
    public String toString() {
        // Prints neither the password, showProgress, overwrite, debugStream nor logFile. Null
        // fields print as "null".
        return "{protocol=" + protocol + ", host='" + hostname + "', port=" + port + ", timeout=" + connectionTimeout
                + ", user='" + username + "', debug=" + useDebugMode + ", localDirectory=" + localDirectory + '}';
    }
}
