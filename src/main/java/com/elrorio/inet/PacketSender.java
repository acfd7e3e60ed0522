package com.elrorio.inet;

/**
 * Sends data blocks as datagrams.
 */
public interface PacketSender {

    void send(OutgoingPacket packet);
}
