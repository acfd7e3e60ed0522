package com.elrorio.inet.ssh.connection.messages;

/**
 * Handles the messages of the connection protocol (RFC 4254) that the connection itself serves; the messages of
 * a channel are handed on with the recipient channel number.
 */
public interface ConnectionMessageDispatcher {

    void onSshMsgGlobalRequest(SshMsgGlobalRequest message);

    void onSshMsgRequestSuccess(SshMsgRequestSuccess message);

    void onSsgMsgRequestFailure(SshMsgRequestFailure message);

    void onSshMsgChannelOpen(SshMsgChannelOpen message);

    void onSshMsgChannelOpenConfirmation(SshMsgChannelOpenConfirmation message);

    void onSshMsgChannelOpenFailure(SshMsgChannelOpenFailure message);

    void onSshMsgChannel(long recipientChannel, ChannelDispatchable message);
}
