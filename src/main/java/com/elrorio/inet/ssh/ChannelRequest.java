package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;

import java.io.IOException;

/**
 * Opens (and prepares) the channel a standalone connector connects through.
 */
public interface ChannelRequest {

    void execute(ConnectionClient connectionClient) throws IOException;

    /**
     * @return the channel opened by {@link #execute(ConnectionClient)}
     */
    Channel getChannel();
}
