package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;

/**
 * This event dispatched when the SCP Client has disconnected from the
 * remote host.
 *
 */
public final class ScpDisconnectedEvent extends ScpEvent {

    private String host;
    private int port;

    public ScpDisconnectedEvent(Scp scp, String host, int port) {
        super(scp);
        Assert.isValidString(host);

        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public void accept(ScpEventListener visitor) {
        visitor.disconnected(this);
    }
}
