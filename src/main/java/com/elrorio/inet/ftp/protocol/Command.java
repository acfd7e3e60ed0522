package com.elrorio.inet.ftp.protocol;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ProtocolMessage;

/**
 * A command or reply of the FTP protocol read from or written to a connection. Once read, a command is dispatched
 * to the handlers bound to its class in the session.
 */
public abstract class Command extends ProtocolMessage {

    protected Command(ConnectionContext context) {
        super(context);
    }

    /**
     * @return the session of the command.
     */
    public ConnectionContext getConnectionContext() {
        return getContext();
    }

    /**
     * @return the session of the command.
     */
    public ConnectionContext getConnection() {
        return getContext();
    }
}
