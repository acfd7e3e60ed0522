package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A message of the client side SSH protocol: its payload is the message number followed by the data that the
 * subclass writes. Each subclass reads its data back through a static {@code readFrom(InputStream)}.
 */
public abstract class Message {

    private final int type;

    protected Message(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        SshByte.writeIntTo(type, out);
    }

    public void writeTo(SshWriter out) throws IOException {
        Assert.notNull(out);
        out.writeByte(type);
    }

    /**
     * The payload of this message.
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }
}
