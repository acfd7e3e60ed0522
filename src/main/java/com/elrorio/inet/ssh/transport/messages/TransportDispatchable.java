package com.elrorio.inet.ssh.transport.messages;

/**
 * A transport layer message that a {@link TransportMessageDispatcher} handles.
 */
public interface TransportDispatchable {

    /**
     * @return {@code true} if the dispatcher handled the message
     */
    boolean accept(TransportMessageDispatcher dispatcher);
}
