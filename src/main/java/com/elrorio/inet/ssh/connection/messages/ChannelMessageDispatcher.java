/*
 * Receives the messages addressed to one channel, one callback per message type; messages reach it
 * through ChannelDispatchable.accept, and Channel implements every callback to feed its streams,
 * windows and request replies.
 */
package com.elrorio.inet.ssh.connection.messages;

/**
 * Handles the messages of one channel.
 */
public interface ChannelMessageDispatcher {

    void onSshMsgChannelWindowAdjust(SshMsgChannelWindowAdjust message);

    void onSshMsgChannelData(SshMsgChannelData message);

    void onSshMsgChannelExtendedData(SshMsgChannelExtendedData message);

    void onSshMsgChannelEof(SshMsgChannelEof message);

    void onSshMsgChannelClose(SshMsgChannelClose message);

    void onSshMsgChannelRequest(SshMsgChannelRequest message);

    void onSshMsgChannelSuccess(SshMsgChannelSuccess message);

    void onSshMsgChannelFailure(SshMsgChannelFailure message);
}
