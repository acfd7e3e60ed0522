package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v4.SftpClient4;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The settings of an SFTP client: its SSH settings, the charset of the server's file names, the protocol version to
 * ask for and the logging; creates connected clients.
 */
public class SftpConfiguration {

    /** The highest protocol version this client speaks. */
    public static final int MAX_CLIENT_VERSION = 4;

    private static final String SUBSYSTEM = "sftp";
    private static final int WINDOW_SIZE = 1024 * 1024;
    private static final int MAX_PACKET_SIZE = 32 * 1024;

    private final SshConfiguration sshConfiguration;
    private String serverCharset = "UTF-8";
    private int targetClientVersion = -1;
    private boolean useAdaptiveConnection = true;
    private boolean startSubsystemReplyNeeded;

    public SftpConfiguration() {
        this(new SshConfiguration());
    }

    public SftpConfiguration(SshConfiguration sshConfiguration) {
        Assert.notNull(sshConfiguration);
        this.sshConfiguration = sshConfiguration;
    }

    public SshConfiguration getSshConfiguration() {
        return sshConfiguration;
    }

    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String serverCharset) {
        Assert.notNull(serverCharset);
        this.serverCharset = serverCharset;
    }

    /**
     * @return the protocol version to ask for, or -1 for the highest this client speaks
     */
    public int getTargetClientVersion() {
        return targetClientVersion;
    }

    public void setTargetClientVersion(int targetClientVersion) {
        this.targetClientVersion = targetClientVersion;
    }

    public boolean isUseAdaptiveConnection() {
        return useAdaptiveConnection;
    }

    /**
     * @param useAdaptiveConnection whether the client, asking for the highest version, steps down to the server's
     *                              lower version on a new connection
     */
    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public boolean isStartSubsystemReplyNeeded() {
        return startSubsystemReplyNeeded;
    }

    public void setStartSubsystemReplyNeeded(boolean startSubsystemReplyNeeded) {
        this.startSubsystemReplyNeeded = startSubsystemReplyNeeded;
    }

    public void setLoggerLevel(Logger.Level level) {
        sshConfiguration.setLoggerLevel(level);
    }

    public void setLoggerStream(PrintStream stream) {
        sshConfiguration.setLoggerStream(stream);
    }

    public SftpLogger createLogger() {
        return new SftpLogger(sshConfiguration.getLoggerLevel(), sshConfiguration.getLoggerStream());
    }

    /**
     * Connects to the server, authenticates the user, starts the "sftp" subsystem and returns the client of the
     * protocol version agreed on.
     *
     * @throws SftpAuthenticationException if the server refused the user
     */
    public JFileSystem createClient(ConnectionParameters connectionParameters, User user) throws SftpException {
        int clientVersion = targetClientVersion > 0 ? Math.min(targetClientVersion, MAX_CLIENT_VERSION)
                : MAX_CLIENT_VERSION;
        try {
            return createClient(connectionParameters, user, clientVersion);
        } catch (SftpAuthenticationException e) {
            throw e;
        } catch (SftpException e) {
            if (!useAdaptiveConnection || clientVersion <= 1) {
                throw e;
            }
            return createClient(connectionParameters, user, clientVersion - 1);
        }
    }

    private JFileSystem createClient(ConnectionParameters connectionParameters, User user, int clientVersion)
            throws SftpException {
        ConnectionClient connectionClient;
        try {
            connectionClient = sshConfiguration.createConnectionClient(connectionParameters, user);
        } catch (ConnectionClient.AuthenticationFailedException e) {
            throw new SftpAuthenticationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new SftpException(e.getMessage(), e);
        }
        try {
            SessionClient session = connectionClient.openSession(WINDOW_SIZE, MAX_PACKET_SIZE);
            session.startSubsystem(SUBSYSTEM, startSubsystemReplyNeeded);
            SshConnection connection = new SshConnection(connectionClient, session, true);
            switch (clientVersion) {
                case 4:
                    return new SftpClient4(connection, this);
                case 3:
                    return new SftpClient3(connection, this);
                default:
                    return new SftpClient2(connection, this);
            }
        } catch (Exception e) {
            connectionClient.close();
            if (e instanceof SftpException) {
                throw (SftpException) e;
            }
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * The debug log of an SFTP client.
     */
    public static class SftpLogger extends Logger {

        public SftpLogger(Logger.Level level, PrintStream output) {
            super(level, output);
        }
    }
}
