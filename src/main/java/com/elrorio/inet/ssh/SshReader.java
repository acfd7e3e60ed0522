/*
 * Wraps an input stream and reads one SSH wire value per call, passing each read to the codec
 * classes in the types package. Besides the stream and the charset it keeps no state. Only
 * readString uses the charset; readStringAsByteArray returns the raw bytes of the same wire
 * string.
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
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads the SSH data types from a stream; strings are decoded with the reader's charset.
 */
public class SshReader {

    /**
     * SshWriter uses the same default, so text written by one is read back by the other unless a
     * different charset is given.
     */
    public static final String DEFAULT_CHARSET = "UTF-8";

    private final InputStream in;
    private final String charset;

    public SshReader(InputStream in) {
        this(in, DEFAULT_CHARSET);
    }

    public SshReader(InputStream in, String charset) {
        Assert.notNull(in);
        this.in = in;
        Assert.notNull(charset);
        this.charset = charset;
    }

    public InputStream getInputStream() {
        return in;
    }

    public int readByte() throws IOException {
        return SshByte.readIntFrom(in);
    }

    public boolean readBoolean() throws IOException {
        return SshBoolean.readBooleanFrom(in);
    }

    /**
     * An RFC 4251 uint32 is unsigned, so it is returned as a long, which can hold the whole range
     * up to 4294967295.
     */
    public long readUint32() throws IOException {
        return SshUint32.readLongFrom(in);
    }

    public long readUint64() throws IOException {
        return SshUint64.readLongFrom(in);
    }

    public byte[] readStringAsByteArray() throws IOException {
        return SshString.readValue(in);
    }

    public String readString() throws IOException {
        return SshString.readValue(in, charset);
    }

    public BigInteger readMpint() throws IOException {
        return SshMpint.readBigIntegerFrom(in);
    }
}
