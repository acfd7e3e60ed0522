package com.elrorio.inet.ssh.connection.messages;

/**
 * A connection protocol message that a {@link ConnectionMessageDispatcher} handles.
 */
public interface ConnectionDispatchable {

    void accept(ConnectionMessageDispatcher dispatcher);
}
