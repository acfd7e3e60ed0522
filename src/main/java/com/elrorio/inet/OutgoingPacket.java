package com.elrorio.inet;

/**
 * A data block to send: its channel, its group, its index in the group, the block count of the group and its bytes.
 */
public class OutgoingPacket {

    public final int channelId;
    public final int offset;
    public final int index;
    public final int count;
    public final byte[] body;

    public OutgoingPacket(int channelId, int offset, int index, int count, byte[] body) {
        this.channelId = channelId;
        this.offset = offset;
        this.index = index;
        this.count = count;
        this.body = body;
    }
}
