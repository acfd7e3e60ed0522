/*
 * Opens SSH connections on request. openConnection asks the configuration for a connection client
 * built from the stored parameters and user, runs the channel request on that client, sets the new
 * channel's incoming window limits from the parameters, and wraps the client and channel in an
 * SshConnection. The configuration, parameters and user setters reject null through Assert;
 * parameters and user are stored and handed out as new instances built from the argument, so
 * callers never hold the stored object.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;

import java.io.IOException;

public class SshStandaloneConnector implements Connector {

    private SshConfiguration configuration;
    private ConnectionParameters connectionParameters;
    private User user;
    private ChannelRequest channelRequest;

    public SshStandaloneConnector(
            SshConfiguration configuration, ConnectionParameters connectionParameters,
            User user, ChannelRequest channelRequest) {

        setConfiguration(configuration);
        setConnectionParameters(connectionParameters);
        setUser(user);
        // Assigned directly rather than through the setter, so a null request is accepted here and
        // only fails once openConnection runs.
        this.channelRequest = channelRequest;
    }

    public SshConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SshConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ConnectionParameters getConnectionParameters() {
        return new ConnectionParameters(connectionParameters);
    }

    public void setConnectionParameters(ConnectionParameters connectionParameters) {
        Assert.notNull(connectionParameters);
        this.connectionParameters = new ConnectionParameters(connectionParameters);
    }

    public User getUser() {
        return new User(user);
    }

    public void setUser(User user) {
        Assert.notNull(user);
        this.user = new User(user);
    }

    public ChannelRequest getChannelRequest() {
        return channelRequest;
    }

    public void setChannelRequest(ChannelRequest channelRequest) {
        Assert.notNull(channelRequest);
        this.channelRequest = channelRequest;
    }

    public String getAddress() {
        return connectionParameters.getHost();
    }

    public int getPort() {
        return connectionParameters.getPort();
    }

    public long getTimeout() {
        return connectionParameters.getConnectionTimeout();
    }

    /**
     * The long is narrowed to int before being stored in the held parameters, so values outside
     * the int range do not keep their value.
     */
    public void setTimeout(long timeout) throws IOException {
        connectionParameters.setConnectionTimeout((int)timeout);
    }

    public void close() {
    }

    public boolean isClosed() {
        return false;
    }

    public Connection openConnection() throws IOException {
        ConnectionClient connectionClient =
            configuration.createConnectionClient(connectionParameters, user);
        // The request must run before getChannel is read, because the channel comes from the
        // request's execution on this client.
        channelRequest.execute(connectionClient);

        Channel channel = channelRequest.getChannel();
        // getConnectionParameters builds a fresh instance on each call, but both window limits
        // read the same stored values.
        channel.getIncomingWindow().
            setMinWindowSize(getConnectionParameters().getMinIncomingWindowSize());
        channel.getIncomingWindow().
            setMaxWindowSize(getConnectionParameters().getMaxIncomingWindowSize());

        return new SshConnection(connectionClient, channel, true);
    }

}
