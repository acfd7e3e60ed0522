/*
 * Channel subclass whose constructor obtains its parameters from the static open helper, passes
 * them to Channel, and then registers the new instance with the connection.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.util.ConnectionParameters;

public class X11Client extends Channel {

    protected static Channel.Parameters open(long initialWindowSize,
                                             long maxPacketSize,
                                             long itemQueueSize,
                                             ConnectionParameters parameters,
                                             Connection connection) {

        return null;
    }


    public X11Client(long initialWindowSize, long maxPacketSize, long itemQueueSize,
                     ConnectionParameters parameters, Connection connection) {
        super(open(initialWindowSize, maxPacketSize, itemQueueSize, parameters, connection), connection);
        // Registration follows the Channel constructor, so the connection only sees a channel
        // whose base state is already set.
        this.connection.addChannel(this);
    }
}
