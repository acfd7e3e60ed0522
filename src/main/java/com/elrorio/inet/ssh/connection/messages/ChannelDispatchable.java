package com.elrorio.inet.ssh.connection.messages;

/**
 * A message of one channel that the channel (a {@link ChannelMessageDispatcher}) handles.
 */
public interface ChannelDispatchable {

    void accept(ChannelMessageDispatcher dispatcher);
}
