/*
 * The write-side counterpart of SshReader. Each typed method encodes one SSH wire value onto the
 * wrapped stream through the types codecs, while write and flush pass raw bytes and flushes
 * straight through. Nothing is buffered here. In this code the writers fill a
 * ByteArrayOutputStream, whose toByteArray() then becomes a message payload.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Writes the SSH data types to a stream; strings are encoded with the writer's charset.
 */
public class SshWriter {

    public static int count;

    private final OutputStream out;
    private final String charset;

    public SshWriter(OutputStream out) {
        this(out, SshReader.DEFAULT_CHARSET);
    }

    public SshWriter(OutputStream out, String charset) {
        Assert.notNull(out);
        this.out = out;
        Assert.notNull(charset);
        this.charset = charset;
    }

    public void writeByte(int value) throws IOException {
        SshByte.writeIntTo(value, out);
    }

    public void writeBoolean(boolean value) throws IOException {
        SshBoolean.writeBooleanTo(value, out);
    }

    public void writeUint32(long value) throws IOException {
        SshUint32.writeLongTo(value, out);
    }

    public void writeUint64(long value) throws IOException {
        SshUint64.writeLongTo(value, out);
    }

    /**
     * The String form encodes the text with the writer's charset before framing it, while the
     * byte[] overload frames the bytes as they are, as used for key blobs and signatures.
     */
    public void writeString(String value) throws IOException {
        SshString.writeValue(value, charset, out);
    }

    public void writeString(byte[] value) throws IOException {
        SshString.writeValue(value, out);
    }

    public void writeMpint(BigInteger value) throws IOException {
        SshMpint.writeBigIntegerTo(value, out);
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
