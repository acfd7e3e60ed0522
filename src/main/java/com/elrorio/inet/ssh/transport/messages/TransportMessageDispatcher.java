package com.elrorio.inet.ssh.transport.messages;

/**
 * Handles the generic transport layer messages, whatever the state of the transport; each method tells whether it
 * handled its message.
 */
public interface TransportMessageDispatcher {

    boolean onSshMsgDisconnect(SshMsgDisconnect message);

    boolean onSshMsgIgnore(SshMsgIgnore message);

    boolean onSshMsgDebug(SshMsgDebug message);

    boolean onSshMsgKexInit(SshMsgKexInit message);
}
