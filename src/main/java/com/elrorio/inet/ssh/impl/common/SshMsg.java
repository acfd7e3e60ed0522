package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.TargetNotification;
import com.elrorio.util.event.HandleException;

/**
 * Base of the SSH (version 2) messages exchanged by the server's services.
 * <p>
 * A message is an event of its session: received messages are dispatched to the handlers bound to their class,
 * a message to send is handed to the transport through {@link #send()}.
 */
public abstract class SshMsg extends ProtocolMessage {

    protected static final int MAX_RAW_DATA_SIZE = 10;

    /** Sequence number of the packet that carried this message (set by the message channel). */
    protected long id;

    protected SshMsg(ConnectionContext context) {
        super(context);
    }

    protected static int adjustSize(int size) {
        return size < MAX_RAW_DATA_SIZE ? size : MAX_RAW_DATA_SIZE;
    }

    public int getId() {
        return (int) id;
    }

    public void setId(long id) {
        this.id = id & 0xffffffffL;
    }

    public void send() {
        try {
            new TargetNotification(getContext(), this).dispatch();
        } catch (HandleException e) {
            // IGNORE
        }
    }
}
